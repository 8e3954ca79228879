/*
 * Binds each ChildReviewBean to a reply row. The row shows the avatar and a single line "username
 * 回复 tousername: content". Both names are colored by spans laid over that text, and the rest keeps
 * the view's default color. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.brameria.model.workbench.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.ganli.R;
import com.brameria.model.application.ImageLoaderOptions;
import com.brameria.model.contant.Constants;
import com.brameria.model.framework.TuBaseAdapter;
import com.brameria.model.util.StringUtil;
import com.brameria.model.widget.CircleImageView;
import com.brameria.model.workbench.bean.ChildReviewBean;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 
 * 类描述：互动评论 回复列表
 */

public class ReplayAdapter extends TuBaseAdapter<ChildReviewBean> {
	private Context mContext;
	private LayoutInflater mInflater;

	public ReplayAdapter(Context context) {
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Only a newly inflated row has its views looked up; recycled rows reuse the holder in the
		// tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_item_repaly, null);
			viewHolder.civ_headImage = (CircleImageView) convertView.findViewById(R.id.civ_headImage);
			viewHolder.tv_replay_content = (TextView) convertView.findViewById(R.id.tv_replay_content);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ChildReviewBean itemBean = this.getItemList().get(position);
		// 设置头像
		if (!StringUtil.isNullOrEmpty(itemBean.img)) {
			// A relative path is prefixed with PIC_PRE; with no path the default head is set so a
			// reused row does not keep an old avatar.
			ImageLoader.getInstance().displayImage(Constants.PIC_PRE + itemBean.img, viewHolder.civ_headImage,
					ImageLoaderOptions.options_head);
		} else {
			viewHolder.civ_headImage.setImageResource(R.drawable.default_head);
		}
		// 评论内容做字体颜色变化处理
		String superContent = itemBean.username + " 回复 " + itemBean.tousername + ": " + itemBean.content;
		SpannableStringBuilder ssb = new SpannableStringBuilder(superContent);
		ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#30B1E7"));
		// Two span objects are needed because setting the same span object again only moves it,
		// which would leave just one name colored.
		ForegroundColorSpan blueSpan_s = new ForegroundColorSpan(Color.parseColor("#30B1E7"));
		
		// The first span covers the replier's name, from index 0 up to its length.
		ssb.setSpan(blueSpan_s, 0, itemBean.username.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The offset 4 skips " 回复 " (space, two characters, space); for username "abc" and
		// tousername "xy" the spans cover 0-3 and 7-9, the start and end of each name.
		ssb.setSpan(blueSpan, itemBean.username.length() + 4, itemBean.username.length() + 4 + itemBean.tousername.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		viewHolder.tv_replay_content.setText(ssb);
		
		return convertView;
	}

	/**
	 * Keeps the avatar and text views of one reply row between binds.
	 */
	static class ViewHolder {
		private CircleImageView civ_headImage;
		private TextView tv_replay_content;
	}

}

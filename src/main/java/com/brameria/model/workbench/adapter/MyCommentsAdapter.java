/*
 * Binds each MyCommentsBean to a row of the user's own comments list. A row shows the item title,
 * the date of the comment, the user's comment text prefixed with "我 : ", the user name and the
 * avatar. Rows are reused through a ViewHolder stored in the view tag. Tapping a row starts
 * CommentDetailAct with the item id under "interId".
 */
package com.brameria.model.workbench.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.ganli.R;
import com.brameria.model.application.ImageLoaderOptions;
import com.brameria.model.contant.Constants;
import com.brameria.model.framework.TuBaseAdapter;
import com.brameria.model.util.StringUtil;
import com.brameria.model.widget.CircleImageView;
import com.brameria.model.workbench.activity.CommentDetailAct;
import com.brameria.model.workbench.response.MyCommentsBean;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 
 * 类描述：我的-》我点评的 适配器
 */

public class MyCommentsAdapter extends TuBaseAdapter<MyCommentsBean> {
	private Context mContext;
	private LayoutInflater mInflater;
	
	public MyCommentsAdapter(Context context) {
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Child views are looked up only when a fresh row is inflated; recycled rows read them
		// from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_item_mycomments, null);
			viewHolder.tv_mycomment = (TextView) convertView.findViewById(R.id.tv_mycomment);//我的评论内容
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);//描述
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.civ_headImage = (CircleImageView) convertView.findViewById(R.id.civ_headImage);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.ll_root_comment = (LinearLayout) convertView.findViewById(R.id.ll_root_comment);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final MyCommentsBean itemBean = this.getItemList().get(position);
		//设置数据
		viewHolder.tv_title.setText(itemBean.title);
		//时间处理
				String time = itemBean.addTime;
				// Only the first 10 characters, the yyyy-MM-dd date, are shown; addTime must hold
				// at least that many characters or substring throws.
				String date = time.substring(0, 10);//2014-07-28 09:46:48
				time.substring(8,10);//获取2014-07-07 15:23中的day
				time.substring(5,7);//获取2014-07-07 15:23中的month
				time.substring(11,16);//获取2014-07-07 15:23中的hh:mm
				viewHolder.tv_time.setText(date);
		
		viewHolder.tv_mycomment.setText("我 : " +itemBean.content);
		viewHolder.tv_name.setText(itemBean.username);
		
		//设置头像
		if(!StringUtil.isNullOrEmpty(itemBean.img)){
			// A relative avatar path is prefixed with PIC_PRE; a missing one resets the view to
			// the default head so recycled rows do not keep a stale image.
			ImageLoader.getInstance().displayImage(Constants.PIC_PRE + itemBean.img, viewHolder.civ_headImage, ImageLoaderOptions.options_head);
		}else{
			viewHolder.civ_headImage.setImageResource(R.drawable.default_head);
		}
		
		// 跳转到评论详情中
		viewHolder.ll_root_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Started straight from the stored context, so this works from any Context that
				// can start activities without a cast.
				Intent interDetailIntent = new Intent(mContext,CommentDetailAct.class);
				interDetailIntent.putExtra("interId", itemBean.id);
				mContext.startActivity(interDetailIntent);
			}
		});
		return convertView;
	}

	/**
	 * Holds the row's child views between binds.
	 */
	static class ViewHolder {
		private TextView tv_mycomment;
		private TextView tv_title;
		private TextView tv_time;
		private CircleImageView civ_headImage;
		private TextView tv_name;
		private LinearLayout ll_root_comment;
	}
	
}

/*
 * Lists comments, each with the author's avatar, name, text, posting date and a nested list of
 * replies drawn by a new ReplayAdapter. Tapping the comment body or any reply calls the reply
 * listener held by AddReplyListenerUtil. Both taps pass the comment's own id as the thread. The
 * addressee is the commenter's uid and username for a body tap, and the tapped reply's author for
 * a reply tap. The bean's list field feeds both the nested adapter and the reply lookup, so they
 * stay index-aligned.
 */
package com.brameria.model.workbench.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.ganli.R;
import com.brameria.model.application.ImageLoaderOptions;
import com.brameria.model.contant.Constants;
import com.brameria.model.framework.TuBaseAdapter;
import com.brameria.model.util.StringUtil;
import com.brameria.model.util.listener.AddReplyListenerUtil;
import com.brameria.model.widget.CircleImageView;
import com.brameria.model.widget.MyListView;
import com.brameria.model.workbench.bean.ReviewBean;
import com.nostra13.universalimageloader.core.ImageLoader;

public class InterReviewAdapter extends TuBaseAdapter<ReviewBean> {
	private Context mContext;
	private LayoutInflater mInflater;

	public InterReviewAdapter(Context context) {
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_item_interaction_review, null);
			viewHolder.ll_root_comment = (LinearLayout) convertView.findViewById(R.id.ll_root_comment);
			viewHolder.civ_headImage = (CircleImageView) convertView.findViewById(R.id.civ_headImage);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_review = (TextView) convertView.findViewById(R.id.tv_review);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.lv_replay = (MyListView) convertView.findViewById(R.id.lv_replay);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ReviewBean itemBean = getItemList().get(position);
		// A tap on the comment body addresses the commenter, passing uid and username with the
		// comment id.
		viewHolder.ll_root_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddReplyListenerUtil.getIntence().getOnAddReplyListener().callBackAddReply(itemBean.uid,
						itemBean.username, itemBean.id);
			}
		});

		if (!StringUtil.isNullOrEmpty(itemBean.img)) {
			ImageLoader.getInstance().displayImage(Constants.PIC_PRE + itemBean.img, viewHolder.civ_headImage,
					ImageLoaderOptions.options_head);
		} else {
			viewHolder.civ_headImage.setImageResource(R.drawable.default_head);
		}
		viewHolder.tv_name.setText(itemBean.username);
		viewHolder.tv_review.setText(itemBean.content);

		// reviewTime must be at least 16 characters long because both substrings are taken, though
		// only the first ten characters reach tv_time.
		String time = itemBean.reviewTime;
		String dateForWeek = (String) time.subSequence(0, 10);
		String timeForDay = (String) time.subSequence(11, 16);
		viewHolder.tv_time.setText(dateForWeek);

		// A fresh adapter is set on each bind so a recycled row shows the current comment's
		// replies, not the previous ones.
		ReplayAdapter mReplayAdapter = new ReplayAdapter(mContext);
		mReplayAdapter.setItemList(itemBean.list);
		viewHolder.lv_replay.setAdapter(mReplayAdapter);

		viewHolder.lv_replay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes itemBean.list, the same list handed to ReplayAdapter, so row n
				// maps to reply n. For example, tapping the third reply sends list.get(2)'s uid
				// and username with the parent comment's id unchanged.
				int toUserid = itemBean.list.get(position).uid;
				String tousername = itemBean.list.get(position).username;
				AddReplyListenerUtil.getIntence().getOnAddReplyListener()
						.callBackAddReply(toUserid, tousername, itemBean.id);
			}
		});
		return convertView;
	}

	/**
	 * Keeps the row's views in the convertView tag so rebinding skips the lookups.
	 */
	static class ViewHolder {
		private LinearLayout ll_root_comment;
		private CircleImageView civ_headImage;
		private TextView tv_name;
		private TextView tv_review;
		private TextView tv_time;
		private MyListView lv_replay;

	}

}

/*
 * Binds the signed-in user's own InteractionItemBean posts to list rows. A row shows the day,
 * month and HH:mm taken from addTime, the title, the like and comment counts, and a grid of
 * attached images. Rows are recycled through a ViewHolder in the view tag. Image and comment taps
 * navigate through CommonUtil.skip with the context cast to MyPublishAct. A tap on delete hands
 * the whole bean to the listener held by DelMyPublishListenerUtil, and the adapter does not remove
 * the row itself.
 */
package com.brameria.model.workbench.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.ganli.R;
import com.brameria.model.contant.Constants;
import com.brameria.model.framework.TuBaseAdapter;
import com.brameria.model.util.CommonUtil;
import com.brameria.model.util.StringUtil;
import com.brameria.model.util.listener.DelMyPublishListenerUtil;
import com.brameria.model.widget.MyGridView;
import com.brameria.model.workbench.activity.ImagePreviewActivity;
import com.brameria.model.workbench.activity.InterReviewListAct;
import com.brameria.model.workbench.activity.MyPublishAct;
import com.brameria.model.workbench.bean.InteractionItemBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 类描述：我的--》互动 适配器
 */

public class MyPublishAdapter extends TuBaseAdapter<InteractionItemBean> {
	private Context mContext;
	private LayoutInflater mInflater;
	
	public MyPublishAdapter(Context context) {
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflation and view lookup happen only for new rows; reused rows take their cached holder
		// from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_item_mypublish, null);
			viewHolder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
			viewHolder.tv_month = (TextView) convertView.findViewById(R.id.tv_month);//月份
			viewHolder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);//描述
			viewHolder.iv_like_like = (ImageView) convertView.findViewById(R.id.iv_like_like);//点赞
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.ll_delete_mypublish = (LinearLayout) convertView.findViewById(R.id.ll_delete_mypublish);
			viewHolder.tv_laud_count = (TextView) convertView.findViewById(R.id.tv_laud_count);//点赞数量
			viewHolder.tv_comment_count = (TextView) convertView.findViewById(R.id.tv_comment_count);//评论数量
			viewHolder.ll_show_comment = (LinearLayout) convertView.findViewById(R.id.ll_show_comment);
			viewHolder.mgv_diet_imgs = (MyGridView) convertView.findViewById(R.id.mgv_diet_imgs);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final InteractionItemBean itemBean = this.getItemList().get(position);
		viewHolder.tv_desc.setText(itemBean.title);//设置描述
		//时间处理
				String time = itemBean.addTime;
				time.substring(0, 10);//2014-07-28 09:46:48
				// addTime is read as yyyy-MM-dd HH:mm:ss: characters 8-9 give the day, 5-6 the
				// month and 11-15 the time, so the value must have at least 16 characters.
				String dayOfMonth = time.substring(8,10);//获取2014-07-07 15:23中的day
				String month = time.substring(5,7);//获取2014-07-07 15:23中的month
				String hourMinute = time.substring(11,16);//获取2014-07-07 15:23中的hh:mm
				viewHolder.tv_time.setText(hourMinute);
				viewHolder.tv_day.setText(dayOfMonth);
				// The month keeps its leading zero, so a month part of "07" shows as "07月".
				viewHolder.tv_month.setText(month+"月");
		
		viewHolder.tv_laud_count.setText(String.format(mContext.getResources().getString(R.string.approve), itemBean.laudCount));//点赞数量
		// The like icon here reflects only whether the post has any likes at all, not whether the
		// current user liked it.
		if(itemBean.laudCount>0){
			viewHolder.iv_like_like.setImageResource(R.drawable.like_true);
		}else{
			viewHolder.iv_like_like.setImageResource(R.drawable.like_false);
		}
		viewHolder.tv_comment_count.setText(String.format(mContext.getResources().getString(R.string.remark), itemBean.reviewCount));//评论数量
		
		
		// These are rebuilt on each bind so the grid click handler captures this item's URLs.
		final List<String> imgUrls = new ArrayList<String>();//封装好的图片集合
		//图片显示
		final DietGridViewAdapter dietGridViewAdapter = new DietGridViewAdapter(mContext);
		//如果返回的图片字符串不为空，多张图片用","分隔
		if(!StringUtil.isNullOrEmpty(itemBean.imgs)){
			if(itemBean.imgs.contains(",")){
			// Comma-separated paths become one URL each, with PIC_PRE prepended; a leading comma
			// would add an entry that is only the prefix.
			String[] split = itemBean.imgs.split(",");
			for (String imgUrl : split) {
				imgUrls.add(Constants.PIC_PRE + imgUrl);
			}
			dietGridViewAdapter.setItemList(imgUrls);//赋值
			viewHolder.mgv_diet_imgs.setVisibility(View.VISIBLE);
			viewHolder.mgv_diet_imgs.setAdapter(dietGridViewAdapter);
			}else if(itemBean.imgs.contains(",") == false){
				// With no comma the whole string is one image path.
				imgUrls.add(Constants.PIC_PRE +itemBean.imgs);
				dietGridViewAdapter.setItemList(imgUrls);//赋值
				viewHolder.mgv_diet_imgs.setVisibility(View.VISIBLE);
				viewHolder.mgv_diet_imgs.setAdapter(dietGridViewAdapter);
			}
		}else{
			// The grid is hidden when there are no images so a recycled row does not show another
			// post's pictures.
			viewHolder.mgv_diet_imgs.setVisibility(View.GONE);
		}
		viewHolder.mgv_diet_imgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is the tapped grid cell, which sets where the preview starts.
				if(!CommonUtil.isListNull(imgUrls)){
					Bundle bundle = new Bundle();
					bundle.putSerializable("imgUrlList", (Serializable)imgUrls);
					bundle.putInt("position", position);
					// The context must be a MyPublishAct or this cast throws ClassCastException.
					CommonUtil.skip((MyPublishAct) mContext, ImagePreviewActivity.class, bundle);
				}
			}
		});
		
		viewHolder.ll_show_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Only publishId is passed, unlike the main feed, which also sends the row
				// position and a source tag.
				bundle.putInt("publishId", itemBean.id);
				CommonUtil.skip((MyPublishAct) mContext, InterReviewListAct.class, bundle);
			}
		});
		// 给我的发布设置删除功能
		viewHolder.ll_delete_mypublish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener registered with DelMyPublishListenerUtil receives the full bean and
				// decides how to delete it and refresh the list.
				DelMyPublishListenerUtil.getIntence().getOnDelMyPublishListener().callBackDelMyPublish(itemBean);
			}
		});
		
		return convertView;
	}

	/**
	 * Cached child views of one row, reused across binds.
	 */
	static class ViewHolder {
		private TextView tv_day;
		private TextView tv_month;
		private TextView tv_desc;
		private TextView tv_time;
		private ImageView iv_like_like;
		private LinearLayout ll_delete_mypublish;
		private TextView tv_laud_count;
		private TextView tv_comment_count;
		private LinearLayout ll_show_comment;
		private MyGridView mgv_diet_imgs;
	}
	
}

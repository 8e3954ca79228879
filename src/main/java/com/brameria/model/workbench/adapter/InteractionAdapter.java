/*
 * Binds each InteractionItemBean in the adapter's list to one row of the interaction feed. A row
 * shows the avatar, user name, title, the hour and minute of the post time, the like and comment
 * counts, and a grid of attached images. Rows are recycled through a ViewHolder kept in the view's
 * tag, so every bind must rewrite each view's state. Like and unlike taps go to the listener held
 * by MakeLaudListenerUtil. Image and comment taps open ImagePreviewActivity or InterReviewListAct
 * through CommonUtil.skip, which casts the context to MainActivity.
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
import com.brameria.model.application.ImageLoaderOptions;
import com.brameria.model.contant.Constants;
import com.brameria.model.framework.TuBaseAdapter;
import com.brameria.model.util.CommonUtil;
import com.brameria.model.util.StringUtil;
import com.brameria.model.util.listener.MakeLaudListenerUtil;
import com.brameria.model.widget.CircleImageView;
import com.brameria.model.widget.MyGridView;
import com.brameria.model.workbench.activity.ImagePreviewActivity;
import com.brameria.model.workbench.activity.InterReviewListAct;
import com.brameria.model.workbench.activity.MainActivity;
import com.brameria.model.workbench.bean.InteractionItemBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 类描述：//主菜单->互动
 */

public class InteractionAdapter extends TuBaseAdapter<InteractionItemBean> {
	private Context mContext;
	private LayoutInflater mInflater;
	
	/**
	 * The context is kept for resources and navigation, and it must be a MainActivity or the casts
	 * in the click handlers throw ClassCastException.
	 */
	public InteractionAdapter(Context context) {
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated and its child views are looked up once; a recycled row takes its
		// cached ViewHolder from the tag instead.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_interaction_main, null);
			viewHolder.civ_headImage = (CircleImageView) convertView.findViewById(R.id.civ_headImage);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);//用户
			viewHolder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);//描述
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);//time
			viewHolder.iv_like_true = (ImageView) convertView.findViewById(R.id.iv_like_true);//点赞
			viewHolder.iv_like_false = (ImageView) convertView.findViewById(R.id.iv_like_false);//点赞
			viewHolder.tv_laud_count = (TextView) convertView.findViewById(R.id.tv_laud_count);//点赞数量
			viewHolder.tv_comment_count = (TextView) convertView.findViewById(R.id.tv_comment_count);//评论数量
			viewHolder.ll_show_comment = (LinearLayout) convertView.findViewById(R.id.ll_show_comment);
			viewHolder.mgv_diet_imgs = (MyGridView) convertView.findViewById(R.id.mgv_diet_imgs);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final InteractionItemBean itemBean = this.getItemList().get(position);
		//设置头像
		if(!StringUtil.isNullOrEmpty(itemBean.img)){
			// Avatar paths are relative and get Constants.PIC_PRE prepended; an empty path falls
			// back to the bundled default head image so a recycled row never keeps another user's
			// picture.
			ImageLoader.getInstance().displayImage(Constants.PIC_PRE + itemBean.img, viewHolder.civ_headImage, ImageLoaderOptions.options_head);
		}else{
			viewHolder.civ_headImage.setImageResource(R.drawable.default_head);
		}
		
		viewHolder.tv_name.setText(itemBean.username);//设置用户名
		viewHolder.tv_desc.setText(itemBean.title);//设置描述
		//时间处理
		String time = itemBean.addTime;
		time.substring(0, 10);//2014-07-28 09:46:48
		// addTime must be at least 16 characters in the form yyyy-MM-dd HH:mm:ss; characters 11 to
		// 15 are the HH:mm part, and a shorter or null value throws here.
		String hourMinute = time.substring(11,16);//获取2014-07-07 15:23中的hh:mm
		viewHolder.tv_time.setText(hourMinute);
		
		
		//点赞按钮操作
		if(itemBean.isLaud == 1){ //已点赞，点击取消点赞
			// Only one of the two heart icons is visible at a time, and it is chosen by isLaud ==
			// 1.
			viewHolder.iv_like_true.setVisibility(View.VISIBLE);
			viewHolder.iv_like_false.setVisibility(View.GONE);
			viewHolder.iv_like_true.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// false asks the listener to cancel the like; the id goes as a string, and the
					// row position lets the caller update this item afterwards.
					MakeLaudListenerUtil.getIntence().getOnMakeLaudListener().callBackMakeLaud(false,itemBean.id+"", position);
				}
			});
		}else{//未点赞，点击点赞
			viewHolder.iv_like_true.setVisibility(View.GONE);
			viewHolder.iv_like_false.setVisibility(View.VISIBLE);
			viewHolder.iv_like_false.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// true asks the listener to add a like for this item.
					MakeLaudListenerUtil.getIntence().getOnMakeLaudListener().callBackMakeLaud(true,itemBean.id+"", position);
					
				}
			});
		}
		
		// The counts are formatted into the approve and remark string resources.
		viewHolder.tv_laud_count.setText(String.format(mContext.getResources().getString(R.string.approve), itemBean.laudCount));//点赞数量
		viewHolder.tv_comment_count.setText(String.format(mContext.getResources().getString(R.string.remark), itemBean.reviewCount));//评论数量
		// A new list and grid adapter are built on every bind, so the click handler below always
		// sees the URLs of the item currently shown.
		final List<String> imgUrls = new ArrayList<String>();//封装好的图片集合
		//图片显示
		final DietGridViewAdapter dietGridViewAdapter = new DietGridViewAdapter(mContext);
		//如果返回的图片字符串不为空，多张图片用","分隔
		if(!StringUtil.isNullOrEmpty(itemBean.imgs)){
			if(itemBean.imgs.contains(",")){
			// For example "a.jpg,b.jpg" yields two URLs, each prefixed with PIC_PRE; trailing
			// empty parts are dropped by split, but a leading comma yields an entry that is only
			// the prefix.
			String[] split = itemBean.imgs.split(",");
			for (String imgUrl : split) {
				imgUrls.add(Constants.PIC_PRE + imgUrl);
			}
			dietGridViewAdapter.setItemList(imgUrls);//赋值
			viewHolder.mgv_diet_imgs.setVisibility(View.VISIBLE);
			viewHolder.mgv_diet_imgs.setAdapter(dietGridViewAdapter);
			}else if(itemBean.imgs.contains(",") == false){
				// A value without a comma is a single image.
				imgUrls.add(Constants.PIC_PRE +itemBean.imgs);
				dietGridViewAdapter.setItemList(imgUrls);//赋值
				viewHolder.mgv_diet_imgs.setVisibility(View.VISIBLE);
				viewHolder.mgv_diet_imgs.setAdapter(dietGridViewAdapter);
			}
		}else{
			// Hiding the grid stops a recycled row from showing the previous item's images.
			viewHolder.mgv_diet_imgs.setVisibility(View.GONE);
		}
		viewHolder.mgv_diet_imgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Here position is the tapped cell in the image grid, not the list row, so the
				// preview opens at that image.
				if(!CommonUtil.isListNull(imgUrls)){
					Bundle bundle = new Bundle();
					bundle.putSerializable("imgUrlList", (Serializable)imgUrls);
					bundle.putInt("position", position);
					CommonUtil.skip((MainActivity) mContext, ImagePreviewActivity.class, bundle);
				}
			}
		});
		
		viewHolder.ll_show_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The row position and fromWheretag 1 are sent along with publishId so the review
				// list can tell it was opened from this feed.
				Bundle bundle = new Bundle();
				bundle.putInt("publishId", itemBean.id);
				bundle.putInt("position", position);
				bundle.putInt("fromWheretag", 1);
				CommonUtil.skip((MainActivity) mContext, InterReviewListAct.class, bundle);
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's child views so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		private CircleImageView civ_headImage;
		private TextView tv_name;
		private TextView tv_desc;
		private TextView tv_time;
		private ImageView iv_like_true;
		private ImageView iv_like_false;
		private TextView tv_laud_count;
		private TextView tv_comment_count;
		private LinearLayout ll_show_comment;
		private MyGridView mgv_diet_imgs;
	}
	
}

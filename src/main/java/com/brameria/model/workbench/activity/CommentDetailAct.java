/*
 * Shows one published interaction. It reads the post id from the launching intent, fetches the
 * post for the current user and fills the header, text, time, like state, counts and image grid
 * from the response. Like and unlike taps each send their own request and, on success, swap the
 * two heart icons and step a like count kept in a field. The activity registers itself with
 * ListenerUtil, so a comment added elsewhere bumps the shown comment count. The comment row opens
 * the review list for this post.
 */
package com.brameria.model.workbench.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.ganli.R;
import com.brameria.model.application.ImageLoaderOptions;
import com.brameria.model.contant.Constants;
import com.brameria.model.framework.activity.BaseActivity;
import com.brameria.model.framework.network.HttpRequestAsyncTask;
import com.brameria.model.framework.network.Request;
import com.brameria.model.framework.network.RequestMaker;
import com.brameria.model.framework.spfs.SharedPrefHelper;
import com.brameria.model.framework.uploadimage.PublicResponse;
import com.brameria.model.util.CommonUtil;
import com.brameria.model.util.NetUtil;
import com.brameria.model.util.StringUtil;
import com.brameria.model.util.listener.ListenerUtil;
import com.brameria.model.widget.CircleImageView;
import com.brameria.model.widget.MyGridView;
import com.brameria.model.workbench.adapter.DietGridViewAdapter;
import com.brameria.model.workbench.bean.InteractionItemBean;
import com.brameria.model.workbench.response.ChooseCommentResponse;
import com.lidroid.xutils.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 评论详情
 *
 */
public class CommentDetailAct extends BaseActivity implements ListenerUtil.OnAddCommentListener{

	private TextView tv_name,tv_desc,tv_time,tv_laud_count,tv_comment_count;
	private CircleImageView civ_headImage;
	/**
	 * Request code passed when the comment row launches InterReviewListAct.
	 */
	protected static final int REQUESTCODE_COMMENTCOUNT = 521;
	private InteractionItemBean itemBean;
	private ImageView iv_like_true;
	private ImageView iv_like_false;
	private LinearLayout ll_show_comment;
	private MyGridView mgv_diet_imgs;
	private String uid;
	/**
	 * Post id from the "interId" intent extra, 0 when the extra is absent; used for the fetch and
	 * for both like requests.
	 */
	private int publishId;
	/**
	 * Running like count, seeded from the fetched bean and changed by one on each successful like
	 * or unlike, while the bean's own laudCount keeps the fetched value.
	 */
	private int laudCount;
	
	/**
	 * Besides inflating and injecting views, stores uid and publishId here so that later requests
	 * read them from fields, and registers this activity as the add-comment listener held by
	 * ListenerUtil.
	 */
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_mycomment_detail);
		ViewUtils.inject(this);
		setMyTitle(this, "详情", true, R.drawable.back_arrow, false, 0);
		uid = SharedPrefHelper.getInstance().getUid();
		publishId = getIntent().getIntExtra("interId",0);
		ListenerUtil.getIntence().setOnAddCommentListener(this);
		dealBack(mContext);
	}
	

	@Override
	public void dealLogicBeforeInitView() {
		civ_headImage = (CircleImageView) findViewById(R.id.civ_headImage);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_time = (TextView) findViewById(R.id.tv_time);
		iv_like_true = (ImageView) findViewById(R.id.iv_like_true);
		iv_like_false = (ImageView) findViewById(R.id.iv_like_false);
		tv_laud_count = (TextView) findViewById(R.id.tv_laud_count);
		tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);
		ll_show_comment = (LinearLayout) findViewById(R.id.ll_show_comment);
		mgv_diet_imgs = (MyGridView) findViewById(R.id.mgv_diet_imgs);
	}
	
	/**
	 * Fetches the post for uid and publishId; without network it only shows a toast and nothing is
	 * drawn. On errCode 0 it stores the bean and seeds laudCount before showView; a nonzero
	 * errCode shows the server message; a null result just closes the progress dialog.
	 */
	private void getInteractionById(){
		if (!NetUtil.isNetAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		Request request = RequestMaker.getInstance().getChooseCommentRequest(uid, publishId);
		showProgressDialog();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<ChooseCommentResponse>() {

			@Override
			public void onComplete(ChooseCommentResponse result, String resultString) {
				dismissProgressDialog();
				if (result!=null&&result.errCode==0) {
					itemBean = result.resultdata;
					laudCount = itemBean.laudCount;
					showView(itemBean);
				}else if (result!=null&&result.errCode!=0) {
					showToast(result.msg);
				}
			}
		});
		
	}
	
	/**
	 * Binds every view from the bean and attaches the click handlers, which capture this bean and
	 * the image list built here.
	 */
	protected void showView(final InteractionItemBean itemBean) {
		if (!StringUtil.isNullOrEmpty(itemBean.img)) {
			//加载图片
			ImageLoader.getInstance().displayImage(Constants.PIC_PRE + itemBean.img,
					civ_headImage, ImageLoaderOptions.options_head);
		}else {
			civ_headImage.setImageResource(R.drawable.default_head);
		}
		tv_name.setText(itemBean.username);
		tv_desc.setText(itemBean.title);
		String time = itemBean.addTime;
		// Keeps the characters at indexes 11 to 15 of addTime, a five-character slice; addTime
		// must hold at least 16 characters or substring throws StringIndexOutOfBoundsException.
		String timeForDay = time.substring(11, 16);
		tv_time.setText(timeForDay);
		// isLaud 1 means the current user already likes the post, so the filled icon shows and
		// tapping it unlikes; any other value shows the empty icon, whose tap likes.
		if (itemBean.isLaud==1) {
			iv_like_true.setVisibility(View.VISIBLE);
			iv_like_false.setVisibility(View.GONE);
		}else {
			iv_like_true.setVisibility(View.GONE);
			iv_like_false.setVisibility(View.VISIBLE);
		}
		iv_like_false.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				makeLaud();
			}
		});
		iv_like_true.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				delLaud();
			}
		});
		tv_laud_count.setText(String.format(mContext.getResources().getString(R.string.approve),itemBean.laudCount));
		tv_comment_count.setText(String.format(mContext.getResources().getString(R.string.remark), itemBean.reviewCount));
		// imgs holds comma-separated relative paths, each prefixed with Constants.PIC_PRE:
		// "a.jpg,b.jpg" gives two grid cells, a single path without a comma gives one, and a null
		// or empty value hides the grid.
		final List<String> imgUrls = new ArrayList<String>();
		DietGridViewAdapter dietGridViewAdapter = new DietGridViewAdapter(mContext);
		if (!StringUtil.isNullOrEmpty(itemBean.imgs)&&itemBean.imgs.contains(",")) {
			String[] urls = itemBean.imgs.split(",");
			for (String url : urls) {
				imgUrls.add(Constants.PIC_PRE + url);
			}
			dietGridViewAdapter.setItemList(imgUrls);
			mgv_diet_imgs.setVisibility(View.VISIBLE);
			mgv_diet_imgs.setAdapter(dietGridViewAdapter);
		}else if (!StringUtil.isNullOrEmpty(itemBean.imgs)&&!itemBean.imgs.contains(",")) {
			imgUrls.add(Constants.PIC_PRE + itemBean.imgs);
			dietGridViewAdapter.setItemList(imgUrls);
			mgv_diet_imgs.setVisibility(View.VISIBLE);
			mgv_diet_imgs.setAdapter(dietGridViewAdapter);
		}else {
			mgv_diet_imgs.setVisibility(View.GONE);
		}
		// Opens ImagePreviewActivity with the whole URL list and the tapped index, so the preview
		// starts at that image; the empty-list guard returns early.
		mgv_diet_imgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				if (CommonUtil.isListNull(imgUrls)) {
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("imgUrlList", (Serializable) imgUrls);
				bundle.putInt("position", position);
				CommonUtil.skip(mContext,
						ImagePreviewActivity.class, bundle);
			}
		});
		ll_show_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends the id from the fetched bean, together with fromWheretag 2, to the review
				// list.
				Bundle bundle = new Bundle();
				bundle.putInt("publishId", itemBean.id);
				bundle.putInt("fromWheretag", 2);
				Intent it = new Intent(CommentDetailAct.this,InterReviewListAct.class);
				it.putExtras(bundle);
				startActivityForResult(it, REQUESTCODE_COMMENTCOUNT);
			}
		});
	}
	
	
	/**
	 * Likes the post. The icons and count change only after the server answers with errCode 0, so
	 * a failed request leaves the screen as it was. laudCount is incremented before formatting,
	 * e.g. 4 becomes 5 and 5 is shown.
	 */
	protected void makeLaud() {
		if (!NetUtil.isNetAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		showProgressDialog();
		Request request = RequestMaker.getInstance().makeLaud(uid,publishId+"");
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<PublicResponse>() {

			@Override
			public void onComplete(PublicResponse result,String resultString) {
				dismissProgressDialog();
				if (result!=null&&result.errCode==0) {
					showToast("点赞成功!");
					iv_like_true.setVisibility(View.VISIBLE);
					iv_like_false.setVisibility(View.GONE);
					tv_laud_count.setText(String.format(mContext.getResources().getString(R.string.approve), ++laudCount));
				}else if (result!=null&&result.errCode!=0) {
					showToast(result.msg);
				}
			}
		});
	}
	
	/**
	 * Removes the like, mirroring makeLaud: on success the empty icon returns and laudCount is
	 * decremented before display, 5 giving 4. Here a null result also shows a network error toast.
	 */
	protected void delLaud() {
		if (!NetUtil.isNetAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		showProgressDialog();
		Request request = RequestMaker.getInstance().deleteLaud(uid,publishId+"");
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<PublicResponse>() {

			@Override
			public void onComplete(PublicResponse result,String resultString) {
				dismissProgressDialog();
				if (result!=null&&result.errCode==0) {
					showToast("取消赞成功!");
					iv_like_true.setVisibility(View.GONE);
					iv_like_false.setVisibility(View.VISIBLE);
					tv_laud_count.setText(String.format(mContext.getResources().getString(R.string.approve), --laudCount));
				}else if (result!=null&&result.errCode!=0) {
					showToast(result.msg);
				}else if (result==null) {
					showToast("网络异常");
				}
			}
		});
	}

	@Override
	public void initView() {
		// The only place the fetch starts, so the content loads once each time the activity is
		// created.
		getInteractionById();
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		
		}
		
	}

	@Override
	public void dealLogicAfterInitView() {
		
	}


	/**
	 * Called through ListenerUtil when a comment is added; increments the bean's reviewCount in
	 * place before formatting, so it relies on itemBean having been set by a successful fetch.
	 */
	@Override
	public void callBackAddComment() {
		tv_comment_count.setText(String.format(mContext.getResources().getString(R.string.remark), ++itemBean.reviewCount));
		
	}

}

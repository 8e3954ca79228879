/*
 * Shows a swipeable full-screen preview of the image URLs passed in the intent as "imgUrlList",
 * opening at the "position" extra. A "current/total" label is kept in step with the selected page.
 * Each page is a NetWorkImageView created when the pager asks for it and removed when the pager
 * drops it.
 */
package com.brameria.model.workbench.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.ganli.R;
import com.brameria.model.framework.activity.BaseActivity;
import com.brameria.model.framework.cacheimage.NetWorkImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 描述：图片预览
 */
public class ImagePreviewActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {

	@ViewInject(R.id.vp_img_preview)
	private ViewPager vp_img_preview;
	@ViewInject(R.id.tv_currentPage_totalPage)
	private TextView tv_currentPage_totalPage;

	private int position;
	private ArrayList<String> imgUrlList;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_image_preview);
		ViewUtils.inject(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void dealLogicBeforeInitView() {
		Intent intent = getIntent();
		imgUrlList = (ArrayList<String>) intent
				.getSerializableExtra("imgUrlList");
		// Position defaults to 0, the first image, when the extra is absent.
		position = intent.getIntExtra("position", 0);
	}

	@Override
	public void initView() {
		vp_img_preview.setAdapter(new ImagePreviewAdapter());
		vp_img_preview.setCurrentItem(position);
		// The label is 1-based: with position 2 and five URLs it formats 3 and 5 into the
		// currentPage_totalPage string.
		tv_currentPage_totalPage.setText(String.format(
				getResources().getString(R.string.currentPage_totalPage),
				position + 1, imgUrlList.size()));
		vp_img_preview.setOnPageChangeListener(this);

	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View v) {

	}

	class ImagePreviewAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgUrlList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// its key object.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			NetWorkImageView netWorkImageView = new NetWorkImageView(
					ImagePreviewActivity.this);
			netWorkImageView.loadBitmap(imgUrlList.get(position),
					R.drawable.ic_launcher);
			container.addView(netWorkImageView);
			return netWorkImageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// This removal pairs with the addView in instantiateItem; without it, views for pages
			// the pager has dropped would stay in the container.
			container.removeView((View) object);
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// arg0 is the zero-based selected page, so one is added to match the label set in
		// initView.
		tv_currentPage_totalPage.setText(String.format(getResources()
				.getString(R.string.currentPage_totalPage), arg0 + 1,
				imgUrlList.size()));
	}

}

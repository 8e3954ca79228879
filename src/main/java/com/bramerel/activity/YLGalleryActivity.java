/*
 * Displays a swipeable full-size preview of images given as URLs. setContentLayout sets the
 * layout, dealLogicBeforeInitView titles the bar, and initView reads the "urls" list and the "ID"
 * start index from the launching Intent. initView then builds a MyPageAdapter over that list and
 * opens the pager at that index. Each page inflates a layout holding a NetWorkImageView that loads
 * its URL, and the adapter itself adds and removes page views in the pager.
 */
package com.bramerel.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.brameria.ganli.R;
import com.brameria.model.framework.activity.BaseActivity;
import com.brameria.model.framework.cacheimage.NetWorkImageView;
import com.brameria.model.widget.CommonTitleBar;
import com.zoom.ViewPagerFixed;

import java.util.ArrayList;

/** 描述：图片大图显示页面
 */
public class YLGalleryActivity extends BaseActivity{
	
	private ViewPagerFixed pager;
	private MyPageAdapter adapter;
	private Intent intent;
	private ArrayList<String> urls = null;
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.plugin_camera_gallery_yl);
	}

	@Override
	public void dealLogicBeforeInitView() {
		CommonTitleBar title=(CommonTitleBar) findViewById(R.id.common_title_bar);
		title.setTitle("图片预览");
	}

	@Override
	public void initView() {
		intent =getIntent();
		// A missing extra yields null, which the adapter turns into zero pages.
		urls = intent.getStringArrayListExtra("urls");
		pager = (ViewPagerFixed) findViewById(R.id.gallery01);
		adapter = new MyPageAdapter(urls,this);
		pager.setAdapter(adapter);
		pager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.ui_10_dip));
		// With no "ID" extra the pager opens on the first image.
		int id = intent.getIntExtra("ID", 0);
		pager.setCurrentItem(id);
	}

	@Override
	public void dealLogicAfterInitView() {
		
	}

	@Override
	public void onClickEvent(View view) {

		
	}
	
	class MyPageAdapter extends PagerAdapter {
        
        private ArrayList<String> urls;
        
        private int size;
        private Context context;
        public MyPageAdapter(ArrayList<String> urls,Context context){
            this.urls = urls;
            this.context=context;
            // The count is captured now. A later change to the same list is not seen until
            // setUrls is called.
            size = urls==null ? 0 : urls.size();
        }
        
        /**
         * Replaces the list and recounts it; the pager only redraws after notifyDataSetChanged is
         * called on this adapter.
         */
        public void setUrls(ArrayList<String> urls){
            this.urls = urls;
            size = urls==null ? 0 : urls.size();
        }

        public int getCount() {
            return size;
        }
        
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so URLs
            // set with setUrls actually show.
            return POSITION_NONE;
        }

        public void destroyItem(View container, int position, Object object) {
            ((ViewPagerFixed)container).removeView((View)object);
        }

        public void finishUpdate(View container) {
        }

        /**
         * Builds one page: inflates a fresh item view, starts loading the URL at this position
         * with R.color.white passed to loadBitmap, adds the view to the pager and returns it. That
         * returned view is the key that destroyItem removes and isViewFromObject compares by
         * identity; a null URL leaves the image unloaded.
         */
        public Object instantiateItem(View container, final int position) {
        	View view = View.inflate(context, R.layout.homepager_item, null);
			NetWorkImageView netWorkImageView = (NetWorkImageView) view.findViewById(R.id.netWorkImageView);
			if (urls != null) {
				String url=urls.get(position);
				if (url != null) {
					netWorkImageView.loadBitmap(url, R.color.white, true);
				}
			}
            ((ViewPagerFixed)container).addView(view);
            return view;
        }

        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }
}

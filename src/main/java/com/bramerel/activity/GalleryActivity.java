package com.bramerel.activity;

import android.view.View;
import android.support.v4.view.ViewPager;

import com.brameria.ganli.R;
import com.brameria.model.application.SoftApplication;
import com.bramerel.ImageItem;

import java.util.ArrayList;

/**
 * Pager over the picked pictures (SoftApplication.tempSelectBitmap), opened at extra "ID": the
 * YLGalleryActivity pager fed with the pictures' file URIs. gallery_del drops the shown picture
 * from the selection; send_button closes.
 */
public class GalleryActivity extends YLGalleryActivity {

	@Override
	public void setContentLayout() {
		setContentView(R.layout.plugin_camera_gallery);
		findViewById(R.id.gallery_del).setOnClickListener(this);
		findViewById(R.id.send_button).setOnClickListener(this);
	}

	@Override
	public void dealLogicBeforeInitView() {
	}

	@Override
	public void initView() {
		ArrayList<String> urls = new ArrayList<String>();
		for (ImageItem item : SoftApplication.softApplication.tempSelectBitmap) {
			urls.add("file://" + item.getImagePath());
		}
		getIntent().putStringArrayListExtra("urls", urls);
		super.initView();
	}

	@Override
	public void onClickEvent(View view) {
		ArrayList<ImageItem> selected = SoftApplication.softApplication.tempSelectBitmap;
		if (view.getId() == R.id.gallery_del && !selected.isEmpty()) {
			int current = ((ViewPager) findViewById(R.id.gallery01)).getCurrentItem();
			selected.remove(current);
			getIntent().putExtra("ID", Math.min(current, selected.size() - 1));
			initView();
		}
		if (view.getId() == R.id.send_button || selected.isEmpty()) {
			finish();
		}
	}
}

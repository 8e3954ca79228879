package com.bramerel.activity;

import com.brameria.model.application.SoftApplication;
import com.bramerel.ImageItem;

import java.util.ArrayList;

/**
 * Pager over the picked pictures (SoftApplication.tempSelectBitmap), opened at extra "ID". It is
 * YLGalleryActivity fed with the pictures' file URIs instead of web URLs.
 */
public class GalleryActivity extends YLGalleryActivity {

	@Override
	public void initView() {
		ArrayList<String> urls = new ArrayList<String>();
		for (ImageItem item : SoftApplication.softApplication.tempSelectBitmap) {
			urls.add("file://" + item.getImagePath());
		}
		getIntent().putStringArrayListExtra("urls", urls);
		super.initView();
	}
}

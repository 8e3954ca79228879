/*
 * Builds three shared DisplayImageOptions, one per placeholder drawable, each made once when the
 * class is first loaded; callers pass them to ImageLoader.displayImage.
 */
package com.brameria.model.application;

import android.graphics.Bitmap;

import com.brameria.ganli.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Display options for ImageLoader.displayImage, by kind of picture.
 */
public class ImageLoaderOptions {
	/** 用户头像 */
	public static DisplayImageOptions options_head = build(R.drawable.default_head);
	/** 健康知识库图片、上传的头像 */
	public static DisplayImageOptions options_gv = build(R.drawable.default_img);
	/** 饮食图片格子 */
	public static DisplayImageOptions options_gridview = build(R.drawable.default_img2);

	/**
	 * The one placeholder covers loading, an empty URI and failure. Pictures are cached in memory
	 * and on disk, scaled down by a whole-number factor, and decoded as RGB_565, which uses half
	 * the memory of ARGB_8888.
	 */
	private static DisplayImageOptions build(int placeholder) {
		return new DisplayImageOptions.Builder().showImageOnLoading(placeholder)
				.showImageForEmptyUri(placeholder).showImageOnFail(placeholder)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
}

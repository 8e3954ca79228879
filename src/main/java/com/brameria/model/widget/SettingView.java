/*
 * Settings row view that inflates a layout holding a left icon, a left label, a right text and an
 * arrow, then sets them from the CustomSettingView XML attributes. The constructor runs init first
 * so the child views exist before the attribute values are applied. The values go through the same
 * setters that callers can use later to change the row.
 */
package com.brameria.model.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.ganli.R;

public class SettingView extends RelativeLayout {

	private TextView tv_content1;
	private TextView tv_content2;
	private ImageView iv_image;
	private ImageView iv_arrow;

	public SettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Must come before the setters below, which touch the child views that init assigns.
		init();
		// 按CustomSettingView属性的下标读取
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomSettingView);
		// Defaults are 0 (no image) for the image id, with the image, right text and arrow all shown.
		int indexImageId = ta.getResourceId(R.styleable.CustomSettingView_indexImage, 0);
		boolean indexImageIsShow = ta.getBoolean(R.styleable.CustomSettingView_indexImageIsShow, true);
		String strLeft = ta.getString(R.styleable.CustomSettingView_leftText);
		String strRight = ta.getString(R.styleable.CustomSettingView_right_Text);
		boolean rightStrIsShow = ta.getBoolean(R.styleable.CustomSettingView_rightTextIsShow, true);
		boolean arrowIsShow = ta.getBoolean(R.styleable.CustomSettingView_rightImgIsShow, true);
		// All values are read before the TypedArray is recycled, because reading after recycle is
		// not allowed.
		ta.recycle();
		setIndexImageResource(indexImageId, indexImageIsShow);
		setLeftContent(strLeft);
		setRightContent(strRight,rightStrIsShow);
		// The arrow drawable is fixed; the attributes control only whether it is shown.
		iv_arrow.setImageResource(R.drawable.arrow_next);
		setRightImgShow(arrowIsShow);
	}

	public void init() {
		// Inflated without a parent and then added, so the layout sits as a single child inside
		// this RelativeLayout.
		View view = View.inflate(getContext(), R.layout.custom_settingview, null);
		iv_image = (ImageView) view.findViewById(R.id.iv_image);
		tv_content1 = (TextView) view.findViewById(R.id.tv_content1);
		tv_content2 = (TextView) view.findViewById(R.id.tv_content2);
		iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);
		addView(view);
	}

	/**
	 * 设置左部图片是否可见
	 * 
	 * @param indexImageIsShow
	 */
	public void setIndexImageResource(int indexImageId,boolean indexImageIsShow) {
		if (indexImageIsShow) {
			iv_image.setVisibility(View.VISIBLE);
			// The id is applied as the background, not as the image source; the default 0 clears
			// the background.
			iv_image.setBackgroundResource(indexImageId);
		} else {
			// When the image is hidden, indexImageId is not applied at all.
			iv_image.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置左部内容
	 * 
	 * @param strLeft
	 */
	private void setLeftContent(String strLeft) {
		tv_content1.setText(strLeft);
	}

	/**
	 * 设置右部内容
	 * 
	 * @param strRight
	 * @param rightStrIsShow 
	 */
	public void setRightContent(String strRight, boolean rightStrIsShow) {
		// When hidden, the text is left unchanged; showing it later needs another call with the
		// text.
		if(rightStrIsShow){
			tv_content2.setVisibility(View.VISIBLE);
			tv_content2.setText(strRight);
		}else{
			tv_content2.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置右边箭头显示与隐藏
	 * 
	 * @param isShow
	 */
	public void setRightImgShow(boolean isShow) {
		if (isShow) {
			iv_arrow.setVisibility(View.VISIBLE);
		} else {
			iv_arrow.setVisibility(View.GONE);
		}
	}

}

/*
 * Shows a static product introduction screen by inflating its layout, with no click handling and
 * no view setup.
 */
package com.brameria.model.workbench.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brameria.ganli.R;
import com.brameria.model.framework.fragment.BaseFragment;

/**
 * 产品简介
 */
public class GanLiProductFragment extends BaseFragment {
	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_gan_li_product, null);
	}

	@Override
	public void onClickEvent(View v) {

	}

	@Override
	public void initView(View view) {

	}
}

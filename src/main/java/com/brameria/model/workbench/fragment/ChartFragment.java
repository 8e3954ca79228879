/*
 * Supplies a content view of one TextView with empty text, built in code without a layout, while
 * view setup and click handling do nothing.
 */
package com.brameria.model.workbench.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.model.framework.fragment.BaseFragment;

public class ChartFragment extends BaseFragment {

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container) {
		TextView textView=new TextView(getActivity());
		textView.setText("");
		return textView;
	}

	@Override
	public void initView(View view) {
		
	}

	@Override
	public void onClickEvent(View view) {
		
	}

}

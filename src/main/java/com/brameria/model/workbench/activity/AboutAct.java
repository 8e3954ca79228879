/*
 * Shows the about page and titles its CommonTitleBar with R.string.about_us; the other
 * BaseActivity hooks do nothing, as the page has no views to set up or clicks to handle.
 */
package com.brameria.model.workbench.activity;

import android.view.View;

import com.brameria.ganli.R;
import com.brameria.model.framework.activity.BaseActivity;
import com.brameria.model.widget.CommonTitleBar;

/**
 * 关于我们: a static page (R.layout.activity_about) under a CommonTitleBar.
 */
public class AboutAct extends BaseActivity {

	@Override
	public void setContentLayout() {
		// The layout must be set before findViewById, or the title bar would not be found.
		setContentView(R.layout.activity_about);
		((CommonTitleBar) findViewById(R.id.common_title_bar)).setTitle(R.string.about_us);
	}

	@Override
	public void dealLogicBeforeInitView() {
	}

	@Override
	public void initView() {
	}

	@Override
	public void dealLogicAfterInitView() {
	}

	@Override
	public void onClickEvent(View v) {
	}
}

/*
 * Shows the user agreement page. All the work happens in setContentLayout, which inflates a static
 * layout and titles the bar; the other hooks are empty and clicks do nothing.
 */
package com.brameria.model.register;

import android.view.View;

import com.brameria.ganli.R;
import com.brameria.model.framework.activity.BaseActivity;
import com.brameria.model.widget.CommonTitleBar;

/**
 * 用户协议: a static page (R.layout.activity_register_user) under a CommonTitleBar.
 */
public class UserProtocolActivity extends BaseActivity {

	@Override
	public void setContentLayout() {
		// The title bar can only be looked up after setContentView has inflated the layout.
		setContentView(R.layout.activity_register_user);
		((CommonTitleBar) findViewById(R.id.common_title_bar)).setTitle(R.string.user_protocol);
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

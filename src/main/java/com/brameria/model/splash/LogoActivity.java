/*
 * Fades the logo in, then opens the login screen and closes itself.
 */
package com.brameria.model.splash;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.brameria.ganli.R;
import com.brameria.model.contant.Constants;
import com.brameria.model.framework.activity.BaseActivity;
import com.brameria.model.login.activity.LoginActivity;
import com.brameria.model.util.CommonUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * The animation is built and started in dealLogicBeforeInitView, and its listener is attached
 * afterwards in dealLogicAfterInitView; only the end callback does any work.
 */
public class LogoActivity extends BaseActivity implements Animation.AnimationListener {
	private AlphaAnimation alphaAnimation;
	@ViewInject(R.id.iv_logo)
	private ImageView iv_logo;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_logo);
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {
		initAnim();
	}

	private void initAnim() {
		alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		// Keeps the logo fully opaque after the fade, so it does not jump back to transparent
		// before the screen changes.
		alphaAnimation.setFillAfter(true);
		alphaAnimation.setDuration(Constants.LOGO_DURATION_SPAN_TIME);
		iv_logo.startAnimation(alphaAnimation);
	}

	@Override
	public void initView() {
	}

	@Override
	public void dealLogicAfterInitView() {
		alphaAnimation.setAnimationListener(this);
	}

	@Override
	public void onClickEvent(View view) {
	}

	@Override
	public void onAnimationStart(Animation arg0) {
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		CommonUtil.skip(this, LoginActivity.class);
		// Removes the logo screen from the back stack.
		finish();
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}
}

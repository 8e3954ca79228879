/*
 * Base for the app's screens. Each screen registers in a shared list on creation and leaves it in
 * onDestroy, after its loading dialog is dismissed. Clicks on views that use the activity as
 * listener go to onClickEvent. Subclasses also get toasts, a reusable loading dialog, title bar
 * helpers, and network calls that are skipped when offline.
 */
package com.brameria.model.framework.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brameria.ganli.R;
import com.brameria.model.application.SoftApplication;
import com.brameria.model.framework.bean.BaseResponse;
import com.brameria.model.framework.network.HttpRequestAsyncTask;
import com.brameria.model.framework.network.Request;
import com.brameria.model.framework.spfs.SharedPrefHelper;
import com.brameria.model.util.NetUtil;
import com.brameria.model.widget.CustomDialog;

/**
 * Base of the app's screens. onCreate sets the fields below, then calls setContentLayout,
 * dealLogicBeforeInitView, initView and dealLogicAfterInitView in that order. Open screens are
 * kept in SoftApplication.unDestroyActivityList.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * These fields are set before the first hook runs, so subclasses can use them from
	 * setContentLayout on.
	 */
	protected Context mContext;
	protected SoftApplication softApplication;
	protected Resources resources;
	protected SharedPrefHelper sharedp;
	protected Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		softApplication = SoftApplication.softApplication;
		resources = getResources();
		sharedp = SharedPrefHelper.getInstance();
		// CommonUtil.clearActivity finishes every screen in this list, and onDestroy takes this
		// one back out.
		SoftApplication.unDestroyActivityList.add(this);
		setContentLayout();
		dealLogicBeforeInitView();
		initView();
		dealLogicAfterInitView();
	}

	@Override
	protected void onDestroy() {
		// Dismissed first so the dialog is not left showing on a destroyed window.
		dismissProgressDialog();
		SoftApplication.unDestroyActivityList.remove(this);
		super.onDestroy();
	}

	/** Calls setContentView and binds the views. */
	public abstract void setContentLayout();

	public abstract void dealLogicBeforeInitView();

	public abstract void initView();

	public abstract void dealLogicAfterInitView();

	public abstract void onClickEvent(View v);

	@Override
	public void onClick(View v) {
		// Every click delivered to this activity goes to the subclass's onClickEvent.
		onClickEvent(v);
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void showToastLong(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
	}

	public void showProgressDialog() {
		// Built once and reused. It cannot be cancelled with back, so each show needs a matching
		// dismissProgressDialog.
		if (progressDialog == null) {
			progressDialog = new CustomDialog(this, R.layout.dialog_loading_process,
					R.style.CustomDialogTheme);
			progressDialog.setCancelable(false);
		}
		// Not shown while the activity is finishing, since its window may already be going away.
		if (!progressDialog.isShowing() && !isFinishing()) {
			progressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Runs the request in the background; listener.onComplete gets the parsed reply on the main
	 * thread, or null on failure (also at once when there is no network).
	 */
	public <T extends BaseResponse> void getNetWorkDate(Request request,
			HttpRequestAsyncTask.OnCompleteListener<T> listener) {
		// When offline, the listener runs at once on the calling thread with both arguments null,
		// the same shape as a failed request, and nothing is sent.
		if (!NetUtil.isNetAvailable(this)) {
			listener.onComplete(null, null);
			return;
		}
		softApplication.requestNetWork(request, listener);
	}

	/** Fills the included title bar (common_title_bar_my). */
	public void setMyTitle(Activity activity, String title, boolean showLeft, int leftResId,
			boolean showRight, int rightResId) {
		TextView tvTitle = (TextView) activity.findViewById(R.id.common_title_bar_title);
		// Each view is optional; a layout without the title or one of the icons is left alone.
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
		ImageView left = (ImageView) activity.findViewById(R.id.common_title_bar_left);
		if (left != null) {
			left.setVisibility(showLeft ? View.VISIBLE : View.GONE);
			// A zero resource id keeps the icon set in the layout.
			if (showLeft && leftResId != 0) {
				left.setImageResource(leftResId);
			}
		}
		ImageView right = (ImageView) activity.findViewById(R.id.common_title_bar_right);
		if (right != null) {
			right.setVisibility(showRight ? View.VISIBLE : View.GONE);
			if (showRight && rightResId != 0) {
				right.setImageResource(rightResId);
			}
		}
	}

	/** 点击返回按钮的操作: the title bar's back area finishes the screen. */
	public void dealBack(final Context context) {
		// Prefers the wider ll_title_bar_left area and falls back to the left icon itself.
		View back = findViewById(R.id.ll_title_bar_left);
		if (back == null) {
			back = findViewById(R.id.common_title_bar_left);
		}
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((Activity) context).finish();
				}
			});
		}
	}

	/** Call before setContentView: no title, and full screen when fullScreen is true. */
	public void setFullScreen(boolean fullScreen) {
		// requestWindowFeature must run before setContentView, so call this at the start of
		// setContentLayout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (fullScreen) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
}

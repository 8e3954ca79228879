/*
 * Base for the app's fragments. It stores the host activity as ct when the view is built and shows
 * or hides the whole view with the visible hint. Clicks go to onClickEvent. It offers the same
 * toast, loading dialog and offline-aware network helpers as BaseActivity, and it dismisses the
 * dialog when the view is destroyed.
 */
package com.brameria.model.framework.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brameria.ganli.R;
import com.brameria.model.application.SoftApplication;
import com.brameria.model.framework.bean.BaseResponse;
import com.brameria.model.framework.network.HttpRequestAsyncTask;
import com.brameria.model.framework.network.Request;
import com.brameria.model.util.NetUtil;
import com.brameria.model.widget.CustomDialog;

/**
 * Base of the app's fragments: onCreateView sets ct, then returns setContentView after passing
 * it to initView.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	protected Context ct;
	private Dialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// ct stays null until onCreateView runs, so the toast, dialog and network helpers need the
		// view to exist first.
		ct = getActivity();
		View view = setContentView(inflater, container);
		initView(view);
		return view;
	}

	/** The tab screens keep their fragments in one FrameLayout and mark the shown one by setPrimaryItem. */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Before onCreateView there is no view yet, so only the hint is stored and the visibility
		// is not applied.
		if (getView() != null) {
			getView().setVisibility(isVisibleToUser ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onDestroyView() {
		dismissProgressDialog();
		super.onDestroyView();
	}

	public abstract View setContentView(LayoutInflater inflater, ViewGroup container);

	public abstract void initView(View view);

	public abstract void onClickEvent(View v);

	@Override
	public void onClick(View v) {
		onClickEvent(v);
	}

	public void showToast(String msg) {
		Toast.makeText(ct, msg, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		Toast.makeText(ct, resId, Toast.LENGTH_SHORT).show();
	}

	public void showProgressDialog() {
		if (progressDialog == null) {
			// Built once on ct and reused. It cannot be cancelled, so each show needs a
			// dismissProgressDialog.
			progressDialog = new CustomDialog(ct, R.layout.dialog_loading_process,
					R.style.CustomDialogTheme);
			progressDialog.setCancelable(false);
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** Same contract as BaseActivity.getNetWorkDate. */
	public <T extends BaseResponse> void getNetWorkDate(Request request,
			HttpRequestAsyncTask.OnCompleteListener<T> listener) {
		// When offline, the listener runs at once with nulls and no request is made.
		if (!NetUtil.isNetAvailable(ct)) {
			listener.onComplete(null, null);
			return;
		}
		SoftApplication.softApplication.requestNetWork(request, listener);
	}

	/** Screen height in pixels. */
	public int getScreenHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}
}

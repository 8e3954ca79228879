/*
 * Shows the user's diet records in a pull-to-refresh list, fetched from the server in pages of
 * ten. On creation the view first shows any list cached under "dietList", then initView loads page
 * 1 through getDataAndCache, which rewrites that cache; later pulls go through getData, where
 * pulling down reloads page 1 and pulling up appends the next page. The title bar's right image
 * opens RecordDietActivity, and an add result reloads page 1. Deletes arrive through the
 * DelDietListenerUtil callback, go to the server, and only then drop the row from list. The fields
 * mPage and list are shared by all these paths as the paging position and the shown rows.
 */
package com.brameria.model.workbench.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brameria.ganli.R;
import com.brameria.model.framework.fragment.BaseFragment;
import com.brameria.model.framework.network.HttpRequestAsyncTask.OnCompleteListener;
import com.brameria.model.framework.network.Request;
import com.brameria.model.framework.network.RequestMaker;
import com.brameria.model.framework.spfs.SharedPrefHelper;
import com.brameria.model.framework.uploadimage.PublicResponse;
import com.brameria.model.util.CommonUtil;
import com.brameria.model.util.NetUtil;
import com.brameria.model.util.listener.DelDietListenerUtil;
import com.brameria.model.util.listener.DelDietListenerUtil.OnDelDietListener;
import com.brameria.model.widget.CommonTitleBar;
import com.brameria.model.widget.CommonTitleBar.OnRightImageClick;
import com.brameria.model.workbench.activity.MainActivity;
import com.brameria.model.workbench.activity.RecordDietActivity;
import com.brameria.model.workbench.adapter.DietListAdapter;
import com.brameria.model.workbench.bean.DietListBean;
import com.brameria.model.workbench.response.DietListResponse;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 饮食
 * 
 */
public class DietFragment extends BaseFragment implements OnRightImageClick, OnDelDietListener {

	private MainActivity act;
	private View view;
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private DietListAdapter mDietListAdapter;
	/**
	 * 1-based number of the page last requested.
	 */
	private int mPage = 1;
	/**
	 * Rows handed to the adapter: replaced when page 1 loads and appended to for later pages.
	 */
	private ArrayList<DietListBean> list = new ArrayList<DietListBean>();

	@ViewInject(R.id.common_title_bar)
	private CommonTitleBar common_title_bar;
	private static final int REQUESTCODE_ADD = 0;

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container) {

		view = inflater.inflate(R.layout.fragment_diet, null);
		// Must run before initTitle, which uses the injected common_title_bar.
		ViewUtils.inject(this, view);
		act = (MainActivity) getActivity();
		initPullToRefreshView();
		initTitle();
		mDietListAdapter = new DietListAdapter(act);
		// 先显示缓存的饮食列表
		if (!CommonUtil.isListNull((ArrayList<DietListBean>) SharedPrefHelper.getInstance().getObj(act, "dietList"))) {
			mDietListAdapter.setItemList((ArrayList<DietListBean>) SharedPrefHelper.getInstance().getObj(act, "dietList"));
		}
		listView.setAdapter(mDietListAdapter);
		// Registers this fragment with the shared listener so callBackDelDiet receives delete
		// requests.
		DelDietListenerUtil.getIntence().setOnDelDietListener(this);
		return view;
	}

	private void initTitle() {
		common_title_bar.setLeftBackVisible(false);
		common_title_bar.setTitle("饮食");
		common_title_bar.setRightImageResource(R.drawable.fabu);
		common_title_bar.setOnRightImageClick(this);
		common_title_bar.setRightImageVisible(true);
	}

	private void initPullToRefreshView() {
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		// 设置PullRefreshListView上下都可以刷新
		refreshListView.setMode(Mode.BOTH);
		listView = refreshListView.getRefreshableView();
		refreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling down always restarts from page 1, which replaces list instead of
				// appending.
				mPage = 1;
				getData(mPage);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// mPage advances before the request is sent; getData steps it back if the page
				// fails to load.
				mPage = mPage + 1;
				getData(mPage);
			}
		});
	}

	@Override
	public void onClickEvent(View view) {

	}

	@Override
	public void initView(View view) {
		// The first load goes through getDataAndCache, the only path that writes the "dietList" cache.
		mPage = 1;
		getDataAndCache(mPage);
	}

	/* 获取饮食数据 */
	private void getData(final int page) {
		if (!NetUtil.isNetAvailable(act)) {
			showToast(R.string.network_is_not_available);
			refreshListView.onRefreshComplete();
			// Without network a pull-up is undone at once, e.g. mPage 3 goes back to 2 so the next
			// pull-up asks for 3 again.
			if (page > 1) {
				mPage--;
			}
		} else {
			String userId = SharedPrefHelper.getInstance().getUid();
			// Sent as a string, like the page number.
			String pageSize = "10";
			Request request = RequestMaker.getInstance().getDeitList(userId, page + "", pageSize);
			getNetWorkDate(request, new OnCompleteListener<DietListResponse>() {
				@Override
				public void onComplete(DietListResponse result, String error) {
					refreshListView.onRefreshComplete();
					if (result != null && result.errCode == 0) {
						// An empty first page only shows a toast; the rows already shown stay as
						// they were.
						if (CommonUtil.isListNull(result.resultdata) && page == 1) {
							showToast("您还没有发布过饮食!");
						} else if (!CommonUtil.isListNull(result.resultdata) && page == 1) {
							// The cast assumes resultdata is an ArrayList. A later page is appended
							// to it, so list holds the whole list shown.
							list = (ArrayList<DietListBean>) result.resultdata;
							mDietListAdapter.setItemList(list);
							mDietListAdapter.notifyDataSetChanged();
						} else {
							// Reached for pages after the first; an empty later page adds nothing.
							list.addAll(result.resultdata);
							mDietListAdapter.setItemList(list);
							mDietListAdapter.notifyDataSetChanged();
						}
					}
					if (result != null && result.errCode != 0) {
						showToast(result.msg);
					}
					// A failed or rejected later page steps mPage back so the next pull-up retries
					// it: mPage 3 fails, becomes 2, and the next pull-up requests 3 again.
					if ((result == null || result.errCode != 0) && page > 1) {
						mPage--;
					}
				}
			});
		}

	}
	private void getDataAndCache(final int page) {
		if (!NetUtil.isNetAvailable(act)) {
			showToast(R.string.network_is_not_available);
		} else {
			 // The progress dialog appears only when no cached list is on screen, since cached
			 // rows are already shown.
			 if(CommonUtil.isListNull((ArrayList<DietListBean>) SharedPrefHelper.getInstance().getObj(act, "dietList"))){
				 showProgressDialog();
			 }
			String userId = SharedPrefHelper.getInstance().getUid();
			String pageSize = "10";
			Request request = RequestMaker.getInstance().getDeitList(userId, page + "", pageSize);
			getNetWorkDate(request, new OnCompleteListener<DietListResponse>() {
				@Override
				public void onComplete(DietListResponse result, String error) {
					refreshListView.onRefreshComplete();
					// Repeats the cache test made before the request, so the dialog shown there is
					// dismissed; it runs before the cache is rewritten below.
					if(CommonUtil.isListNull((ArrayList<DietListBean>) SharedPrefHelper.getInstance().getObj(act, "dietList"))){
						dismissProgressDialog();
					}
					if (result != null && result.errCode == 0) {
						if (CommonUtil.isListNull(result.resultdata) && page == 1) {
							showToast("您还没有发布过饮食!");
							// Clears the shown rows and overwrites the cache with the empty
							// result, so the next start shows nothing cached.
							list = new ArrayList<DietListBean>();
							SharedPrefHelper.getInstance().saveObj(act, "dietList", result.resultdata);
							mDietListAdapter.setItemList(list);
							mDietListAdapter.notifyDataSetChanged();
						} else if (!CommonUtil.isListNull(result.resultdata) && page == 1) {
							list = (ArrayList<DietListBean>) result.resultdata;
							// Only page 1 is cached; appended pages are never written to
							// "dietList".
							SharedPrefHelper.getInstance().saveObj(act, "dietList", result.resultdata);
							mDietListAdapter.setItemList(list);
							mDietListAdapter.notifyDataSetChanged();
						} else {
							list.addAll(result.resultdata);
							mDietListAdapter.setItemList(list);
							mDietListAdapter.notifyDataSetChanged();
						}
					}
					if (result != null && result.errCode != 0) {
						showToast(result.msg);
					}
				}
			});
		}

	}


	@Override
	public void onClickRightImage() {
		Intent intent = new Intent(act, RecordDietActivity.class);
		startActivityForResult(intent, REQUESTCODE_ADD);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE_ADD:
				// Only a result whose "addDiet" extra is 100 reloads, and the reload goes through
				// getData, so the cache is not rewritten.
				if (data.getIntExtra("addDiet", -1) == 100) {
					mPage = 1;
					getData(mPage);
				}
				break;
			}
			// The base class gets the result only when it is RESULT_OK.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	public void callBackDelDiet(DietListBean dietListBean) {
		delDietItem(dietListBean);
	}

	protected void delDietItem(final DietListBean dietListBean) {
		if (!NetUtil.isNetAvailable(act)) {
			showToast(R.string.network_is_not_available);
		} else {
			showProgressDialog();
			// The row is sent by id; list changes only after the server reports errCode 0.
			Request request = RequestMaker.getInstance().delDietItem(dietListBean.id);
			getNetWorkDate(request, new OnCompleteListener<PublicResponse>() {
				@Override
				public void onComplete(PublicResponse result, String error) {
					dismissProgressDialog();
					if (result != null && result.errCode == 0) {
							showToast("删除成功!");
							// The removal depends on DietListBean equality.
							list.remove(dietListBean);
						mDietListAdapter.setItemList(list);
						mDietListAdapter.notifyDataSetChanged();
					}
					// A rejected delete shows the server message and leaves the row in place.
					if (result != null && result.errCode != 0) {
						showToast(result.msg);
					}
				}
			});
		}
	}
}

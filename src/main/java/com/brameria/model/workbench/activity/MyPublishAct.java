/*
 * Lists what the user has published, page by page, with pull-down refresh and pull-up load-more,
 * starting from a list cached in SharedPrefHelper under "MyPublishAct". getData loads pages of 10
 * for the stored uid, replacing the list field on page 1 and appending to it after that. The
 * activity registers itself with the DelMyPublishListenerUtil singleton. A delete request that
 * arrives through callBackDelMyPublish is sent to the server, and on success the row is dropped
 * from the list. listView is assigned in setContentLayout and used in dealLogicBeforeInitView, so
 * that order is needed.
 */
package com.brameria.model.workbench.activity;

import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brameria.ganli.R;
import com.brameria.model.framework.activity.BaseActivity;
import com.brameria.model.framework.network.HttpRequestAsyncTask;
import com.brameria.model.framework.network.Request;
import com.brameria.model.framework.network.RequestMaker;
import com.brameria.model.framework.spfs.SharedPrefHelper;
import com.brameria.model.framework.uploadimage.PublicResponse;
import com.brameria.model.util.CommonUtil;
import com.brameria.model.util.NetUtil;
import com.brameria.model.util.listener.DelMyPublishListenerUtil;
import com.brameria.model.workbench.adapter.MyPublishAdapter;
import com.brameria.model.workbench.bean.InteractionItemBean;
import com.brameria.model.workbench.response.InteractionResponse;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;

/**********
 * 
 *功    能：我的发布
 */
public class MyPublishAct extends BaseActivity implements DelMyPublishListenerUtil.OnDelMyPublishListener{
	/**
	 * Holds every row shown: page 1 replaces it, later pages are appended. Deletion removes from
	 * this list.
	 */
	private ArrayList<InteractionItemBean> list ;
	private PullToRefreshListView refreshListView;
	private MyPublishAdapter mMyPublishAdapter;
	private ListView listView;
	/**
	 * 1-based page index, sent with a fixed size of 10. Pull-down resets it; pull-up asks for the
	 * next page, which becomes the index once it has loaded.
	 */
	private int mPage = 1;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_my_publish);
		ViewUtils.inject(this);
		setMyTitle(MyPublishAct.this, "我的发布", true, R.drawable.back_arrow,
				false, 0);
		dealBack(mContext);
		// Registering with the singleton here is what routes delete requests to
		// callBackDelMyPublish, before any rows have been loaded.
		DelMyPublishListenerUtil.getIntence().setOnDelMyPublishListener(this);
		initPullToRefreshView();
	}

	@Override
	public void dealLogicBeforeInitView() {
		list = new ArrayList<InteractionItemBean>();
		mMyPublishAdapter = new MyPublishAdapter(mContext);
		// The cached list is shown through the adapter only; list stays empty until the first
		// successful page 1 response replaces both the display and the cache.
		if (!CommonUtil
				.isListNull((ArrayList<InteractionItemBean>) SharedPrefHelper.getInstance().getObj(
						this, "MyPublishAct"))) {
			mMyPublishAdapter
					.setItemList((ArrayList<InteractionItemBean>) SharedPrefHelper.getInstance().getObj(
							this, "MyPublishAct"));
		}
		listView.setAdapter(mMyPublishAdapter);
		mPage = 1;
		getData(mPage);
	}

	private void initPullToRefreshView() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		listView = refreshListView.getRefreshableView();
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				//下拉
				mPage = 1;
				getData(mPage);
			}

			// Pull-up asks for mPage + 1 but leaves mPage alone, since getData advances it only on
			// success. Example: mPage 1 requests page 2, and a failed load keeps 1, so the next
			// pull-up requests 2 again.
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				//上拉
				getData(mPage + 1);
			}
		});
	}

	private void getData(final int page) {
		// With no network only a toast is shown and the spinner is stopped, so the pull gesture
		// ends without a request.
		if (!NetUtil.isNetAvailable(this)) {
			showToast(R.string.network_is_not_available);
			refreshListView.onRefreshComplete();
		}else {
			String uid = SharedPrefHelper.getInstance().getUid();
			String size = "10";
			Request request = RequestMaker.getInstance().getMyPublish(uid,page+"",size);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<InteractionResponse>() {
				@Override
				public void onComplete(InteractionResponse result,
						String resultString) {
					// The spinner is stopped first, even when result is null.
					refreshListView.onRefreshComplete();
					if(result != null && result.errCode == 0){
						mPage = page;
						// Branches: page 1 with no rows shows a hint and empties the list, and
						// page 1 with rows replaces it. Both page 1 cases save the response list
						// to the cache. Example: after pages 1 and 2 of 10 rows each, list holds
						// 20 rows and the cache still holds the first 10.
						if(CommonUtil.isListNull(result.resultdata) && page == 1){
							showToast("您还没有发布过哦");
							list = new ArrayList<InteractionItemBean>();
							SharedPrefHelper.getInstance().saveObj(MyPublishAct.this, "MyPublishAct",result.resultdata);
							mMyPublishAdapter.setItemList(list);
							mMyPublishAdapter.notifyDataSetChanged();
						}else if(!CommonUtil.isListNull(result.resultdata) && page == 1){
							list = (ArrayList<InteractionItemBean>) result.resultdata;
							SharedPrefHelper.getInstance().saveObj(MyPublishAct.this, "MyPublishAct",result.resultdata);
							mMyPublishAdapter.setItemList(list);
							mMyPublishAdapter.notifyDataSetChanged();
						}else if(result.resultdata != null){
							// Later pages are appended to list, and the whole list is handed back
							// to the adapter. An empty page adds nothing, but mPage has already
							// moved to it.
							list.addAll(result.resultdata);
							mMyPublishAdapter.setItemList(list);
							mMyPublishAdapter.notifyDataSetChanged();
						}
					}
					if(result != null && result.errCode != 0){
						showToast(result.msg);
					}
				}
			});
		}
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

	@Override
	public void callBackDelMyPublish(InteractionItemBean itemBean) {
		delMyPublishItem(itemBean);
	}
	/**
	 * With no network only a toast is shown and nothing is sent. Otherwise a progress dialog
	 * covers the request for the stored uid and the item's id, and the callback dismisses it
	 * whatever the result.
	 */
	private void delMyPublishItem(final InteractionItemBean itemBean) {
		if (!NetUtil.isNetAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			showProgressDialog();
			Request request = RequestMaker.getInstance().delMyPublishItem(
					SharedPrefHelper.getInstance().getUid(),itemBean.id);
			getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<PublicResponse>() {
						@Override
						public void onComplete(PublicResponse result,
								String resultString) {
							dismissProgressDialog();
							if (result != null && result.errCode == 0) {
								showToast("删除成功!");
								// Removal matches by object within list, so rows shown only from
								// the cache before the first load are not found here. The cache is
								// not rewritten after a delete.
								list.remove(itemBean);
								mMyPublishAdapter.setItemList(list);
								mMyPublishAdapter.notifyDataSetChanged();
							}
							// A null result just closes the dialog and shows no message.
							if (result != null && result.errCode != 0) {
								showToast(result.msg);
							}
						}
					});
		}
	}
}

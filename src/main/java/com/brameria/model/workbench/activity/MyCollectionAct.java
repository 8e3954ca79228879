/*
 * Shows the user's collected items as a paged list with pull-down refresh and pull-up load-more.
 * On start the adapter is filled from a list cached in SharedPrefHelper under "MyCollectionAct",
 * then page 1 is fetched. getData's callback replaces or appends to the list field, and it
 * rewrites the cache only for page 1. Tapping a row opens CollectionDetailAct for a result, and an
 * OK result carrying a manualId removes the matching row. listView is assigned in
 * setContentLayout, so that must run before dealLogicBeforeInitView uses it.
 */
package com.brameria.model.workbench.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brameria.ganli.R;
import com.brameria.model.framework.activity.BaseActivity;
import com.brameria.model.framework.network.HttpRequestAsyncTask;
import com.brameria.model.framework.network.Request;
import com.brameria.model.framework.network.RequestMaker;
import com.brameria.model.framework.spfs.SharedPrefHelper;
import com.brameria.model.util.CommonUtil;
import com.brameria.model.util.NetUtil;
import com.brameria.model.workbench.adapter.MyCollectionAdapter;
import com.brameria.model.workbench.response.MyCollectionBean;
import com.brameria.model.workbench.response.MyCollectionResponse;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;

/**********
 * 
 *功    能： 我的收藏
 */
public class MyCollectionAct extends BaseActivity {

	/**
	 * Request code passed to CollectionDetailAct; onActivityResult acts on it only when the result
	 * code is RESULT_OK.
	 */
	protected static final int REQUESTCODE_DELCOLLECTION = 0;
	/**
	 * Holds every row shown: page 1 replaces it, later pages are appended. Removal after the detail
	 * screen works on this list.
	 */
	private ArrayList<MyCollectionBean> list;
	private PullToRefreshListView refreshListView;
	private MyCollectionAdapter mMyCollectionAdapter;
	private ListView listView;
	/**
	 * 1-based page index, sent with a fixed size of 10. Pull-down resets it to 1; pull-up asks for
	 * the next page, which becomes the index once it has loaded.
	 */
	private int mPage = 1;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_my_publish);
		ViewUtils.inject(this);
		setMyTitle(MyCollectionAct.this, "我的收藏", true, R.drawable.back_arrow,
				false, 0);
		dealBack(mContext);
		initPullToRefreshView();
	}

	@Override
	public void dealLogicBeforeInitView() {
		list = new ArrayList<MyCollectionBean>();
		mMyCollectionAdapter = new MyCollectionAdapter(mContext);
		// The cached list is shown at once while list itself stays empty, and the first successful
		// page 1 response replaces both. The cache is read twice, once for the test and once to
		// fill the adapter.
		if (!CommonUtil.isListNull((ArrayList<MyCollectionBean>) SharedPrefHelper.getInstance().getObj(
				MyCollectionAct.this, "MyCollectionAct"))) {
			mMyCollectionAdapter.setItemList((ArrayList<MyCollectionBean>) SharedPrefHelper.getInstance().getObj(
					MyCollectionAct.this, "MyCollectionAct"));
		}
		listView.setAdapter(mMyCollectionAdapter);
		mPage = 1;
		getData(mPage);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MyCollectionAct.this,CollectionDetailAct.class);
				// PullToRefreshListView places its refresh header at position 0 of the inner
				// ListView, so position - 1 indexes the adapter's list.
				intent.putExtra("htmlString", mMyCollectionAdapter.getItemList().get(position - 1).url);
				intent.putExtra("manualId", mMyCollectionAdapter.getItemList().get(position - 1).manualId);
				startActivityForResult(intent, REQUESTCODE_DELCOLLECTION);
			}
		});
	}

	private void initPullToRefreshView() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		
		// BOTH enables pull-down and pull-up together; each gesture is routed to its own method in
		// the listener below.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		listView = refreshListView.getRefreshableView();
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mPage = 1;
				getData(mPage);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// mPage is not advanced here, because getData sets it only on success. Example:
				// with mPage 2 a pull-up asks for page 3; if that fails, mPage stays 2 and the
				// next pull-up asks for 3 again.
				getData(mPage + 1);
			}
		});
	}

	private void getData(final int page) {
		// Without a network nothing is sent, but onRefreshComplete still runs so a pull gesture
		// does not leave the spinner showing; mPage is left unchanged.
		if (!NetUtil.isNetAvailable(this)) {
			showToast(R.string.network_is_not_available);
			refreshListView.onRefreshComplete();
		}else {
			String uid = SharedPrefHelper.getInstance().getUid();
			String size = "10";
			Request request = RequestMaker.getInstance().getMyCollection(uid,page+"",size);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<MyCollectionResponse>() {
				@Override
				public void onComplete(MyCollectionResponse result,
						String resultString) {
					// The spinner is stopped before anything else, whatever the outcome, including
					// a null result.
					refreshListView.onRefreshComplete();
					if(result != null && result.errCode == 0){
						mPage = page;
						// Branches: page 1 with no rows shows a hint and empties the list, and
						// page 1 with rows replaces the list. Any later page with a non-null list
						// is appended. Both page 1 cases overwrite the cache with the response
						// list, so an empty page 1 also clears the cached rows.
						if(CommonUtil.isListNull(result.resultdata) && page == 1){
							showToast("请您先收藏");
							list = new ArrayList<MyCollectionBean>();
							SharedPrefHelper.getInstance().saveObj(MyCollectionAct.this, "MyCollectionAct", result.resultdata);
							mMyCollectionAdapter.setItemList(list);
							mMyCollectionAdapter.notifyDataSetChanged();
						}else if(!CommonUtil.isListNull(result.resultdata) && page == 1){
							list = (ArrayList<MyCollectionBean>) result.resultdata;
							SharedPrefHelper.getInstance().saveObj(MyCollectionAct.this, "MyCollectionAct",result.resultdata);
							mMyCollectionAdapter.setItemList(list);
							mMyCollectionAdapter.notifyDataSetChanged();
						}else if(result.resultdata != null){
							// An empty later page appends nothing, yet mPage has already moved to
							// that page above.
							list.addAll(result.resultdata);
							mMyCollectionAdapter.setItemList(list);
							mMyCollectionAdapter.notifyDataSetChanged();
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK together with REQUESTCODE_DELCOLLECTION changes the list; RESULT_CANCELED
		// and any other code leave it alone.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case REQUESTCODE_DELCOLLECTION:
				// 0 is used when the extra is absent. The loop keeps the last row whose manualId
				// matches; with no match, per stays a fresh bean that was never added to list.
				int manualId = data.getIntExtra("manualId", 0);
				MyCollectionBean per = new MyCollectionBean();
				for(MyCollectionBean item : list){
					if(item.manualId == manualId){
						per = item;
					}
				}
				list.remove(per);
				// The cache is not rewritten here, so the removed row stays cached until the next
				// page 1 load saves a new list.
				mMyCollectionAdapter.setItemList(list);
				mMyCollectionAdapter.notifyDataSetChanged();
				break;
			}
			break;
		case RESULT_CANCELED://no data response

			break;
		}
	}

	@Override
	public void onClickEvent(View v) {
		
	}

}

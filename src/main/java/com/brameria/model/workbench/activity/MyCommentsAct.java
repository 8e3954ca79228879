/*
 * Lists the user's comments page by page with pull-down refresh and pull-up load-more. Until page
 * 1 arrives, it shows a list cached in SharedPrefHelper under "MyCommentsList". getData builds the
 * request from the stored uid, the page number and a size of 10. Its callback replaces the rows
 * for page 1 and hands later pages to the adapter's addList. As an OnAddCommentListener it reloads
 * page 1 through callBackAddComment. listView is assigned in setContentLayout, so that must run
 * before dealLogicBeforeInitView.
 */
package com.brameria.model.workbench.activity;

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
import com.brameria.model.util.listener.ListenerUtil;
import com.brameria.model.workbench.adapter.MyCommentsAdapter;
import com.brameria.model.workbench.response.MyCommentsBean;
import com.brameria.model.workbench.response.MyCommentsResponse;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;

/**********
 * 
 *功    能：我的评论
 */
public class MyCommentsAct extends BaseActivity implements ListenerUtil.OnAddCommentListener{

	protected static final int REQUESTCODE_DELCOLLECTION = 0;
	private ArrayList<MyCommentsBean> list;
	private PullToRefreshListView refreshListView;
	private MyCommentsAdapter mMyCommentsAdapter;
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
		setMyTitle(MyCommentsAct.this, "我的评论", true, R.drawable.back_arrow,
				false, 0);
		dealBack(mContext);
		initPullToRefreshView();
	}

	@Override
	public void dealLogicBeforeInitView() {
		list = new ArrayList<MyCommentsBean>();
		mMyCommentsAdapter = new MyCommentsAdapter(mContext);
		// While list is still empty, the cached list goes straight to the adapter; the first
		// successful page 1 response replaces it and rewrites the cache.
		if (!CommonUtil
				.isListNull((ArrayList<MyCommentsBean>) SharedPrefHelper.getInstance().getObj(
						this, "MyCommentsList"))) {
			mMyCommentsAdapter
					.setItemList((ArrayList<MyCommentsBean>) SharedPrefHelper.getInstance().getObj(
							this, "MyCommentsList"));
		}
		listView.setAdapter(mMyCommentsAdapter);
		mPage = 1;
		getData(mPage);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	private void initPullToRefreshView() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		listView = refreshListView.getRefreshableView();
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			// Pull-down resets mPage to 1 before the request, so an unfinished load-more can no
			// longer push the index forward from here.
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				//下拉
				mPage = 1;
				getData(mPage);
			}

			// Pull-up requests mPage + 1 without changing mPage, since getData sets mPage only
			// when the response succeeds. Example: with mPage 3 the request is for page 4, and a
			// failure keeps 3, so the next pull-up asks for 4 again.
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				//上拉
				getData(mPage + 1);
			}
		});
	}

	private void getData(final int page) {
		// Without a network the pull spinner is still stopped and a toast is shown; no request is
		// made and mPage stays as it was.
		if (!NetUtil.isNetAvailable(this)) {
			showToast(R.string.network_is_not_available);
			refreshListView.onRefreshComplete();
		}else {
			String uid = SharedPrefHelper.getInstance().getUid();
			String size = "10";
			Request request = RequestMaker.getInstance().getMyComments(uid,page+"",size);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<MyCommentsResponse>() {
				@Override
				public void onComplete(MyCommentsResponse result,
						String resultString) {
					refreshListView.onRefreshComplete();
					// A null result only stops the spinner. A non-zero errCode shows the server's
					// msg and leaves the rows and mPage as they were.
					if(result != null && result.errCode == 0){
						mPage = page;
						// Branches: page 1 with no rows shows a hint and empties the display, and
						// page 1 with rows replaces it. Both page 1 cases save the response list
						// to the cache, and later pages never touch the cache.
						if(CommonUtil.isListNull(result.resultdata) && page == 1){
							showToast("请您先评论");
							list = new ArrayList<MyCommentsBean>();
							SharedPrefHelper.getInstance().saveObj(MyCommentsAct.this, "MyCommentsList",result.resultdata);
							mMyCommentsAdapter.setItemList(list);
							mMyCommentsAdapter.notifyDataSetChanged();
						}else if(!CommonUtil.isListNull(result.resultdata) && page == 1){
							list = (ArrayList<MyCommentsBean>) result.resultdata;
							SharedPrefHelper.getInstance().saveObj(MyCommentsAct.this, "MyCommentsList",result.resultdata);
							mMyCommentsAdapter.setItemList(list);
							mMyCommentsAdapter.notifyDataSetChanged();
						}else if(result.resultdata != null){
							// Here list is set to this page alone and passed to the adapter's
							// addList rather than setItemList. After a load-more, list therefore
							// refers only to the latest page, while the adapter holds the rows on
							// screen.
							list = (ArrayList<MyCommentsBean>) result.resultdata;
							mMyCommentsAdapter.addList(list);
							mMyCommentsAdapter.notifyDataSetChanged();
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
	public void callBackAddComment() {
		// After a comment is added, the rows are cleared and page 1 is requested. Its response
		// replaces the adapter contents and the cache, and sets mPage back to 1.
		list.clear();
		getData(1);
	}

}

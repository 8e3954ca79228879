/*
 * Shows a paged list of health-knowledge articles with pull-down refresh and pull-up load-more. On
 * start the adapter is first filled from a list cached in shared preferences under "healthLib",
 * and then page 1 is requested. A successful page 1 replaces the adapter contents and overwrites
 * that cache, while later pages are appended and never cached. mPage changes only when a response
 * succeeds, so a failed load leaves the counter where it was. Tapping a row opens HealthDetailAct
 * with that row's url, collect flag and id.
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
import com.brameria.model.util.LogUtil;
import com.brameria.model.util.NetUtil;
import com.brameria.model.workbench.adapter.HealthLibAdapter;
import com.brameria.model.workbench.bean.HealthLibBean;
import com.brameria.model.workbench.response.HealthLibResponse;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;

/**
 * 健康知识库列表
 */
public class HealthLibListAct extends BaseActivity {
	/**
	 * Holds the resultdata of the latest successful response; the adapter keeps the list actually
	 * shown.
	 */
	private ArrayList<HealthLibBean> list;
	private HealthLibAdapter mHealthLibAdapter;
	private PullToRefreshListView refreshListView;
	private ListView listView;
	/**
	 * Page number sent to the server, 1-based. It is reset to 1 on the first load and on
	 * pull-down; a pull-up asks for the next page, which becomes the counter once it has loaded.
	 */
	private int mPage = 1;
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_my_publish);
		ViewUtils.inject(this);
		setMyTitle(HealthLibListAct.this, "健康知识库", true, R.drawable.back_arrow, false, 0);
		dealBack(mContext);
		initPullToRefreshView();
	}

	@Override
	public void initView() {
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public void dealLogicBeforeInitView() {
		// The local list declared just below shadows this field, so the cached value read there
		// never reaches the field.
		list = new ArrayList<HealthLibBean>();
		mHealthLibAdapter = new HealthLibAdapter(mContext);
		ArrayList<HealthLibBean> list = (ArrayList<HealthLibBean>) SharedPrefHelper
				.getInstance().getObj(HealthLibListAct.this, "healthLib");
		if (!CommonUtil.isListNull(list)) {
			// The cache is read a second time here, and only this second result goes into the
			// adapter.
			mHealthLibAdapter.setItemList((ArrayList<HealthLibBean>) SharedPrefHelper.getInstance().getObj(
					HealthLibListAct.this, "healthLib"));
		} else {
			LogUtil.log("为什么不走...");
		}
		// listView is assigned in initPullToRefreshView, which setContentLayout calls, so
		// setContentLayout must already have run.
		listView.setAdapter(mHealthLibAdapter);
		mPage = 1;
		// Any cached items stay on screen until page 1 arrives and replaces them.
		getData(mPage);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the pull-to-refresh header occupies the first position
				Intent intent = new Intent(HealthLibListAct.this, HealthDetailAct.class);
				// For example, tapping the first article gives position 1, which maps to item
				// index 0 of the adapter's list.
				intent.putExtra("healthUrl", mHealthLibAdapter.getItemList().get(position-1).url);
				intent.putExtra("isCollect", mHealthLibAdapter.getItemList().get(position-1).isCollect);
				intent.putExtra("manualId", mHealthLibAdapter.getItemList().get(position-1).id);
				startActivity(intent);
				
			}
		});
		
	}
	   /**
     * 初始化下拉刷新的控件
     */
    private void initPullToRefreshView() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // 设置上拉加载和下拉刷新
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter and the item-click listener are set on this inner ListView rather than on
        // the pull-to-refresh wrapper.
        listView = refreshListView.getRefreshableView();
        // 设置下拉刷新监听器
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPage = 1;
                getData(mPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // mPage is not advanced here. If mPage is 3, this asks for page 4, and a failed
                // request leaves mPage at 3, so the next pull-up asks for 4 again.
                getData(mPage + 1);
            }
        });
    }

    /**
     * 请求健康知识库数据
     * @param page 请求的页码
     */
    private void getData(final int page) {
        
        if (!NetUtil.isNetAvailable(this)) {
            showToast(R.string.network_is_not_available);
            // This stops the refresh indicator started by the pull gesture; without it the
            // indicator would stay visible while offline.
            refreshListView.onRefreshComplete();
            return;
        }
        String uid = SharedPrefHelper.getInstance().getUid();
        // The page size and page number are both sent as strings, so page 2 goes out as "2" with a
        // size of "10".
        String totpg = "10";
        Request request = RequestMaker.getInstance().getHealthLibRequest(uid, page+"", totpg);
        getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<HealthLibResponse>() {
            @SuppressWarnings("unchecked")
			@Override
            public void onComplete(HealthLibResponse result, String requestUrl) {
            	// Called before any checks so the indicator stops for every outcome, including a
            	// null result.
            	refreshListView.onRefreshComplete();
                if (result != null && result.errCode == 0) {
                    mPage = page;
                    // An empty page 1 still replaces the adapter contents and the cache, so stale
                    // cached articles do not linger after the server reports none.
                    if (CommonUtil.isListNull(result.resultdata) && page==1 ) {
                        showToast("健康知识库暂时没有内容哦");
                        list = result.resultdata;
                        SharedPrefHelper.getInstance().saveObj(HealthLibListAct.this, "healthLib", result.resultdata);
                        mHealthLibAdapter.setItemList(list);
                        mHealthLibAdapter.notifyDataSetChanged();
                    } else if (!CommonUtil.isListNull(result.resultdata) && page == 1) {
                        list = result.resultdata;
                        SharedPrefHelper.getInstance().saveObj(HealthLibListAct.this, "healthLib", result.resultdata);
                        mHealthLibAdapter.setItemList(list);
                        mHealthLibAdapter.notifyDataSetChanged();
                    } else {
                        list = result.resultdata;
                        mHealthLibAdapter.addList(list);
                        mHealthLibAdapter.notifyDataSetChanged();
                    }
                }
                // A null result shows no message; only a response with a non-zero errCode shows
                // its msg.
                if(result != null && result.errCode != 0){
                    showToast(result.msg);
                }
                
            }
        });
        
    }

	@Override
	public void dealLogicAfterInitView() {
		
	}

	@Override
	public void onClickEvent(View v) {
		
	}

}

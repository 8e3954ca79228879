/*
 * Shows a paged list of interaction posts with pull-to-refresh at both ends, a title-bar button
 * that opens the publish screen, and local updates to like and comment counts. setContentView
 * inflates the layout, sets up the refreshable list, registers this fragment for like and comment
 * callbacks, and fills the adapter from the cached "interaction" object so entries appear before
 * any reply arrives. initView loads page 1 through getDataAndCache, the only path that writes that
 * cache. Later loads go through getData, and all of them share mPage, list and the adapter.
 */
package com.brameria.model.workbench.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brameria.ganli.R;
import com.brameria.model.framework.fragment.BaseFragment;
import com.brameria.model.framework.network.HttpRequestAsyncTask;
import com.brameria.model.framework.network.Request;
import com.brameria.model.framework.network.RequestMaker;
import com.brameria.model.framework.spfs.SharedPrefHelper;
import com.brameria.model.framework.uploadimage.PublicResponse;
import com.brameria.model.util.CommonUtil;
import com.brameria.model.util.LogUtil;
import com.brameria.model.util.NetUtil;
import com.brameria.model.util.listener.ListenerUtil;
import com.brameria.model.util.listener.MakeLaudListenerUtil;
import com.brameria.model.widget.CommonTitleBar;
import com.brameria.model.workbench.activity.InteractionPublishActivity;
import com.brameria.model.workbench.activity.MainActivity;
import com.brameria.model.workbench.adapter.InteractionAdapter;
import com.brameria.model.workbench.bean.InteractionItemBean;
import com.brameria.model.workbench.response.InteractionResponse;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 互动交流模块
 */
public class InteractionFragment extends BaseFragment implements CommonTitleBar.OnRightImageClick, MakeLaudListenerUtil.OnMakeLaudListener, ListenerUtil.OnInterCommentListener {

    @ViewInject(R.id.common_title_bar)
    private CommonTitleBar common_title_bar;// 标题栏

    /**
     * Set by casting getActivity(), so a host that is not a MainActivity makes setContentView
     * throw ClassCastException.
     */
    private MainActivity act;
    private InteractionAdapter mInteractionAdapter;

    /**
     * Last page requested: pull-down and a successful publish reset it to 1, pull-up increments
     * it, and getData steps it back after a failed later page.
     */
    private int mPage = 1;//页码
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private View view;
    /**
     * Read once in setContentView and sent with like and unlike requests; list requests read the
     * uid again each time.
     */
    private String uid;
    /**
     * Holds only the latest reply's items, so after an append it contains that page alone rather
     * than the whole list.
     */
    private ArrayList<InteractionItemBean> list = new ArrayList<InteractionItemBean>();

    /**
     * Used both as the request code and as the value expected in the publish screen's
     * "addInteraction" extra.
     */
    private static final int REQUESTCODE_ADD_INTERACTION = 101;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_interaction, null);
        // Injection must follow inflation so common_title_bar is resolved inside this view.
        ViewUtils.inject(this, view);

        act = (MainActivity) getActivity();
        uid = SharedPrefHelper.getInstance().getUid();

        // Must run before setAdapter below because it assigns listView.
        initPullToRefreshView();

        // Both listener utilities are shared singletons, so registering here routes their like and
        // comment callbacks to this fragment.
        MakeLaudListenerUtil.getIntence().setOnMakeLaudListener(this);
        ListenerUtil.getIntence().setOnInterCommentListener(this);

        mInteractionAdapter = new InteractionAdapter(act);

        // A null or empty cache leaves the adapter empty until the first reply fills it.
        if (!CommonUtil.isListNull((ArrayList<InteractionItemBean>) SharedPrefHelper.getInstance().getObj(act, "interaction"))) {

            mInteractionAdapter.setItemList((ArrayList<InteractionItemBean>) SharedPrefHelper.getInstance().getObj(act, "interaction"));
        } else {
            LogUtil.log("只有第一次走...");
        }
        listView.setAdapter(mInteractionAdapter);

        return view;
    }

    @Override
    public void onClickEvent(View v) {
    }

    @Override
    public void initView(View view) {

        common_title_bar.setLeftBackVisible(false);
        common_title_bar.setTitle(R.string.interaction);
        common_title_bar.setRightImageResource(R.drawable.fabu);
        common_title_bar.setOnRightImageClick(this);
        common_title_bar.setRightImageVisible(true);

        // The first load goes through the caching path, which stores page 1 and shows a dialog
        // only when nothing cached is on screen.
        mPage = 1;
        getDataAndCache(mPage);
    }

    /**
     * Used by pull-to-refresh and after publishing. Unlike getDataAndCache it never touches the cache
     * and shows no progress dialog.
     */
    private void getData(final int page) {
        // Offline, the spinner is stopped, and a pull-up page is stepped back, e.g. mPage 3
        // returns to 2, so the next pull-up asks for page 3 again.
        if (!NetUtil.isNetAvailable(act)) {
            showToast(R.string.network_is_not_available);
            refreshListView.onRefreshComplete();
            if (page > 1) {
                mPage--;
            }
        } else {
            String uid = SharedPrefHelper.getInstance().getUid();
            // Page size and page number are sent as strings; every request asks for 10 items.
            String size = "10";
            Request request = RequestMaker.getInstance().getInteractionList(uid, page + "", size);
            getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<InteractionResponse>() {

                @Override
                public void onComplete(InteractionResponse result, String resultString) {

                    // Closed on every reply, including a null one, so the pull indicator never
                    // stays spinning.
                    refreshListView.onRefreshComplete();

                    if (result != null && result.errCode == 0) {
                        // An empty page 1 only shows a toast and leaves the current items on
                        // screen; any page above 1, empty or not, reaches the append branch.
                        if (CommonUtil.isListNull(result.resultdata) && page == 1) {
                            showToast("暂时没有互动交流");
                        } else if (!CommonUtil.isListNull(result.resultdata) && page == 1) {
                            list = (ArrayList<InteractionItemBean>) result.resultdata;
                            // Page 1 replaces the adapter's items instead of appending them.
                            mInteractionAdapter.setItemList(list);
                            mInteractionAdapter.notifyDataSetChanged();
                        } else {
                            list = (ArrayList<InteractionItemBean>) result.resultdata;

                            mInteractionAdapter.addList(list);
                            mInteractionAdapter.notifyDataSetChanged();
                        }
                    }
                    if (result != null && result.errCode != 0) {
                        showToast(result.msg);
                    }
                    // Only failed later pages roll back; a failed page 1 stays at 1, and an empty
                    // but successful later page keeps the advanced number.
                    if ((result == null || result.errCode != 0) && page > 1) {
                        mPage--;
                    }
                }
            });
        }
    }
    private void getDataAndCache(final int page) {
        // Offline, only a toast is shown; neither the refresh indicator nor mPage is touched.
        if (!NetUtil.isNetAvailable(act)) {
            showToast(R.string.network_is_not_available);
        } else {
            // The dialog is shown only when no cached list is already on screen.
            if (CommonUtil.isListNull((ArrayList<InteractionItemBean>) SharedPrefHelper.getInstance().getObj(act, "interaction"))) {
                // 显示等待对话框
                showProgressDialog();
            }

            String uid = SharedPrefHelper.getInstance().getUid();
            String size = "10";
            Request request = RequestMaker.getInstance().getInteractionList(uid, page + "", size);
            getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<InteractionResponse>() {

                @Override
                public void onComplete(InteractionResponse result, String resultString) {
                    // This check runs before this reply writes the cache, so the same empty-cache
                    // condition that showed the dialog also dismisses it.
                    if (CommonUtil.isListNull((ArrayList<InteractionItemBean>) SharedPrefHelper.getInstance().getObj(act, "interaction"))) {
                        dismissProgressDialog();
                    }
                    // 关闭刷新
                    refreshListView.onRefreshComplete();


                    if (result != null && result.errCode == 0) {
                        if (CommonUtil.isListNull(result.resultdata) && page == 1) {
                            showToast("暂时没有互动交流");

                            // An empty page 1 clears the adapter and saves the empty result, so
                            // cached entries that no longer exist are not shown on the next start.
                            list = new ArrayList<InteractionItemBean>();
                            SharedPrefHelper.saveObj(act, "interaction", result.resultdata);

                            mInteractionAdapter.setItemList(list);
                            mInteractionAdapter.notifyDataSetChanged();
                        } else if (!CommonUtil.isListNull(result.resultdata) && page == 1) {
                            list.clear();
                            list = (ArrayList<InteractionItemBean>) result.resultdata;

                            // Only page 1 is cached; appended pages are never saved.
                            SharedPrefHelper.saveObj(act, "interaction", result.resultdata);

                            mInteractionAdapter.setItemList(list);
                            mInteractionAdapter.notifyDataSetChanged();
                        } else {
                            list = (ArrayList<InteractionItemBean>) result.resultdata;

                            mInteractionAdapter.addList(list);
                            mInteractionAdapter.notifyDataSetChanged();
                        }
                    }
                    // Unlike getData, a failure here never changes mPage, since this path only
                    // loads page 1.
                    if (result != null && result.errCode != 0) {
                        showToast(result.msg);
                    }
                }
            });
        }
    }
    // **********************上拉加载下拉刷新***********************//

    private void initPullToRefreshView() {

        refreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        // BOTH enables pull-down to reload and pull-up to load the next page.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        listView = refreshListView.getRefreshableView();
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restarting at page 1 makes getData replace the items rather than append them.
                mPage = 1;
                getData(mPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request, so each pull-up asks for the next
                // unseen page; getData steps it back if that page fails to load.
                mPage++;
                getData(mPage);
            }
        });
    }

    /**
     * 发布
     */
    @Override
    public void onClickRightImage() {
        Intent intent = new Intent(act, InteractionPublishActivity.class);
        // Started from the fragment, so the result comes back to this fragment's onActivityResult
        // with this request code.
        this.startActivityForResult(intent, REQUESTCODE_ADD_INTERACTION);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results skip the whole block, including the super call.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_ADD_INTERACTION:
                    // A missing extra yields -1, so the list is reloaded only when the publish
                    // screen returns the value 101.
                    int addInteraction = data.getIntExtra("addInteraction", -1);
                    if (addInteraction == REQUESTCODE_ADD_INTERACTION) {
                        // Reloads through getData, so the new post is shown but the cache still
                        // holds the older page 1.
                        mPage = 1;
                        getData(mPage);
                    }
                    break;
                default:

                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The position indexes the adapter's current item list; that item is taken before the request,
     * so a list refreshed meanwhile is not touched. The like count and state are only changed
     * locally after the server reports errCode 0, so there is no refetch.
     */
    @Override
    public void callBackMakeLaud(boolean makeLaud, String id, final int position) {
        // True sends a like request and false an unlike request; id names the post for the server,
        // while position finds the local item.
        if (makeLaud) {
            if (!NetUtil.isNetAvailable(act)) {
                showToast(R.string.network_is_not_available);
            } else {
                final InteractionItemBean item = mInteractionAdapter.getItemList().get(position);
                Request request = RequestMaker.getInstance().makeLaud(uid, id);
                getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<PublicResponse>() {

                    @Override
                    public void onComplete(PublicResponse result, String resultString) {
                        if (result != null && result.errCode == 0) {
                            showToast("点赞成功!");
                            // A like raises the count, e.g. 4 becomes 5 with isLaud 1; a null
                            // reply changes nothing and shows no toast.
                            item.laudCount++;
                            item.isLaud = 1;
                            mInteractionAdapter.notifyDataSetChanged();
                        } else if (result != null && result.errCode != 0) {
                            showToast(result.msg);
                        }
                    }
                });
            }
        } else {
            if (!NetUtil.isNetAvailable(act)) {
                showToast(R.string.network_is_not_available);
            } else {
                final InteractionItemBean item = mInteractionAdapter.getItemList().get(position);
                Request request = RequestMaker.getInstance().deleteLaud(uid, id);
                getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<PublicResponse>() {

                    @Override
                    public void onComplete(PublicResponse result, String resultString) {
                        if (result != null && result.errCode == 0) {
                            showToast("取消赞成功!");
                            // An unlike lowers the count, e.g. 5 becomes 4 with isLaud 0.
                            item.laudCount--;
                            item.isLaud = 0;
                            mInteractionAdapter.notifyDataSetChanged();
                        } else if (result != null && result.errCode != 0) {
                            showToast(result.msg);
                        }
                    }
                });
            }
        }

    }

    @Override
    public void callBackAddComment(int position) {
        // Only the local count grows, e.g. 2 becomes 3; nothing is requested and the cache keeps
        // the old count.
        mInteractionAdapter.getItemList().get(position).reviewCount++;
        mInteractionAdapter.notifyDataSetChanged();
    }

}

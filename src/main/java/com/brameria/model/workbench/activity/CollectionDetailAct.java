/*
 * Shows a collected page in a WebView and lets the user remove it from the collection. The page
 * address comes from the "htmlString" intent extra and the record id from "manualId". The title
 * bar's right icon sends a delete request and, on success, returns the id to the caller with
 * RESULT_OK before closing.
 */
package com.brameria.model.workbench.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brameria.ganli.R;
import com.brameria.model.contant.Constants;
import com.brameria.model.framework.activity.BaseActivity;
import com.brameria.model.framework.network.HttpRequestAsyncTask;
import com.brameria.model.framework.network.Request;
import com.brameria.model.framework.network.RequestMaker;
import com.brameria.model.framework.spfs.SharedPrefHelper;
import com.brameria.model.framework.uploadimage.PublicResponse;
import com.brameria.model.util.NetUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 收藏详情
 * 
 * 
 */
public class CollectionDetailAct extends BaseActivity
{
    @ViewInject(R.id.webview)
    private WebView webView;

    private String htmlString;

    @ViewInject(R.id.common_title_bar_right)
    private ImageView common_title_bar_right;
    @ViewInject(R.id.common_title_bar_right_rl)
    private RelativeLayout common_title_bar_right_rl;

    /**
     * Collection record id from the intent; 0 when the extra is missing.
     */
    private int manualId;

    @Override
    public void setContentLayout()
    {
        setContentView(R.layout.activity_collection_detail);
        ViewUtils.inject(this);
        setMyTitle(this, "收藏详情", true, R.drawable.back_arrow, false, 0);
        initTitle();
        dealBack(mContext);
    }

    private void initTitle()
    {
        common_title_bar_right.setVisibility(View.VISIBLE);
        common_title_bar_right.setImageResource(R.drawable.make_collection);
        common_title_bar_right_rl.setOnClickListener(this);
    }

    @Override
    public void dealLogicBeforeInitView()
    {
        String htmlStringPre = getIntent().getStringExtra("htmlString");
        // Values starting with "http" (which also matches https) are used as-is; anything else is
        // treated as a path and prefixed with Constants.PIC_PRE. The extra must be present, since
        // startsWith is called on it directly.
        if (htmlStringPre.startsWith("http"))
        {
            htmlString = htmlStringPre;
        }
        else
        {
            htmlString = Constants.PIC_PRE + htmlStringPre;
        }
        manualId = getIntent().getIntExtra("manualId", 0);
    }

    @Override
    public void initView()
    {
        try
        {
            // Reads htmlString, so it depends on dealLogicBeforeInitView having set it; any
            // exception while loading is only printed.
            loadCollectionHtml(htmlString);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void dealLogicAfterInitView()
    {

    }

    @Override
    public void onClickEvent(View v)
    {
        switch (v.getId())
        {
        case R.id.common_title_bar_right_rl:
            delCollection();
            break;
        default:
            break;
        }
    }

    protected void loadCollectionHtml(String htmlUrl)
    {
        /*
         * 设置webView属性
         */
        WebSettings webSettings = webView.getSettings();
        // Enables JavaScript and disables multiple windows and zoom before loading.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setSupportZoom(false);

        // 加载html页面内容
        if (!TextUtils.isEmpty(htmlUrl) && webView != null)
        {
            webView.loadUrl(htmlUrl);
        }
    }

    /**
     * 取消收藏
     */
    private void delCollection()
    {
        // Without a network connection only a toast is shown and no request is sent.
        if (!NetUtil.isNetAvailable(CollectionDetailAct.this))
        {
            showToast(R.string.network_is_not_available);
        }
        else
        {
            String uid = SharedPrefHelper.getInstance().getUid();
            Request request = RequestMaker.getInstance().getDelCollection(uid, manualId);
            getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<PublicResponse>()
            {
                @Override
                public void onComplete(PublicResponse result, String resultString)
                {
                    // On success the removed id goes back in the result data with RESULT_OK so the
                    // caller can drop that entry; on a non-zero errCode the server message is
                    // shown and the screen stays open.
                    if (result != null && result.errCode == 0)
                    {
                        showToast("取消收藏成功");
                        Intent data = new Intent();
                        data.putExtra("manualId", manualId);
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }
                    if (result != null && result.errCode != 0)
                    {
                        showToast(result.msg);
                    }
                }
            });
        }
    }

}

/*
 * Feedback screen: the user types a message and presses the commit button to send it. A
 * whitespace-only entry is rejected locally. Otherwise the text is sent together with the stored
 * user id while a progress dialog shows. The screen closes only when the server reports success.
 */
package com.brameria.model.workbench.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brameria.ganli.R;
import com.brameria.model.framework.activity.BaseActivity;
import com.brameria.model.framework.network.HttpRequestAsyncTask;
import com.brameria.model.framework.network.Request;
import com.brameria.model.framework.network.RequestMaker;
import com.brameria.model.framework.spfs.SharedPrefHelper;
import com.brameria.model.framework.uploadimage.PublicResponse;
import com.brameria.model.util.StringUtil;
import com.brameria.model.widget.CommonTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 意见反馈
 * 提议
 */
public class SuggestionFeedbackActivity extends BaseActivity {
	
	@ViewInject(R.id.common_title_bar)
	private CommonTitleBar common_title_bar;
	@ViewInject(R.id.et_feedback)
	private EditText et_feedback;
	@ViewInject(R.id.btn_commit)
	private Button btn_commit;


	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_suggestion_feedback);
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {
		common_title_bar.setTitle(R.string.suggestion_feedback);
	}

	@Override
	public void initView() {
		// The commit button is the only view wired to this listener, which is why onClickEvent
		// never checks the view id.
		btn_commit.setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
		
	}

	@Override
	public void onClickEvent(View v) {
		// Trimming means an entry of only spaces counts as empty and is refused.
		String content = et_feedback.getText().toString().trim();
		
		if(StringUtil.isNullOrEmpty(content)){
			et_feedback.requestFocus();
			showToast("反馈意见不能为空");
		}else{
			String uid = SharedPrefHelper.getInstance().getUid();
			Request request = RequestMaker.getInstance().getFeedbackRequest(uid, content);
			// The progress dialog shown here is dismissed first in the callback, whichever branch
			// the result takes.
			showProgressDialog();
			getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<PublicResponse>() {
						@Override
						public void onComplete(PublicResponse result,
								String resultString) {
							dismissProgressDialog();
							if (result != null && result.errCode == 0) {
								showToast("提交反馈成功");
								// Closes only on errCode 0; on a server error or a null result the
								// text stays in the box so the user can send it again.
								finish();
							} else if (result != null && result.errCode != 0) {
								showToast(result.msg);
							}else if (result == null) {
								showToast("网络异常");
							}
						}
					});
			}
	}
}

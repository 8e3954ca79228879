/*
 * Shows the review comments for one published item, taken from the "publishId" extra, and lets the
 * user post a new comment or reply to an existing one from a single input box. getData fetches the
 * list and hands it to the adapter. makeComment and makeReplay post the text, then clear the list
 * and call getData again to reload it. The box switches between modes through the button label:
 * callBackAddReply, reached through the shared AddReplyListenerUtil registration, stores the reply
 * target and sets "回复", and the layout listener restores "评论" when the keyboard closes. A
 * successful comment is also reported back to the opening screen through ListenerUtil, chosen by
 * fromWheretag.
 */
package com.brameria.model.workbench.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.ganli.R;
import com.brameria.model.framework.activity.BaseActivity;
import com.brameria.model.framework.network.HttpRequestAsyncTask;
import com.brameria.model.framework.network.Request;
import com.brameria.model.framework.network.RequestMaker;
import com.brameria.model.framework.spfs.SharedPrefHelper;
import com.brameria.model.framework.uploadimage.PublicResponse;
import com.brameria.model.util.CommonUtil;
import com.brameria.model.util.NetUtil;
import com.brameria.model.util.StringUtil;
import com.brameria.model.util.listener.AddReplyListenerUtil;
import com.brameria.model.util.listener.ListenerUtil;
import com.brameria.model.workbench.adapter.InterReviewAdapter;
import com.brameria.model.workbench.bean.ReviewBean;
import com.brameria.model.workbench.response.ChooseCommentResponse;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 交流评论详情
 */
public class InterReviewListAct extends BaseActivity implements
		AddReplyListenerUtil.OnAddReplyListener {

	/**
	 * Root layout whose height, compared with the window root's height, tells whether the soft
	 * keyboard is open.
	 */
	@ViewInject(R.id.activityRoot)
	private LinearLayout activityRootView;
	@ViewInject(R.id.lv_myevaluate)
	private ListView mInterReviewLv;
	@ViewInject(R.id.ll_make_comment)
	private LinearLayout ll_make_comment;// 评论框布局
	@ViewInject(R.id.et_make_comment)
	private EditText et_make_comment;
	@ViewInject(R.id.tv_make_comment)
	private TextView tv_make_comment;
	private InterReviewAdapter mInterReviewAdapter;
	/**
	 * Holds the rows last received; getData replaces this reference, and both post callbacks clear
	 * it before reloading.
	 */
	private ArrayList<ReviewBean> mInterReviewList;
	private String uid;
	private int publishId;
	/**
	 * rootId and toUserid are written only by callBackAddReply and read only by makeReplay; they
	 * stay 0 until a reply target has been picked.
	 */
	private int rootId;
	private int toUserid;
	/**
	 * Sent back through callBackAddComment(position) only when fromWheretag is 1.
	 */
	private int position;// 标识哪条信息点进来的
	private int fromWheretag;// 标识从谁那点进来的
	private boolean keyboardShown;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_inter_review_list);
		ViewUtils.inject(this);
		setMyTitle(this, "评论", true, R.drawable.back_arrow, false, 0);
		// Read once here and sent with every request this screen makes.
		uid = SharedPrefHelper.getInstance().getUid();
		// Makes this screen the receiver of reply taps; onDestroy removes it again.
		AddReplyListenerUtil.getIntence().setOnAddReplyListener(this);
		dealBack(mContext);// 返回键监听

		// 监听布局的高度以便监听是否键盘隐藏
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {

						// Treats a gap of 100 pixels or less between the window root and this
						// layout as the keyboard being closed. When the keyboard closes, the
						// typed text and any pending reply target are dropped and the input goes
						// back to comment mode (only then: resetting on every pass relayouts forever).
						boolean shown = activityRootView.getRootView().getHeight()
								- activityRootView.getHeight() > 100;
						if (!shown && keyboardShown) {
							et_make_comment.setFocusable(true);
							et_make_comment.setHint("输入评论内容 ");
							et_make_comment.setText("");
							tv_make_comment.setText("评论");
						}
						keyboardShown = shown;
					}
				});
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Each extra defaults to 0 when absent; a fromWheretag of 0 means no other screen is
		// notified after a comment.
		publishId = getIntent().getIntExtra("publishId", 0);
		position=getIntent().getIntExtra("position", 0);
		fromWheretag=getIntent().getIntExtra("fromWheretag", 0);
		mInterReviewList = new ArrayList<ReviewBean>();
		mInterReviewAdapter = new InterReviewAdapter(mContext);
		// The adapter is attached while still empty and gets rows only when getData succeeds; the
		// injected views must already exist, so setContentLayout has to run first.
		mInterReviewLv.setAdapter(mInterReviewAdapter);
	}

	@Override
	public void initView() {
		tv_make_comment.setOnClickListener(this);
		getData();
	}

	private void getData() {
		// Without a network no request is sent, and the toast is the only feedback.
		if (!NetUtil.isNetAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			Request request = RequestMaker.getInstance()
					.getChooseCommentRequest(uid, publishId);
			showProgressDialog();
			getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<ChooseCommentResponse>() {

						@Override
						public void onComplete(ChooseCommentResponse result,
								String resultString) {
							dismissProgressDialog();
							// A null result only closes the dialog. With errCode 0 and an empty
							// review list, the toast appears and the adapter keeps the rows it
							// already shows.
							if (null != result && result.errCode == 0) {
								if (result.resultdata != null&&!CommonUtil.isListNull(result.resultdata.review)) {
									// The field now refers to the response's own list, the same
									// object the adapter is given.
									mInterReviewList = (ArrayList<ReviewBean>) result.resultdata.review;
									mInterReviewAdapter
											.setItemList(mInterReviewList);
									mInterReviewAdapter.notifyDataSetChanged();
								}else {
									showToast("还没有评论");
								}

							} else if (null != result && result.errCode != 0) {
								showToast(result.msg);
							}
						}
					});
		}

	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.tv_make_comment:
			// The mode comes from the button's exact label text, so these strings must match those
			// set in callBackAddReply and in the layout listener.
			if (tv_make_comment.getText().toString().equals("评论")) {
				makeComment();
				// 隐藏软键盘
				hideSoftKeyboard(tv_make_comment);
				// Only comment mode clears the text here; in reply mode the text is cleared by the
				// layout listener once the keyboard closes.
				et_make_comment.setText("");
			} else if (tv_make_comment.getText().toString().equals("回复")) {
				makeReplay();
				// 隐藏软键盘
				hideSoftKeyboard(tv_make_comment);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 进行回复
	 */
	private void makeReplay() {
		if (!NetUtil.isNetAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			// The text is trimmed, so input made only of spaces counts as empty.
			String content = et_make_comment.getText().toString().trim();
			if (StringUtil.isNullOrEmpty(content)) {
				showToast("回复内容不能为空");
			} else {
				Request request = RequestMaker.getInstance()
						.getMakeReplayRequest(uid, rootId, toUserid,
								content);
				showProgressDialog();
				getNetWorkDate(request,
						new HttpRequestAsyncTask.OnCompleteListener<PublicResponse>() {

							@Override
							public void onComplete(PublicResponse result,
									String resultString) {
								dismissProgressDialog();
								if (null != result && result.errCode == 0) {
									// The list is not updated locally: it is emptied and reloaded
									// from the server so the new reply appears in server order.
									mInterReviewList.clear();
									getData();
								} else if (null != result && result.errCode != 0) {
									showToast(result.msg);
								}
							}
						});
			}
		}
	}

	/**
	 * 点评论
	 */
	private void makeComment() {
		if (!NetUtil.isNetAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			String content = et_make_comment.getText().toString().trim();
			if (StringUtil.isNullOrEmpty(content)) {
				showToast("评论内容不能为空");
			} else {
				Request request = RequestMaker.getInstance()
						.getMakeCommentRequest(uid, publishId, content);
				showProgressDialog();
				getNetWorkDate(request,
						new HttpRequestAsyncTask.OnCompleteListener<PublicResponse>() {

							@Override
							public void onComplete(PublicResponse result,
									String resultString) {
								dismissProgressDialog();
								if (null != result && result.errCode == 0) {
									// A fromWheretag of 2 notifies without a position and 1
									// notifies with position; any other value notifies nobody.
									if(fromWheretag==2){
										ListenerUtil.getIntence().getOnAddCommentListener().callBackAddComment();
									}else if(fromWheretag==1){
										ListenerUtil.getIntence().getOnInterCommentListener().callBackAddComment(position);
									}
									mInterReviewList.clear();
									getData();
								} else if (null != result && result.errCode != 0) {
									showToast(result.msg);
								}
							}
						});
			}
		}
	}

	/**
	 * 隐藏软键盘
	 * 
	 * @param view
	 */
	public void hideSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the given view's window token, so any view attached to this window works; nothing
		// is done if the input manager is not active.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public void callBackAddReply(int touserid, String tousername, int rootId) {
		et_make_comment.setFocusable(true);
		et_make_comment.setHint("回复 " + tousername + ":");
		this.rootId = rootId;
		toUserid = touserid;
		InputMethodManager inputManager = (InputMethodManager) et_make_comment
				.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		tv_make_comment.setText("回复");
		// Opens the keyboard on the input field so the user can type the reply at once.
		inputManager.showSoftInput(et_make_comment, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The shared reply listener keeps no reference to this screen once it is gone.
		if (AddReplyListenerUtil.getIntence().getOnAddReplyListener() == this) {
			AddReplyListenerUtil.getIntence().setOnAddReplyListener(null);
		}
	}
}

/*
 * Title bar view that inflates a layout with a title, a left back area showing an icon or text,
 * and a right area showing an icon or text, and routes their clicks. The constructor finds each
 * child and registers this view as the click listener of the title, the back area, the left text
 * and the right area. onClick dispatches by view id. The title and the left text go to optional
 * listeners. The back area hides the keyboard and closes the host Activity. The right area hides
 * the keyboard and then calls each right-side listener that is set. The visibility setters switch
 * which member of each icon/text pair is shown.
 */
package com.brameria.model.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.ganli.R;

/**
 * 
 * ClassName: CommonTitleBar.java
 * 功能:  通用标题栏
 */
public class CommonTitleBar extends FrameLayout implements View.OnClickListener {

	/**
	 * The constructor casts the context to this Activity, so the view must be inflated with an
	 * Activity context; it is used for the back action, string lookup and the keyboard service.
	 */
	private Activity mContext;

	private TextView tv_header_right;
	private ImageView iv_header_right, iv_header_left;
	private LinearLayout btn_header_right;
	private TextView tv_header_left;
	private LinearLayout btn_header_back;
	private TextView txt_title;

	private OnRightImageClick onRightImageClick;

	private OnTitleClickListener onTitleClickListener;

	private OnRightTextClick onRightTextClick;

	private OnClickLeftTextListener onClickLeftTextListener;

	public CommonTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout editor provides no Activity, so setup stops here and every child field stays
		// null.
		if (isInEditMode()) {
			return;
		}
		mContext = (Activity) context;
		mContext.getLayoutInflater().inflate(R.layout.common_title_bar, this, true);
		txt_title = (TextView) findViewById(R.id.txt_header_title);
		txt_title.setOnClickListener(this);
		btn_header_back = (LinearLayout) findViewById(R.id.btn_header_back);
		btn_header_back.setOnClickListener(this);
		// The left text gets its own listener, so a tap on it fires the tv_header_left case
		// instead of the back action.
		tv_header_left = (TextView) btn_header_back.findViewById(R.id.tv_header_left);
		tv_header_left.setOnClickListener(this);
		// The left icon has no listener of its own, so a tap on it is handled by btn_header_back.
		iv_header_left = (ImageView) btn_header_back.findViewById(R.id.iv_header_left);
		btn_header_right = (LinearLayout) findViewById(R.id.btn_header_right);
		btn_header_right.setOnClickListener(this);
		// Neither right child is given a listener; their taps are handled as clicks on
		// btn_header_right.
		iv_header_right = (ImageView) findViewById(R.id.iv_header_right);
		tv_header_right = (TextView) findViewById(R.id.tv_header_right);

	}

	public void setOnTitleClickListener(OnTitleClickListener onTitleClickListener) {
		this.onTitleClickListener = onTitleClickListener;

	}

	/**
	 * 标题栏左边返回按钮是否可见
	 */
	public void setLeftBackVisible(boolean flag) {
		// GONE rather than INVISIBLE, so the hidden back area takes up no space.
		if (flag) {
			btn_header_back.setVisibility(View.VISIBLE);
		} else {
			btn_header_back.setVisibility(View.GONE);
		}
	}

	/**
	 * 标题栏左边提示文字按钮是否可见
	 */
	public void setLeftTextVisible(boolean isVisible) {
		// This switch shows only one of the left icon and the left text: true shows the text and
		// hides the icon, and false does the reverse.
		if (isVisible) {
			iv_header_left.setVisibility(View.GONE);
			tv_header_left.setVisibility(View.VISIBLE);
		} else {
			iv_header_left.setVisibility(View.VISIBLE);
			tv_header_left.setVisibility(View.GONE);
		}
	}

	/**
	 * 标题栏左边提示文字内容
	 */
	public void setLeftText(String text) {
		tv_header_left.setText(text);
	}

	/**
	 * 左侧提示文字点击事件接口
	 * 
	 */
	public interface OnClickLeftTextListener {
		void onClickLeftText();
	}

	/**
	 * 左侧提示文字点击事件
	 */
	public void setOnClickLeftTextListener(OnClickLeftTextListener onClickLeftTextListener) {
		this.onClickLeftTextListener = onClickLeftTextListener;
	}

	/**
	 * 标题栏右边按钮是否可见
	 */
	public void setRightImageVisible(boolean flag) {
		// Showing the image also hides the right text, but hiding the image leaves the text as it
		// was.
		if (flag) {
			iv_header_right.setVisibility(View.VISIBLE);
			tv_header_right.setVisibility(View.GONE);
		} else {
			iv_header_right.setVisibility(View.GONE);
		}
	}

	public void setRightTextVisible(boolean flag) {
		// Mirrors setRightImageVisible: showing the text hides the image, and hiding the text
		// leaves the image unchanged.
		if (flag) {
			tv_header_right.setVisibility(View.VISIBLE);
			iv_header_right.setVisibility(View.GONE);
		} else {
			tv_header_right.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置标题栏中右边按钮资源文件id
	 * 
	 * @param imageId
	 */
	public void setRightImageResource(int imageId) {
		iv_header_right.setImageResource(imageId);
	}

	public void setRightText(String rightText) {
		// Switches the right side to text mode with a fixed blue color, while the resource-id
		// overload below uses black.
		iv_header_right.setVisibility(View.GONE);
		tv_header_right.setVisibility(View.VISIBLE);
		tv_header_right.setText(rightText);
		tv_header_right.setTextColor(Color.parseColor("#30B1E7"));
	}

	public void setRightText(int string_id) {
		iv_header_right.setVisibility(View.GONE);
		tv_header_right.setVisibility(View.VISIBLE);
		tv_header_right.setText(string_id);
		tv_header_right.setTextColor(Color.BLACK);
	}

	/**
	 * 左右两边按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		switch (vId) {
		case R.id.txt_header_title:
			if (onTitleClickListener != null) {
				onTitleClickListener.onTitleClick();
			}
			break;
		// The keyboard is hidden first, while a focused view still exists to supply the window
		// token.
		case R.id.btn_header_back:// 标题栏左边按钮(返回按钮):默认是结束本页面
			hideSoftKeyboard();
			mContext.onBackPressed();
			mContext.finish();
			break;
		case R.id.btn_header_right:// 标题栏右边按钮:具体实现由每一个Activity实现
			hideSoftKeyboard();
			// Both right-side listeners run in this order when both are set, because the image and
			// the text share one clickable container.
			if (onRightImageClick != null) {
				onRightImageClick.onClickRightImage();
			}
			if (onRightTextClick != null) {
				onRightTextClick.onClickRightText();
			}
			break;
		// Reached only by a tap on the left text itself; a tap elsewhere in the back area takes
		// the back path.
		case R.id.tv_header_left:
			if (onClickLeftTextListener != null) {
				onClickLeftTextListener.onClickLeftText();
			}
			break;
		}
	}

	/**
	 * 设置标题栏中标题
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		txt_title.setText(title);
	}

	public void setTitle(int titleId) {
		// Resolves the id through the host Activity, so titleId must name a string resource.
		txt_title.setText(mContext.getString(titleId));
	}

	/**
	 * 标题栏右边按钮点击事件接口
	 * 
	 */
	public interface OnRightImageClick {
		void onClickRightImage();
	}

	/**
	 * 标题文字点击事件接口
	 * 
	 */
	public interface OnTitleClickListener {
		void onTitleClick();
	}

	public interface OnRightTextClick {

		void onClickRightText();
	}

	/**
	 * 获取标题栏中右边按钮点击事件
	 * 
	 * @return OnRightImageClick
	 */
	public OnRightImageClick getImageClick() {
		return onRightImageClick;
	}

	/**
	 * 设置标题栏中右边按钮点击事件
	 * 
	 * @param onRightImageClick
	 */
	public void setOnRightImageClick(OnRightImageClick onRightImageClick) {
		this.onRightImageClick = onRightImageClick;
	}

	/**
	 * 设置文字按钮点击事件
	 * 
	 * @param onRightTextClick
	 */
	public void setOnRightTextClick(OnRightTextClick onRightTextClick) {
		this.onRightTextClick = onRightTextClick;
	}

	// 隐藏软键盘
	private void hideSoftKeyboard() {
		InputMethodManager input = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard can only be dismissed through the focused view's window token; with no
		// focused view the call is skipped.
		if (mContext.getCurrentFocus() != null) {
			input.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}

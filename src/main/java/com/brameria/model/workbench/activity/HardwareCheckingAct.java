/*
 * Shows a hardware-check waiting screen in which a Handler cycles a one-to-three-dot text once per
 * second. A listener registered with FinishCheckListenerUtil closes the screen when it reports
 * code 0. The back key and the title's back arrow are both disabled while it waits.
 */
package com.brameria.model.workbench.activity;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.ganli.R;
import com.brameria.model.framework.activity.BaseActivity;
import com.brameria.model.util.listener.FinishCheckListenerUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 硬件检测
 *
 */
public class HardwareCheckingAct extends BaseActivity implements FinishCheckListenerUtil.OnFinishCheckListener{

	@ViewInject(R.id.tv_checking)
	private TextView tv_checking;
	@ViewInject(R.id.common_title_bar_left)
	private ImageView common_title_bar_left;
	
	/**
	 * Counter for the dot cycle: 3, 2 and 1 pick the dot text, and 0 restarts the cycle.
	 */
	int time =3;
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_hardware_checking);
		ViewUtils.inject(this);
		setMyTitle(this, "硬件检测", true, R.drawable.back_arrow, false, 0);
		common_title_bar_left.setVisibility(View.GONE);
		FinishCheckListenerUtil.getIntence().setOnFinishCheckListener(this);
		dealBack(mContext);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Starts the animation loop; each message posts the next one.
		handler.sendEmptyMessage(0);
	}

	@Override
	public void initView() {
		
	}

	@Override
	public void dealLogicAfterInitView() {
		
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		
		}
		
	}

	/**
     * 点击返回监听事件，检测期间屏蔽返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
	
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Trace from time 3: ".", then ".." a second later, then "...". At 0 the counter
			// resets and an immediate message shows "." again, so each cycle lasts three seconds.
			switch (msg.what) {
			case 0:
				if (time>0) {
					handler.sendEmptyMessageDelayed(0, 1000);
					if (time==3) {  
						tv_checking.setText(".");
					}else if (time ==2) {  
						tv_checking.setText("..");
					
					}else if (time ==1) {  
						tv_checking.setText("...");
					}
					time--;
				}else {
					time =3;
					handler.sendEmptyMessage(0);
				}
				break;
			}
		}
		
	};

	@Override
	protected void onDestroy() {
		// Ends the self-rescheduling dot animation with the screen.
		handler.removeMessages(0);
		super.onDestroy();
	}

	@Override
	public void callBackFinishCheck(int what) {
		// Any other code leaves the screen and its animation running.
		if (what==0) {
			finish();
		}
	}
	
	

}

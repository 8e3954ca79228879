/*
 * Shows a tabbed records screen with three radio buttons for log, chart and statistics. The log
 * and statistics tabs place the fragment from a FragmentStatePagerAdapter into a FrameLayout by
 * driving the adapter by hand, with no ViewPager. The chart tab opens ChartsActivity instead and
 * finishes this screen. The share icon captures a screenshot, saves it as a JPEG under
 * Constants.imageDir and opens the ShareSDK share dialog with that file.
 */
package com.brameria.model.workbench.activity;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.sharecontent.ShareContent1;

import com.brameria.ganli.R;
import com.brameria.model.contant.Constants;
import com.brameria.model.framework.activity.BaseActivity;
import com.brameria.model.framework.fragment.BaseFragment;
import com.brameria.model.util.CommonUtil;
import com.brameria.model.workbench.fragment.ChartFragment;
import com.brameria.model.workbench.fragment.LogFragment;
import com.brameria.model.workbench.fragment.StatisticsFragment;
import com.brameria.model.workbench.utils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.IOException;

public class InspectionRecordsActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {

	@ViewInject(R.id.rg_inspection_records_tab)
	private RadioGroup rg_inspection_records_tab;
	@ViewInject(R.id.rl_back)
	private RelativeLayout rl_back;
	@ViewInject(R.id.iv_share)
	private ImageView iv_share;
	@ViewInject(R.id.rb_log)
	private RadioButton rb_log;
	@ViewInject(R.id.rb_chart)
	private RadioButton rb_chart;
	@ViewInject(R.id.rb_statistics)
	private RadioButton rb_statistics;
	@ViewInject(R.id.fl_inspection_records_content)
	private FrameLayout fl_inspection_records_content;
	private InspectionRecordAdapter inspectionRecordAdapter;
	private int currentPageIndex = 0;
	/**
	 * The same name is used by saveToSD and by setImagePath in showShare, so the shared image is
	 * the one just saved.
	 */
	String fileName = "myShot_log.jpg";
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_inspection_records);
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {

	}

	@Override
	public void dealLogicBeforeInitView() {
		registerListener();
		// This must follow registerListener: checking the button fires onCheckedChanged, which
		// puts the log fragment in place at start.
		rb_log.setChecked(true);	
	}

	private void registerListener() {
		rl_back.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		// Created before rb_log is checked, because onCheckedChanged uses it straight away.
		inspectionRecordAdapter = new InspectionRecordAdapter(
				getSupportFragmentManager());
		rg_inspection_records_tab.setOnCheckedChangeListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.iv_share:
			Bitmap myShot = BitmapUtils.myShot(mContext);
			try {
				BitmapUtils.saveToSD(myShot, Constants.imageDir, fileName);
				// Sharing starts only if saving succeeds; an IOException is printed and no share
				// dialog appears.
				showShare();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

	}

	class InspectionRecordAdapter extends FragmentStatePagerAdapter {

		public InspectionRecordAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions outside 0 to 2 return null.
			BaseFragment baseFragment = null;
			switch (position) {
			case 0:
				baseFragment = new LogFragment();
				break;
			case 1:baseFragment = new ChartFragment();
				break;
			case 2:
				baseFragment = new StatisticsFragment();
				break;
			default:
				break;
			}
			return baseFragment;
		}

		@Override
		public int getCount() {
			return Constants.INSPECTION_RECORDS_PAGE_COUNT;
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// All tabs are reset to black first, then only the checked one is given the highlight
		// colour.
		fadeAllTab();
		switch (checkedId) {
		case R.id.rb_log:
			currentPageIndex = 0;
			rb_log.setTextColor(getResources().getColor(R.color.login_bg));
			break;
		case R.id.rb_chart:
			currentPageIndex = 1;
			rb_chart.setTextColor(getResources().getColor(R.color.login_bg));
			// finish() does not return early, so the code below still instantiates the fragment at
			// index 1 before the activity closes.
			CommonUtil.skip(InspectionRecordsActivity.this, ChartsActivity.class);
			finish();
			break;
		case R.id.rb_statistics:
			currentPageIndex = 2;
			rb_statistics.setTextColor(getResources().getColor(R.color.login_bg));
			break;
		default:
			break;
		}
		// instantiateItem uses the FrameLayout as the container for the fragment, reusing a
		// fragment the adapter already holds for that index. setPrimaryItem marks it as the
		// current page, and finishUpdate commits the pending fragment transaction.
		BaseFragment baseFragment = (BaseFragment) inspectionRecordAdapter
				.instantiateItem(fl_inspection_records_content, currentPageIndex);
		inspectionRecordAdapter.setPrimaryItem(null,0,baseFragment);
		inspectionRecordAdapter.finishUpdate(null);
	}

	private void fadeAllTab() {
		rb_log.setTextColor(getResources().getColor(R.color.black));
		rb_chart.setTextColor(getResources().getColor(R.color.black));
		rb_statistics.setTextColor(getResources().getColor(R.color.black));
	}
	private void showShare() {
		// The SDK is initialised on each share before the dialog is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();

		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setText("示例健康社区");
		// This path is built from the same directory and fileName passed to saveToSD in
		// onClickEvent.
		oks.setImagePath(Constants.imageDir + fileName);

		/** 自定义分享内容 */
		oks.setShareContentCustomizeCallback(new ShareContent1());

		// 启动分享GUI
		oks.show(this);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}

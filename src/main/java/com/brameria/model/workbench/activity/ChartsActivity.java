/*
 * Landscape chart screen that switches among three chart fragments (one day, fourteen days, thirty
 * days) by radio tab and lets the user pick a date for the shown chart. A
 * FragmentStatePagerAdapter is driven by hand, with no ViewPager: each tab change instantiates the
 * fragment for the tab index into fl_chart_content and commits it, storing both index and fragment
 * in shared fields. A bottom popup holds a DatePicker whose changes are only recorded until the
 * confirm button turns them into a Calendar for the current fragment's onChangeDate. The share
 * button screenshots the activity, writes it to the image directory and opens the ShareSDK dialog
 * on that file.
 */
package com.brameria.model.workbench.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.sharecontent.ShareContent1;

import com.brameria.ganli.R;
import com.brameria.model.contant.Constants;
import com.brameria.model.framework.activity.BaseActivity;
import com.brameria.model.framework.fragment.BaseFragment;
import com.brameria.model.util.CommonUtil;
import com.brameria.model.util.DateUtil;
import com.brameria.model.widget.wheelview.DatePicker;
import com.brameria.model.workbench.fragment.FourteenDaysFragment;
import com.brameria.model.workbench.fragment.OneDayChartsFragment;
import com.brameria.model.workbench.fragment.ThirtyDaysFragment;
import com.brameria.model.workbench.utils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.IOException;
import java.util.Calendar;

/**
 * 图表
 * 
 * 
 */
public class ChartsActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
		DatePicker.OnDateChangeListener
{
	public static String TEST_IMAGE;
	private static final String FILE_NAME = "Example.jpg";
	/**
	 * True only when the stored blood-sugar unit equals the mg string resource; otherwise stays
	 * false.
	 */
	public boolean mIsMGUnit;

	/**
	 * Used both when saving the screenshot and when building the share image path, so the two
	 * always point at the same file.
	 */
	private String fileName = "myShot_curve.jpg";

	@ViewInject(R.id.rl_back)
	private RelativeLayout rl_back;
	@ViewInject(R.id.ll_share)
	private LinearLayout ll_share;

	@ViewInject(R.id.rg_charts_type)
	private RadioGroup rg_charts_type;
	@ViewInject(R.id.rb_one_day)
	private RadioButton rb_one_day;
	@ViewInject(R.id.rb_fourteen_days)
	private RadioButton rb_fourteen_days;
	@ViewInject(R.id.rb_thirty_days)
	private RadioButton rb_thirty_days;

	@ViewInject(R.id.ll_date)
	private LinearLayout ll_date;
	@ViewInject(R.id.tv_choose_date)
	private TextView tv_choose_date;
	private PopupWindow timePopupWindow;// 时间选择popupWindow

	private int selectedYear;// 选择的年
	/**
	 * Zero-based month as returned by Calendar.MONTH and the picker callback; one is added only
	 * when formatting for display.
	 */
	private int selectedMonth;// 选择的月
	private int selectedDay;// 选择的日
	private DatePicker datePicker;

	@ViewInject(R.id.fl_chart_content)
	private FrameLayout fl_chart_content;
	/**
	 * Fragment currently attached; always set together with position in onCheckedChanged, so the
	 * casts on confirm match the adapter's index mapping.
	 */
	private BaseFragment baseFragment;
	private ChartsAdapter chartsAdapter;

	/**
	 * Tab index 0, 1 or 2, the same numbering ChartsAdapter.getItem uses.
	 */
	private int position = 0;// 选择的是哪个tab
	private View parentView;

	public int type = 1;

	@Override
	public void setContentLayout()
	{
		if (resources.getString(R.string.mg).equals(sharedp.getBloodSugarUnit()))
		{
			mIsMGUnit = true;
		}
		// Locks the screen to landscape; onConfigurationChanged reapplies the same request.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		parentView = View.inflate(this, R.layout.activity_charts, null);
		setContentView(parentView);
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView()
	{
		// Must exist before the check call below, because check fires onCheckedChanged, which
		// calls instantiateItem on this adapter.
		chartsAdapter = new ChartsAdapter(getSupportFragmentManager());
		initTime();
		// Has to run before initListener, since it is what assigns datePicker; registering the
		// date listener first would dereference null.
		initTimePopupWindow();
		initListener();
		// With the listener already set, this selects the one-day tab and so attaches the first
		// fragment at start-up.
		rg_charts_type.check(R.id.rb_one_day);
	}

	@Override
	public void initView()
	{
	}

	private void initTime()
	{
		Calendar calendar = Calendar.getInstance();
		selectedYear = calendar.get(Calendar.YEAR);
		selectedMonth = calendar.get(Calendar.MONTH);
		selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
		// Until the picker is moved, the selected fields and this label both reflect today.
		tv_choose_date.setText(DateUtil.getCurrentDateTimeyyyyMMdd());
	}

	private void initListener()
	{
		rl_back.setOnClickListener(this);
		ll_share.setOnClickListener(this);
		rg_charts_type.setOnCheckedChangeListener(this);
		ll_date.setOnClickListener(this);
		datePicker.setOnDateChangeListener(this);
	}

	/**
	 * 初始化时间选择PopupWindow
	 */
	private void initTimePopupWindow()
	{
		View popupContentView = View.inflate(this, R.layout.popup_time_choose, null);
		timePopupWindow = new PopupWindow(popupContentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		timePopupWindow.setFocusable(true);
		timePopupWindow.setBackgroundDrawable(new BitmapDrawable());// 需要设置一下此参数，点击外边可消失
		timePopupWindow.setAnimationStyle(R.style.popup_anim_style);
		popupContentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
		popupContentView.findViewById(R.id.tv_confirm).setOnClickListener(this);
		datePicker = (DatePicker) popupContentView.findViewById(R.id.datePicker);
	}

	@Override
	public void dealLogicAfterInitView()
	{
	}

	@Override
	public void onClickEvent(View v)
	{
		Calendar calendar;
		switch (v.getId())
		{
		case R.id.rl_back:
			CommonUtil.skip(this, InspectionRecordsActivity.class);
			finish();
			break;
		case R.id.ll_share:
			// The bitmap is saved first and the share dialog opens only if saving did not throw
			// IOException, because showShare reads the image back from that path.
			Bitmap bitmap = BitmapUtils.myShot(mContext);

			try
			{
				BitmapUtils.saveToSD(bitmap, Constants.imageDir, fileName);
				showShare();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			break;
		case R.id.ll_date:
			timePopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.tv_confirm:// 确认
			// Builds the date from the last values onDateChange recorded; if the picker was never
			// moved, these are still today's values from initTime.
			calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, selectedYear);
			calendar.set(Calendar.MONTH, selectedMonth);
			calendar.set(Calendar.DATE, selectedDay);
			// Converts the zero-based month for display, e.g. month index 2 is shown as 03.
			tv_choose_date.setText(formatTime(selectedYear, selectedMonth + 1, selectedDay));
			timePopupWindow.dismiss();
			switch (position)
			{
			case 0:
				((OneDayChartsFragment) baseFragment).onChangeDate(calendar);
				break;
			case 1:
				((FourteenDaysFragment) baseFragment).onChangeDate(calendar);
				break;
			case 2:
				((ThirtyDaysFragment) baseFragment).onChangeDate(calendar);
				break;
			}
			break;
		case R.id.tv_cancel:// 取消
			timePopupWindow.dismiss();
			break;
		}
	}

	/**
	 * Zero-pads month and day to two digits: month 3 becomes "03", month 12 stays "12", giving
	 * year-MM-dd.
	 */
	private String formatTime(int year, int month, int day)
	{
		String mm = null;
		String dd = null;
		if (month < 10)
		{
			mm = "0" + month;
		}
		else
		{
			mm = month + "";
		}
		if (day < 10)
		{
			dd = "0" + day;
		}
		else
		{
			dd = day + "";
		}
		return year + "-" + mm + "-" + dd;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	/**
	 * Used without a ViewPager: onCheckedChanged calls instantiateItem, setPrimaryItem and
	 * finishUpdate itself, passing fl_chart_content as the container.
	 */
	class ChartsAdapter extends FragmentStatePagerAdapter
	{

		public ChartsAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			BaseFragment baseFragment = null;
			// Maps tab index to a new fragment; any index outside 0 to 2 returns null, and
			// getCount limits callers to those three.
			switch (position)
			{
			case 0:
				baseFragment = new OneDayChartsFragment();
				break;
			case 1:
				baseFragment = new FourteenDaysFragment();
				break;
			case 2:
				baseFragment = new ThirtyDaysFragment();
				break;
			}
			return baseFragment;
		}

		@Override
		public int getCount()
		{
			return 3;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// Greys all three tabs first so only the newly checked one is left highlighted.
		fadeAllTab();
		switch (checkedId)
		{
		case R.id.rb_one_day:
			position = 0;
			rb_one_day.setTextColor(getResources().getColor(R.color.login_bg));
			break;
		case R.id.rb_fourteen_days:
			rb_fourteen_days.setTextColor(getResources().getColor(R.color.login_bg));
			position = 1;
			break;
		case R.id.rb_thirty_days:
			rb_thirty_days.setTextColor(getResources().getColor(R.color.login_bg));
			position = 2;
			break;
		}
		// Each tab switch resets the label to today, while the selected year, month and day fields
		// keep whatever the picker last reported.
		tv_choose_date.setText(DateUtil.getCurrentDateTimeyyyyMMdd());
		// Returns the fragment the adapter already holds for this index, or creates one through
		// getItem and queues it to be added to the container.
		baseFragment = (BaseFragment) chartsAdapter.instantiateItem(fl_chart_content, position);
		chartsAdapter.setPrimaryItem(null, 0, baseFragment);
		// Commits the transaction queued by instantiateItem, which is what actually attaches the
		// fragment.
		chartsAdapter.finishUpdate(null);
	}

	private void fadeAllTab()
	{
		rb_one_day.setTextColor(getResources().getColor(R.color.gray_grey));
		rb_fourteen_days.setTextColor(getResources().getColor(R.color.gray_grey));
		rb_thirty_days.setTextColor(getResources().getColor(R.color.gray_grey));
	}

	/**
	 * 记录日期选择器当前选中的日期
	 */
	@Override
	public void onDateChange(int selectedYear, int selectedMonth, int selectedDay)
	{
		// Only records the picker's values; nothing reaches a chart until tv_confirm is tapped,
		// and cancel leaves these values as they are.
		this.selectedYear = selectedYear;
		this.selectedMonth = selectedMonth;
		this.selectedDay = selectedDay;
	};

	/**
	 * 自定义分享的对话显示对话框
	 */
	private void showShare()
	{
		// 创建主类对象
		ShareSDK.initSDK(this);
		// Shares the screenshot saved under Constants.imageDir with fileName, so it relies on the
		// save in onClickEvent having succeeded.
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		oks.setText("示例俱乐部");
		// imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
		oks.setImagePath(Constants.imageDir + fileName);// 确保SDcard下面存在此张图片
		// 定义返回的分享内容
		oks.setShareContentCustomizeCallback(new ShareContent1());
		// 启动分享GUI
		oks.show(this);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Both this and the rl_back button open InspectionRecordsActivity and close this screen.
		CommonUtil.skip(this, InspectionRecordsActivity.class);
		finish();
	}
}

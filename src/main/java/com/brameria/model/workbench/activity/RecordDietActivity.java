package com.brameria.model.workbench.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.ganli.R;
import com.brameria.model.application.SoftApplication;
import com.brameria.model.contant.Constants;
import com.brameria.model.framework.activity.BaseActivity;
import com.brameria.model.framework.bean.BaseResponse;
import com.brameria.model.framework.network.Request;
import com.brameria.model.framework.network.RequestMaker;
import com.brameria.model.framework.spfs.SharedPrefHelper;
import com.brameria.model.framework.uploadimage.PublicResponse;
import com.brameria.model.framework.uploadimage.UpLoadImageHelper;
import com.brameria.model.framework.uploadimage.UpLoadImageHelper.OnUploadImageCompleteListener;
import com.brameria.model.util.CommonUtil;
import com.brameria.model.util.DataCleanManager;
import com.brameria.model.util.ImageUtil;
import com.brameria.model.util.NetUtil;
import com.brameria.model.util.SDcardUtil;
import com.brameria.model.util.StringUtil;
import com.brameria.model.widget.CommonTitleBar;
import com.brameria.model.widget.CommonTitleBar.OnRightTextClick;
import com.brameria.model.widget.wheelview.DateTimePicker;
import com.brameria.model.widget.wheelview.DateTimePicker.OnDateTimeChangeListener;
import com.brameria.model.workbench.utils.Code2Str;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bramerel.ImageItem;
import com.bramerel.activity.GalleryActivity;
import com.bramerel.activity.ImageSelectActivity;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Screen for recording a meal: up to 6 photos, a description, a meal type and a time not later
 * than now, all sent together when the title bar's right text is tapped.
 */
public class RecordDietActivity extends BaseActivity implements OnDateTimeChangeListener, OnRightTextClick {

	@ViewInject(R.id.gv_add_image)
	private GridView gv_add_image;
	@ViewInject(R.id.common_title_bar)
	private CommonTitleBar common_title_bar;
	@ViewInject(R.id.et_add_desc)
	private EditText et_add_desc;
	private GridAdapter gridAdapter;
	@ViewInject(R.id.ll_choose_time)
	private LinearLayout ll_choose_time;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	@ViewInject(R.id.tv_diet_type)
	private TextView tv_diet_type;
	@ViewInject(R.id.ll_choose_diet_type)
	private LinearLayout ll_choose_diet_type;
	private static final int TAKE_PICTURE = 1;
	private String photoName;
	private String photoFilePath;
	private View parent;
	private PopupWindow timePopupWindow;
	private PopupWindow dietTypePopupWindow;
	private DateTimePicker dateTimePicker;
	private int selectedYear;
	private int selectedMonth;
	private int selectedDay;
	private int selectedHour;
	private int selectedMinute;
	private String confirmedTime;
	public static final int ADDTAG = 100;
	
	@Override
	public void setContentLayout() {
		// The root view is kept as the anchor for every bottom popup.
		parent = View.inflate(this, R.layout.activity_record_diet, null);
		setContentView(parent);
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {
		common_title_bar.setTitle(R.string.record_diet);
		common_title_bar.setRightText("保存");
		common_title_bar.setRightTextVisible(true);
		common_title_bar.setOnRightTextClick(this);
		//设置当前时间
		Calendar calendar=Calendar.getInstance();
		selectedYear=calendar.get(Calendar.YEAR);
		selectedMonth=calendar.get(Calendar.MONTH);
		selectedDay=calendar.get(Calendar.DAY_OF_MONTH);
		selectedHour=calendar.get(Calendar.HOUR_OF_DAY);
		//根据时间显示饮食类型
		tv_diet_type.setText(Code2Str.getTypeOfDeitByTime(selectedHour));
		selectedMinute=calendar.get(Calendar.MINUTE);
		// This keeps the first 16 characters. In the yyyy-MM-dd HH:mm:ss layout parsed on confirm,
		// that is everything up to the minutes. Seconds are sent but not shown.
		confirmedTime = getFormatChoosenTime();
		tv_time.setText(confirmedTime.substring(0, 16));
		initAddImagePopupWindow();
		initTimePopupWindow();
		initDietTypePopupWindow();
		registerListener();
	}

	@SuppressWarnings("deprecation")
	private void initAddImagePopupWindow() {
		final PopupWindow addImagePopupWindow = new PopupWindow();
		View popupParentView = View.inflate(this, R.layout.item_popupwindows, null);
		
		addImagePopupWindow.setWidth(LayoutParams.FILL_PARENT);
		addImagePopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable, together with focusable and outside-touchable, lets a touch
		// outside the popup dismiss it.
		addImagePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		addImagePopupWindow.setFocusable(true);
		addImagePopupWindow.setOutsideTouchable(true);
		addImagePopupWindow.setAnimationStyle(R.style.popup_anim_style);
		addImagePopupWindow.setContentView(popupParentView);
		RelativeLayout parent = (RelativeLayout) popupParentView.findViewById(R.id.parent);
		Button bt1 = (Button) popupParentView.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) popupParentView.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) popupParentView.findViewById(R.id.item_popupwindows_cancel);
		// Tapping the area around the buttons closes the popup.
		parent.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addImagePopupWindow.dismiss();
			}
		});
		bt1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				photo();
				addImagePopupWindow.dismiss();
			}
		});
		bt2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SDcardUtil.isHasSdcard()) {
					// This uses the same limit of 6 as the grid and the camera path.
					softApplication.setNum(6);
					CommonUtil.skip(RecordDietActivity.this, ImageSelectActivity.class);
				} else {
					showToast("未检测到sd卡！");
				}
				addImagePopupWindow.dismiss();
			}
		});
		bt3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addImagePopupWindow.dismiss();
			}
		});
		gridAdapter = new GridAdapter();
		gv_add_image.setAdapter(gridAdapter);
		gv_add_image.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cell whose position equals the list size is the trailing add cell. That cell
				// exists only while fewer than 6 images are held.
				if (position == SoftApplication.softApplication.tempSelectBitmap.size()) {
					hideSoftKeyboard(gv_add_image);
					// The keyboard is hidden first so the bottom popup is not covered.
					addImagePopupWindow.showAtLocation(RecordDietActivity.this.parent, Gravity.BOTTOM, 0, 0);
				} else {
					Intent intent = new Intent(RecordDietActivity.this, GalleryActivity.class);
					intent.putExtra("position", "1");
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Other activities edit the shared selection list, so the grid is refreshed whenever this
		// screen returns.
		gridAdapter.notifyDataSetChanged();
	}

	class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Up to 6 image cells, plus one trailing "add" cell while fewer than 6 are held. With
			// 3 images there are 4 cells; with 6 there are 6 and no add cell.
			return softApplication.tempSelectBitmap.size() != 6 ? softApplication.tempSelectBitmap.size() + 1 : 6;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(RecordDietActivity.this, R.layout.item_published_grida, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.image.setVisibility(View.VISIBLE);
			// This uses the same rule as getCount: the index one past the last image shows the add
			// icon.
			if (position == softApplication.tempSelectBitmap.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused));
			} else {
				holder.image.setVisibility(View.VISIBLE);
				holder.image.setImageBitmap(SoftApplication.softApplication.tempSelectBitmap.get(position).getBitmap());
			}
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}
	}

	private void initDietTypePopupWindow() {
		View popupContentView = View.inflate(this, R.layout.popup_diet_type_choose, null);
		
		dietTypePopupWindow = new PopupWindow(popupContentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		dietTypePopupWindow.setFocusable(true);
		dietTypePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		dietTypePopupWindow.setAnimationStyle(R.style.popup_anim_style);
		popupContentView.findViewById(R.id.tv_breakfast).setOnClickListener(this);
		popupContentView.findViewById(R.id.tv_lunch).setOnClickListener(this);
		popupContentView.findViewById(R.id.tv_supper).setOnClickListener(this);
		popupContentView.findViewById(R.id.tv_midnight_dinner).setOnClickListener(this);
	}

	private void initTimePopupWindow() {
		View popupContentView = View.inflate(this, R.layout.popup_date_time_choose, null);
		
		timePopupWindow = new PopupWindow(popupContentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		timePopupWindow.setFocusable(true);
		timePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		timePopupWindow.setAnimationStyle(R.style.popup_anim_style);
		popupContentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
		popupContentView.findViewById(R.id.tv_confirm).setOnClickListener(this);
		dateTimePicker = (DateTimePicker) popupContentView.findViewById(R.id.dateTimePicker);
	}

	private void registerListener() {
		ll_choose_time.setOnClickListener(this);
		ll_choose_diet_type.setOnClickListener(this);
		dateTimePicker.setOnDateTimeChangeListener(this);
	}

	public void photo() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The file name comes from the current millisecond, so two shots in the same millisecond
		// would share a file.
		photoName = String.valueOf(System.currentTimeMillis() + ".JPEG");
		photoFilePath = Constants.FILE_PATH_TEMP + "/" + photoName;
		String filedir = Constants.FILE_PATH_TEMP;
		File dir = new File(filedir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File photoFile = new File(photoFilePath);
		// The file is created before the camera starts. An IOException is only logged, and the
		// capture still launches.
		if (!photoFile.exists()) {
			try {
				photoFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Uri imgUri = Uri.fromFile(photoFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
		startActivityForResult(intent, TAKE_PICTURE);
	}

	@Override
	public void initView() {
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.ll_choose_time:
			timePopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			hideSoftKeyboard(ll_choose_time);
			break;
		case R.id.tv_confirm:
			try {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date m_endTime = simpleDateFormat.parse(getFormatChoosenTime());
				// A time later than now is rejected. The break leaves the popup open and tv_time
				// unchanged. If parsing fails, the time is still accepted.
				if (m_endTime.getTime() > System.currentTimeMillis()) {
					showToast("发布时间不能大于当前时间");
					break;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			confirmedTime = getFormatChoosenTime();
			tv_time.setText(confirmedTime.substring(0, 16));
			timePopupWindow.dismiss();
			break;
		case R.id.ll_choose_diet_type:
			dietTypePopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			hideSoftKeyboard(ll_choose_diet_type);
			break;
		case R.id.tv_cancel:
			timePopupWindow.dismiss();
			break;
		case R.id.tv_breakfast:
			tv_diet_type.setText("早餐");
			dietTypePopupWindow.dismiss();
			break;
		case R.id.tv_lunch:
			tv_diet_type.setText(R.string.lunch);
			dietTypePopupWindow.dismiss();
			break;
		case R.id.tv_supper:
			tv_diet_type.setText(R.string.supper);
			dietTypePopupWindow.dismiss();
			break;
		case R.id.tv_midnight_dinner:
			tv_diet_type.setText(R.string.midnight_dinner);
			dietTypePopupWindow.dismiss();
			break;

		default:
			break;
		}
	}

	public void hideSoftKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The keyboard is hidden only while an input method is active.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The selection list lives on the application object. Clearing it here keeps it from
		// carrying over to the next use. The temp directory holds the camera files, which are
		// deleted with it.
		softApplication.tempSelectBitmap.clear();
		DataCleanManager.deleteDir(new File(Constants.FILE_PATH_TEMP));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TAKE_PICTURE:
				// A camera result is dropped once 6 images are held. Its file stays in the temp
				// directory until onDestroy.
				if (softApplication.tempSelectBitmap.size() < 6) {
					ImageItem imageItem = new ImageItem();
					imageItem.setImagePath(photoFilePath);
					softApplication.tempSelectBitmap.add(imageItem);
				}
				gridAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public void onClickRightText() {
		// Without a network, nothing is built or sent.
		if (!NetUtil.isNetAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			String  uid= SharedPrefHelper.getInstance().getUid();
			String type=StringUtil.getEatType(tv_diet_type.getText().toString());
			String description = et_add_desc.getText().toString().trim();
			String addTime = confirmedTime;

			ArrayList<ImageItem> tempSelectBitmap = softApplication.tempSelectBitmap;
			ArrayList<File> files = new ArrayList<File>();
			if (!CommonUtil.isListNull(tempSelectBitmap)) {
				for (ImageItem item : tempSelectBitmap) {
					// Items whose getBitmap returns null are left out of the uploaded files.
					if (item.getBitmap() != null) {
						files.add(ImageUtil.saveBitmap2file(item.getBitmap()));
					}
				}
			}
			// Saving needs at least one selected image or a non-blank description. The description
			// is trimmed, so whitespace alone counts as empty.
			if (CommonUtil.isListNull(tempSelectBitmap) && StringUtil.isNullOrEmpty(description)) {
				showToast("内容不能为空");
			} else {
				Request request = RequestMaker.getInstance().addDeit(uid, type, description, addTime, files);
				showProgressDialog();
				progressDialog.setCancelable(true);
				progressDialog.setCanceledOnTouchOutside(true);
				UpLoadImageHelper.getInstance(this).upLoadingImage(request,
						new OnUploadImageCompleteListener<PublicResponse>() {

							@Override
							public void onUploadImageSuccess(PublicResponse response) {
								dismissProgressDialog();
								showToast("记录饮食成功");
								Intent data=new Intent();
								// The result is set only on success, so the caller sees ADDTAG
								// under "addDiet" only when a diet was stored.
								data.putExtra("addDiet", ADDTAG);
								setResult(RESULT_OK, data);
								RecordDietActivity.this.finish();
							}

							@Override
							public void onUploadImageFailed(BaseResponse response) {
								dismissProgressDialog();
								showToast("记录饮食失败");
							}
						});
			}
		}
	}

	/**
	 * These fields change on every wheel move, not only on confirm. Cancel does not restore them;
	 * save sends confirmedTime, the time last shown in tv_time.
	 */
	@Override
	public void onDateTimeChange(int selectedYear, int selectedMonth, int selectedDay, int selectedHour,
			int selectedMinute) {
		this.selectedYear = selectedYear;
		this.selectedMonth = selectedMonth;
		this.selectedDay = selectedDay;
		this.selectedHour = selectedHour;
		this.selectedMinute = selectedMinute;
	}

	private String getFormatChoosenTime() {
		String formatMonth;
		String formatDay;
		String formatHour;
		String formatMinute;
		String formatSecond;
		// selectedMonth is zero-based, as in Calendar.MONTH, so it is shifted here. 0 becomes "01"
		// and 11 becomes "12".
		if ((selectedMonth + 1) < 10) {
			formatMonth = "0" + (selectedMonth + 1);
		} else {
			formatMonth = String.valueOf(selectedMonth + 1);
		}
		if (selectedDay < 10) {
			formatDay = "0" + selectedDay;
		} else {
			formatDay = String.valueOf(selectedDay);
		}
		if (selectedHour < 10) {
			formatHour = "0" + selectedHour;
		} else {
			formatHour = String.valueOf(selectedHour);
		}

		if (selectedMinute < 10) {
			formatMinute = "0" + selectedMinute;
		} else {
			formatMinute = String.valueOf(selectedMinute);
		}
		// Seconds are not picked on the wheel. Each call reads them from the clock, so two calls
		// can differ in their seconds.
		int second=Calendar.getInstance().get(Calendar.SECOND);
		if (second < 10) {
			formatSecond = "0" + second;
		} else {
			formatSecond = String.valueOf(second);
		}
		return String.format(getResources().getString(R.string.yyyy_MM_ddHHmmss), selectedYear + "", formatMonth,
				formatDay, formatHour, formatMinute,formatSecond);
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		// The menu key is consumed so it does nothing on this screen.
		if(keyCode==KeyEvent.KEYCODE_MENU){
			return true;
		}else{
			return super .onKeyDown(keyCode, event);
		}
	}
	
}

/*
 * Builds a post from text and up to 6 images and uploads it. The grid reads images from the
 * application-wide tempSelectBitmap list, and its last cell opens a popup to take a photo or pick
 * from the album. Camera shots are added in onActivityResult, and onResume refreshes the grid so
 * that changes made while another screen was in front appear. The "发布" title text converts each
 * image's bitmap to a file and uploads them with the text. On success the screen returns RESULT_OK
 * and finishes, and onDestroy empties the shared list.
 */
package com.brameria.model.workbench.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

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
import com.brameria.model.util.CommonUtil;
import com.brameria.model.util.ImageUtil;
import com.brameria.model.util.NetUtil;
import com.brameria.model.util.SDcardUtil;
import com.brameria.model.util.StringUtil;
import com.brameria.model.widget.CommonTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bramerel.ImageItem;
import com.bramerel.activity.GalleryActivity;
import com.bramerel.activity.ImageSelectActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 发布交流
 * 
 */
public class InteractionPublishActivity extends BaseActivity implements
		CommonTitleBar.OnRightTextClick {

	@ViewInject(R.id.common_title_bar)
	private CommonTitleBar common_title_bar;
	@ViewInject(R.id.et_add_desc)
	private EditText et_add_desc;
	@ViewInject(R.id.gv_add_image)
	private GridView gv_add_image;

	/**
	 * Request code that onActivityResult matches to recognise the camera result.
	 */
	private static final int TAKE_PICTURE = 1;
	private GridAdapter gridAdapter;
	/**
	 * Set by photo() before the camera starts and read in onActivityResult; only one path is kept,
	 * so it always refers to the latest shot.
	 */
	private String photoFilePath;
	private String photoName;
	/**
	 * Root view kept so the popup can be anchored to the bottom of the whole screen.
	 */
	private View parent;
	@Override
	public void setContentLayout() {
		// The layout is inflated by hand so that its root can be stored in parent before it is set
		// as the content view.
		parent = View.inflate(this, R.layout.activity_interaction_publish, null);
		setContentView(parent);
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {
		common_title_bar.setTitle(R.string.publish);
		common_title_bar.setRightText("发布");
		common_title_bar.setRightTextVisible(true);
		common_title_bar.setOnRightTextClick(this);
		// Also creates gridAdapter; onResume and onActivityResult use that field, and it is
		// created nowhere else.
		initAddImagePopupWindow();
	}

	@Override
	public void initView() {

	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View v) {

	}

	private void initAddImagePopupWindow() {
		// 添加图片pop
		final PopupWindow addImagePopupWindow = new PopupWindow();
		View popupParentView = View
				.inflate(this, R.layout.item_popupwindows, null);
		addImagePopupWindow
				.setWidth(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		addImagePopupWindow
				.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background is set together with focusable and outside-touchable so the popup closes
		// when the user touches outside it.
		addImagePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		addImagePopupWindow.setFocusable(true);
		addImagePopupWindow.setOutsideTouchable(true);
		addImagePopupWindow.setAnimationStyle(R.style.popup_anim_style);
		addImagePopupWindow.setContentView(popupParentView);

		RelativeLayout parent = (RelativeLayout) popupParentView
				.findViewById(R.id.parent);
		Button bt1 = (Button) popupParentView
				.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) popupParentView
				.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) popupParentView
				.findViewById(R.id.item_popupwindows_cancel);
		// Tapping the popup's own background area closes it, like the cancel button.
		parent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addImagePopupWindow.dismiss();

			}
		});

		// 拍照
		bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				photo();
				addImagePopupWindow.dismiss();
			}

		});
		// 相册选择图片
		bt2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (SDcardUtil.isHasSdcard()) {
					// The album is opened only when SDcardUtil reports a card; 6 is the same cap
					// the grid uses.
					softApplication.setNum(6);
					CommonUtil.skip(InteractionPublishActivity.this,
							ImageSelectActivity.class);
				} else {
					showToast("未检测到sd卡！");
				}
				addImagePopupWindow.dismiss();
			}
		});
		// 取消
		bt3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addImagePopupWindow.dismiss();
			}
		});

		// 设置gridView
		gridAdapter = new GridAdapter();
		gv_add_image.setAdapter(gridAdapter);
		gv_add_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,// 点击进入详情
					long arg3) {
				// An index equal to the list size is the add tile: with 2 images, cells 0 and 1
				// open the gallery at that index and cell 2 opens the popup.
				if (arg2 == SoftApplication.softApplication.tempSelectBitmap
						.size()) {
					hideSoftKeyboard(gv_add_image);
					addImagePopupWindow.showAtLocation(InteractionPublishActivity.this.parent, Gravity.BOTTOM,
							0, 0);
				} else {
					Intent intent = new Intent(InteractionPublishActivity.this,
							GalleryActivity.class);
					// The gallery receives the string "1" as "position" and the tapped index as
					// "ID".
					intent.putExtra("position", "1");
					intent.putExtra("ID", arg2);
					startActivity(intent);
				}
			}
		});
	}

	// 适配器
	class GridAdapter extends BaseAdapter {

		public int getCount() {
			// One cell per image plus the add tile, capped at 6 cells: 0 images gives 1 cell, 3
			// images give 4, and 6 images give 6 with no add tile.
			return softApplication.tempSelectBitmap.size() == 6 ? 6
					: softApplication.tempSelectBitmap.size() + 1;
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates only when there is no recycled view; otherwise the holder stored in the
			// view's tag is reused.
			if (convertView == null) {
				convertView = View.inflate(InteractionPublishActivity.this,
						R.layout.item_published_grida, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Reset on every bind because a recycled view may come from any cell.
			holder.image.setVisibility(View.VISIBLE);
			if (position == softApplication.tempSelectBitmap.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.icon_addpic_unfocused));
			} else {
				holder.image.setVisibility(View.VISIBLE);
				holder.image
						.setImageBitmap(SoftApplication.softApplication.tempSelectBitmap
								.get(position).getBitmap());
			}
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the grid on return, because the album picker and the gallery screen may have
		// changed the shared list.
		gridAdapter.notifyDataSetChanged();
	}

	/***
	 * 调用系统相机拍照
	 */
	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The file name is the current time in milliseconds plus ".JPEG", placed in
		// Constants.FILE_PATH_TEMP.
		photoName = String.valueOf(System.currentTimeMillis()) + ".JPEG";
		photoFilePath = Constants.FILE_PATH_TEMP + "/" + photoName;

		String filedir = Constants.FILE_PATH_TEMP;
		File dir = new File(filedir);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		// 判断文件是否存在
		File photoFile = new File(photoFilePath);
		// An empty file is created first, and its Uri is passed as EXTRA_OUTPUT so the camera
		// writes the picture to that path.
		if (!photoFile.exists()) {
			try {
				photoFile.createNewFile();
			} catch (IOException e) {
				// A failure is only printed; the camera is still started with the same Uri.
				e.printStackTrace();
			}
		}

		Uri imgUri = Uri.fromFile(photoFile);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	/**
	 * 隐藏软键盘
	 * 
	 * @param view
	 */
	public void hideSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	// 清空已选图片
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The image list is shared across the application, so it is emptied here so that the next
		// publish screen starts with no images.
		softApplication.tempSelectBitmap.clear();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera result leaves the list and the grid as they are.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TAKE_PICTURE:
				// A new photo is added only while fewer than 6 images are held. Otherwise the shot
				// is not added, but the grid is still refreshed.
				if (softApplication.tempSelectBitmap.size() < 6) {
					ImageItem imageItem = new ImageItem();
					imageItem.setImagePath(photoFilePath);
					softApplication.tempSelectBitmap.add(imageItem);
				}
				gridAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClickRightText() {
		if (!NetUtil.isNetAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			String uid = SharedPrefHelper.getInstance().getUid();
			String title = et_add_desc.getText().toString().trim();
			ArrayList<ImageItem> tempSelectBitmap = softApplication.tempSelectBitmap;
			ArrayList<File> files = new ArrayList<File>();
			// Each selected image's bitmap is saved to a file, in list order, before the content
			// check below.
			if (!CommonUtil.isListNull(tempSelectBitmap)) {
				for (ImageItem item : tempSelectBitmap) {
					files.add(ImageUtil.saveBitmap2file(item.getBitmap()));
				}
			}
			// The post is refused only when both the images and the text are missing; either one
			// alone is enough to send.
			if (CommonUtil.isListNull(tempSelectBitmap)
					&& StringUtil.isNullOrEmpty(title)) {
				showToast("内容不能为空");
			} else {
				Request request = RequestMaker.getInstance().addInteraction(uid, title, files);
				showProgressDialog();
				// The dialog can be closed with the back key or by touching outside it.
				progressDialog.setCancelable(true);
				progressDialog.setCanceledOnTouchOutside(true);
				UpLoadImageHelper.getInstance(this).upLoadingImage(request,
						new UpLoadImageHelper.OnUploadImageCompleteListener<PublicResponse>() {

							@Override
							public void onUploadImageSuccess(PublicResponse result) {
								dismissProgressDialog();
								showToast("发布交流成功");
								Intent data = new Intent();
								// The caller receives RESULT_OK with "addInteraction" set to 101.
								data.putExtra("addInteraction", 101);
								setResult(RESULT_OK, data);
								finish();
							}

							@Override
							public void onUploadImageFailed(BaseResponse response) {
								// On failure the screen stays open with its text and images
								// intact, so the user can try again.
								dismissProgressDialog();
								showToast("发布交流失败");
							}
						});
			}
		}
	}
}

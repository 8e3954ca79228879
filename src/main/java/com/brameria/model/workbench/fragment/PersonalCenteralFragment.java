/*
 * Shows the user's personal center: a title bar, a head image, the name and gender read from
 * SharedPrefHelper, and a list of entries that open other screens. setContentView injects the
 * views, fills them from stored preferences and prepares a local image file for sharing, and
 * initView then attaches click handling. Picking a head image comes back through onActivityResult
 * with a path that is uploaded; on success the returned image name becomes a URL that is displayed
 * and stored, so initTitle loads it on a later visit. Returning from the info screen re-reads the
 * name and gender from the same preferences.
 */
package com.brameria.model.workbench.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.brameria.ganli.R;
import com.brameria.model.application.ImageLoaderOptions;
import com.brameria.model.contant.Constants;
import com.brameria.model.framework.bean.BaseResponse;
import com.brameria.model.framework.fragment.BaseFragment;
import com.brameria.model.framework.network.Request;
import com.brameria.model.framework.network.RequestMaker;
import com.brameria.model.framework.spfs.SharedPrefHelper;
import com.brameria.model.framework.uploadimage.UpLoadImageHelper;
import com.brameria.model.util.CommonUtil;
import com.brameria.model.util.StringUtil;
import com.brameria.model.widget.CircleImageView;
import com.brameria.model.widget.SettingView;
import com.brameria.model.workbench.activity.MainActivity;
import com.brameria.model.workbench.activity.MyCollectionAct;
import com.brameria.model.workbench.activity.MyCommentsAct;
import com.brameria.model.workbench.activity.MyPublishAct;
import com.brameria.model.workbench.activity.OpenBlueToothActivity;
import com.brameria.model.workbench.activity.PatientInfoActivity;
import com.brameria.model.workbench.activity.SelectPicActivity;
import com.brameria.model.workbench.activity.SettingActivity;
import com.brameria.model.workbench.response.UploadHeadImageResponse;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 个人中心
 */
public class PersonalCenteralFragment extends BaseFragment {
	@ViewInject(R.id.common_title_bar_all)
	private RelativeLayout common_title_bar_all;
	@ViewInject(R.id.common_title_bar_left)
	private ImageView leftImg;
	@ViewInject(R.id.common_title_bar_right)
	private ImageView rightImg;
	@ViewInject(R.id.common_title_bar_title)
	private TextView title;

	@ViewInject(R.id.common_title_bar_right_rl)
	private RelativeLayout common_title_bar_right_rl;
	@ViewInject(R.id.headImg_civ)
	private CircleImageView headImg_civ;
	@ViewInject(R.id.sv_my_info)
	private SettingView sv_my_info;
	@ViewInject(R.id.sv_my_collection)
	private SettingView sv_my_collection;
	@ViewInject(R.id.sv_my_comments)
	private SettingView sv_my_comments;
	@ViewInject(R.id.sv_my_share)
	private SettingView sv_my_share;
	@ViewInject(R.id.sv_my_devices)
	private SettingView sv_my_devices;
	@ViewInject(R.id.sv_my_publish)
	private SettingView sv_my_publish;

	@ViewInject(R.id.tv_username)
	private TextView tv_username;
	@ViewInject(R.id.iv_gender)
	private ImageView iv_gender;

	protected static final int CAPTURE_CODE = 1;
	private static final int IMAGE_CODE = 2;
	private View parentView;
	private MainActivity act;
	private Bitmap bitmap;
	private String photoName;
	private String photoFilePath;
	/**
	 * Request codes passed to startActivityForResult in onClickEvent and matched again in
	 * onActivityResult; they must stay distinct so each result goes to the right branch.
	 */
	private int REQUEST_HEADIMG = 0;
	private int REQUEST_INFO = 1;

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container) {
		// The layout is inflated, and ViewUtils.inject fills the annotated fields right after it;
		// initTitle reads those fields, so it must run after injection.
		parentView = inflater.inflate(R.layout.fragment_personal_centeral, null);
		ViewUtils.inject(this, parentView);
		// The cast assumes the fragment is hosted by MainActivity, and act must be set before
		// initImagePath, which uses it as the context.
		act = (MainActivity) getActivity();
		initTitle();
		initImagePath();
		return parentView;
	}

	private void initTitle() {
		common_title_bar_all.setBackgroundColor(Color.parseColor("#30B1E7"));
		rightImg.setVisibility(View.VISIBLE);
		rightImg.setImageResource(R.drawable.per_my_setting);
		leftImg.setVisibility(View.GONE);
		title.setTextColor(Color.WHITE);
		title.setText("个人中心");
		// The head image URL stored after a successful upload is shown here; if nothing is stored
		// yet, the bundled default image is used.
		if (!StringUtil.isNullOrEmpty(SharedPrefHelper.getInstance().getHeadImagePath())) {
			ImageLoader.getInstance().displayImage(SharedPrefHelper.getInstance().getHeadImagePath(), headImg_civ, ImageLoaderOptions.options_head);
		} else {
			headImg_civ.setImageResource(R.drawable.default_head);
		}
		tv_username.setText(StringUtil.isNullOrEmpty(SharedPrefHelper.getInstance().getUserName()) ? "" : SharedPrefHelper.getInstance().getUserName());
		// Gender is a stored string: "0" shows the man icon, "1" the girl icon, and any other
		// value, null included, hides the icon.
		if ("0".equals(SharedPrefHelper.getInstance().getSex())) {
			iv_gender.setVisibility(View.VISIBLE);
			iv_gender.setImageResource(R.drawable.man);
		} else if ("1".equals(SharedPrefHelper.getInstance().getSex())) {
			iv_gender.setVisibility(View.VISIBLE);
			iv_gender.setImageResource(R.drawable.girl);
		} else {
			iv_gender.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.common_title_bar_right_rl:
			CommonUtil.skip(getActivity(), SettingActivity.class);
			break;
		case R.id.headImg_civ:
			Intent selectPicIntent = new Intent(act, SelectPicActivity.class);
			startActivityForResult(selectPicIntent, REQUEST_HEADIMG);
			break;
		case R.id.sv_my_info:
			Intent intent = new Intent(act, PatientInfoActivity.class);
			startActivityForResult(intent, REQUEST_INFO);
			break;
		case R.id.sv_my_share:
			showShare();
			break;
		case R.id.sv_my_comments:
			CommonUtil.skip(getActivity(), MyCommentsAct.class);
			break;
		case R.id.sv_my_collection:
			CommonUtil.skip(getActivity(), MyCollectionAct.class);
			break;
		case R.id.sv_my_publish:
			CommonUtil.skip(getActivity(), MyPublishAct.class);
			break;
		case R.id.sv_my_devices:
			// Devices without Bluetooth LE get a toast instead of the Bluetooth screen.
			if (!act.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
				act.showToastLong(R.string.ble_not_supported);
			} else {
				CommonUtil.skip(getActivity(), OpenBlueToothActivity.class);
			}
			break;
		}
	}

	/**
	 * Click listeners are attached here rather than in setContentView.
	 */
	@Override
	public void initView(View parent) {
		initListener();
	}

	/**
	 * Registers this fragment as the click listener of every entry that onClickEvent switches on.
	 */
	private void initListener() {
		common_title_bar_right_rl.setOnClickListener(this);
		headImg_civ.setOnClickListener(this);
		sv_my_collection.setOnClickListener(this);
		sv_my_comments.setOnClickListener(this);
		sv_my_devices.setOnClickListener(this);
		sv_my_info.setOnClickListener(this);
		sv_my_publish.setOnClickListener(this);
		sv_my_share.setOnClickListener(this);
	}

	@Override
	@SuppressLint("NewApi")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so the screen keeps its current values.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_HEADIMG) {
				// The picker screen returns the image twice, as JPEG-style bytes under "imgBytes"
				// and as a file path under "imgpath"; the bytes are only decoded into the bitmap
				// field, and the upload uses the path.
				byte[] bytes = data.getByteArrayExtra("imgBytes");
				bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);// 获取图片的Bitmap实例
				String path = data.getStringExtra("imgpath");
				if (!StringUtil.isNullOrEmpty(path)) {
					uploadImg(path);
				} else {
					showToast("图像路径为空");
				}
			} else if (requestCode == REQUEST_INFO) {
				// Same refresh as in initTitle, so edits made on the info screen show up without
				// rebuilding the fragment.
				tv_username.setText(StringUtil.isNullOrEmpty(SharedPrefHelper.getInstance().getUserName()) ? "" : SharedPrefHelper.getInstance().getUserName());
				if ("0".equals(SharedPrefHelper.getInstance().getSex())) {
					iv_gender.setVisibility(View.VISIBLE);
					iv_gender.setImageResource(R.drawable.man);
				} else if ("1".equals(SharedPrefHelper.getInstance().getSex())) {
					iv_gender.setVisibility(View.VISIBLE);
					iv_gender.setImageResource(R.drawable.girl);
				} else {
					iv_gender.setVisibility(View.GONE);
				}
			}
		}
	}

	private void uploadImg(String path) {
		// The progress dialog shown here is dismissed in both upload callbacks, so it closes on
		// success and on failure.
		showProgressDialog();
		Request request = RequestMaker.getInstance().getUploadHeadImageRequest(SharedPrefHelper.getInstance().getUid(), path);
		UpLoadImageHelper.getInstance(act).upLoadingImage(request, new UpLoadImageHelper.OnUploadImageCompleteListener<UploadHeadImageResponse>() {
			@Override
			public void onUploadImageSuccess(UploadHeadImageResponse response) {
				dismissProgressDialog();
				showToast("上传成功");
				// The server returns only an image name; for example, "a.jpg" becomes PIC_PRE +
				// "/a.jpg" for both display and storage.
				if (!StringUtil.isNullOrEmpty(response.img)) {
					ImageLoader.getInstance().displayImage(Constants.PIC_PRE + "/" + response.img, headImg_civ, ImageLoaderOptions.options_gv);
					// Persisting the URL is what lets initTitle show the new head image the next
					// time the fragment is created.
					SharedPrefHelper.getInstance().setHeadImagePath(Constants.PIC_PRE + "/" + response.img);
				} else {
					// An empty name from the server falls back to the default image and leaves the
					// stored path unchanged.
					headImg_civ.setImageResource(R.drawable.default_head);
				}
			}

			@Override
			public void onUploadImageFailed(BaseResponse response) {
				dismissProgressDialog();
				showToast("上传失败");
			}
		});
	}

	private void showShare() {
		// The share SDK is initialised before each share is built, and the share panel opens on
		// the hosting activity.
		ShareSDK.initSDK(act);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(getString(R.string.share));
		oks.setTitleUrl("http://203.0.113.10/load.html");
		// text是分享文本，所有平台都需要这个字段
		oks.setText("请关注甘李俱乐部 http://203.0.113.10/load.html");
		// imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
		oks.setImagePath(TEST_IMAGE);
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl("http://203.0.113.10/load.html");
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment("关注甘李俱乐部");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("http://203.0.113.10/load.html");
		oks.show(act);
	}

	/**
	 * File name appended directly to the share SDK cache path to form TEST_IMAGE.
	 */
	private static final String FILE_NAME = "GanLi.jpg";
	/**
	 * Static, so the path is shared by all instances and set by whichever instance last ran
	 * initImagePath.
	 */
	public static String TEST_IMAGE;

	/**
	 * Writes the app logo as a JPEG into the share SDK cache directory, so that the share has a
	 * local image file.
	 */
	private void initImagePath() {
		try {
			String cachePath = com.mob.tools.utils.R.getCachePath(act, null);
			TEST_IMAGE = cachePath + FILE_NAME;
			File file = new File(TEST_IMAGE);

			// An existing file is reused as it is, so the logo is encoded only when the file is
			// missing.
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(), R.drawable.logo_circle);
				FileOutputStream fos = new FileOutputStream(file);
				// Quality 100 is the highest JPEG setting, and flush and close follow so the whole
				// image is on disk before the share reads it.
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			// Any error, including a failed file creation or image decode, clears TEST_IMAGE
			// rather than leaving a path to a missing or partly written file.
			t.printStackTrace();
			TEST_IMAGE = null;
		}
	}
}

/*
 * Shows a grid of images found on the device. onCreate injects the views, init wires the title bar
 * and adapter, and loadData hands a scan to a single-thread executor. The worker asks the system
 * gallery to refresh, fills the shared imageInfo, then posts message 0 to mHandler. The handler
 * either shows a toast when nothing was found or pushes the list into the adapter. Both title-bar
 * buttons just close the screen.
 */
package com.bramerel.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.ganli.R;
import com.brameria.model.framework.activity.BaseActivity;
import com.brameria.model.workbench.adapter.SelectImageAdapter;
import com.brameria.model.workbench.bean.ImageInfo;
import com.brameria.model.workbench.utils.Utility;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageSelectActivity extends BaseActivity {
	
	@ViewInject(R.id.gridview)
	private GridView gridview;
	@ViewInject(R.id.ll_left_img)
	private LinearLayout ll_left_img;
	@ViewInject(R.id.ll_right)
	private LinearLayout ll_right;
	@ViewInject(R.id.txt_right)
	private TextView txt_right;
	@ViewInject(R.id.txt_title)
	private TextView txt_title;
	private ImageInfo imageInfo;
	private SelectImageAdapter mAdapter;
	

	private ExecutorService buildImageService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_select_image);
		ViewUtils.inject(this);
		init();
	}

	
	// 图片扫描完成后刷新列表
	private Handler mHandler = new Handler(){
		// Only message code 0, sent when a scan ends, is handled; the adapter is updated here
		// because this Handler runs on the thread that created the activity, not on the scan
		// worker.
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				if(Utility.isListNull(imageInfo.allImageItem)){
					Utility.showShortToast("没有扫描到图片");
				}else{
					mAdapter.setItemList(imageInfo.allImageItem);
					mAdapter.notifyDataSetChanged();
				}	
			}
		};
	};

	private void init() {
		txt_title.setText("选择图片");

		ll_left_img.setOnClickListener(this);
		ll_right.setOnClickListener(this);
		setSelectText();
		mAdapter = new SelectImageAdapter(ImageSelectActivity.this);
		gridview.setAdapter(mAdapter);
		loadData();
	}

	private void loadData() {
		// The executor is created once and reused, so repeated calls queue scans one after another
		// instead of running them in parallel.
		if(buildImageService == null){
			buildImageService = Executors.newSingleThreadExecutor();
		}
		buildImageService.execute(buildAllRunable);
		
	}
	
    private Runnable buildAllRunable = new Runnable() {
		@Override
		public void run() {
			Utility.notifySystemGallary(ImageSelectActivity.this);
			// imageInfo is created on the first scan only and reused by later ones.
			if(imageInfo == null){
				imageInfo = new ImageInfo();
			}
			
			imageInfo.getImage(ImageSelectActivity.this);	
			mHandler.sendEmptyMessage(0);
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_left_img:// 返回
			finish();
			break;
		case R.id.ll_right:// 完成
			finish();
			break;
		}
	}

	@Override
	public void setContentLayout() {
	}

	@Override
	public void dealLogicBeforeInitView() {
	}

	@Override
	public void initView() {
	}

	@Override
	public void dealLogicAfterInitView() {
	}

	@Override
	public void onClickEvent(View view) {
	}
	
	/**
	 * Puts the text from ImageInfo.getLeftAllSize() on the right-hand button; init calls it once
	 * before the scan starts.
	 */
	public void setSelectText(){
		txt_right.setText(ImageInfo.getLeftAllSize());
	}

	@Override
	protected void onDestroy() {
		// Lets a running scan finish, then ends the worker thread.
		buildImageService.shutdown();
		super.onDestroy();
	}
	
	
}

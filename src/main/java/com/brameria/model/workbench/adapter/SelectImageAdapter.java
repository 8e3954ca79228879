/*
 * Shows each ImageItem's file through ImageLoader and marks it when its path is in the app-wide
 * SoftApplication.tempSelectBitmap list. Matching goes by image path, not by object, so items from
 * separate scans still count as the same picture. toggle edits that shared list, refreshes the
 * grid and, when the context is an ImageSelectActivity, asks it to update its label.
 */
package com.brameria.model.workbench.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brameria.ganli.R;
import com.brameria.model.application.SoftApplication;
import com.brameria.model.framework.TuBaseAdapter;
import com.brameria.model.workbench.utils.Utility;
import com.bramerel.ImageItem;
import com.bramerel.activity.ImageSelectActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Device pictures in a grid. Tapping a cell adds it to or removes it from
 * SoftApplication.tempSelectBitmap, up to SoftApplication.getNum() pictures.
 */
public class SelectImageAdapter extends TuBaseAdapter<ImageItem> {

	private Context mContext;

	public SelectImageAdapter(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.grid_item_selectimage, null);
		}
		final ImageItem item = getItemList().get(position);
		ImageLoader.getInstance().displayImage("file://" + item.getImagePath(),
				(ImageView) convertView.findViewById(R.id.iv_imageselect));
		// Visibility is set on every bind because a reused row may still show the previous item's
		// check mark.
		convertView.findViewById(R.id.check_isselected).setVisibility(
				indexOfSelected(item) >= 0 ? View.VISIBLE : View.GONE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle(item);
			}
		});
		return convertView;
	}

	private int indexOfSelected(ImageItem item) {
		ArrayList<ImageItem> selected = SoftApplication.softApplication.tempSelectBitmap;
		for (int i = 0; i < selected.size(); i++) {
			// Linear scan by path; the first match is the one removed on a second tap.
			if (item.getImagePath().equals(selected.get(i).getImagePath())) {
				return i;
			}
		}
		return -1;
	}

	private void toggle(ImageItem item) {
		SoftApplication app = SoftApplication.softApplication;
		int index = indexOfSelected(item);
		if (index >= 0) {
			app.tempSelectBitmap.remove(index);
		} else if (app.tempSelectBitmap.size() >= app.getNum()) {
			Utility.showShortToast("最多选择" + app.getNum() + "张图片");
			return;
		} else {
			app.tempSelectBitmap.add(item);
		}
		// Redraws every visible cell so the check marks follow the changed list.
		notifyDataSetChanged();
		if (mContext instanceof ImageSelectActivity) {
			((ImageSelectActivity) mContext).setSelectText();
		}
	}
}

/*
 * Offers camera, album or cancel in a title-less dialog layout and turns the chosen picture into a
 * result. The camera route writes to a new timestamped JPEG under Constants.FILE_PATH_TEMP and
 * keeps that File in photoFile for onActivityResult; the album route uses the returned content
 * Uri. load reads the Uri into memory, decodes bounds, takes a sample size from BitmapUtils and
 * decodes again. The bitmap is then written to a file through ImageUtil and compressed to JPEG at
 * quality 80 for the returned bytes.
 */
package com.brameria.model.workbench.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.brameria.ganli.R;
import com.brameria.model.contant.Constants;
import com.brameria.model.util.ImageUtil;
import com.brameria.model.workbench.utils.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bottom dialog: take a photo or pick one from the album. Returns RESULT_OK with the picture
 * (scaled to at most MAX_SIDE pixels) as JPEG bytes in Constants.IMGBYTES and the path of the
 * file holding it in Constants.IMGPATH.
 */
public class SelectPicActivity extends Activity implements View.OnClickListener {

	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_ALBUM = 2;
	private static final int MAX_SIDE = 480;

	/**
	 * Set only when the camera is chosen; onActivityResult reads it back to find the captured
	 * photo.
	 */
	private File photoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_bottom_dialog);
		findViewById(R.id.takephoto_text).setOnClickListener(this);
		findViewById(R.id.album_text).setOnClickListener(this);
		findViewById(R.id.cancle_text).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.takephoto_text:
			File dir = new File(Constants.FILE_PATH_TEMP);
			dir.mkdirs();
			// A millisecond timestamp gives each capture its own file name.
			photoFile = new File(dir, System.currentTimeMillis() + ".jpg");
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			startActivityForResult(camera, REQUEST_CAMERA);
			break;
		case R.id.album_text:
			startActivityForResult(new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
			break;
		case R.id.cancle_text:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or album returns here and leaves the dialog open with no result set.
		if (resultCode != RESULT_OK) {
			return;
		}
		Uri uri = null;
		// The request code picks the source: the camera's output file, or the Uri the album hands
		// back.
		if (requestCode == REQUEST_CAMERA && photoFile != null) {
			uri = Uri.fromFile(photoFile);
		} else if (requestCode == REQUEST_ALBUM && data != null) {
			uri = data.getData();
		}
		Bitmap bitmap = null;
		try {
			bitmap = uri == null ? null : load(uri);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// An unreadable picture shows a toast and keeps the dialog open, so the user can try
		// again.
		if (bitmap == null) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			return;
		}
		File file = ImageUtil.saveBitmap2file(bitmap);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bytes);
		Intent result = new Intent();
		result.putExtra(Constants.IMGBYTES, bytes.toByteArray());
		// If ImageUtil gives no file, the path extra is null while the JPEG bytes are still
		// returned.
		result.putExtra(Constants.IMGPATH, file == null ? null : file.getAbsolutePath());
		setResult(RESULT_OK, result);
		finish();
	}

	private Bitmap load(Uri uri) throws IOException {
		// Read once: a content stream may not be reopenable.
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		InputStream in = getContentResolver().openInputStream(uri);
		try {
			byte[] b = new byte[8192];
			int n;
			// Copies the whole stream into memory, stopping when read returns −1.
			while ((n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
		} finally {
			in.close();
		}
		byte[] data = buf.toByteArray();
		BitmapFactory.Options o = new BitmapFactory.Options();
		// The first decode only fills outWidth and outHeight, allocating no pixels.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, o);
		// The sample size comes from those bounds and MAX_SIDE, so the second decode loads a
		// reduced picture.
		o.inSampleSize = BitmapUtils.sampleSize(o, MAX_SIDE);
		o.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, o);
	}
}

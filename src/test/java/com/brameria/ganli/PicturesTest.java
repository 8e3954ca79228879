/*
 * Tests picture handling. A diet record screen collects camera and album pictures, up to six, in a
 * shared selection, and the gallery deletes one. A listed diet photo opens the viewer at that
 * photo with server URLs. The head-image picker returns a camera or album picture both as bytes
 * and as a file. Camera shots go through DietTest.shoot, album pictures through a
 * MediaStoreProvider installed per test, and screens are followed with the harness's next() and
 * click().
 */
package com.brameria.ganli;

import static com.brameria.ganli.DietTest.addCellThen;
import static com.brameria.ganli.DietTest.shoot;
import static com.brameria.ganli.DietTest.writeJpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.model.application.SoftApplication;
import com.brameria.model.contant.Constants;
import com.brameria.model.workbench.activity.ImagePreviewActivity;
import com.brameria.model.workbench.activity.MainActivity;
import com.brameria.model.workbench.activity.RecordDietActivity;
import com.brameria.model.workbench.activity.SelectPicActivity;
import com.brameria.model.workbench.fragment.PersonalCenteralFragment;
import com.bramerel.ImageItem;
import com.bramerel.activity.GalleryActivity;
import com.bramerel.activity.ImageSelectActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PicturesTest extends AppHarness {

	@Test
	public void cameraAndAlbumPhotosJoinTheSelectionUpToSixAndTheGalleryRemovesOne() throws Exception {
		// The media store is installed before the screen starts, so the album can list the six
		// files registered below.
		MediaStoreProvider media = MediaStoreProvider.install();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		for (int i = 1; i <= 6; i++) {
			media.add(writeJpeg(new File(dcim, i + ".jpg"), 10 + i, 10));
		}
		ActivityController<RecordDietActivity> screen = Robolectric.buildActivity(RecordDietActivity.class).setup();
		RecordDietActivity record = screen.get();
		// This is the application-wide selection list, which the album, the record screen and the
		// gallery all read or change.
		List<ImageItem> selected = SoftApplication.softApplication.tempSelectBitmap;

		addCellThen(record, R.id.item_popupwindows_camera);
		shoot(record, 40, 30);
		assertEquals(1, selected.size());
		assertEquals(40, selected.get(0).getBitmap().getWidth());

		// The album lists the device's pictures newest first: the photo just taken, then 6.jpg .. 1.jpg.
		addCellThen(record, R.id.item_popupwindows_Photo);
		ImageSelectActivity album = next(record, ImageSelectActivity.class);
		final GridView grid = (GridView) album.findViewById(R.id.gridview);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == 7;
			}
		});
		// Cell 6 is 1.jpg. The first click selects it and the second deselects it, so only the
		// camera photo stays selected.
		cell(grid, 6).performClick();
		cell(grid, 6).performClick();
		assertEquals(1, selected.size());
		// Cells 1 to 6 are 6.jpg down to 1.jpg. With one picture already selected, five fit and
		// the sixth click hits the limit toast.
		for (int i = 1; i <= 6; i++) {
			cell(grid, i).performClick();
		}
		assertEquals("最多选择6张图片", ShadowToast.getTextOfLatestToast());
		assertEquals("完成(6/6)", ((TextView) album.findViewById(R.id.txt_right)).getText().toString());
		click(album, R.id.ll_right);
		assertTrue(album.isFinishing());
		// Pausing and resuming the record screen makes it rebuild its grid from the shared
		// selection.
		screen.pause().resume();
		GridView picked = (GridView) record.findViewById(R.id.gv_add_image);
		assertEquals(6, picked.getAdapter().getCount());
		// Index 0 is the camera photo, and index 1 is the first album pick, 6.jpg.
		assertEquals(new File(dcim, "6.jpg").getAbsolutePath(), selected.get(1).getImagePath());

		// The first cell opens the gallery on the camera photo, so the delete removes it and 6.jpg
		// moves to index 0.
		picked.performItemClick(picked.getAdapter().getView(0, null, picked), 0, 0);
		GalleryActivity gallery = next(record, GalleryActivity.class);
		ViewPager pager = (ViewPager) gallery.findViewById(R.id.gallery01);
		assertEquals(6, pager.getAdapter().getCount());
		click(gallery, R.id.gallery_del);
		assertEquals(5, selected.size());
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(new File(dcim, "6.jpg").getAbsolutePath(), selected.get(0).getImagePath());
		click(gallery, R.id.send_button);
		assertTrue(gallery.isFinishing());
		screen.pause().resume();
		// Five pictures now give six cells: below the limit, the grid shows one more cell than
		// there are pictures.
		assertEquals(6, picked.getAdapter().getCount());
	}

	@Test
	public void tappingAListedPhotoOpensTheViewerOnItFromTheBackend() throws Exception {
		int uid = seedUser("13900000011", "secret1");
		MainActivity main = logIn("13900000011", "secret1");
		File dir = main.getCacheDir();
		// The diet record with two photos is added on the server for this user.
		DietTest.addDiet(uid, "两张照片", "2024-05-01 12:00:00", writeJpeg(new File(dir, "p1.jpg"), 30, 20),
				writeJpeg(new File(dir, "p2.jpg"), 25, 35));
		ListView list = DietTest.dietList(main);
		waitUntil(DietTest.rowCount(list, 1));
		GridView photos = (GridView) row(list, 0).findViewById(R.id.mgv_diet_imgs);
		// Position 1 is the second photo in the first diet row.
		photos.performItemClick(photos.getAdapter().getView(1, null, photos), 1, 0);

		ImagePreviewActivity viewer = next(main, ImagePreviewActivity.class);
		// The viewer gets full URLs made of Constants.PIC_PRE plus each path from the record's
		// comma-separated imgs field.
		String url = Constants.PIC_PRE + server.diets(uid).get(0).getString("imgs").split(",")[1];
		assertEquals(url, ((ArrayList<?>) viewer.getIntent().getSerializableExtra("imgUrlList")).get(1));
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.vp_img_preview)).getCurrentItem());
		assertEquals("2/2", ((TextView) viewer.findViewById(R.id.tv_currentPage_totalPage)).getText().toString());
		final ViewGroup pages = (ViewGroup) viewer.findViewById(R.id.vp_img_preview);
		// Pages load asynchronously. The page whose bitmap is 35 pixels high is the second photo
		// as written above.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < pages.getChildCount(); i++) {
					Drawable d = ((ImageView) pages.getChildAt(i)).getDrawable();
					if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getHeight() == 35) return true;
				}
				return false;
			}
		});
	}

	@Test
	public void headImageComesBackFromCameraOrAlbum() throws Exception {
		MediaStoreProvider media = MediaStoreProvider.install();
		seedUser("13900000012", "secret2");
		MainActivity main = logIn("13900000012", "secret2");
		click(main, R.id.rb_personal_centeral);
		// Idling lets the personal fragment and its view exist before the loop looks for the head
		// image.
		shadowOf(Looper.getMainLooper()).idle();
		View head = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof PersonalCenteralFragment) head = f.getView().findViewById(R.id.headImg_civ);
		}

		head.performClick();
		SelectPicActivity pick = next(main, SelectPicActivity.class);
		click(pick, R.id.takephoto_text);
		shoot(pick, 800, 600);
		// The 800x600 camera shot comes back halved to 400x300.
		assertPicture(pick, 400, 300);
		// Hands the picker's result to the main screen as a returned activity result, after which
		// the upload toast is awaited.
		shadowOf(main).receiveResult(pick.getIntent(), Activity.RESULT_OK, shadowOf(pick).getResultIntent());
		waitForToast("上传成功");

		head.performClick();
		pick = next(main, SelectPicActivity.class);
		click(pick, R.id.album_text);
		Intent request = shadowOf(pick).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, request.getAction());
		File f = writeJpeg(new File(main.getCacheDir(), "album.jpg"), 120, 90);
		// The album answers with a content URI from the media store, and the 120x90 picture comes
		// back unscaled.
		shadowOf(pick).receiveResult(request, Activity.RESULT_OK, new Intent().setData(media.add(f)));
		assertPicture(pick, 120, 90);
	}

	private static View cell(GridView grid, int i) {
		// Cells are clicked through views the adapter builds, so only listeners the adapter sets
		// on them run.
		return grid.getAdapter().getView(i, null, grid);
	}

	/** The picker returned a w x h picture both as JPEG bytes and as a file. */
	private static void assertPicture(Activity pick, int w, int h) {
		assertTrue(pick.isFinishing());
		Intent result = shadowOf(pick).getResultIntent();
		// Both forms are decoded: the width is checked from the byte array and the height from the
		// file path.
		byte[] bytes = result.getByteArrayExtra(Constants.IMGBYTES);
		assertEquals(w, BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getWidth());
		assertEquals(h, BitmapFactory.decodeFile(result.getStringExtra(Constants.IMGPATH)).getHeight());
	}
}

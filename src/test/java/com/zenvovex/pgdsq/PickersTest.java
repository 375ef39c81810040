/*
 * Covers the pickers and helpers behind the main screen's choice buttons. The music and image
 * pickers list rows from MediaStore entries added through Phone.media, mark the file passed in the
 * file extra and return a file extra. The settings screen shows the kdtype, stop, vol and maxvol
 * extras and returns the edited ones. The last tests call the size formatter and the thumbnail
 * loader directly. ListView rows exist as children only after the shadow's populateItems, so each
 * list test calls it before reading rows.
 */
package com.zenvovex.pgdsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenvovex.android.pgdsq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickersTest {

	private static String row(ListView list, int position, int id) {
		// position is a child index, valid only once populateItems has laid out the rows.
		return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
	}

	private static boolean rowChecked(ListView list, int position) {
		return ((RadioButton) list.getChildAt(position).findViewById(R.id.fileradio)).isChecked();
	}

	@Test
	public void musicPickerListsNewestFirstAndReturnsTheCheckedFile() throws Exception {
		Phone.mount();
		// The older row is larger: it has modification time 100 and 2048 bytes, against 200 and
		// 500 bytes for the newer one.
		String old = Phone.media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "old.mp3", 100, 2048);
		String fresh = Phone.media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "new.mp3", 200, 500);

		MusicSelectActivity picker = Robolectric.buildActivity(MusicSelectActivity.class,
				new Intent().putExtra("file", old)).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.filelistview);
		shadowOf(list).populateItems();
		// Newest first, so the later modification time heads the list.
		assertEquals(new File(fresh).getName(), row(list, 0, R.id.filename));
		assertEquals("500 B", row(list, 0, R.id.filesize));
		// 2048 bytes is 2048 / 1024 = 2.00 KB.
		assertEquals("2.00 KB", row(list, 1, R.id.filesize));
		// The row for the path passed in starts checked, which enables OK.
		assertTrue(rowChecked(list, 1));
		assertTrue(picker.findViewById(R.id.selectok).isEnabled());

		picker = Robolectric.buildActivity(MusicSelectActivity.class, new Intent()).setup().get();
		list = (ListView) picker.findViewById(R.id.filelistview);
		shadowOf(list).populateItems();
		// Without a file extra, nothing is checked and OK stays disabled until a row is tapped.
		assertFalse(picker.findViewById(R.id.selectok).isEnabled());
		shadowOf(list).performItemClick(0);
		assertTrue(rowChecked(list, 0));
		picker.findViewById(R.id.selectok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(fresh, shadowOf(picker).getResultIntent().getStringExtra("file"));

		picker = Robolectric.buildActivity(MusicSelectActivity.class, new Intent()).setup().get();
		picker.findViewById(R.id.selectcancel).performClick();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
		// Cancel finishes with RESULT_CANCELED and no result intent.
		assertNull(shadowOf(picker).getResultIntent());
	}

	@Test
	public void imagePickerReturnsTheTappedImageOrEmptyForDefault() throws Exception {
		Phone.mount();
		String image = Phone.media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "cat.png", 100, 10);
		ImageSelectActivity picker = Robolectric.buildActivity(ImageSelectActivity.class,
				new Intent().putExtra("file", "")).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.filelistview);
		shadowOf(list).populateItems();
		assertEquals("选择背景图片", ((TextView) picker.findViewById(R.id.infotext)).getText().toString());
		// With the default given, selectcancel starts disabled; after a row is tapped, it returns
		// that image.
		assertFalse(picker.findViewById(R.id.selectcancel).isEnabled());
		shadowOf(list).performItemClick(0);
		picker.findViewById(R.id.selectcancel).performClick();
		assertEquals(image, shadowOf(picker).getResultIntent().getStringExtra("file"));

		picker = Robolectric.buildActivity(ImageSelectActivity.class, new Intent().putExtra("file", image)).setup().get();
		picker.findViewById(R.id.selectok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// Given an image, selectok returns an empty path with RESULT_OK, meaning the default
		// background.
		assertEquals("", shadowOf(picker).getResultIntent().getStringExtra("file"));
	}

	@Test
	public void settingsShowWhatTheyAreGivenAndReturnTheNewChoices() throws Exception {
		Phone.mount();
		Intent given = new Intent().putExtra("kdtype", 1).putExtra("stop", 0).putExtra("vol", 3).putExtra("maxvol", 10);
		ScaleActivity settings = Robolectric.buildActivity(ScaleActivity.class, given).setup().get();
		ToggleButton stop = (ToggleButton) settings.findViewById(R.id.stopbutton);
		SeekBar volume = (SeekBar) settings.findViewById(R.id.voibutton);
		// kdtype 1 shows as fenzhong10 and stop 0 as an unchecked toggle, while vol and maxvol set
		// the seek bar.
		assertTrue(((RadioButton) settings.findViewById(R.id.fenzhong10)).isChecked());
		assertFalse(stop.isChecked());
		assertEquals(10, volume.getMax());
		assertEquals(3, volume.getProgress());
		// miaozhong returns kdtype 2, and the toggled stop returns 1.
		settings.findViewById(R.id.miaozhong).performClick();
		stop.performClick();
		volume.setProgress(8);
		settings.findViewById(R.id.selectok).performClick();
		Intent result = shadowOf(settings).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		assertEquals(2, result.getIntExtra("kdtype", -1));
		assertEquals(1, result.getIntExtra("stop", -1));
		assertEquals(8, result.getIntExtra("vol", -1));

		settings = Robolectric.buildActivity(ScaleActivity.class, given).setup().get();
		settings.findViewById(R.id.selectcancel).performClick();
		assertTrue(settings.isFinishing());
		assertNull(shadowOf(settings).getResultIntent());
	}

	@Test
	public void sizeTextChangesUnitAtEach1024() {
		// The unit changes once the value reaches 1024 of the next unit, so 1023 stays in bytes.
		assertEquals("1023 B", MusicSelectActivity.getLongStr(1023));
		assertEquals("1.00 KB", MusicSelectActivity.getLongStr(1024));
		// 1048575 bytes stays in KB, and 1048575 / 1024 = 1023.999 rounds to 1024.00 at two
		// decimals.
		assertEquals("1024.00 KB", MusicSelectActivity.getLongStr(1024 * 1024 - 1));
		assertEquals("1.00 MB", MusicSelectActivity.getLongStr(1024 * 1024));
		// 1536 MiB is 1.5 GiB, shown as 1.50 GB.
		assertEquals("1.50 GB", MusicSelectActivity.getLongStr(1536L * 1024 * 1024));
	}

	@Test
	public void thumbnailsKeepTheImageOrTheTargetSize() throws Exception {
		Phone.mount();
		String path = Phone.png("wide.png", 1000, 600, Color.RED).getAbsolutePath();
		// The second argument divides each side, so 1000 by 600 over 4 gives 250 by 150.
		Bitmap quarter = ImageVideoAdmin.getImageThumbnail(path, 4);
		assertEquals(250, quarter.getWidth());
		assertEquals(150, quarter.getHeight());
		// When a width and height are given, the result has exactly that size, and its centre
		// keeps the image's colour.
		Bitmap icon = ImageVideoAdmin.getImageThumbnail(path, 72, 72);
		assertEquals(72, icon.getWidth());
		assertEquals(72, icon.getHeight());
		assertEquals(Color.RED, icon.getPixel(36, 36));
	}

	@Test
	public void thumbnailAskedForWhileTheLoaderDecodesStillLoads() throws Exception {
		Phone.mount();
		String first = Phone.png("first.png", 100, 100, Color.RED).getAbsolutePath();
		String second = Phone.png("second.png", 100, 100, Color.BLUE).getAbsolutePath();
		// This handler receives the completion message for the first model. Instead of queueing
		// it, the handler requests the second image from inside that call, and returning true
		// reports the message as sent.
		Handler asksForTheSecond = new Handler(Looper.getMainLooper()) {
			@Override
			public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
				ImageVideoAdmin.getBitmap(new IconFileModel(second, FileImageLoadType.IMAGE, null, new Handler(Looper.getMainLooper())));
				return true;
			}
		};
		ImageVideoAdmin.getBitmap(new IconFileModel(first, FileImageLoadType.IMAGE, null, asksForTheSecond));
		// The second image must still land in sBitmaps, which is keyed by path.
		assertTrue(Phone.waitFor(() -> ImageVideoAdmin.sBitmaps.containsKey(second)));
	}
}

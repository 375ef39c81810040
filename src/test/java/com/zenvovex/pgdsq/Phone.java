package com.zenvovex.pgdsq;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.zenvovex.adserver.AdServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Start-up shared by the start and the tests: the host's part only, then the app's own code. */
final class Phone {
	/**
	 * Only one ad server runs at a time.
	 */
	private static AdServer sAdServer;
	/** What the app's players were handed, in order. */
	static final List<DataSource> PLAYED = Collections.synchronizedList(new ArrayList<DataSource>());

	/** Makes root the ad host's content (through the JVM's HTTP proxy). */
	static void serve(File root) throws Exception {
		if (sAdServer != null) {
			sAdServer.stop();
		}
		sAdServer = AdServer.startAsProxy(root);
	}

	/**
	 * Every test starts here, directly or through startMain. It resets the served content, storage
	 * state, the played list and the media shadows.
	 */
	static void mount() throws Exception {
		serve(AdServer.SHIPPED);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PLAYED.clear();
		// An asset is known by its offset in the package; each sound plays for one second.
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
		// Every source handed to any player is recorded here.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			PLAYED.add(source);
			return new ShadowMediaPlayer.MediaInfo(1000, 0);
		});
	}

	static MainActivity startMain() throws Exception {
		mount();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the work posted during setup before the test looks at the screen.
		idle();
		return activity;
	}

	static CustomApplication app() {
		return (CustomApplication) RuntimeEnvironment.getApplication();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper, its clock keeping pace, until the condition holds (ten seconds at most). */
	static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		// 500 rounds of 20 ms of looper time make 10 s. The real sleep gives background threads
		// time to post their results.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	static DataSource asset(String name) throws Exception {
		try (AssetFileDescriptor fd = app().getAssets().openFd(name)) {
			// This must match the transform set in mount(), or played() never finds the source.
			return DataSource.toDataSource("asset@" + fd.getStartOffset());
		}
	}

	static boolean played(String assetOrPath) throws Exception {
		// A slash marks a file path; anything else is taken as an asset name.
		DataSource source = assetOrPath.contains("/") ? DataSource.toDataSource(assetOrPath) : asset(assetOrPath);
		return waitFor(() -> PLAYED.contains(source));
	}

	static File opt(String name) {
		// All option files live under himapgdsq on external storage.
		return new File(Environment.getExternalStorageDirectory(), "himapgdsq/" + name);
	}

	static void writeOpt(String name, String text) throws Exception {
		opt(name).getParentFile().mkdirs();
		Files.write(opt(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	static String readOpt(String name) throws Exception {
		return new String(Files.readAllBytes(opt(name).toPath()), StandardCharsets.UTF_8);
	}

	static File png(String name, int width, int height, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(Environment.getExternalStorageDirectory(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Adds a media row and writes its file with the given size; returns the path MediaStore gives. */
	static String media(Uri table, String name, long modified, int size) throws Exception {
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
		values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Media/");
		values.put(MediaStore.MediaColumns.DATE_MODIFIED, modified);
		Uri row = app().getContentResolver().insert(table, values);
		try (Cursor cursor = app().getContentResolver().query(row, new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
			cursor.moveToFirst();
			// The path comes from the DATA column. The file is filled with size zero bytes so that
			// size display can be checked.
			File file = new File(cursor.getString(0));
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), new byte[size]);
			return file.getAbsolutePath();
		}
	}

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		// The event is recycled once dispatched, so views must not keep it.
		event.recycle();
	}

	/** Presses at the first x and moves through the others, without lifting. */
	static void drag(View view, float... xs) {
		touch(view, MotionEvent.ACTION_DOWN, xs[0], 10);
		for (int i = 1; i < xs.length; i++) {
			touch(view, MotionEvent.ACTION_MOVE, xs[i], 10);
		}
	}

	/** Drags n steps from x = 0, to the right when n is positive. */
	static void steps(View view, int n) {
		// n steps need n + 1 points, counting the start. For example, n = -2 gives the points 0,
		// -21 and -42.
		float[] xs = new float[Math.abs(n) + 1];
		for (int i = 1; i < xs.length; i++) {
			xs[i] = 21 * i * Integer.signum(n);
		}
		drag(view, xs);
	}
}

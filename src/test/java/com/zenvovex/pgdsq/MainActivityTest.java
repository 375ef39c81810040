/*
 * Exercises the timer's main screen end to end. It covers the start-up state, the choices restored
 * from .opt files under external storage, dragging the dial, and the countdown to the alarm dialog
 * and its sounds. It also covers the sound, colour, background and settings buttons with the
 * results their pickers return, screen-on handling, the movable panel and the exit path. Tests act
 * through views and the app's handler and read state back from views, the opt files, Phone.PLAYED
 * and CustomApplication fields, with Phone.startMain giving a mounted, idle start.
 */
package com.zenvovex.pgdsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenvovex.android.pgdsq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.security.Permission;

/**
 * Native graphics let color read real pixels from the bitmaps drawn as backgrounds.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static boolean checked(Activity activity, int id) {
		return ((RadioButton) activity.findViewById(id)).isChecked();
	}

	private static int dial(Activity activity) {
		// Reads the dial's centre number straight from the view's field rather than from its
		// drawing.
		return ((ZhuanKeduView) activity.findViewById(R.id.appleview)).mCenterNum;
	}

	private static int color(View view) {
		// Pixel (1,1) is taken as the colour of the whole background; the cast requires the
		// background to be a BitmapDrawable.
		return ((BitmapDrawable) view.getBackground()).getBitmap().getPixel(1, 1);
	}

	/** Hands the screen the result of the activity it started last. */
	private static void answer(Activity activity, int resultCode, Intent data) {
		// Consumes the request, so the next answer call finds the one after it.
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		// Feeds the result to the activity's onActivityResult for this request.
		shadowOf(activity).receiveResult(request, resultCode, data);
	}

	private static Dialog endDialog() throws Exception {
		Message msg = new Message();
		// In these tests, a message with arg1 set to 3 is what brings up the end dialog, which is
		// then returned as the latest dialog shown.
		msg.arg1 = 3;
		Phone.app().mHandler.sendMessage(msg);
		Phone.idle();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void startShowsZeroTimeAndDialAtZero() throws Exception {
		MainActivity activity = Phone.startMain();
		// The time text reads minutes, seconds and tenths.
		assertEquals("0分0秒0", text(activity, R.id.daojishi));
		assertEquals(0, dial(activity));
		assertTrue(checked(activity, R.id.button1));
		assertTrue(checked(activity, R.id.stepbutton1));
		assertEquals(Color.rgb(0xe5, 0x39, 0x35), color(activity.findViewById(R.id.appleview)));
	}

	@Test
	public void startRestoresSavedChoices() throws Exception {
		Phone.mount();
		File image = Phone.png("bg.png", 40, 40, Color.YELLOW);
		// Each opt file keeps one choice: endwavinfo and bginfo carry an index line and then a
		// path, and the others hold a single number.
		Phone.writeOpt("endwavinfo.opt", "2\n");
		Phone.writeOpt("stepwavinfo.opt", "3");
		Phone.writeOpt("appleinfo.opt", "1");
		Phone.writeOpt("bginfo.opt", "1\n" + image.getAbsolutePath());
		Phone.writeOpt("kdinfo.opt", "2");
		Phone.writeOpt("volinfo.opt", "7");
		MainActivity activity = Phone.startMain();
		// Saved indexes map to buttons by position: 2 is button3, 3 is stepbutton4 and 1 is
		// applestyle2.
		assertTrue(checked(activity, R.id.button3));
		assertTrue(checked(activity, R.id.stepbutton4));
		assertTrue(checked(activity, R.id.applestyle2));
		assertEquals(Color.rgb(0x43, 0xa0, 0x47), color(activity.findViewById(R.id.appleview)));
		assertEquals(Color.YELLOW, color(activity.findViewById(R.id.bglayout)));
		assertEquals(2, Phone.app().mKeduType);
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		Phone.steps(activity.findViewById(R.id.huadongview), 5);
		// Scale type 2 moves one second per step, while the default type 0 moves one minute and
		// type 1 moves ten minutes.
		assertEquals("0分5秒0", text(activity, R.id.daojishi));
	}

	@Test
	public void draggingMovesOneStepPer20PixelsWithinZeroTo55() throws Exception {
		MainActivity activity = Phone.startMain();
		View area = activity.findViewById(R.id.huadongview);
		// Phone.steps moves 21 pixels per step.
		Phone.steps(area, 5);
		assertEquals("5分0秒0", text(activity, R.id.daojishi));
		assertEquals(5, dial(activity));
		// Swings of 15 pixels never reach a step, so the dial holds.
		Phone.drag(area, 0, 15, 0, 15);
		assertEquals(5, dial(activity));
		// The dial stops at 55 on the way up and at 0 on the way down.
		Phone.steps(area, 60);
		assertEquals(55, dial(activity));
		assertEquals("55分0秒0", text(activity, R.id.daojishi));
		Phone.steps(area, -6);
		assertEquals(49, dial(activity));
		// A single 2000-pixel jump counts as one step, taking the dial from 49 down to 48.
		Phone.drag(area, 0, -2000);
		assertEquals(48, dial(activity));
		Phone.steps(area, -60);
		assertEquals(0, dial(activity));
		assertEquals("0分0秒0", text(activity, R.id.daojishi));
	}

	@Test
	public void releasingCountsDownToTheAlarmAndItsDialog() throws Exception {
		Phone.mount();
		Phone.writeOpt("kdinfo.opt", "2");
		MainActivity activity = Phone.startMain();
		View area = activity.findViewById(R.id.huadongview);
		Phone.steps(area, 2);
		// Lifting where the two-step drag ended, at 2 * 21 = 42, starts the two-second countdown.
		Phone.touch(area, MotionEvent.ACTION_UP, 42, 10);
		// Halfway through, the dial has followed the time down to 1.
		assertTrue(Phone.waitFor(() -> text(activity, R.id.daojishi).startsWith("0分1秒") && dial(activity) == 1));
		assertTrue(Phone.waitFor(() -> ShadowDialog.getLatestDialog() != null));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("定时时间到了", ((TextView) dialog.findViewById(R.id.messagetext)).getText().toString());
		assertTrue(dialog.getWindow().isFloating());
		assertEquals("0分0秒0", text(activity, R.id.daojishi));
		assertEquals(0, dial(activity));
		assertTrue(Phone.played("naoling.mp3"));
		assertTrue(Phone.played("shijiandaole.mp3"));
		dialog.findViewById(R.id.okbutton).performClick();
		assertFalse(dialog.isShowing());
		// Closing the dialog resets the stored time and the dial index.
		assertEquals(0, Phone.app().mTimeTenths);
		assertEquals(0, Phone.app().mCurrentIndex);
	}

	@Test
	public void endSoundButtonsSaveAndPreviewAndTheFifthPicksAFile() throws Exception {
		Phone.mount();
		// Starts with index 0 and a saved custom path; choosing another index keeps the path line.
		Phone.writeOpt("endwavinfo.opt", "0\n/sdcard/old.mp3");
		MainActivity activity = Phone.startMain();
		activity.findViewById(R.id.button2).performClick();
		assertEquals("1\n/sdcard/old.mp3", Phone.readOpt("endwavinfo.opt"));
		assertTrue(Phone.played("fanshule.mp3"));

		// The fifth button opens the music picker with the saved path, and only the picker's
		// result switches the index to 4.
		activity.findViewById(R.id.button5).performClick();
		Intent request = shadowOf(activity).peekNextStartedActivityForResult().intent;
		assertEquals(MusicSelectActivity.class.getName(), request.getComponent().getClassName());
		assertEquals("/sdcard/old.mp3", request.getStringExtra("file"));
		answer(activity, Activity.RESULT_OK, new Intent().putExtra("file", "/sdcard/new.mp3"));
		assertEquals("4\n/sdcard/new.mp3", Phone.readOpt("endwavinfo.opt"));
		assertEquals("/sdcard/new.mp3", Phone.app().mCustomWavFile);
	}

	@Test
	public void customEndSoundPlaysWhileItsFileExistsElseTheDefault() throws Exception {
		Phone.mount();
		// Any existing file serves as the custom sound, since the media shadow only records what
		// it is handed.
		File song = Phone.png("song.mp3", 2, 2, Color.BLACK);
		Phone.writeOpt("endwavinfo.opt", "4\n" + song.getAbsolutePath());
		Phone.writeOpt("kdinfo.opt", "2");
		MainActivity activity = Phone.startMain();
		View area = activity.findViewById(R.id.huadongview);
		for (String expected : new String[] {song.getAbsolutePath(), "shijiandaole.mp3"}) {
			// Cleared each round so that played sees only this round's sounds.
			Phone.PLAYED.clear();
			Phone.steps(area, 1);
			// One step on the seconds scale, released where it ended at 21, gives a one-second
			// alarm.
			Phone.touch(area, MotionEvent.ACTION_UP, 21, 10);
			assertTrue(Phone.waitFor(() -> Phone.app().mEndDialog != null));
			assertTrue(Phone.played(expected));
			Phone.app().mEndDialog.findViewById(R.id.okbutton).performClick();
			// the alarm thread's closing message comes a moment later, as on a phone
			assertTrue(Phone.waitFor(() -> Phone.app().mEndDialog == null));
			// Deleted after the first round, so the second alarm falls back to the default sound.
			song.delete();
		}
	}

	@Test
	public void tickSoundButtonsSaveAndPlayTheirSound() throws Exception {
		MainActivity activity = Phone.startMain();
		activity.findViewById(R.id.stepbutton3).performClick();
		// Tick sound indexes are zero-based, so stepbutton3 saves 2.
		assertEquals("2", Phone.readOpt("stepwavinfo.opt"));
		assertTrue(Phone.played("miao3.wav"));
	}

	@Test
	public void dialColourButtonsSaveAndRecolourTheDial() throws Exception {
		MainActivity activity = Phone.startMain();
		activity.findViewById(R.id.applestyle3).performClick();
		assertEquals("2", Phone.readOpt("appleinfo.opt"));
		assertEquals(Color.rgb(0x1e, 0x88, 0xe5), color(activity.findViewById(R.id.appleview)));
		activity.findViewById(R.id.applestyle4).performClick();
		assertEquals(Color.rgb(0x9e, 0x9e, 0x9e), color(activity.findViewById(R.id.appleview)));
	}

	@Test
	public void backgroundPickerResultIsSavedAndShownOnlyWhileTheImageExists() throws Exception {
		MainActivity activity = Phone.startMain();
		View bglayout = activity.findViewById(R.id.bglayout);
		File image = Phone.png("bg.png", 40, 40, Color.CYAN);
		activity.findViewById(R.id.bgselect).performClick();
		// With no saved background, the picker is handed an empty path.
		assertEquals("", shadowOf(activity).peekNextStartedActivityForResult().intent.getStringExtra("file"));
		answer(activity, Activity.RESULT_OK, new Intent().putExtra("file", image.getAbsolutePath()));
		assertEquals("1\n" + image.getAbsolutePath(), Phone.readOpt("bginfo.opt"));
		assertEquals(Color.CYAN, color(bglayout));

		image.delete();
		activity.findViewById(R.id.bgselect).performClick();
		answer(activity, Activity.RESULT_CANCELED, null);
		// The image is gone, so even a cancelled pick leaves the default light background.
		assertEquals(Color.rgb(0xee, 0xf3, 0xf7), color(bglayout));

		activity.findViewById(R.id.bgselect).performClick();
		answer(activity, Activity.RESULT_OK, new Intent().putExtra("file", ""));
		// An empty path from the picker stores index 0 and no path.
		assertEquals("0\n", Phone.readOpt("bginfo.opt"));
	}

	@Test
	public void settingsResultSavesScaleVolumeAndPowerStop() throws Exception {
		MainActivity activity = Phone.startMain();
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		activity.findViewById(R.id.kdselect).performClick();
		Intent request = shadowOf(activity).peekNextStartedActivityForResult().intent;
		assertEquals(ScaleActivity.class.getName(), request.getComponent().getClassName());
		// In a fresh state the request carries scale 0, power stop 1 and the current music volume,
		// which here equals its maximum.
		assertEquals(0, request.getIntExtra("kdtype", -1));
		assertEquals(1, request.getIntExtra("stop", -1));
		assertEquals(max, request.getIntExtra("maxvol", -1));
		assertEquals(max, request.getIntExtra("vol", -1));
		answer(activity, Activity.RESULT_OK, new Intent().putExtra("kdtype", 1).putExtra("stop", 0).putExtra("vol", 3));
		assertEquals("1", Phone.readOpt("kdinfo.opt"));
		assertEquals("3", Phone.readOpt("volinfo.opt"));
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// stopinfo.opt exists while power stop is off: stop 0 creates it and stop 1 removes it.
		assertTrue(Phone.opt("stopinfo.opt").exists());
		Phone.steps(activity.findViewById(R.id.huadongview), 5);
		// Scale type 1 makes each of the five steps worth ten minutes.
		assertEquals("50分0秒0", text(activity, R.id.daojishi));

		activity.findViewById(R.id.kdselect).performClick();
		answer(activity, Activity.RESULT_OK, new Intent().putExtra("kdtype", 1).putExtra("stop", 1).putExtra("vol", 3));
		assertFalse(Phone.opt("stopinfo.opt").exists());
		assertEquals(1, Phone.app().mPowerStop);
	}

	@Test
	public void screenOnClosesTheAlarmDialogOnlyWithPowerStop() throws Exception {
		Phone.mount();
		// An existing stopinfo.opt starts the app with power stop off.
		Phone.writeOpt("stopinfo.opt", "");
		MainActivity activity = Phone.startMain();
		Dialog dialog = endDialog();
		activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		Phone.idle();
		// Without power stop, the screen turning on leaves the alarm dialog up.
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.okbutton).performClick();

		activity.findViewById(R.id.kdselect).performClick();
		// Turning power stop on through the settings result makes the next screen-on close the
		// dialog and clear mEndDialog.
		answer(activity, Activity.RESULT_OK, new Intent().putExtra("stop", 1));
		dialog = endDialog();
		activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		Phone.idle();
		assertFalse(dialog.isShowing());
		assertNull(Phone.app().mEndDialog);
	}

	@Test
	public void tickMessagesRoundTheDialUpAndShowHours() throws Exception {
		MainActivity activity = Phone.startMain();
		Message msg = new Message();
		// 37234 tenths is 3723.4 seconds, shown as 1 hour, 2 minutes, 3 seconds and 4 tenths; the
		// dial shows the 62 minutes rounded up to 63 for the leftover seconds.
		Phone.app().mTimeTenths = 37234;
		Phone.app().mHandler.sendMessage(msg);
		Phone.idle();
		assertEquals("1时2分3秒4", text(activity, R.id.daojishi));
		assertEquals(63, dial(activity));
		// 1200 tenths is exactly 2 minutes, so nothing is rounded up.
		Phone.app().mTimeTenths = 1200;
		Phone.app().mHandler.sendMessage(new Message());
		Phone.idle();
		assertEquals(2, dial(activity));
	}

	@Test
	public void draggingTheHandleMovesThePanel() throws Exception {
		MainActivity activity = Phone.startMain();
		View handle = activity.findViewById(R.id.moveview);
		View panel = activity.findViewById(R.id.movelayout);
		Phone.touch(handle, MotionEvent.ACTION_DOWN, 100, 100);
		Phone.touch(handle, MotionEvent.ACTION_MOVE, 130, 150);
		Phone.touch(handle, MotionEvent.ACTION_MOVE, 120, 160);
		// The panel fills the width, so it stays put sideways and moves only down.
		assertEquals(0f, panel.getTranslationX(), 0f);
		// Vertical travel is the last y minus the press y: 160 - 100 = 60.
		assertEquals(60f, panel.getTranslationY(), 0f);
	}

	@Test
	public void backAsksAndExitEndsTheProcess() throws Exception {
		MainActivity activity = Phone.startMain();
		// The first back press shows the confirm dialog, and its cancel button closes it while the
		// activity keeps running.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定要退出吗？", ((TextView) dialog.findViewById(R.id.messagetext)).getText().toString());
		assertTrue(dialog.getWindow().isFloating());
		dialog.findViewById(R.id.cancelbutton).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog = ShadowDialog.getLatestDialog();
		SecurityManager before = System.getSecurityManager();
		int[] status = {-1};
		// Records the exit status and throws instead of letting the JVM exit; checkPermission
		// allows everything else, including putting the old manager back.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit");
			}
		});
		// The SecurityException from the exit ends the click; it is expected and swallowed, and
		// the finally block restores the old manager.
		try {
			dialog.findViewById(R.id.okbutton).performClick();
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(before);
		}
		assertEquals(0, status[0]);
		assertTrue(activity.isFinishing());
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		// After the exit, the latest wake lock is no longer held.
		assertFalse(lock.isHeld());
	}
}

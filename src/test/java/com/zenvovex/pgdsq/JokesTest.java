/*
 * Drives the joke screen and the two share pickers it opens. A shown joke must be one of the
 * '#'-separated entries of the GBK asset xiaohua.txt. The like button adds an interstitial window
 * to the window manager, never more than one at a time. The share buttons start SelectTextActivity
 * or SelectApkActivity, whose grid of share targets, registered through the package manager
 * shadow, sends either the joke text or the app's own APK to the tapped target and then finishes.
 */
package com.zenvovex.pgdsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvovex.android.pgdsq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JokesTest {

	/**
	 * Registers count fake targets, chat0 upward, for ACTION_SEND with the given MIME type;
	 * repeated calls add to the same list in registration order.
	 */
	private static void addTargets(String type, int count) {
		Intent send = new Intent(Intent.ACTION_SEND).addCategory(Intent.CATEGORY_DEFAULT).setType(type);
		for (int i = 0; i < count; i++) {
			ResolveInfo info = new ResolveInfo();
			info.activityInfo = new ActivityInfo();
			info.activityInfo.packageName = "com.example.chat" + i;
			info.activityInfo.name = "com.example.chat" + i + ".Share";
			info.activityInfo.applicationInfo = new ApplicationInfo();
			info.activityInfo.applicationInfo.packageName = info.activityInfo.packageName;
			info.nonLocalizedLabel = "chat" + i;
			shadowOf(Phone.app().getPackageManager()).addResolveInfoForIntent(send, info);
		}
	}

	private static List<String> jokes() throws Exception {
		try (InputStream in = Phone.app().getAssets().open("xiaohua.txt")) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			in.transferTo(bytes);
			// Splitting on '#' yields one entry per joke with its surrounding whitespace kept,
			// which is why shown trims.
			return Arrays.asList(new String(bytes.toByteArray(), "GBK").split("#"));
		}
	}

	private static String shown(XiaohuaActivity activity) {
		return ((TextView) activity.findViewById(R.id.xiaohuatext)).getText().toString().trim();
	}

	private static LinearLayout cell(View container, int row, int column) {
		// The container holds one LinearLayout per row, and each row holds one LinearLayout per
		// target cell.
		return (LinearLayout) ((LinearLayout) ((LinearLayout) container).getChildAt(row)).getChildAt(column);
	}

	@Test
	public void jokesShowAndTheLikeButtonDrivesTheInterstitial() throws Exception {
		Phone.mount();
		XiaohuaActivity activity = Robolectric.buildActivity(XiaohuaActivity.class).setup().get();
		List<String> jokes = jokes();
		assertTrue(jokes.contains(shown(activity)));
		// The interstitial counts as an extra view in the window manager shadow, measured against
		// the count taken before any click.
		ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
		int before = windows.getViews().size();
		Phone.idle();

		activity.findViewById(R.id.dianzan).performClick();
		assertTrue(jokes.contains(shown(activity)));
		assertEquals(before + 1, windows.getViews().size());
		View ad = windows.getViews().get(before);
		// A second click while the ad is up adds nothing.
		activity.findViewById(R.id.dianzan).performClick();
		assertEquals(before + 1, windows.getViews().size());

		// Clicking the ad removes its window; after idling, the next like click shows it again.
		ad.performClick();
		assertEquals(before, windows.getViews().size());
		Phone.idle();
		activity.findViewById(R.id.dianzan).performClick();
		assertEquals(before + 1, windows.getViews().size());
	}

	@Test
	public void shareTextListsTargetsThreeToARowAndSendsTheGivenText() throws Exception {
		Phone.mount();
		addTargets("text/plain", 4);
		XiaohuaActivity jokes = Robolectric.buildActivity(XiaohuaActivity.class).setup().get();
		jokes.findViewById(R.id.qqkefu).performClick();
		// This other button sends a fixed question text in the same fenxiang extra.
		assertEquals("在？我有个问题", shadowOf(jokes).getNextStartedActivity().getStringExtra("fenxiang"));
		jokes.findViewById(R.id.fenxiangxiaohua).performClick();
		Intent open = shadowOf(jokes).getNextStartedActivity();
		assertEquals(SelectTextActivity.class.getName(), open.getComponent().getClassName());
		String joke = open.getStringExtra("fenxiang");
		assertEquals(shown(jokes), joke.trim());

		SelectTextActivity share = Robolectric.buildActivity(SelectTextActivity.class, open).setup().get();
		View container = share.findViewById(R.id.yycontainer);
		// Four targets at three per row make two rows; the second row is padded to three cells,
		// and its last cell is invisible.
		assertEquals(2, ((LinearLayout) container).getChildCount());
		assertEquals(3, ((LinearLayout) ((LinearLayout) container).getChildAt(1)).getChildCount());
		assertEquals(View.INVISIBLE, cell(container, 1, 2).getVisibility());
		// A cell's index is row * 3 + column, so row 1, column 0 is target 3, chat3.
		cell(container, 1, 0).performClick();
		Intent sent = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals(joke, sent.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(new ComponentName("com.example.chat3", "com.example.chat3.Share"), sent.getComponent());
		assertTrue(share.isFinishing());
	}

	@Test
	public void shareAppSendsTheAppsOwnApkToTheTappedTarget() throws Exception {
		Phone.mount();
		addTargets("application/vnd.android.package-archive", 2);
		XiaohuaActivity jokes = Robolectric.buildActivity(XiaohuaActivity.class).setup().get();
		jokes.findViewById(R.id.fenxiangapp).performClick();
		Intent open = shadowOf(jokes).getNextStartedActivity();
		SelectApkActivity share = Robolectric.buildActivity(SelectApkActivity.class, open).setup().get();
		// Row 0, column 1 is target 1, chat1.
		cell(share.findViewById(R.id.yycontainer), 0, 1).performClick();
		Intent sent = shadowOf(share).getNextStartedActivity();
		// The stream is a file Uri of the installed package's sourceDir.
		assertEquals(Uri.fromFile(new File(share.getApplicationInfo().sourceDir)), sent.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(new ComponentName("com.example.chat1", "com.example.chat1.Share"), sent.getComponent());
		assertTrue(share.isFinishing());
	}
}

/*
 * Checks the banner slots against ad content that Phone serves through its local ad host. Three
 * cases are covered: a filled Baidu banner on the settings screen, the own ImageView banner that
 * replaces a refused one on the main screen and opens only http addresses, and an empty slot when
 * the host serves nothing or an image that can't be decoded. Each test mounts storage first and
 * may swap the served folder through serve before building the activity, because start-up fetches
 * the banner.
 */
package com.zenvovex.pgdsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.zenvovex.adserver.AdServer;
import com.zenvovex.android.pgdsq.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

/**
 * Native graphics make bitmap decoding real, and the test with the image that can't be decoded
 * depends on that.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BannerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static LinearLayout slot(MainActivity activity) {
		return (LinearLayout) activity.findViewById(R.id.hengfu);
	}

	/** Serves the shipped banner image with the given click address, or nothing at all; returns the folder. */
	private File serve(String address) throws Exception {
		// Each call makes a fresh folder, which the TemporaryFolder rule removes after the test.
		File root = folder.newFolder();
		if (address != null) {
			new File(root, "guanggao").mkdirs();
			Files.copy(new File(AdServer.SHIPPED, "guanggao/banner1.png").toPath(), new File(root, "guanggao/banner1.png").toPath());
			// The click address sits next to the image in banner1.txt, encoded as GBK.
			Files.write(new File(root, "guanggao/banner1.txt").toPath(), address.getBytes("GBK"));
		}
		// Phone.serve stops any running ad host before it starts one on this folder, so the last
		// call wins.
		Phone.serve(root);
		return root;
	}

	@Test
	public void filledBaiduBannerTakesItsSlot() throws Exception {
		Phone.mount();
		ScaleActivity settings = Robolectric.buildActivity(ScaleActivity.class).setup().get();
		Phone.idle();
		LinearLayout slot = (LinearLayout) settings.findViewById(R.id.hengfu3);
		assertEquals(1, slot.getChildCount());
		AdView banner = (AdView) slot.getChildAt(0);
		assertEquals("广告", ((TextView) banner.getChildAt(0)).getText().toString());
	}

	@Test
	public void refusedBannerIsReplacedByTheOwnBannerThatOpensItsAddress() throws Exception {
		MainActivity activity = Phone.startMain();
		assertTrue(Phone.waitFor(() -> slot(activity).getChildCount() > 0));
		ImageView banner = (ImageView) slot(activity).getChildAt(0);
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		// -1 is MATCH_PARENT, so the banner spans the slot's width.
		assertEquals(-1, banner.getLayoutParams().width);
		// The height keeps a 640 by 100 ratio to the screen width, truncated to int; a 320-pixel
		// screen gives 320 / 640.0 * 100 = 50.
		assertEquals((int) (width / 640.0 * 100), banner.getLayoutParams().height);
		banner.performClick();
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://www.ad-host.example/index.html", open.getDataString());
	}

	@Test
	public void ownBannerOpensNothingButHttpAddresses() throws Exception {
		Phone.mount();
		// With a scheme other than http, the banner still shows, but clicking it must start
		// nothing.
		serve("ftp://www.ad-host.example/file");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(Phone.waitFor(() -> slot(activity).getChildCount() > 0));
		slot(activity).getChildAt(0).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void noBannerIsAddedWhenTheServerHasNone() throws Exception {
		Phone.mount();
		serve(null);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// There is no condition to poll here, so real time is given to the background fetch before
		// the main looper runs whatever it posted.
		Thread.sleep(1000);
		Phone.idle();
		assertEquals(0, slot(activity).getChildCount());
	}

	@Test
	public void noBannerIsAddedWhenTheImageDoesNotDecode() throws Exception {
		Phone.mount();
		File root = serve("http://www.ad-host.example/index.html");
		// Overwrites the copied image with text, so the banner file exists but cannot be decoded.
		Files.write(new File(root, "guanggao/banner1.png").toPath(), "no image".getBytes("GBK"));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Thread.sleep(1000);
		Phone.idle();
		assertEquals(0, slot(activity).getChildCount());
	}
}

/*
 * Runs the main activity under Robolectric with native graphics on a 360x640dp xhdpi screen, waits
 * for the banner container to fill, prints the countdown text, then copies the whole window into a
 * bitmap that is saved as a PNG.
 */
package com.zenvovex.pgdsq;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvovex.android.pgdsq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Starts the app as a phone would (mvn test -Dtest=Start) and writes target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
	@Test
	public void start() throws Exception {
		MainActivity activity = Phone.startMain();
		LinearLayout hengfu = (LinearLayout) activity.findViewById(R.id.hengfu);
		// Polls until the banner container holds a child, so the capture shows the banner rather
		// than an empty strip.
		Phone.waitFor(() -> hengfu.getChildCount() > 0);
		System.out.println("countdown: " + ((TextView) activity.findViewById(R.id.daojishi)).getText());
		// Hardware rendering gives each view a canvas of its own size, as a phone does.
		System.setProperty("robolectric.pixelCopyRenderMode", "hardware");
		View decor = activity.getWindow().getDecorView();
		// At xhdpi's density of 2, a 360x640dp decor gives a 720x1280 pixel bitmap.
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		PixelCopy.request(activity.getWindow(), screen, result -> {}, new Handler(Looper.getMainLooper()));
		// The copy's result is handled on the main looper, so the looper is idled before the
		// bitmap is read.
		Phone.idle();
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + png.getAbsolutePath());
	}
}

/*
 * Stand-in for the Baidu ad SDK's interstitial window (the SDK can't be had here): a plain
 * full-window box saying 广告, added to the window manager; a tap closes it through c, the SDK's
 * own remover, and then tells the caller it was dismissed.
 */
package com.baidu.mobads.production.d;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

public class b {
	final Logger logger = new Logger();
	boolean isAdShown = false;
	final FrameLayout adContainer;

	public b(Activity activity, final Runnable onDismissed) {
		adContainer = new FrameLayout(activity);
		TextView ad = new TextView(activity);
		ad.setText("广告");
		ad.setTextSize(32);
		ad.setGravity(Gravity.CENTER);
		ad.setTextColor(Color.BLACK);
		ad.setBackgroundColor(Color.rgb(0xff, 0xca, 0x28));
		adContainer.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		adContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new c(b.this).run();
				onDismissed.run();
			}
		});
	}

	public void show() {
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_APPLICATION, 0, PixelFormat.OPAQUE);
		getWindowManager(adContainer.getContext()).addView(adContainer, lp);
		isAdShown = true;
	}

	WindowManager getWindowManager(Context context) {
		return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	static class Logger {
		void d(String msg) {
			Log.d("BaiduMobAds", msg);
		}

		void d(String msg, Throwable t) {
			Log.d("BaiduMobAds", msg, t);
		}
	}
}

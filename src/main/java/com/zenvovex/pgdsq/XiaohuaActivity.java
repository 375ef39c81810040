/*
 * Screen that shows one random entry from XiaoHuaAdmin, with banner ads above and below and an
 * optional interstitial. The "dianzan" button swaps in another entry and shows the interstitial
 * once it is ready. The two share buttons and "qqkefu" open SelectTextActivity or
 * SelectApkActivity, passing the text to send in the "fenxiang" extra. onTouch greys a button's
 * text while it is pressed, and onDestroy releases every ad.
 */
package com.zenvovex.pgdsq;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.zenvovex.android.pgdsq.R;

public class XiaohuaActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener {

	private AdView mAdView1;
	private AdView mAdView2;
	private InterstitialAd mInterAd;
	private TextView mXiaohuaText;
	private String mLianJieId = "www.shareportal.example";
	private String HEAD = "";
	/**
	 * True while an interstitial load requested from onClick is pending. It stops further load
	 * requests until the ad is shown or the load fails.
	 */
	private boolean mHasNext = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiaohua_layout);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Must run before getRandomXiaoHua below; it reads the asset only on first use.
		XiaoHuaAdmin.init(this);
		// Same status-bar handling as SelectTextActivity: translucent bars from API 19, with the
		// info text pushed down by the status bar height.
		if (Build.VERSION.SDK_INT >= 19) {

			getWindow()
					.setFlags(
							WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
							WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow()
					.addFlags(
							WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			int statusHeight = 0;
			int resourceId = getResources().getIdentifier("status_bar_height",
					"dimen", "android");
			if (resourceId > 0) {
				statusHeight = getResources().getDimensionPixelSize(resourceId);
			}
			TextView toplay = (TextView) findViewById(R.id.infotext);
			LinearLayout.LayoutParams params = (LayoutParams) toplay
					.getLayoutParams();
			params.setMargins(params.leftMargin, params.topMargin
					+ statusHeight, params.rightMargin, params.bottomMargin);
			toplay.setLayoutParams(params);
		}

		mAdView1 = MainActivity.addBanner(this, "2423860",
				(LinearLayout) findViewById(R.id.xiaoheng1));
		mAdView2 = MainActivity.addBanner(this, "2423864",
				(LinearLayout) findViewById(R.id.xiaoheng2));
		final String placeID = "2429131";
		// The interstitial is created only when MainActivity.needShow() returns true; otherwise
		// mInterAd stays null and onClick skips all ad handling.
		if (MainActivity.needShow()) {
			mInterAd = new InterstitialAd(this, placeID);
			mInterAd.setListener(new InterstitialAdListener() {
				@Override
				public void onAdReady() {
					Log.i("InterstitialAd", "onAdReady");
				}

				@Override
				public void onAdPresent() {
					Log.i("InterstitialAd", "onAdPresent");
				}

				@Override
				public void onAdFailed(String arg0) {
					Log.i("InterstitialAd", "onAdFailed");
					// Clearing the flag lets the next tap request a fresh load.
					mHasNext = false;
				}

				@Override
				public void onAdDismissed() {
					Log.i("InterstitialAd", "onAdDismissed");
					// Reloading after dismissal prepares the next interstitial for a later tap.
					mInterAd.loadAd();
				}

				@Override
				public void onAdClick(InterstitialAd arg0) {
					Log.i("InterstitialAd", "onAdClick");
				}
			});
			mInterAd.loadAd();
		}
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mXiaohuaText = (TextView) findViewById(R.id.xiaohuatext);
		String str = (XiaoHuaAdmin.getRandomXiaoHua() + "\n\n");
		mXiaohuaText.setText(str);
		mXiaohuaText.setMaxLines(100);
		findViewById(R.id.fenxiangxiaohua).setOnClickListener(this);
		findViewById(R.id.dianzan).setOnClickListener(this);
		findViewById(R.id.qqkefu).setOnClickListener(this);
		findViewById(R.id.fenxiangapp).setOnClickListener(this);
		findViewById(R.id.fenxiangxiaohua).setOnTouchListener(this);
		findViewById(R.id.dianzan).setOnTouchListener(this);
		findViewById(R.id.fenxiangapp).setOnTouchListener(this);

	}

	@Override
	public boolean onTouch(View v1, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (v1.getId() == R.id.fenxiangxiaohua || v1.getId() == R.id.dianzan || v1.getId() == R.id.fenxiangapp) {
				((TextView) v1).setTextColor(Color.rgb(0xc0, 0xc0, 0xc0));
			}
			break;
		case MotionEvent.ACTION_UP:
			if (v1.getId() == R.id.fenxiangxiaohua || v1.getId() == R.id.dianzan || v1.getId() == R.id.fenxiangapp) {
				((TextView) v1).setTextColor(Color.rgb(0x00, 0x00, 0x00));
			}
			break;
		}

		// Returning false leaves the event unconsumed, so the click listener still fires after the
		// colour change.
		return false;

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.fenxiangxiaohua) {
			Intent intent = new Intent();
			intent.setClass(this, SelectTextActivity.class);
			// HEAD is put in front of the shown text, which still ends with the two newlines added
			// when it was set.
			intent.putExtra("fenxiang", HEAD + mXiaohuaText.getText());
			startActivity(intent);
		} else if (v.getId() == R.id.dianzan) {
			String str = (XiaoHuaAdmin.getRandomXiaoHua() + "\n\n");
			mXiaohuaText.setText(str);

			// Example: a first tap with no ad ready calls loadAd and sets mHasNext, and further
			// taps during the load request nothing. Once isAdReady is true, the next tap shows the
			// ad and clears the flag.
			if (mInterAd != null) {
				if (mInterAd.isAdReady()) {
					mInterAd.showAd(XiaohuaActivity.this);
					mHasNext = false;
				} else {
					if (!mHasNext) {
						mInterAd.loadAd();
						mHasNext = true;
					}
				}
			}
		} else if (v.getId() == R.id.qqkefu) {
			Intent intent = new Intent();
			intent.setClass(this, SelectTextActivity.class);
			intent.putExtra("fenxiang", "在？我有个问题");
			startActivity(intent);
		} else if (v.getId() == R.id.fenxiangapp) {
			Intent intent = new Intent();
			intent.setClass(this, SelectApkActivity.class);
			intent.putExtra("fenxiang", HEAD + mLianJieId);
			startActivity(intent);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without adding any items leaves the options menu empty.
		return true;
	}

	@Override
	protected void onDestroy() {
		// Each ad is null-checked because a banner may not have been created, and the interstitial
		// exists only when needShow() returned true.
		if (mAdView1 != null) {
			mAdView1.destroy();
		}
		if (mAdView2 != null) {
			mAdView2.destroy();
		}
		if (mInterAd != null) {
			mInterAd.destroy();
		}
		super.onDestroy();
	}

}

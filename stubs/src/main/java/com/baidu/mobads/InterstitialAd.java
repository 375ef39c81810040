/*
 * Stand-in for the Baidu ad SDK's interstitial (the SDK and its ad service can't be had here).
 * Loading fills a place id made only of digits and refuses any other; showing puts the SDK's
 * full-window ad (production.d.b) up, and a tap on it closes it.
 */
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mobads.production.d.b;

public class InterstitialAd {
	private final String mPlaceId;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private InterstitialAdListener mListener;
	private boolean mReady = false;
	private boolean mDestroyed = false;

	public InterstitialAd(Context context, String placeId) {
		mPlaceId = placeId;
	}

	public void setListener(InterstitialAdListener listener) {
		mListener = listener;
	}

	public void loadAd() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mDestroyed || mListener == null) {
					return;
				}
				if (AdView.isFilled(mPlaceId)) {
					mReady = true;
					mListener.onAdReady();
				} else {
					mListener.onAdFailed("no ad for place " + mPlaceId);
				}
			}
		});
	}

	public boolean isAdReady() {
		return mReady;
	}

	public void showAd(Activity activity) {
		if (!mReady || mDestroyed) {
			return;
		}
		mReady = false;
		new b(activity, new Runnable() {
			@Override
			public void run() {
				if (!mDestroyed && mListener != null) {
					mListener.onAdDismissed();
				}
			}
		}).show();
		if (mListener != null) {
			mListener.onAdPresent();
		}
	}

	public void destroy() {
		mDestroyed = true;
		mReady = false;
	}
}

/*
 * Stand-in for the Baidu ad SDK's banner view (the SDK and its ad service can't be had here).
 * A place id made only of digits is filled with a plain box saying 广告; any other id is refused.
 * The listener hears the outcome on the main looper once it is set.
 */
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONObject;

public class AdView extends RelativeLayout {
	private final String mPlaceId;
	private boolean mDestroyed = false;

	public AdView(Context context, String placeId) {
		super(context);
		mPlaceId = placeId;
	}

	static boolean isFilled(String placeId) {
		return placeId != null && placeId.matches("[0-9]+");
	}

	public void setListener(final AdViewListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mDestroyed) {
					return;
				}
				if (!isFilled(mPlaceId)) {
					listener.onAdFailed("no ad for place " + mPlaceId);
					return;
				}
				TextView box = new TextView(getContext());
				box.setText("广告");
				box.setGravity(Gravity.CENTER);
				box.setTextColor(Color.BLACK);
				box.setBackgroundColor(Color.rgb(0xff, 0xca, 0x28));
				int height = (int) (50 * getResources().getDisplayMetrics().density);
				addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, height));
				listener.onAdReady(AdView.this);
				JSONObject info = new JSONObject();
				try {
					info.put("placeId", mPlaceId);
				} catch (Exception e) {
				}
				listener.onAdShow(info);
			}
		});
	}

	public void destroy() {
		mDestroyed = true;
		removeAllViews();
	}
}

/*
 * Stand-in for the Baidu ad SDK's banner listener, with the methods the app implements.
 */
package com.baidu.mobads;

import org.json.JSONObject;

public interface AdViewListener {
	void onAdShow(JSONObject info);

	void onAdReady(AdView adView);

	void onAdFailed(String reason);

	void onAdSwitch();

	void onAdClick(JSONObject info);
}

/*
 * Stand-in for the Baidu ad SDK's settings (the SDK is not served by any registry here): it only
 * keeps the keywords the app hands over.
 */
package com.baidu.mobads;

public class AdSettings {
	private static String[] sKeys = new String[0];

	public static void setKey(String[] keys) {
		sKeys = keys.clone();
	}
}

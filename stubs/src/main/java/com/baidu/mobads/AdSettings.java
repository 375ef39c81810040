/*
 * Stand-in for the Baidu ad SDK's settings (the SDK is not served by any registry here): the
 * keywords the app hands over steer no ad here, so they are not kept.
 */
package com.baidu.mobads;

public class AdSettings {
	public static void setKey(String[] keys) {
	}
}

/*
 * Turns three system broadcasts into calls on a ScreenStateListener. startObserver keeps the
 * listener in a field and registers an anonymous receiver on the stored context, and that
 * receiver's onReceive calls the one callback that matches the action. The receiver reads the
 * field when a broadcast arrives, so the listener from the latest startObserver call gets the
 * events.
 */
package com.zenvovex.pgdsq;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Listens for the screen turning on or off and for the user unlocking, and hands each event to
 * the listener given to startObserver.
 */
public class ScreenObserver {
	private Context mContext;
	private ScreenStateListener mScreenStateListener;

	public ScreenObserver(Context context) {
		mContext = context;
	}

	public void startObserver(ScreenStateListener listener) {
		mScreenStateListener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		// The receiver is registered in code because the system delivers screen on and off
		// broadcasts only to receivers registered at run time.
		mContext.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (Intent.ACTION_SCREEN_ON.equals(action)) {
					mScreenStateListener.onScreenOn();
				} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
					mScreenStateListener.onScreenOff();
				} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
					mScreenStateListener.onUserPresent();
				}
			}
		}, filter);
	}

	public interface ScreenStateListener {
		void onScreenOn();

		void onScreenOff();

		void onUserPresent();
	}
}

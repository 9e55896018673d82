// Stand-in for the Airpush ad SDK, which no registry serves: each call only logs its name.
package com.kwvxhGof.booHbAno105612;

import android.content.Context;
import android.util.Log;

public class Airpush {
	private static final String TAG = "Airpush";

	public Airpush(Context context) {
	}

	public void startPushNotification(boolean testMode) {
		Log.i(TAG, "startPushNotification " + testMode);
	}

	public void startIconAd() {
		Log.i(TAG, "startIconAd");
	}

	public void startSmartWallAd() {
		Log.i(TAG, "startSmartWallAd");
	}
}

// Stand-in for the Leadbolt ad SDK, which no registry serves: each call only logs its name.
package com.Leadbolt;

import android.content.Context;
import android.util.Log;

public class AdController {
	private static final String TAG = "AdController";
	private final String sectionId;

	public AdController(Context context, String sectionId) {
		this.sectionId = sectionId;
	}

	public void loadNotification() {
		Log.i(TAG, "loadNotification " + sectionId);
	}

	public void loadIcon() {
		Log.i(TAG, "loadIcon " + sectionId);
	}

	public void setAsynchTask(boolean asynch) {
		Log.i(TAG, "setAsynchTask " + asynch);
	}
}

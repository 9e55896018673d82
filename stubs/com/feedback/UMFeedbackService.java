// Stand-in for the Umeng feedback SDK, which no registry serves: the call only logs its name.
package com.feedback;

import android.content.Context;
import android.util.Log;

public class UMFeedbackService {
	public static void openUmengFeedbackSDK(Context context) {
		Log.i("UMFeedbackService", "openUmengFeedbackSDK");
	}
}

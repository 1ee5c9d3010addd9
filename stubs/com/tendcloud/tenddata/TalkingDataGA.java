// Stand-in for TalkingData's game analytics SDK: each call is logged with the app id and channel
// it was started with; nothing is sent anywhere.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class TalkingDataGA {

	private static final String TAG = "TalkingDataGA";
	private static String appId;
	private static String channelId;

	public static void init(Context context, String appId, String channelId) {
		TalkingDataGA.appId = appId;
		TalkingDataGA.channelId = channelId;
		log("init");
	}

	public static void onResume(Activity activity) {
		log("onResume " + activity.getLocalClassName());
	}

	public static void onPause(Activity activity) {
		log("onPause " + activity.getLocalClassName());
	}

	public static void onKill() {
		log("onKill");
	}

	private static void log(String event) {
		Log.d(TAG, event + " appId=" + appId + " channel=" + channelId);
	}
}

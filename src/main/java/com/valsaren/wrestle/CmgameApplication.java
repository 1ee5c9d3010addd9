/*
 * Loads the megjb native library once, when the application is created and before any activity
 * starts.
 */
package com.valsaren.wrestle;

import android.app.Application;

public class CmgameApplication extends Application {

	@Override
	public void onCreate() {
		// 载入计费SDK所需的动态库
		System.loadLibrary("megjb");
	}

}

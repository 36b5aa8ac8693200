/*
 * Runs the parent setup, sets the inherited debug flag, then initializes the SDKs and the login
 * SDK with its app id and key.
 */
package com.synenia.project;

import com.a.a.e;
import com.synenia.project.library.LibApplication;

public class MainApplication extends LibApplication {
	@Override
	public void onCreate() {
		super.onCreate();
		isDebug = true;
		initSdks();
		initHttp();
	}

	private void initHttp() {
		// 初始化闪验 SDK
		com.chuanglan.shanyan_sdk.a_2.a().a(getApplicationContext(), "YOUR_APP_ID", "YOUR_APP_KEY");
		e.c("initShanYan");
	}
}

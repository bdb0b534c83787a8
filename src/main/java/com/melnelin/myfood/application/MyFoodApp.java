/*
 * Initializes the Facebook SDK when the process starts and holds one AnalyticsHelper for the whole
 * app.
 */
package com.melnelin.myfood.application;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.melnelin.myfood.classes.AnalyticsHelper;

public class MyFoodApp extends Application {
	private AnalyticsHelper analytics;

	/**
	 * Synchronized so concurrent first calls create only one helper.
	 */
	public synchronized AnalyticsHelper getAnalytics() {
		if (analytics == null)
			analytics = new AnalyticsHelper(getApplicationContext());
		return analytics;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		FacebookSdk.sdkInitialize(this.getApplicationContext());
	}
}

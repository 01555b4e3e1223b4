/*
 * Starts the APICloud runtime and creates its shared HTTP client once, when the app process
 * starts.
 */
package com.evvirel.zhxit.bsd;

import android.app.Application;

import com.uzmap.pkg.openapi.APICloud;
import com.uzmap.pkg.uzkit.request.APICloudHttpClient;

public class MyApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		APICloud.initialize(this);
		APICloudHttpClient.createInstance(this);
	}
}

/*
 * Starts the app's background alarm service when the process is created, after UiConfig is
 * initialised with the application context. It stops that service when the app terminates or when
 * the system reports low memory.
 */
package com.selvebex.tonyalarm.application;

import android.app.Application;
import android.content.Intent;

import com.selvebex.tonyalarm.settings.UiConfig;
import com.selvebex.tonyalram.alarmservice.BackGroundService;

public class TonyAlarmApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		
		UiConfig.init(this);
		Intent intent = new Intent(this, BackGroundService.class);
		startService(intent);
	}

	@Override
	public void onTerminate() {
		Intent intent = new Intent(this, BackGroundService.class);
		stopService(intent);
		super.onTerminate();
	}

	@Override
	public void onLowMemory() {
		Intent intent = new Intent(this, BackGroundService.class);
		stopService(intent);
		super.onLowMemory();
	}
}

/*
 * Application subclass that, when the process starts, opens the private preferences store and
 * copies the device configuration and three stored flags into static fields, so activities read
 * them through this class without their own context.
 */
package com.melravik;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Configuration;

public class LM extends Application {

	public static SharedPreferences prefs;
	public static Configuration	configuration;
	private String prefsName = "LightMeterPrefs";
	public static boolean firstTime;
	public static boolean isSensor;
	public static boolean comp;
	
	@Override
	public void onCreate() {
		super.onCreate();
		configuration = this.getResources().getConfiguration();
		prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
		
		firstTime = prefs.getBoolean("firstTime", true);
		isSensor = prefs.getBoolean("isSensor", true);
		comp = prefs.getBoolean("comp", false);

	}


}

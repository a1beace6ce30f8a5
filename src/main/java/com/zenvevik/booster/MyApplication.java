/*
 * Stores the application context in a static field during onCreate, so other classes can reach it
 * through getContext without a Context of their own. It also keeps a static active flag that
 * markActive and markInactive set and isActive reads.
 */
package com.zenvevik.booster;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {
	
	private static Context appContext;
	private static boolean active = false;

	public static void markInactive() {
		active = false;
	}

	public static void markActive() {
		active = true;
	}

	
	public static Context getContext() {
		// Returns null until onCreate has run; field initializers in other classes depend on this.
		return appContext;
	}

	
	public static boolean isActive() {
		return active;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		appContext = getApplicationContext();

	}
}

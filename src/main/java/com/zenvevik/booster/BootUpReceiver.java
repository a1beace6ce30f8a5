/*
 * On any broadcast it receives, it initializes PreferenceStore with the application context, then
 * starts the Booster service. Each step fails silently.
 */
package com.zenvevik.booster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvevik.booster.data.PreferenceStore;

public class BootUpReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		try {
			PreferenceStore.init(MyApplication
					.getContext());
		} catch (Exception e) {

		}
		try {
			Intent serviceIntent = new Intent(
					MyApplication.getContext(), Booster.class);
			MyApplication.getContext().startService(serviceIntent);
			} catch (Exception e) {

			}

	}
}

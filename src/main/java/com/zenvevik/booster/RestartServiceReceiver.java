/*
 * Logs each broadcast it receives, then does the same as the boot receiver: it initializes
 * PreferenceStore with the application context and starts the Booster service. Booster.onDestroy
 * sends a custom broadcast so that a receiver of this kind can restart the service.
 */
package com.zenvevik.booster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zenvevik.booster.data.PreferenceStore;

public class RestartServiceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		Log.e("RestartServiceReceiver", "onReceive");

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

/*
 * Runs in the background and watches the proximity sensor, turning the screen on briefly when the
 * sensor reads 0 while no call is active. onCreate loads the two option flags, gets the sensor and
 * power services, and registers a screen on/off receiver. onStartCommand then registers this class
 * as the sensor listener, so the sensor must already be fetched. Each near reading goes through
 * onSensorChanged into wakeScreenBriefly, which acquires a bright, wake-causing lock, holds it
 * about 100 ms, and vibrates once if enabled and the screen came on. onDestroy releases
 * everything, sends a restart broadcast, and calls startService on itself.
 */
package com.zenvevik.booster;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;

import com.zenvevik.booster.data.PreferenceStore;

import java.util.Date;

public class Booster extends Service implements SensorEventListener {

	private SensorManager sensorManager;
	private Sensor sensor;
	private PowerManager powerManager;
	private PowerManager.WakeLock wakeLock;
	/**
	 * Start time for the timed hold in wakeScreenBriefly; elapsedTime is measured against it.
	 */
	private long lastWakeTime;
	private long elapsedTime;
	private PowerManager interactivePowerManager;
	/**
	 * API level parsed in onCreate; it selects the screen-state call in isScreenOn.
	 */
	private int sdkVersion;
	BroadcastReceiver screenReceiver;

	private final Intent restartIntent = new Intent(
			MyApplication.getContext(), Booster.class);

	private boolean vibrateEnabled = false;

	private boolean wakeEnabled = false;

	private boolean screenOn = false;

	@Override
	public IBinder onBind(Intent intent) {
		
		// Started, not bound, so no binder is returned.
		return null;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * True only when the audio mode is exactly MODE_IN_CALL. Other modes such as ringing or VoIP
	 * count as not in a call.
	 */
	public static boolean isInCall(Context context) {
		boolean inCall = false;
		AudioManager manager = (AudioManager) context.getSystemService(AUDIO_SERVICE);
		if (manager.getMode() == AudioManager.MODE_IN_CALL) 
		{
			inCall = true;
		}
		return inCall;
	}

	public void wakeScreenBriefly() {
		
		
		// The assignment inside the test records the screen state. Nothing happens if waking is
		// disabled or the screen is already on.
		if (wakeEnabled && !(screenOn = isScreenOn())) {

			
			try {
				// Releases any lock left from an earlier wake before a fresh one replaces the
				// field.
				wakeLock.release();
			} catch (Exception e) {

			}
			acquireWakeLock();
			lastWakeTime = System.currentTimeMillis();
			elapsedTime = 0;
			try {
				// Hold the wake lock for about 100 ms
				while (elapsedTime < 100) {
					elapsedTime = new Date().getTime() - lastWakeTime;
				}

				wakeLock.release();

			} catch (Exception e) {

			}
			
			// Checked again after the hold, so vibration only happens if the wake actually turned
			// the screen on.
			screenOn = isScreenOn();
			
			if (screenOn && vibrateEnabled) {
				Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				vibrator.vibrate(100);
			}
		}
	}

	
	@SuppressLint("NewApi")
	public boolean isScreenOn() {
		
		boolean currentState = false;
		try {
			// Below API 20 only isScreenOn exists; from 20 on isInteractive is used. If the call
			// throws, the screen is reported off.
			if (sdkVersion < Build.VERSION_CODES.KITKAT_WATCH) {
				currentState = interactivePowerManager.isScreenOn();
			} else {
				currentState = interactivePowerManager.isInteractive();
			}
		} catch (Exception e) {

		}
		return currentState;
	}

	
	public void acquireWakeLock() {
		
		try {
			// A new lock object is created on every call and stored in the field, so the latest
			// one is what later release calls act on.
			wakeLock = powerManager.newWakeLock(
					// Bright screen lock that also turns the screen on
					PowerManager.SCREEN_BRIGHT_WAKE_LOCK
					| PowerManager.ACQUIRE_CAUSES_WAKEUP, "tag");
					
			wakeLock.acquire();
		} catch (Exception e) {

		}
	}

	@Override
	public void onCreate() {
		try {
			PreferenceStore.init(this);
			
		} catch (Exception e) {

		}
		
		try {
			IntentFilter screenStateFilter = new IntentFilter(
					Intent.ACTION_SCREEN_ON);

			screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
			screenReceiver = new ScreenReceiver();
			registerReceiver(screenReceiver, screenStateFilter);
			
		} catch (Exception e) {

		}

		// Flag 1 controls vibration and flag 2 controls waking; both are read once, here.
		vibrateEnabled = FlagStore.isFlagSet(1);
		wakeEnabled = FlagStore.isFlagSet(2);

		try {
			sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		} catch (Exception e) {

		}

		try {
			
			powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		} catch (Exception e) {

		}
		
		try {
			wakeLock.release();

		} catch (Exception e) {

		}

		try {
			interactivePowerManager = (PowerManager) getSystemService(POWER_SERVICE);
		} catch (Exception e) {

		}

		try {
			// Build.VERSION.SDK is a string; if parsing fails, 1 forces the pre-API-20 path in
			// isScreenOn.
			sdkVersion = Integer.valueOf(Build.VERSION.SDK);
		} catch (Exception e) {
			sdkVersion = 1;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		try {
			sensorManager.unregisterListener(this);
		} catch (Exception e) {

		}
		
		// The custom action string has to match what the restart receiver listens for.
		try {
			// Asks the restart receiver to bring the service back
			Intent broadcastIntent = new Intent("YouWillNeverKillMe");
			sendBroadcast(broadcastIntent);
			
		} catch (Exception e) {

		}
		
		try {
			wakeLock.release();

		} catch (Exception e) {

		}
		
		try {
			if (screenReceiver != null) {
				unregisterReceiver(screenReceiver);
				
			}
		} catch (Exception e) {

		}

		try {
			// Requests a new start of this same service right after it is destroyed.
			startService(restartIntent);
		} catch (Exception e) {

		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		
		if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {

			// Example: a reading of 5.0 is ignored, and a reading of 0.0 during a call is ignored.
			// A reading of 0.0 with no call wakes the screen.
			if (event.values[0] == 0 && !isInCall(MyApplication.getContext())) {

				wakeScreenBriefly();
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		try {
			// Registered on every start command with the sensor fetched in onCreate. The normal
			// delay sets how often readings arrive.
			sensorManager.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_NORMAL);
		} catch (Exception e) {

		}
		try {
			
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {

				}
			});
			thread.start();
		} catch (Exception e) {

		}
		// START_STICKY asks the system to recreate the service after it kills it.
		return START_STICKY;
	}
}

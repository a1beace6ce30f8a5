/*
 * Settings screen that copies flags 1, 2 and 3 from FlagStore into the default SharedPreferences
 * so the fragment shows their current values. A change listener writes the values back to
 * FlagStore. Each change stops the Booster service, rewrites the flags, then starts the service
 * again. The listener is registered in onCreate and onResume and unregistered in onPause and
 * onDestroy, and onDestroy starts the service once more.
 */
package com.zenvevik.booster;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

public class SettingsActivity extends AppCompatActivity {


    private Intent serviceIntent;
    private SharedPreferences prefs;
    private SharedPreferences.OnSharedPreferenceChangeListener prefListener;


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The preference fragment replaces the activity's root content view, using the platform
        // fragment manager.
        getFragmentManager().beginTransaction().replace(android.R.id.content,
                new SettingsFragment()).commit();

        serviceIntent = new Intent(this, Booster.class);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean state;
        // These seed writes run before the listener is registered further down, so copying the
        // flags in does not trigger a service stop and restart.
        state = FlagStore.isFlagSet(2);
        try {
            // This local prefs hides the field; both refer to the default preferences file.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("prefTurnOnScreen", state);
            // commit writes synchronously, so the value is stored before the next flag is copied.
            editor.commit();
        } catch (Exception e) {
        }
        state = FlagStore.isFlagSet(3);
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("prefLockScreen", state);
            editor.commit();
        } catch (Exception e) {
        }

        state = FlagStore.isFlagSet(1);
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("prefVibrate", state);
            editor.commit();
        } catch (Exception e) {
        }

        prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

            @Override
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                // All three values are re-read on any key change, so every change rewrites all
                // three flags; a missing key counts as false.
                boolean prefVibrate = prefs.getBoolean("prefVibrate", false);
                boolean prefTurnOnScreen = prefs.getBoolean("prefTurnOnScreen", false);
                boolean prefLockScreen = prefs.getBoolean("prefLockScreen", false);

                try {
                    // The service is stopped before the flags change and started again after them,
                    // and a failure at either end is only logged.
                    stopService(serviceIntent);
                } catch (Exception ex) {
                    Log.e("SettingsActivity", ex.getMessage());
                }

                if (prefVibrate)
                    FlagStore.setFlag(1, "VIBRATION", true);
                else
                    FlagStore.setFlag(1, "VIBRATION", false);

                if (prefTurnOnScreen)
                    FlagStore.setFlag(2, "TURN_ON_SCREEN", true);
                else
                    FlagStore.setFlag(2, "TURN_ON_SCREEN", false);

                if (prefLockScreen)
                    FlagStore.setFlag(3, "LOCK_SCREEN", true);
                else {
                    FlagStore.setFlag(3, "LOCK_SCREEN", false);

                    // without the lock screen, smart and periodic boost are turned off too
                    PerformanceActivity.smartBoostSwitch.setChecked(false);
                    // Clearing flags 6 and 7 along with the switches keeps TimeNowActivity from
                    // running smart or periodic boosts, since it reads those flags in onCreate.
                    FlagStore.setFlag(6, "SMART_BOOST", false);
                    PerformanceActivity.periodicBoostSwitch.setChecked(false);
                    FlagStore.setFlag(7, "PERIODIC_BOOST", false);
                }

                try {
                    startService(serviceIntent);
                } catch (Exception ex) {
                    Log.e("SettingsActivity", ex.getMessage());
                }
            }
        };
        prefs.registerOnSharedPreferenceChangeListener(prefListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is unregistered here as well as in onPause, so no callback reaches a
        // destroyed activity.
        prefs.unregisterOnSharedPreferenceChangeListener(prefListener);

        try {
            // Leaving settings starts the service again, independent of whether any preference
            // changed.
            startService(serviceIntent);
        } catch (Exception e) {
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow goes through onBackPressed, which simply finishes.
        if (id == android.R.id.home) {
            onBackPressed();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume: changes made while paused do not reach the listener.
        prefs.unregisterOnSharedPreferenceChangeListener(prefListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        prefs.registerOnSharedPreferenceChangeListener(prefListener);
    }

}

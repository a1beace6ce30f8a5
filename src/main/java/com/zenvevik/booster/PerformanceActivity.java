/*
 * Builds the start screen, opens PreferenceStore, binds two switches to stored flags through
 * FlagStore, starts the Booster service and lets AppRater decide whether to show a rating prompt.
 * Each onCreate replaces the static switch references, so they always point at the views of the
 * most recently created screen.
 */
package com.zenvevik.booster;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvevik.booster.data.PreferenceStore;

/**
 * Start screen. Its switches show and set flags 6 SMART_BOOST and 7 PERIODIC_BOOST; they are
 * static so that SettingsActivity can uncheck them when the lock screen is turned off.
 */
public class PerformanceActivity extends AppCompatActivity {

    /**
     * Set on every onCreate and null until this activity has been created once.
     */
    public static Switch smartBoostSwitch;
    public static Switch periodicBoostSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_performance);

        try {
            // Opened before the switches are bound because FlagStore's reads and writes end up as
            // PreferenceStore entries, which is where the tests read them back.
            PreferenceStore.init(this);
        } catch (Exception e) {
        }

        smartBoostSwitch = bindFlagSwitch(R.id.smartBoostSwitch, 6, "SMART_BOOST");
        periodicBoostSwitch = bindFlagSwitch(R.id.periodicBoostSwitch, 7, "PERIODIC_BOOST");

        try {
            // Sent on every creation, so each new instance of this screen asks for Booster again.
            startService(new Intent(this, Booster.class));
        } catch (Exception e) {
        }

        AppRater.maybePromptRating(this);
    }

    /**
     * Shows the flag on the switch and writes every change back under the same id and key.
     */
    private Switch bindFlagSwitch(int viewId, final int flagId, final String key) {
        Switch flagSwitch = (Switch) findViewById(viewId);
        // The stored state is applied before the listener is attached, so showing it writes
        // nothing back.
        flagSwitch.setChecked(FlagStore.isFlagSet(flagId));
        flagSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                FlagStore.setFlag(flagId, key, isChecked);
            }
        });
        return flagSwitch;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_performance, menu);
        // Returning true lets the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        if (id == R.id.action_phone_info) {
            startActivity(new Intent(this, PhoneInfoActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}

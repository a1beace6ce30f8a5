/*
 * Resolves the launcher activity from the package's launch intent and builds it with that intent.
 * It prints a text dump of the screen's views, then confirms the activity is PerformanceActivity,
 * that its switches match the stored flags and that Booster was started.
 */
package com.zenvevik.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zenvevik.booster.data.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher does: the manifest's MAIN/LAUNCHER activity, after MyApplication.
 * Run alone with `mvn -q test -Dtest=StartAppTest` to see what the start screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void launcherOpensStartScreenAndStartsBooster() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceStore.init(app);
        // Only flag 6 is set beforehand, so one switch should show on and the other off.
        FlagStore.setFlag(6, "SMART_BOOST", true);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.zenvevik.booster");
        // Turns the launcher class name from the manifest into an Activity class that can be
        // built.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();

        StringBuilder shown = new StringBuilder();
        describe(screen.getWindow().getDecorView(), shown);
        Intent started = shadowOf(app).getNextStartedService();
        // False when no service start was recorded at all.
        boolean boosterStarted = started != null
                && started.getComponent().getClassName().equals(Booster.class.getName());
        System.out.println("Launched " + launcher.getName() + "\n" + shown
                + "Booster service started: " + boosterStarted);

        assertEquals(PerformanceActivity.class, launcher);
        // Each line joins a switch's text with its checked state, in the form describe writes it.
        assertTrue(shown.toString().contains("Smart boost: on"));
        assertTrue(shown.toString().contains("Periodic boost: off"));
        assertTrue(boosterStarted);
    }

    private static void describe(View view, StringBuilder shown) {
        // Checked before TextView because a CompoundButton is also a TextView and would otherwise
        // be printed without its on or off state.
        if (view instanceof CompoundButton) {
            CompoundButton button = (CompoundButton) view;
            shown.append(button.getText()).append(button.isChecked() ? ": on\n" : ": off\n");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            shown.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}

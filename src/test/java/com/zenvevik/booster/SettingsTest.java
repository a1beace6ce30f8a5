/*
 * Opens SettingsActivity with its preference fragment. It checks that the check boxes write flags
 * 1 to 3, that turning the lock screen off clears both boost flags and unchecks their switches,
 * and that the version entry needs a second tap. It also checks that the share, about, feedback
 * and rate entries do their work.
 */
package com.zenvevik.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Application app;
    private SettingsActivity settings;
    private SettingsFragment fragment;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Settings is opened from the start screen, which holds the boost switches.
        Robolectric.buildActivity(PerformanceActivity.class).setup();
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The fragment sits in the activity's content view, so it is looked up by that id.
        fragment = (SettingsFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private void check(String key, boolean checked) {
        ((CheckBoxPreference) fragment.findPreference(key)).setChecked(checked);
    }

    private void tap(String key) {
        Preference preference = fragment.findPreference(key);
        // The click listener is called directly rather than through a view click.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
    }

    private Intent nextStarted() {
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void checkBoxesWriteFlagsAndLockScreenOffStopsBoosts() {
        check("prefVibrate", true);
        check("prefTurnOnScreen", true);
        check("prefLockScreen", true);
        // prefVibrate, prefTurnOnScreen and prefLockScreen map to flags 1, 2 and 3.
        assertTrue(FlagStore.isFlagSet(1));
        assertTrue(FlagStore.isFlagSet(2));
        assertTrue(FlagStore.isFlagSet(3));

        // Both boosts are switched on first so the clearing below has something to undo.
        PerformanceActivity.smartBoostSwitch.setChecked(true);
        PerformanceActivity.periodicBoostSwitch.setChecked(true);
        // Turning the lock screen off clears flags 6 and 7 and unchecks the static switches, while
        // flag 1 stays set.
        check("prefLockScreen", false);
        assertFalse(FlagStore.isFlagSet(3));
        assertFalse(FlagStore.isFlagSet(6));
        assertFalse(FlagStore.isFlagSet(7));
        assertFalse(PerformanceActivity.smartBoostSwitch.isChecked());
        assertFalse(PerformanceActivity.periodicBoostSwitch.isChecked());
        assertTrue(FlagStore.isFlagSet(1));
    }

    @Test
    public void versionEntryNeedsTwoQuickTapsToOpenTheStore() {
        tap("prefVersionInfo");
        // The first tap only shows a hint toast and starts nothing.
        assertEquals("Tap again to check for update", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        // A second tap right after the first opens the store listing for this package.
        tap("prefVersionInfo");
        assertEquals("market://details?id=com.zenvevik.booster", nextStarted().getDataString());
    }

    @Test
    public void shareCopiesTheInviteAndOpensAChooser() {
        tap("prefShareApp");
        // The same invite text must reach both the clipboard and the share intent.
        String invite = app.getString(R.string.app_invite);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(invite, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(invite, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void entriesOpenAboutAndTheDialogs() {
        tap("prefAbout");
        assertEquals(AboutActivity.class.getName(), nextStarted().getComponent().getClassName());

        tap("prefSendFeedback");
        // The feedback and rate entries open the dialogs AppRater shows, which the test tells
        // apart by their titles.
        assertEquals("Feedback", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
        tap("prefRateApp");
        assertEquals("Rate our app", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
    }
}

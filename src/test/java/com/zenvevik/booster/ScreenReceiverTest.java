/*
 * Sends screen-off and screen-on broadcasts to the receiver that Booster registers and checks what
 * they start and save. Screen off opens the clock screen only when flag 3 is set, no app screen is
 * marked active and no call is on. Screen on saves the last boost date in entry 4 only once per
 * day.
 */
package com.zenvevik.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.zenvevik.booster.data.PreferenceStore;
import com.zenvevik.booster.data.SettingEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ScreenReceiverTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PreferenceStore.init(app);
        // Booster registers the receiver for the screen broadcasts.
        Robolectric.buildService(Booster.class).create();
        // Empties the record of services started while Booster was being created.
        shadowOf(app).clearStartedServices();
    }

    @After
    public void tearDown() {
        // Resets the active mark so a test that set it cannot affect the next test.
        MyApplication.markInactive();
    }

    private Intent screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The looper is idled so the receiver has run before the started activity is read; null
        // means nothing was started.
        shadowOf(app.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void screenOffOpensClockOnlyWhenLockScreenIsOnAndNoCallOrOpenScreen() {
        // Flag 3 is unset, so no clock screen opens.
        assertNull(screenOff());

        FlagStore.setFlag(3, "LOCK_SCREEN", true);
        assertEquals(TimeNowActivity.class.getName(), screenOff().getComponent().getClassName());

        MyApplication.markActive();
        // While the app is marked active, screen off opens nothing.
        assertNull(screenOff());
        MyApplication.markInactive();

        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_IN_CALL);
        assertNull(screenOff());
    }

    @Test
    public void firstScreenOnOfTheDaySavesTheDateOnce() {
        // The receiver must store the date in this same pattern for the strings to compare equal.
        String today = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
        SettingEntry yesterday = new SettingEntry();
        yesterday.setId(4);
        yesterday.setKey("OLD");
        // A date earlier than today, so the next screen on takes the new-day branch.
        yesterday.setValue("01-Jan-2000");
        PreferenceStore.saveEntry(yesterday);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(app.getMainLooper()).idle();
        assertEquals(today, PreferenceStore.getEntry(4).getValue());
        // The key is rewritten as well, which is how the second half of the test tells whether a
        // save happened.
        assertEquals("LAST_BOOST_DATE", PreferenceStore.getEntry(4).getKey());

        // Same day again: the new-day branch, its draw and its save, is skipped.
        yesterday.setValue(today);
        PreferenceStore.saveEntry(yesterday);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(app.getMainLooper()).idle();
        // The key is still "OLD", so nothing was saved.
        assertEquals("OLD", PreferenceStore.getEntry(4).getKey());
    }
}

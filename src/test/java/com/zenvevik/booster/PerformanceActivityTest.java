/*
 * Checks that the start screen's switches write flags 6 and 7 and that its menu opens the other
 * screens. It also checks that only a value written by setFlag with true reads as set, and that
 * the same entries are seen whichever context opened the store.
 */
package com.zenvevik.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zenvevik.booster.data.PreferenceStore;
import com.zenvevik.booster.data.SettingEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PerformanceActivityTest {

    @Test
    public void switchesWriteTheirFlags() {
        // setup runs onCreate, which fills the static switch fields used below.
        Robolectric.buildActivity(PerformanceActivity.class).setup();

        // setChecked fires the bound listener, which writes the flag.
        PerformanceActivity.smartBoostSwitch.setChecked(true);
        PerformanceActivity.periodicBoostSwitch.setChecked(true);
        assertTrue(FlagStore.isFlagSet(6));
        assertTrue(FlagStore.isFlagSet(7));

        PerformanceActivity.periodicBoostSwitch.setChecked(false);
        assertFalse(FlagStore.isFlagSet(7));
        // The entry keeps the key given at binding even after its value turns false.
        assertEquals("PERIODIC_BOOST", PreferenceStore.getEntry(7).getKey());
    }

    @Test
    public void menuItemsOpenSettingsAndPhoneInfo() {
        PerformanceActivity screen = Robolectric.buildActivity(PerformanceActivity.class).setup().get();

        assertTrue(shadowOf(screen).clickMenuItem(R.id.action_settings));
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(screen).clickMenuItem(R.id.action_phone_info));
        assertEquals(PhoneInfoActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void flagsReadOnlyAnExactTrueAndEntriesAreSharedByEveryContext() {
        // An activity that was never launched is still enough of a context to open the store.
        PreferenceStore.init(Robolectric.buildActivity(PerformanceActivity.class).get());
        assertFalse(FlagStore.isFlagSet(1));
        // Nothing is saved under id 1 yet, so there is no entry and the flag reads false.
        assertNull(PreferenceStore.getEntry(1));

        FlagStore.setFlag(1, "VIBRATION", true);
        SettingEntry odd = new SettingEntry();
        odd.setId(2);
        odd.setKey("TURN_ON_SCREEN");
        // A value other than the one setFlag writes for true.
        odd.setValue("yes");
        PreferenceStore.saveEntry(odd);

        // Reopening the store through the application context finds the entries saved through the
        // activity.
        PreferenceStore.init(RuntimeEnvironment.getApplication());
        assertTrue(FlagStore.isFlagSet(1));
        assertFalse(FlagStore.isFlagSet(2));
        FlagStore.setFlag(1, "VIBRATION", false);
        assertFalse(FlagStore.isFlagSet(1));
    }
}

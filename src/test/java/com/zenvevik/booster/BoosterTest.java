/*
 * Runs Booster under Robolectric with a fake proximity sensor and a screen that is not
 * interactive. It checks that a near reading wakes the screen only when flag 2 is set and no call
 * is active, and that destroying the service, the boot broadcast or the restart broadcast each
 * start Booster again.
 */
package com.zenvevik.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.PowerManager;

import com.zenvevik.booster.data.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class BoosterTest {

    private Application app;
    private Sensor proximity;
    private ShadowSensorManager sensors;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PreferenceStore.init(app);
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        sensors.addSensor(proximity);
        // Every test starts with the screen not interactive.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
    }

    private void startBoosterAndBringHandNear() {
        // The service is created and started before the event goes out, so its listener is there
        // to receive it.
        Robolectric.buildService(Booster.class).create().startCommand(0, 1);
        // A proximity value of 0 is the nearest possible reading.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(proximity).setValues(new float[] {0}).build());
    }

    @Test
    public void nearReadingWakesScreenBriefly() {
        FlagStore.setFlag(2, "TURN_ON_SCREEN", true);
        startBoosterAndBringHandNear();

        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertNotNull(wakeLock);
        // Acquired exactly once and already released: the wake lock was held once and is no longer
        // held.
        assertEquals(1, shadowOf(wakeLock).getTimesHeld());
        assertFalse(wakeLock.isHeld());
    }

    @Test
    public void noWakeWhenTurnedOffOrInCall() {
        // Flag 2 is still unset here, so no wake lock is ever created.
        startBoosterAndBringHandNear();
        assertNull(ShadowPowerManager.getLatestWakeLock());

        FlagStore.setFlag(2, "TURN_ON_SCREEN", true);
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_IN_CALL);
        startBoosterAndBringHandNear();
        assertNull(ShadowPowerManager.getLatestWakeLock());
    }

    @Test
    public void destroyedServiceStartsAgain() {
        ServiceController<Booster> service = Robolectric.buildService(Booster.class).create();
        // Destroying the service must leave a new start request for Booster behind.
        service.destroy();

        assertEquals(Booster.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void bootAndRestartBroadcastsStartBooster() {
        // Both the boot broadcast and the custom action must lead to a Booster start; the action
        // serves as the assertion message.
        for (String action : new String[] {Intent.ACTION_BOOT_COMPLETED, "YouWillNeverKillMe"}) {
            app.sendBroadcast(new Intent(action));
            // Idling the main looper delivers the broadcast to its receivers before the check
            // runs.
            shadowOf(app.getMainLooper()).idle();

            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(action, Booster.class.getName(), started.getComponent().getClassName());
        }
    }
}

/*
 * Builds TimeNowActivity under Robolectric and checks its clock texts under the 12- and 24-hour
 * settings and the battery or hint line that ClockRefresher ticks write. It also checks the swipes
 * that change the background or close the screen, and the periodic boost that kills user apps,
 * posts a notification and saves today's date. The static clockThread outlives each build, so
 * tearDown interrupts it.
 */
package com.zenvevik.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.zenvevik.booster.data.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TimeNowActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PreferenceStore.init(app);
    }

    @After
    public void tearDown() {
        // clockThread is still null if the test never opened the screen.
        if (TimeNowActivity.clockThread != null) {
            TimeNowActivity.clockThread.interrupt();
        }
    }

    private TimeNowActivity open() {
        return Robolectric.buildActivity(TimeNowActivity.class).setup().get();
    }

    private static void swipe(View view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        // One gesture: down at (300, 300), a move halfway, then up at the full offset 100 ms
        // later.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300 + dx / 2, 300 + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300 + dx, 300 + dy, 0));
    }

    @Test
    public void opensShowingTimeAmPmAndDate() {
        // This system setting selects the 12-hour form for the next build.
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
        TimeNowActivity clock = open();
        // A 12-hour time may have a single hour digit, and the am/pm view is filled.
        assertTrue(clock.timeTextView.getText().toString().matches("\\d{1,2}:\\d\\d"));
        assertFalse(clock.amPmTextView.getText().toString().isEmpty());
        assertEquals(new SimpleDateFormat("EEE, d MMMM").format(new Date()), clock.dateTextView.getText().toString());

        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
        clock = open();
        // In 24-hour form the hour always has two digits and the am/pm view is empty.
        assertTrue(clock.timeTextView.getText().toString().matches("\\d\\d:\\d\\d"));
        assertEquals("", clock.amPmTextView.getText().toString());
    }

    @Test
    public void clockTickShowsBatteryStateOrHints() {
        TimeNowActivity clock = open();
        ClockThread thread = (ClockThread) TimeNowActivity.clockThread;
        // Stopping the thread leaves every tick below to the test.
        thread.interrupt();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra("level", 40).putExtra("scale", 100);
        // Sent sticky, so the battery state stays available for the refresher to read after
        // sending.
        app.sendStickyBroadcast(battery);

        // The dots and leading spaces grow by one per tick, from none to three, and the fifth tick
        // starts over.
        String[] frames = {"Charging", " Charging.", "  Charging..", "   Charging...", "Charging"};
        for (String frame : frames) {
            new ClockRefresher(thread).run();
            assertEquals(frame, clock.swipeTextView.getText().toString());
        }

        // A level of 100 on a scale of 100 while charging reads as fully charged.
        app.sendStickyBroadcast(battery.putExtra("level", 100));
        new ClockRefresher(thread).run();
        assertEquals("Fully charged", clock.swipeTextView.getText().toString());

        app.sendStickyBroadcast(battery.putExtra("status", BatteryManager.BATTERY_STATUS_DISCHARGING));
        // Once the battery is discharging, eleven ticks later the line shows the unlock hint.
        for (int tick = 1; tick <= 11; tick++) {
            new ClockRefresher(thread).run();
        }
        assertEquals("Swipe to unlock", clock.swipeTextView.getText().toString());
    }

    @Test
    public void swipeDownCyclesBackgroundAndNextOpenRestoresIt() {
        TimeNowActivity clock = open();
        swipe(clock.findViewById(R.id.TimeNowLayout), 0, 400);

        // Entry 5 now holds background index 1.
        assertEquals("1", PreferenceStore.getEntry(5).getValue());
        View layout = open().findViewById(R.id.TimeNowLayout);
        // A new screen reads entry 5 and shows selector 2 for index 1.
        assertEquals(R.drawable.time_bg_selector_2, shadowOf(layout.getBackground()).getCreatedFromResId());
        // Swiping down changes the background without closing the screen.
        assertFalse(clock.isFinishing());
    }

    @Test
    public void swipeLeftRightOrUpCloses() {
        // Each row is a dx, dy pair: left, right and up by 400 pixels.
        float[][] moves = {{-400, 0}, {400, 0}, {0, -400}};
        for (float[] move : moves) {
            TimeNowActivity clock = open();
            swipe(clock.findViewById(R.id.TimeNowLayout), move[0], move[1]);
            assertTrue(clock.isFinishing());
        }
    }

    /**
     * Builds a minimal package record whose flags mark it as a user app or a system app.
     */
    private static PackageInfo installed(String name, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.flags = flags;
        return info;
    }

    @Test
    public void periodicBoostKillsUserAppsAndNotifiesTheGain() {
        FlagStore.setFlag(7, "PERIODIC_BOOST", true);
        // Flags of 0 make this a user app; the next package carries FLAG_SYSTEM.
        shadowOf(app.getPackageManager()).installPackage(installed("com.example.user", 0));
        shadowOf(app.getPackageManager()).installPackage(installed("org.example.system", ApplicationInfo.FLAG_SYSTEM));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4000 MiB total and 1000 MiB free, at 1048576 bytes to a MiB.
        memory.totalMem = 4000L * 1048576L;
        memory.availMem = 1000L * 1048576L;
        ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activityManager).setMemoryInfo(memory);
        // AsyncTasks run inline on the calling thread, so their work is done once the looper
        // idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        open();
        shadowOf(app.getMainLooper()).idle();

        // The package handed to the background kill is the user app.
        assertEquals("com.example.user", shadowOf(activityManager).getBackgroundPackage());
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
        // The notification posted under id 1 reports the share of memory that was freed.
        assertEquals("Background boost freed 1% of memory", notification.extras.getString(Notification.EXTRA_TITLE));
        // Entry 4 holds today's date in the same pattern ScreenReceiverTest expects.
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()), PreferenceStore.getEntry(4).getValue());
    }
}

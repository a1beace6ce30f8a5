/*
 * Full-screen clock shown over the lock screen. onCreate reads the flags, restores the saved
 * background, may start a boost, wires the swipe gestures, draws the time once and starts a
 * ClockThread. Each second that thread's ClockRefresher reads the package-visible fields here (the
 * views, is24Hour, language) and calls isCharging and getBatteryLevel. BoostTask kills background
 * processes of installed packages on a worker thread, then posts a notification with the memory it
 * freed and saves the boost date. Swiping right, left or up exits; swiping down cycles the
 * background colour and saves it.
 */
package com.zenvevik.booster;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvevik.booster.data.PreferenceStore;
import com.zenvevik.booster.data.SettingEntry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class TimeNowActivity extends AppCompatActivity {

    /**
     * Static so that startClock in this or a later instance can interrupt a thread started earlier
     * before replacing it.
     */
    public static Thread clockThread;

    private List<PackageInfo> installedPackages;
    private ActivityManager activityManager;
    private ProgressDialog progressDialog;
    private BoostTask boostTask;
    private RelativeLayout layout;
    /**
     * Built in a field initializer from the application context, so it exists before onCreate
     * runs.
     */
    private final Intent serviceIntent = new Intent(MyApplication.getContext(), Booster.class);
    TextView swipeTextView;
    TextView timeTextView, dateTextView, amPmTextView;
    boolean is24Hour = false;
    private boolean vibrateEnabled = false;
    private boolean smartBoostEnabled = false;
    private boolean periodicBoostEnabled = false;

    private int colorIndex = 0;
    /**
     * Guards startBoost so a second BoostTask is not started while one runs; set in onPreExecute
     * and cleared in onPostExecute or onDestroy.
     */
    boolean boosting = false;

    /**
     * Replaced in onCreate by the default locale's language; "ar" switches on the Arabic comma and
     * ArabicFormatter.
     */
    String language = "en";

    /**
     * Order matters: the colour index saved under entry 5 points into this list.
     */
    final List<Integer> backgroundColors = new ArrayList<>();

    public void startBoost() {
        // background boost
        try {
            // AsyncTask.execute runs onPreExecute on the calling thread before returning, so
            // boosting is already true for any later call.
            if (!boosting) {
                boostTask = new BoostTask();
                boostTask.execute("");
            }
        } catch (Exception e) {

        }
    }

    public void stopClockAndExit() {
        try {
            // If clockThread is null, interrupt throws, the catch skips the reset, and finish
            // still runs.
            clockThread.interrupt();
            if (null != clockThread)
                clockThread = null;
        } catch (Exception ex) {
        }

        finish();
    }

    public float getBatteryLevel() {

        int level = 0;
        int scale = 0;

        try {
            Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // Uses the sticky battery broadcast returned when a null receiver is registered; level
            // 45 with scale 100 gives 45.0.
            level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            // no battery data available
            if (level == -1 || scale == -1) {
                // Missing extras report 50, so a charging device shows the dots animation rather
                // than the fully charged text.
                return 50.0f;
            }
        } catch (Exception ex) {
        }

        // If the lookup threw, level and scale stay 0, and the float division gives NaN instead of
        // throwing.
        return ((float) level / (float) scale) * 100.0f;
    }

    public boolean isCharging() {

        boolean batteryCharging = false;

        try {
            Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // A full battery counts as charging, so a plugged-in device at 100 reaches the fully
            // charged branch in ClockRefresher.
            batteryCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        } catch (Exception ex) {
        }

        return batteryCharging;
    }

    public void startClock() {
        // The patterns use the default locale: "h:mm" gives 9:05, "HH:mm" 21:05, and "a" the AM/PM
        // marker.
        final SimpleDateFormat hour12Format = new SimpleDateFormat("h:mm");
        final SimpleDateFormat hour24Format = new SimpleDateFormat("HH:mm");
        final SimpleDateFormat amPmFormat = new SimpleDateFormat("a");
        final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMMM");

        try {
            // onCreate and onResume both call startClock, so the thread from the first call is
            // interrupted here and replaced.
            clockThread.interrupt();
            if (null != clockThread)
                clockThread = null;
        } catch (Exception ex) {
        }

        clockThread = new ClockThread(this, hour24Format, hour12Format, amPmFormat, dateFormat);
        try {
            clockThread.start();
        } catch (Exception ex) {
        }
    }

    public int getUsedMemoryMb() {

        try {
            MemoryInfo mi = new MemoryInfo();
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);

            // The long division by 1048576 (one MiB) runs before the conversion to double, so
            // fractions are dropped; 1,610,612,736 free bytes give 1536.
            double availableMegs = mi.availMem / 1048576L;
            double totalMegs = mi.totalMem / 1048576L;
            double usedMegs = totalMegs - availableMegs;

            return (int) usedMegs;
        } catch (Exception ex) {
        }

        return 0;
    }

    public int getUsedMemoryPercent() {

        try {
            MemoryInfo mi = new MemoryInfo();
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);

            double availableMegs = mi.availMem / 1048576L;
            double totalMegs = mi.totalMem / 1048576L;
            double usedMegs = totalMegs - availableMegs;

            // With 4096 MB total and 2560 MB used, 62.5 rounds to 63.
            double usedPercentage = usedMegs / totalMegs * 100;
            return (int) Math.round(usedPercentage);

        } catch (Exception ex) {
        }

        return 0;
    }

    private class BoostTask extends AsyncTask<String, Void, String> {
        // can use UI thread here
        int startPercent = getUsedMemoryPercent();
        int startUsedMb = getUsedMemoryMb();
        int killedCount = 0;
        /**
         * Flag 8 makes the loop kill every package except this app; otherwise system packages are
         * skipped.
         */
        boolean killAll = FlagStore.isFlagSet(8);

        @Override
        protected void onPreExecute() {
            try {
                boosting = true;
            } catch (Exception ex) {
            }
        }

        // automatically done on worker thread (separate from UI thread)
        @Override
        protected String doInBackground(final String... args) {

            try {
                if (!isCancelled())
                    installedPackages = getPackageManager().getInstalledPackages(PackageManager.GET_SERVICES);

                if (!isCancelled())
                    for (int i = 0; i < installedPackages.size(); i++) {
                        if (!isCancelled()) {
                            PackageInfo packageInfo = installedPackages.get(i);

                            if (killAll) {
                                // This app's own package is excluded in both branches.
                                if (!packageInfo.packageName.toLowerCase().equals("com.zenvevik.booster")) {
                                    String packageName = packageInfo.packageName;
                                    try {
                                        // Uses the ActivityManager fetched in onCreate;
                                        // killedCount counts calls that returned without throwing.
                                        activityManager.killBackgroundProcesses(packageName);
                                        killedCount++;
                                    } catch (Exception e) {
                                    }
                                }
                            } else {
                                // only user applications
                                if (!packageInfo.packageName.toLowerCase().equals("com.zenvevik.booster") && ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)) {
                                    String packageName = packageInfo.packageName;
                                    try {
                                        activityManager.killBackgroundProcesses(packageName);
                                        killedCount++;
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    }
            } catch (Exception e) {
            }

            return "Executed";
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {

            // post boost stats as a notification

            try {
                int afterPercent = getUsedMemoryPercent();
                int afterUsedMb = getUsedMemoryMb();
                int memJumpPercent = startPercent - afterPercent;
                // Both gains are clamped to at least 1: 70% before and 72% after gives -2, which
                // is shown as 1.
                if (memJumpPercent <= 1)
                    memJumpPercent = 1;
                int memJumpMb = startUsedMb - afterUsedMb;
                if (memJumpMb <= 1)
                    memJumpMb = 1;

                // Built as title_1, a space, the percent, "% " and then title_2, e.g. "… 5% …".
                String bg_boosted_title = getApplicationContext().getResources().getString(R.string.bg_boosted_title_1)
                        + " " + memJumpPercent + "% " + getApplicationContext().getResources().getString(R.string.bg_boosted_title_2);
                String bg_boosted_body = getApplicationContext().getResources().getString(R.string.bg_boosted_body_1)
                        + " " + memJumpMb + getApplicationContext().getResources().getString(R.string.bg_boosted_body_2);

                try {

                    if (language.equals("ar")) {
                        bg_boosted_title = ArabicFormatter.format(bg_boosted_title);
                        // The Arabic body puts a space between the megabyte number and body_2,
                        // which the default body leaves out.
                        bg_boosted_body = ArabicFormatter.format(getApplicationContext().getResources().getString(R.string.bg_boosted_body_1)
                                + " " + memJumpMb + " " + getApplicationContext().getResources().getString(R.string.bg_boosted_body_2));
                    }

                } catch (Exception ex) {
                }
                Notifier.showNotification(MyApplication.getContext(), bg_boosted_title, bg_boosted_body);
            } catch (Exception e) {
            }

            // remember the date of the last boost
            try {
                String dateInString = "";

                try {
                    Calendar cal = Calendar.getInstance();
                    Date today = cal.getTime();
                    SimpleDateFormat smp = new SimpleDateFormat("dd-MMM-yyyy");

                    dateInString = smp.format(today);
                } catch (Exception ex) {
                }

                try {
                    // The date is saved as entry 4 only if formatting produced text, in a
                    // day-month-year pattern with an abbreviated month.
                    if (!dateInString.equals("")) {
                        SettingEntry settingEntry = new SettingEntry();
                        settingEntry.setId(4);
                        settingEntry.setKey("LAST_BOOST_DATE");
                        settingEntry.setValue(dateInString);
                        PreferenceStore.saveEntry(settingEntry);
                    }
                } catch (Exception e) {
                }
            } catch (Exception e) {

            }

            try {
                // Each earlier step has its own catch, so the flag is cleared even when the
                // notification or the save failed.
                boosting = false;
            } catch (Exception ex) {
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves like an exit swipe: it stops the clock thread and finishes.
        stopClockAndExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_now);

        try {
            // Lets the window appear over the keyguard and dismiss it.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        } catch (Exception ex) {
        }

        try {
            // Must run before getEntry and saveEntry below are used.
            PreferenceStore.init(this);
        } catch (Exception ex) {
        }

        try {
            language = Locale.getDefault().getLanguage();
        } catch (Exception ex) {
        }

        // The flags are read once per creation, so changes made in settings apply the next time
        // this screen opens.
        vibrateEnabled = FlagStore.isFlagSet(1);
        smartBoostEnabled = FlagStore.isFlagSet(6);
        periodicBoostEnabled = FlagStore.isFlagSet(7);

        layout = (RelativeLayout) findViewById(R.id.TimeNowLayout);

        backgroundColors.add(R.drawable.time_bg_selector_1);
        backgroundColors.add(R.drawable.time_bg_selector_2);
        backgroundColors.add(R.drawable.time_bg_selector_3);
        backgroundColors.add(R.drawable.time_bg_selector_4);
        backgroundColors.add(R.drawable.time_bg_selector_5);
        backgroundColors.add(R.drawable.time_bg_selector_6);
        backgroundColors.add(R.drawable.time_bg_selector_7);
        backgroundColors.add(R.drawable.time_bg_selector_8);

        String colorIndexStr = "0";

        try {
            SettingEntry settingEntry = PreferenceStore.getEntry(5);
            colorIndexStr = settingEntry.getValue();
        } catch (Exception ex) {
        }

        try {
            // A missing or non-numeric entry falls back to 0. An index outside 0–7 makes get throw
            // at the next step, and the layout keeps its default background.
            colorIndex = Integer.parseInt(colorIndexStr);
        } catch (Exception ex) {
            colorIndex = 0;
        }

        try {
            layout.setBackgroundResource(backgroundColors.get(colorIndex));
        } catch (Exception ex) {
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getResources().getString(R.string.boosting_device_msg));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        try {
            activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        } catch (Exception ex) {
        }

        // Smart boost
        if (smartBoostEnabled) {
            int randomFrom = 0;
            int randomIncrement = 100;
            int ratio = 10;

            // calculate probability
            Random randomGenerator = new Random(System.currentTimeMillis());
            // nextInt(100) gives 0–99, and values 0 through 10 pass, so 11 of 100 openings boost.
            int randomInteger = randomGenerator.nextInt(randomIncrement) + randomFrom;

            if (randomInteger <= ratio) {
                try {
                    startBoost();
                } catch (Exception e) {
                }
            }
        }
        // Periodic boost
        else if (periodicBoostEnabled) {
            // Periodic boost runs on every opening, but only when smart boost is off.
            try {
                startBoost();
            } catch (Exception e) {
            }
        }

        findViewById(R.id.TimeNowLayout).setOnTouchListener(new SwipeListener(this) {
            @Override
            public void onSwipeRight() {
                // Exits first, then vibrates for 100 ms only when flag 1 was set at creation.
                stopClockAndExit();
                try {
                    if (vibrateEnabled) {
                        Vibrator v = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);
                        v.vibrate(100);
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onSwipeLeft() {
                stopClockAndExit();
                try {
                    if (vibrateEnabled) {
                        Vibrator v = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);
                        v.vibrate(100);
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onSwipeUp() {
                stopClockAndExit();
                try {
                    if (vibrateEnabled) {
                        Vibrator v = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);
                        v.vibrate(100);
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onSwipeDown() {

                try {
                    colorIndex++;
                    // Wraps around the eight entries: index 7 steps to 8, which resets to 0.
                    if (colorIndex >= backgroundColors.size())
                        colorIndex = 0;

                    layout.setBackgroundResource(backgroundColors.get(colorIndex));
                } catch (Exception ex) {
                }

                try {
                    SettingEntry settingEntry = new SettingEntry();
                    settingEntry.setId(5);
                    settingEntry.setKey("BACK_GROUND_COLOR");
                    // Stored as text under id 5 and parsed back in onCreate.
                    settingEntry.setValue("" + colorIndex);
                    PreferenceStore.saveEntry(settingEntry);
                } catch (Exception ex) {
                }

            }
        });

        swipeTextView = (TextView) findViewById(R.id.swipeTextView);
        swipeTextView.setText("");

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // On KitKat and later the window may extend past the screen decorations.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        } catch (Exception ex) {
        }

        timeTextView = (TextView) findViewById(R.id.TimeNowTextView);
        // Placeholders, replaced a few lines below by the real time and date.
        timeTextView.setText("00:00");
        dateTextView = (TextView) findViewById(R.id.DateTextView);
        dateTextView.setText("Unknown");
        amPmTextView = (TextView) findViewById(R.id.PMorAM_TextView);
        amPmTextView.setText("!!");
        String timeText;
        String amPmText;
        final SimpleDateFormat hour12Format = new SimpleDateFormat("h:mm");
        final SimpleDateFormat hour24Format = new SimpleDateFormat("HH:mm");
        final SimpleDateFormat amPmFormat = new SimpleDateFormat("a");
        final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMMM");

        try {
            // Follows the system 12/24-hour setting; if the call throws, is24Hour stays false.
            is24Hour = android.text.format.DateFormat.is24HourFormat(this);
        } catch (Exception ex) {
        }

        // Drawing here shows the time at once instead of waiting one second for the clock thread's
        // first refresh.
        if (is24Hour) {
            timeText = hour24Format.format(Calendar.getInstance().getTime());
            amPmText = "";
        } else {
            timeText = hour12Format.format(Calendar.getInstance().getTime());
            amPmText = amPmFormat.format(Calendar.getInstance().getTime());
        }

        timeTextView.setText(timeText);
        amPmTextView.setText(amPmText);
        String dateStr = dateFormat.format(Calendar.getInstance().getTime());

        try {
            if (language.equals("ar")) {
                dateStr = dateStr.replaceAll(",", "،");
            }
        } catch (Exception ex) {
        }

        dateTextView.setText(dateStr);

        try {
            startClock();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // boostTask is null if no boost was ever started; the throw is caught. cancel(true)
            // interrupts the worker and sets isCancelled.
            boostTask.cancel(true);
        } catch (Exception ex) {
        }

        try {
            if (boosting)
                boosting = false;

        } catch (Exception ex) {
        }

        try {
            // Leaving the clock screen starts the Booster service.
            startService(serviceIntent);

        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.markInactive();
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // On first show this replaces the thread started in onCreate. onPause does not stop
            // the thread; only stopClockAndExit or a later startClock ends it.
            startClock();
        } catch (Exception e) {
        }

        MyApplication.markActive();
    }

}

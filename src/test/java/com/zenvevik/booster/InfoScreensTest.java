/*
 * Opens AboutActivity and PhoneInfoActivity and posts a Notifier notification. It checks the shown
 * texts, the clipboard copy, the email chooser, the digits used under each locale, and that
 * tapping the notification leads to PerformanceActivity.
 */
package com.zenvevik.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    /**
     * Captured when the test object is built, so tearDown can undo the locale changes.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        // Restoring the default keeps later tests from running under Arabic or English by
        // accident.
        Locale.setDefault(locale);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsVersionAndYearCopiesHandleAndMailsUs() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("v1.0", text(about, R.id.version));
        // The current year must appear as a separate word with a space on each side.
        assertTrue(text(about, R.id.copyright).contains(" " + Calendar.getInstance().get(Calendar.YEAR) + " "));

        // Clicking this view copies the handle to the clipboard.
        about.findViewById(R.id.search_zenvevik).performClick();
        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("@ExampleStudio", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        about.findViewById(R.id.email).performClick();
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The first recipient in the email intent that the chooser wraps.
        assertEquals("contact@examplestudio.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void phoneInfoShowsEveryValueAndTheCoreCount() {
        PhoneInfoActivity info = Robolectric.buildActivity(PhoneInfoActivity.class).setup().get();
        int[] views = {R.id.DeviceName, R.id.RAMTextView, R.id.Version_TextView, R.id.CoresTextView,
                R.id.FrequencyTextView, R.id.FirmwareTextView, R.id.ScreenResolutionTextView,
                R.id.ScreenDensityTextView};
        for (int id : views) {
            // Every info field must show some text, whatever values the device reports.
            assertFalse(text(info, id).isEmpty());
        }
        int cores = Runtime.getRuntime().availableProcessors();
        // Singular only for one core: 1 gives "1 core" and 4 gives "4 cores".
        assertEquals(cores + (cores == 1 ? " core" : " cores"), text(info, R.id.CoresTextView));
    }

    @Test
    public void arabicLocaleShowsArabicIndicDigits() {
        Locale.setDefault(new Locale("ar"));
        // The activity is built after the locale change, so it formats its text under "ar".
        PhoneInfoActivity info = Robolectric.buildActivity(PhoneInfoActivity.class).setup().get();
        String density = text(info, R.id.ScreenDensityTextView);
        // Only digits from U+0660 to U+0669 may come before " dpi", so a density of 160 shows as
        // U+0661 U+0666 U+0660 dpi.
        assertTrue(density, density.matches("[\u0660-\u0669]+ dpi"));

        Locale.setDefault(Locale.ENGLISH);
        info = Robolectric.buildActivity(PhoneInfoActivity.class).setup().get();
        // The same screen under English keeps ASCII digits.
        assertTrue(text(info, R.id.ScreenDensityTextView).matches("[0-9]+ dpi"));
    }

    @Test
    public void notificationOpensStartScreenUntilCancelled() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notifier.showNotification(app, "Title", "Body");

        // The notification is posted under id 1.
        PendingIntent tap = shadowOf(manager).getNotification(1).contentIntent;
        Intent[] opened = shadowOf(tap).getSavedIntents();
        // The last saved intent is the one that opens; any earlier intents sit beneath it in the
        // back stack.
        assertEquals(PerformanceActivity.class.getName(), opened[opened.length - 1].getComponent().getClassName());

        Notifier.cancelNotification(app, 1);
        // Cancelling id 1 leaves no notification behind.
        assertEquals(0, shadowOf(manager).size());
    }
}

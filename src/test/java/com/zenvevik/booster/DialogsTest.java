/*
 * Drives AppRater through PerformanceActivity launches and direct dialog calls, reading its
 * "apprater" preferences. The prompt needs seven launches and three days since the first launch.
 * Five stars opens the store listing, and disliking leads to an email feedback chooser and then a
 * thank-you dialog.
 */
package com.zenvevik.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private Activity activity;
    private SharedPreferences rater;

    @Before
    public void setUp() {
        rater = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
        // This launch counts as launch 1 for every test.
        activity = launch();
    }

    private static Activity launch() {
        return Robolectric.buildActivity(PerformanceActivity.class).setup().get();
    }

    private static void click(Dialog dialog, String text) {
        // Buttons are searched for among the direct children of the first child of the dialog's
        // content view.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View child = buttons.getChildAt(i);
            if (child instanceof Button && ((Button) child).getText().toString().equals(text)) {
                child.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static String latestTitle() {
        return String.valueOf(shadowOf(ShadowDialog.getLatestDialog()).getTitle());
    }

    @Test
    public void promptWaitsForTheSeventhLaunchAndThreeDays() {
        // Milliseconds in a day: 24 * 60 * 60 * 1000 = 86,400,000.
        long day = 24L * 60 * 60 * 1000;
        rater.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 4 * day).commit();
        // With setUp as launch 1, these are launches 2 to 6, too few for a prompt.
        for (int launch = 2; launch <= 6; launch++) {
            launch();
        }
        assertNull(ShadowDialog.getLatestDialog());
        // The seventh launch, four days after the first, shows the prompt.
        launch();
        assertEquals("Rate our app", latestTitle());

        ShadowDialog.reset();
        // Moving the first launch to two days ago keeps the count past seven, yet the three-day
        // rule blocks the prompt.
        rater.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 2 * day).commit();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void fiveStarsOpensTheStoreListingAndStopsThePrompt() {
        // Calls the dialog directly so the test does not depend on the launch count.
        AppRater.showRatingDialog(activity, rater.edit());
        click(ShadowDialog.getLatestDialog(), "Five stars");

        assertEquals("market://details?id=com.zenvevik.booster",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(rater.getBoolean("dontshowagain", false));
        AppRater.maybePromptRating(activity);
        // The count stays at the 1 from setUp, so once "dontshowagain" is set a launch is no
        // longer counted.
        assertEquals(1, rater.getLong("launch_count", 0));
    }

    @Test
    public void dislikeLeadsToFeedbackByEmailThenThanks() {
        AppRater.showRatingDialog(activity, rater.edit());
        click(ShadowDialog.getLatestDialog(), "I do not like it");
        assertEquals("Feedback", latestTitle());
        // Disliking the app is enough on its own to stop future prompts.
        assertTrue(rater.getBoolean("dontshowagain", false));

        click(ShadowDialog.getLatestDialog(), "Report a problem");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The email is the intent wrapped inside the chooser.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        assertEquals("Booster: Report a problem", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Thank you", latestTitle());
    }
}

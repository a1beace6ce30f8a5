/*
 * Counts app launches and remembers the first-launch time in a private preference file, then shows
 * a dialog asking for a store rating once both thresholds are met. maybePromptRating updates the
 * counters through one editor, passes that editor to showRatingDialog, and then commits. The
 * dialog's buttons reuse the same editor to set "dontshowagain", which ends the prompt for good. A
 * caller may pass a null editor, and then neither button records anything. The dislike button
 * opens FeedbackDialog instead of the store.
 */
package com.zenvevik.booster;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

public class AppRater {

    public static void maybePromptRating(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);

        // Once a dialog button has set this flag, the method returns before touching the counters,
        // so launch_count stops growing.
        if (prefs.getBoolean("dontshowagain", false)) { return ; }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        // The default is 0, so the first call stores 1.
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // Zero means the timestamp was never written, so it is stored only on the first counted
        // launch and is not moved afterwards.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Wait for at least 7 launches and 3 days before opening
        if (launch_count >= 7) {
            // Example: first launch at time T and seventh launch at T plus one day. The count test
            // passes but the time test fails, so nothing is shown. Every later launch checks again
            // until T plus 259,200,000 ms.
            if (System.currentTimeMillis() >= date_firstLaunch +
                    (3 * 24 * 60 * 60 * 1000)) {

                // show() does not block, so the commit below runs before any button is tapped. A
                // button handler then commits again with the flag added.
                showRatingDialog(context, editor);
            }
        }

        // Saves the new count and first-launch time whether or not the dialog appeared. commit
        // writes synchronously.
        editor.commit();
    }

    /**
     * Builds the dialog entirely in code as a vertical LinearLayout holding the star image, the
     * body text and two buttons. A null editor shows the dialog without recording the user's
     * choice.
     */
    public static void showRatingDialog(final Context context, final SharedPreferences.Editor editor){
        final Dialog dialog = new Dialog(context);
        dialog.setTitle(MyApplication.getContext().getResources().getString(R.string.rate_our_app));

        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);

        ImageView imgView = new ImageView(context);
        imgView.setImageResource(R.drawable.rating_five_stars);
        imgView.setLayoutParams(new TableLayout.LayoutParams(125, 125));
        imgView.setMaxHeight(20);
        imgView.setMaxWidth(20);
        imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imgView.setPadding(25, 25 , 25, 25);
        ll.addView(imgView);

        TextView tv = new TextView(context);
        tv.setText(MyApplication.getContext().getResources().getString(R.string.rate_body));
        tv.setTextSize( 16);
        tv.setPadding(30, 20, 30, 20);
        tv.setTextSize(16);
        ll.addView(tv);

        Button b1 = new Button(context);
        b1.setText(MyApplication.getContext().getResources().getString(R.string.five_star_rating));
        b1.setPadding(10, 10, 10, 10);
        b1.setBackgroundResource(R.drawable.button1_bg);
        b1.setTextColor(Color.WHITE);
        b1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tries the store app's market: URI first. If no activity handles it,
                // startActivity throws and the web page is opened instead from the application
                // context, which needs FLAG_ACTIVITY_NEW_TASK because it is not an activity.
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zenvevik.booster")));
                }
                catch(Exception ee){
                	try {
		                Intent openlink = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.zenvevik.booster"));
		                openlink.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                MyApplication.getContext().startActivity(openlink);
                	}
                	catch(Exception eee){
	                    // If both launches fail, the user sees only a toast and a log entry, and
	                    // the flag is still set and the dialog still closed below.
	                    Toast.makeText(MyApplication.getContext(), MyApplication.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
	                    Log.e("ERROR ", eee.getMessage());
                	}
                }
                // The prompt is marked done whether or not the store actually opened.
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });
        ll.addView(b1);

        Button b2 = new Button(context);
        b2.setText(MyApplication.getContext().getResources().getString(R.string.dislike));
        b2.setPadding(10, 10, 10, 10);
        b2.setBackgroundResource(R.drawable.button2_bg);
        b2.setTextColor(Color.WHITE);
        b2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                
                // Opens the feedback dialog on the same context before this one is dismissed, and
                // this choice also counts as a final answer to the prompt.
                FeedbackDialog.showFeedbackDialog(context);
                
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });
        ll.addView(b2);

        dialog.setContentView(ll);
        dialog.show();
    }
}

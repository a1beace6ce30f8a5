/*
 * Shows a dialog with three choices: email feedback, email a problem report, or close. The two
 * email buttons build the same ACTION_SEND intent and differ only in the subject. Each opens its
 * intent through a chooser, then shows ThankYouDialog and dismisses itself, so the thank-you
 * appears even when no mail app was found. The app name used in subjects is read once, when the
 * class loads, from MyApplication's context, so that context must exist before this class is first
 * used.
 */
package com.zenvevik.booster;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class FeedbackDialog {

	 /**
	  * Static and final, so it is resolved at class initialization and keeps the app-name string
	  * from the locale active at that moment.
	  */
	 private static final String appName = MyApplication.getContext().getResources().getString(R.string.app_name);

     /**
      * The context must be able to host a window, because the Dialog is built on it and shown
      * directly. The same context launches the chooser.
      */
     public static void showFeedbackDialog(final Context context) {
         final Dialog dialog = new Dialog(context);
         dialog.setTitle(MyApplication.getContext().getResources().getString(R.string.feedback_title));

         LinearLayout ll = new LinearLayout(context);
         ll.setOrientation(LinearLayout.VERTICAL);

         TextView tv = new TextView(context);
         tv.setText(MyApplication.getContext().getResources().getString(R.string.feedback_body));
         tv.setPadding(30, 30, 30, 30);
         tv.setTextSize(16);
         ll.addView(tv);

         Button b1 = new Button(context);
         b1.setText(MyApplication.getContext().getResources().getString(R.string.send_feedback_word));
         b1.setPadding(10, 10, 10, 10);
         b1.setBackgroundResource(R.drawable.button1_bg);
         b1.setTextColor(Color.WHITE);
         b1.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
                 final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                 // The message/rfc822 type limits the chooser to apps that handle email messages.
                 // EXTRA_EMAIL takes an array of recipients, and the body starts empty.
                 emailIntent.setType("message/rfc822");
                 emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@feedback.example"});
                 emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, appName + ": Feedback");
                 emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                 try {
                     // createChooser makes the user pick a mail app each time. With no matching
                     // app, ActivityNotFoundException is caught and a toast is shown instead.
                     context.startActivity(Intent.createChooser(emailIntent, MyApplication.getContext().getResources().getString(R.string.send_email_via)));
                 } catch (ActivityNotFoundException ex) {
                     Toast.makeText(context, MyApplication.getContext().getResources().getString(R.string.no_email_clients_installed), Toast.LENGTH_SHORT).show();
                 }
                 // Runs after the try on both paths, so the thank-you dialog opens even when
                 // sending could not start.
                 ThankYouDialog.showThankYouDialog(context);
                 dialog.dismiss();
             }
         });
         ll.addView(b1);
         
         Button b2 = new Button(context);
         b2.setText(MyApplication.getContext().getResources().getString(R.string.report_a_problem_btn));
         b2.setPadding(10, 10, 10, 10);
         b2.setBackgroundResource(R.drawable.button2_bg);
         b2.setTextColor(Color.WHITE);
         b2.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
                 // Identical to the feedback button except for the subject line, so a change to
                 // one usually belongs in both.
                 final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                 emailIntent.setType("message/rfc822");
                 emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@feedback.example"});
                 emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, appName + ": Report a problem");
                 emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                 try {
                     context.startActivity(Intent.createChooser(emailIntent, MyApplication.getContext().getResources().getString(R.string.send_email_via)));
                 } catch (ActivityNotFoundException ex) {
                     Toast.makeText(context, MyApplication.getContext().getResources().getString(R.string.no_email_clients_installed), Toast.LENGTH_SHORT).show();
                 }
                 ThankYouDialog.showThankYouDialog(context);
                 dialog.dismiss();
             }
         });
         ll.addView(b2);

         Button b3 = new Button(context);
         b3.setText(MyApplication.getContext().getResources().getString(R.string.close_word));
         b3.setPadding(10, 10, 10, 10);
         b3.setBackgroundResource(R.drawable.button1_bg);
         b3.setTextColor(Color.WHITE);
         b3.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
                 // Closing shows no thank-you dialog.
                 dialog.dismiss();
             }
         });
         ll.addView(b3);

         dialog.setContentView(ll);
         dialog.show();
     }
	
}

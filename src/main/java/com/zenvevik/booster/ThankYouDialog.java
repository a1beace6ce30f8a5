/*
 * Shows a titled dialog, built entirely in code, with a thank-you message and a single close
 * button. FeedbackDialog opens it after either email button.
 */
package com.zenvevik.booster;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ThankYouDialog {
	
	public static void showThankYouDialog(final Context context) {
		
		// Declared final so the button's listener can dismiss it, and closing is the dialog's only
		// action.
		final Dialog dialog = new Dialog(context);
		dialog.setTitle(MyApplication.getContext().getResources().getString(R.string.thank_you));

		LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);

        TextView tv = new TextView(context);
        tv.setText(MyApplication.getContext().getResources().getString(R.string.thank_you_msg));
        tv.setPadding(30, 30, 30, 30);
        tv.setTextSize(16);
        ll.addView(tv);

        Button b1 = new Button(context);
        b1.setText(MyApplication.getContext().getResources().getString(R.string.close));
        b1.setPadding(10, 10, 10, 10);
        b1.setBackgroundResource(R.drawable.button1_bg);
        b1.setTextColor(Color.WHITE);
        b1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	dialog.dismiss();
            }
        });
        ll.addView(b1);
        
      
        // All views are added before setContentView, and show() returns at once without waiting
        // for the user.
        dialog.setContentView(ll);        
        dialog.show();
		
	}
	
}

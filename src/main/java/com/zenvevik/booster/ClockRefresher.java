/*
 * Keeps the clock screen current by redrawing it once per run on the UI thread. Each run formats
 * the time in 12- or 24-hour form and formats the date. It then reads the charging state and
 * battery level and picks the text for the status line. All mutable state sits on the shared
 * ClockThread (charging, batteryLevel, dotsPhase, hintCounter), so each new instance continues the
 * animation where the last one stopped. ClockThread posts a fresh instance every second through
 * runOnUiThread, which is why the views are set directly here.
 */
package com.zenvevik.booster;

import java.util.Calendar;

class ClockRefresher implements Runnable
{
    /**
     * Supplies the formats, the activity and the counters, and is shared by every refresher that
     * thread creates.
     */
    final ClockThread clock;

    ClockRefresher(ClockThread clockThread)
    {
        clock = clockThread;
    }



    @Override
    public void run()
    {
        String timeText;
        String amPmText = "";

        // In 24-hour mode amPmText stays empty, which clears the AM/PM view.
        if(clock.activity.is24Hour)
        {
            timeText = clock.hour24Format.format(Calendar.getInstance().getTime());
        }

        else
        {
            timeText = clock.hour12Format.format(Calendar.getInstance().getTime());
            amPmText = clock.amPmFormat.format(Calendar.getInstance().getTime());
        }

        clock.activity.timeTextView.setText(timeText);
        clock.activity.amPmTextView.setText(amPmText);
        String dateStr = clock.dateFormat.format(Calendar.getInstance().getTime());

        try
        {

            if(clock.activity.language.equals("ar"))
            {
                // When the language is "ar", ASCII commas become the Arabic comma, so "Mon, 3
                // June" turns into "Mon، 3 June".
                dateStr = dateStr.replaceAll(",", "،");
            }
        }

        catch(Exception ex)
        {
        }

        clock.activity.dateTextView.setText(dateStr);

        try
        {
            clock.charging = clock.activity.isCharging();
        }

        catch(Exception ex)
        {
            // If the lookup fails, the screen is treated as unplugged, so the status line falls
            // through to the hint rotation below.
            clock.charging = false;
        }

        try
        {
            clock.batteryLevel = clock.activity.getBatteryLevel();
        }

        catch(Exception ex)
        {
            // A zero level counts as below 100, so a charging device whose level lookup failed
            // still shows the dots animation.
            clock.batteryLevel = 0.0f;
        }

        if(clock.charging)
        {
            // Only a level below 100 animates; at 100 the fully charged text shows.
            // getBatteryLevel returns 50 when the battery extras are missing, and that also
            // animates.
            if(clock.batteryLevel < 100.0f)
            {
                // dotsPhase steps 0→1→2→3→0, one step per second. Each step adds one trailing dot
                // and one leading space, so phase 3 shows three spaces, the word and "...".
                if(clock.dotsPhase == 0)
                {
                    clock.activity.swipeTextView.setText(clock.activity.getResources().getString(R.string.charging_word));
                    clock.dotsPhase = clock.dotsPhase + 1;
                }

                else
                if(clock.dotsPhase == 1)
                {
                    clock.activity.swipeTextView.setText(" " + clock.activity.getResources().getString(R.string.charging_word) + ".");
                    clock.dotsPhase = clock.dotsPhase + 1;
                }

                else
                if(clock.dotsPhase == 2)
                {
                    clock.activity.swipeTextView.setText("  " + clock.activity.getResources().getString(R.string.charging_word) + "..");
                    clock.dotsPhase = clock.dotsPhase + 1;
                }

                else
                if(clock.dotsPhase == 3)
                {
                    clock.activity.swipeTextView.setText("   " + clock.activity.getResources().getString(R.string.charging_word) + "...");
                    clock.dotsPhase = 0;
                }
            }

            else
            {
                clock.activity.swipeTextView.setText(clock.activity.getResources().getString(R.string.fully_charged_word));
            }
        }

        else
        {
            // While unplugged, counter values 1–10 show the colour hint and 11–19 the unlock hint.
            // Value 20 resets the counter without changing the text, so the unlock hint stays for
            // 10 seconds and the whole cycle lasts 20 runs.
            clock.hintCounter = clock.hintCounter + 1;

            if(clock.hintCounter <= 10)
            {
                clock.activity.swipeTextView.setText(clock.activity.getResources().getString(R.string.swipe_to_change_color));
            }

            else
            if(clock.hintCounter <= 19)
            {
                clock.activity.swipeTextView.setText(clock.activity.getResources().getString(R.string.swipe_to_unlock_word));
            }

            else
            {
                clock.hintCounter = 0;
            }
        }
    }
}

/*
 * Background thread that, until interrupted, posts a new ClockRefresher to the activity's UI
 * thread once a second. It also holds the date formats and the counters those refreshers read and
 * update.
 */
package com.zenvevik.booster;

import java.text.DateFormat;

class ClockThread extends Thread
{
    final TimeNowActivity activity;
    final DateFormat hour24Format;
    final DateFormat hour12Format;
    final DateFormat amPmFormat;
    final DateFormat dateFormat;
    /**
     * These counters are changed only by refreshers running on the UI thread, never by this
     * thread.
     */
    int hintCounter = 0;
    int dotsPhase = 0;

    boolean charging = false;
    float batteryLevel = 0.0f;
    ClockThread(final TimeNowActivity activity, final DateFormat hour24Format, final DateFormat hour12Format, final DateFormat amPmFormat, final DateFormat dateFormat)
    {
        this.activity = activity;
        this.hour24Format = hour24Format;
        this.hour12Format = hour12Format;
        this.amPmFormat = amPmFormat;
        this.dateFormat = dateFormat;
    }

    @Override
    public void run()
    {
        try
        {
            while(!this.isInterrupted())
            {
                // The sleep comes first, so the first refresh lands a second after start. An
                // interrupt during the sleep throws, is caught below and ends the loop.
                Thread.sleep(1000);
                activity.runOnUiThread(new ClockRefresher(this));
            }
        }

        catch(Exception ex)
        {
        }
    }
}

/*
 * Handles screen off and screen on broadcasts. On screen off, it opens TimeNowActivity when flag 3
 * is set, no call is active and MyApplication.isActive() is false. On the first screen on of each
 * calendar day, it draws a random number and may post a notification, then records today's date in
 * entry 4 so the rest of that day is skipped. PreferenceStore is initialized at the start of every
 * broadcast, so it is ready for the flag and date lookups.
 */
package com.zenvevik.booster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.zenvevik.booster.data.PreferenceStore;
import com.zenvevik.booster.data.SettingEntry;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class ScreenReceiver extends BroadcastReceiver {
		
	private static final String appName = MyApplication.getContext().getResources().getString(R.string.app_name);
	private static final String notificationMsg = MyApplication.getContext().getResources().getString(R.string.notification_msg);
	/**
	 * Read again from flag 3 on each relevant broadcast before it is used.
	 */
	private boolean lockScreenEnabled = false;
	
	/**
	 * Checks only MODE_IN_CALL, so other audio modes such as ringing count as not in a call.
	 */
	public static boolean isInCall(Context context) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        if(manager.getMode() == AudioManager.MODE_IN_CALL){
                        return true; } else {
                        return false; } 
                        }	
	
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	
    	try {
	    	PreferenceStore.init(MyApplication.getContext());	
    	} catch (Exception e) {}

        // Any action other than the two screen actions does nothing beyond initializing the store.
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
        	
        	//SCREEN OFF
        	try {
        		this.lockScreenEnabled = FlagStore.isFlagSet(3);
        	} catch (Exception e) {}
			
        	try {
    		// Exceptions from the flag read, the call check or the launch are all swallowed, so a
    		// failure just means no screen is shown.
    		if(this.lockScreenEnabled == true && isInCall(MyApplication.getContext()) == false && MyApplication.isActive() == false){
   			Intent lockScreenIntent = new Intent();
   			// NEW_TASK is needed to start an activity from a receiver's context. CLEAR_TOP brings
   			// an existing TimeNowActivity forward instead of stacking another one.
   			lockScreenIntent.setClassName("com.zenvevik.booster", "com.zenvevik.booster.TimeNowActivity");
   			lockScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
   			lockScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
   			lockScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	    context.startActivity(lockScreenIntent);
    		}
           } catch (Exception e) {}
    		
        }
        else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
        	
        	//SCREEN ON
        	try {
        		this.lockScreenEnabled = FlagStore.isFlagSet(3);
        	} catch (Exception e) {}
        	
        	
        	
        	// showN counts out of 1000: 50 gives a 5% chance per new day and 10 gives 1%.
        	int showN = 50;
        	
        	if(this.lockScreenEnabled == true) {
        		showN = 10;
        	}
        	
        	String currentDateString = "";
        
        	try {
        	Date today = Calendar.getInstance().getTime();
        	SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        	currentDateString = dateFormat.format(today);
        	} catch (Exception e) {}
        	        	
            String systemDateString = "";
            
            try {
            systemDateString = PreferenceStore.getEntry(4).getValue();
            } catch (Exception e) {}
            
            // An empty currentDateString means formatting failed, and then nothing happens. A
            // missing entry 4 leaves systemDateString empty, so the very first screen on counts as
            // a new day.
            if(!currentDateString.equals("") && !systemDateString.equals(currentDateString)) {
            
            //IT'S A NEW DAY
        	
        	int rannum = 1000;
        	
        	try {
            Random r = new Random(System.currentTimeMillis());
            // Gives a value from 1 to 1000. With showN at 10, only draws 1 through 10 post the
            // notification. If the draw fails, rannum stays at 1000, which is above both
            // thresholds.
            rannum =(r.nextInt(1000) + 1);
        	} catch (Exception e) {}
            
            if(rannum <= showN){
            	try{
           		Notifier.showNotification(MyApplication.getContext(), appName, notificationMsg);
            	} catch (Exception e) {}  
            }
            
            
            try {
   
            if(!currentDateString.equals("")) {
            	
            	// The date is saved whether or not the notification was shown, so at most one draw
            	// happens per day.
            	SettingEntry se = new SettingEntry();
        		se.setId(4);
        		se.setKey("LAST_BOOST_DATE");
        		se.setValue(currentDateString); 
        		PreferenceStore.saveEntry(se);
        	
            	}
            	
        	} catch (Exception e) {}
            	  
            }
            
        }
    }
}

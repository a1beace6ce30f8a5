/*
 * Keeps boolean flags as "true"/"false" strings in PreferenceStore entries chosen by numeric id.
 */
package com.zenvevik.booster;

import com.zenvevik.booster.data.PreferenceStore;
import com.zenvevik.booster.data.SettingEntry;

public class FlagStore {
	
/**
 * Only an exact "true" gives true. A missing entry or a failed lookup leaves vStr empty, so the
 * flag reads as false.
 */
public static boolean isFlagSet(int id) {
		
	String vStr = "";
			
	try {
	SettingEntry se = PreferenceStore.getEntry(id);
	vStr = se.getValue(); 
	} catch (Exception e) {}
	
	if(vStr.equals("true")) {
		return(true);
	}
	
	return(false);
	}
	
public static void setFlag(int id, String key, boolean enable) {

		try {
		if(enable == true) {
		SettingEntry se = new SettingEntry();
		se.setId(id);
		se.setKey(key);
		se.setValue("true"); 
		PreferenceStore.saveEntry(se);
		}
		else
		{
		SettingEntry se = new SettingEntry();
		se.setId(id);
		se.setKey(key);
		se.setValue("false"); 
		PreferenceStore.saveEntry(se);
		}
		} catch (Exception e) {}
	
	}
 	
}

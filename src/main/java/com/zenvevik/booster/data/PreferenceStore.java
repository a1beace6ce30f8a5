/*
 * Stores each entry as two strings, "key_"+id and "value_"+id, in one preferences file. init must
 * run first, because every other call reads prefs, which is null until then.
 */
package com.zenvevik.booster.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps SettingEntry objects by id in a private preferences file shared by the service, the
 * receivers and the activities.
 */
public class PreferenceStore {

	private static SharedPreferences prefs;

	/**
	 * Opens the store. Calling it again only reopens the same file.
	 */
	public static void init(Context context) {
		prefs = context.getSharedPreferences("settings_store", Context.MODE_PRIVATE);
	}

	/**
	 * Returns the saved entry, or null when none was saved under this id.
	 */
	public static SettingEntry getEntry(int id) {
		// Only the value string decides whether an entry exists; a missing key string reads as "".
		if (!prefs.contains("value_" + id)) {
			return null;
		}
		SettingEntry entry = new SettingEntry();
		entry.setId(id);
		entry.setKey(prefs.getString("key_" + id, ""));
		entry.setValue(prefs.getString("value_" + id, ""));
		return entry;
	}

	/**
	 * Saves the entry, replacing any earlier one with the same id.
	 */
	public static void saveEntry(SettingEntry entry) {
		// commit writes synchronously, so a read made right after this call sees the new pair.
		prefs.edit()
				.putString("key_" + entry.getId(), entry.getKey())
				.putString("value_" + entry.getId(), entry.getValue())
				.commit();
	}
}

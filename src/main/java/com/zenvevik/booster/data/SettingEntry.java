/*
 * Plain holder with getters and setters; PreferenceStore fills it when reading and splits it into
 * its id, key and value when saving.
 */
package com.zenvevik.booster.data;

/**
 * One stored setting: the id it is saved under, a readable key and its value as text.
 */
public class SettingEntry {

	private int id;
	private String key;
	private String value;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}

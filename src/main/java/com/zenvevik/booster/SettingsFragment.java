/*
 * Loads the settings screen from XML and wires each preference row to an action. The actions are a
 * double-tap update check in the store, the feedback and rating dialogs, sharing an invite text,
 * the developer's store page, the terms and privacy pages, and the about screen. Every click
 * handler returns false, and most wrap their work in try/catch so a failed launch does nothing
 * visible. Each key looked up here must exist in R.xml.settings, since the returned preference is
 * used directly.
 */
package com.zenvevik.booster;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.ClipboardManager;
import android.widget.Toast;

public class SettingsFragment extends PreferenceFragment {

	private static final String appName = MyApplication.getContext().getResources().getString(R.string.app_name);
	/**
	 * Static, so the last tap time is shared by all instances and survives the fragment being
	 * recreated. It starts at 0, so the first tap always asks for a second one.
	 */
	private static long lastUpdateTapMillis;

	public void checkForUpdate() {
		// Two taps within 2000 ms open the store. Example: a tap at 10,000 ms stores that time,
		// and a tap at 11,500 sees 12,000 > 11,500 and opens the store. A tap at 12,500 would show
		// the tap-again toast instead.
		if (lastUpdateTapMillis + 2000 > System.currentTimeMillis()) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zenvevik.booster")));
			} catch (Exception ee) {
				try {
					// Falls back to the web page when no app handles the market: scheme. If that
					// also fails, two toasts are shown.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.zenvevik.booster")));
				} catch (Exception eee) {
					try {
						Toast.makeText(MyApplication.getContext(), MyApplication.getContext().getResources().getString(R.string.checking_for_update), Toast.LENGTH_SHORT).show();
						Toast.makeText(MyApplication.getContext(), MyApplication.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
					} catch (Exception eeee) {
					}
				}
			}
		} else {
			Toast.makeText(MyApplication.getContext(), MyApplication.getContext().getResources().getString(R.string.tap_again_to_check_for_update), Toast.LENGTH_SHORT).show();
		}

		// Updated after every tap, including one that opened the store, so a third quick tap opens
		// it again.
		lastUpdateTapMillis = System.currentTimeMillis();
	}

	public void shareApp() {
		String inviteText = MyApplication.getContext().getResources().getString(R.string.app_invite);

		// Below API 11 only the text-only android.text.ClipboardManager is used. Newer versions
		// store a ClipData labelled with the app name.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = (ClipboardManager) MyApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(inviteText);
			Toast.makeText(MyApplication.getContext(), MyApplication.getContext().getResources().getString(R.string.copied_word), Toast.LENGTH_SHORT).show();
		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) MyApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText(appName, inviteText);
			clipboard.setPrimaryClip(clip);
			Toast.makeText(MyApplication.getContext(), MyApplication.getContext().getResources().getString(R.string.copied_word), Toast.LENGTH_SHORT).show();
		}

		// The invite is both copied and offered to a share chooser, so the user can still paste it
		// after cancelling the chooser.
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, inviteText);
		// Exceptions from this launch go to the caller, and the share preference's listener
		// catches them.
		startActivity(Intent.createChooser(shareIntent, this.getResources().getString(R.string.share_via)));

	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);

		Preference versionPref = findPreference("prefVersionInfo");
		versionPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference pref) {
				checkForUpdate();
				return false;
			}
		});

		Preference feedbackPref = findPreference("prefSendFeedback");
		feedbackPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference pref) {
				try {
					FeedbackDialog.showFeedbackDialog(getActivity());
				} catch (Exception e) {
				}
				return false;
			}
		});

		Preference ratingPref = findPreference("prefRateApp");
		ratingPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference pref) {
				try {
					// A null editor means the rating dialog's buttons do not set "dontshowagain",
					// so rating from settings leaves the automatic prompt's schedule unchanged.
					AppRater.showRatingDialog(getActivity(),null);
				} catch (Exception e) {
				}
				return false;
			}
		});

		Preference sharePref = findPreference("prefShareApp");
		sharePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference pref) {
				try {
					shareApp();
				} catch (Exception e) {
				}
				return false;
			}
		});

		Preference morePref = findPreference("prefMoreApp");
		morePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference pref) {
				try {
					Intent openlink = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleStudio"));
					openlink.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					openlink.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(openlink);
				} catch (Exception e) {
				}
				return false;
			}
		});

		Preference termsPref = findPreference("prefTerms");
		termsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference pref) {
				try {
					Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://booster-site.example/terms.html"));
					startActivity(viewIntent);
				} catch (Exception e) {
				}
				return false;
			}
		});

		Preference privacyPref = findPreference("prefPrivacy");
		privacyPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference pref) {
				try {
					Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://booster-site.example/privacy.html"));
					startActivity(viewIntent);
				} catch (Exception e) {
				}
				return false;
			}
		});

		Preference aboutPref = findPreference("prefAbout");
		aboutPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference pref) {
				try {
					// The intent is built with the application context but started through the
					// fragment, so the about screen runs in the hosting activity's task.
					Intent myIntent = new Intent(MyApplication.getContext(), AboutActivity.class);
					startActivity(myIntent);
				} catch (Exception e) {
				}
				return false;
			}
		});

	}
}

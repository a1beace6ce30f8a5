package com.zenvevik.booster;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;
import java.util.Locale;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Set when the class loads, so MyApplication.onCreate must already have stored the context, or
	 * this line throws. Used as the clipboard label.
	 */
	private final static String appName = MyApplication.getContext().getResources().getString(R.string.app_name);

	private ImageView facebookImg;

	private ImageView twitterImg;

	private TextView copyrightView;

	private TextView searchHandleView;

	private TextView emailView;

	private TextView waveLoadingView;
	private TextView gaugesView;
	private TextView icons8View;
	private TextView versionView;

	/**
	 * Intent for the Booster service, started again from onDestroy.
	 */
	private final Intent restartIntent = new Intent(
			MyApplication.getContext(), Booster.class);

	/**
	 * Default language, replaced in onCreate by the device locale; it decides whether
	 * ArabicFormatter is applied.
	 */
	String language = "en";

	/**
	 * Copies the text and shows the copied toast. Any exception is swallowed, so on failure
	 * nothing is copied and no toast appears.
	 */
	public void copyToClipboard(String copied_text) {
		try {
			
			int currentApiVersion = android.os.Build.VERSION.SDK_INT;
			// Below Honeycomb only the older text-only android.text.ClipboardManager exists. Newer
			// levels use ClipData.
			if (currentApiVersion < android.os.Build.VERSION_CODES.HONEYCOMB) {
				
				ClipboardManager clipboard = (ClipboardManager) MyApplication.getContext().getSystemService(CLIPBOARD_SERVICE);
				clipboard.setText(copied_text);
				Toast.makeText(MyApplication.getContext(), MyApplication.getContext().getResources().getString(R.string.copied_word), Toast.LENGTH_SHORT).show();
			} else {
				
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) MyApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
				
				ClipData clip = ClipData.newPlainText(appName, copied_text);
				clipboard.setPrimaryClip(clip);
				Toast.makeText(MyApplication.getContext(), MyApplication.getContext().getResources().getString(R.string.copied_word), Toast.LENGTH_SHORT).show();
				}
		} catch (Exception e) {

		}
	}

	
	public static String facebookUrl = "https://www.facebook.com/examplestudio";

	
	public static String facebookPageId = "YOUR_FACEBOOK_PAGE_ID";

	public String getFacebookLink(Context context) {
		PackageManager packageManager = context.getPackageManager();
		try {
			int versionCode = packageManager.getPackageInfo(
					"com.facebook.katana", 0).versionCode;
			if (versionCode >= 3002850) { 
				return "fb://facewebmodal/f?href=" + facebookUrl;
			} else { 
				return "fb://page/" + facebookPageId;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return facebookUrl; 
		}
	}

	@Override
	    public void onBackPressed() {
finish();

}

	@Override
	public void onClick(View v) {
		// Dispatches on the id of the tapped view. Every view registered in onCreate has a case
		// here.
		switch (v.getId()) {
		case R.id.email:
			
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
				
			
			// This MIME type limits the chooser to mail apps rather than every app that can send
			// text.
			emailIntent.setType("message/rfc822");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { "contact@examplestudio.example" });
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
			
			// With no matching app, ActivityNotFoundException is swallowed and the tap does
			// nothing.
			try {

				startActivity(Intent.createChooser(emailIntent, getResources()
						.getString(R.string.send_email_via)));
			} catch (android.content.ActivityNotFoundException ex) {

			}
			break;
		case R.id.sc_gauges_tv:
			
			Intent gaugesIntent = new Intent(Intent.ACTION_VIEW);
			
			gaugesIntent.setData(Uri
					.parse("https://github.com/Pygmalion69/Gauge"));

			try {

				startActivity(gaugesIntent);
			} catch (android.content.ActivityNotFoundException ex) {

			}
			break;
		case R.id.icons8Website:
			
			Intent icons8WebsiteIntent = new Intent(Intent.ACTION_VIEW);
			
			icons8WebsiteIntent.setData(Uri.parse("https://icons8.com"));

			try {

				startActivity(icons8WebsiteIntent);
			} catch (android.content.ActivityNotFoundException ex) {

			}
			break;
		case R.id.WaveLoadingView:
			
			Intent waveLoadingIntent = new Intent(Intent.ACTION_VIEW);
			
			waveLoadingIntent.setData(Uri
					.parse("https://github.com/tangqi92/WaveLoadingView"));

			try {

				startActivity(waveLoadingIntent);
			} catch (android.content.ActivityNotFoundException ex) {

			}
			break;

		case R.id.search_zenvevik:

			// Copies the handle instead of opening anything, then shows the toast from
			// copyToClipboard.
			copyToClipboard("@ExampleStudio"); 

			break;
		case R.id.facebookImg:
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The URI form depends on whether and which Facebook app is installed; see
				// getFacebookLink.
				intent.setData(Uri.parse(getFacebookLink(this)));
				startActivity(intent);
			} catch (Exception e) {

			}
			break;
		case R.id.twitterImg:
			// Tries the Twitter app scheme first. If no app handles it, the catch opens the https
			// profile in a browser instead.
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse
		                ("twitter://user?screen_name=examplestudio"));
				startActivity(intent);
			} catch (Exception e) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
		                .parse("https://twitter.com/examplestudio"));
		        startActivity(intent);

			}
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		
		// Shows the Up arrow; onOptionsItemSelected maps it to finish.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		try {
			
			language = Locale.getDefault().getLanguage();
		} catch (Exception e) {

		}

		
		versionView = (TextView) findViewById(R.id.version);
		try {
			String versionName = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
			// Example: a version letter "v" and versionName "1.2" give "v1.2". For "ar" a space is
			// inserted ("v 1.2") and the result is passed to ArabicFormatter.
			String versionLabel = getResources().getString(R.string.version_letter)
					+ versionName;
			String fullVersion = versionLabel;
			if (language.equals("ar")) {

				versionLabel = getResources().getString(R.string.version_letter)
						+ " " + versionName;
				fullVersion = ArabicFormatter
						.format(versionLabel);
			}

			versionView.setText(fullVersion);
		} catch (Exception e) {

		}

		
		emailView = (TextView) findViewById(R.id.email);
		emailView.setOnClickListener(this);
		// The color state list lets the link text change color with its pressed or focused state.
		emailView.setTextColor(getResources().getColorStateList(
				R.color.text_selector));

		
		searchHandleView = (TextView) findViewById(R.id.search_zenvevik);
		searchHandleView.setOnClickListener(this);
		searchHandleView.setTextColor(getResources().getColorStateList(
				R.color.text_selector));
		
		waveLoadingView = (TextView) findViewById(R.id.WaveLoadingView);
		waveLoadingView.setOnClickListener(this);
		waveLoadingView.setTextColor(getResources().getColorStateList(
				R.color.text_selector));
		gaugesView = (TextView) findViewById(R.id.sc_gauges_tv);
		gaugesView.setOnClickListener(this);
		gaugesView.setTextColor(getResources().getColorStateList(
				R.color.text_selector));
		icons8View = (TextView) findViewById(R.id.icons8Website);
		icons8View.setOnClickListener(this);
		icons8View.setTextColor(getResources().getColorStateList(
				R.color.text_selector));
		
		
		copyrightView = (TextView) findViewById(R.id.copyright);
		// Fallback year shown only if Calendar throws.
		String currentYear = "2018";
		try {

			int year = Calendar.getInstance().get(Calendar.YEAR);
			currentYear = String.valueOf(year);
		} catch (Exception e) {

		}

		// Builds "© <year> <rights text>", for example "© 2024 All rights reserved" when the
		// resource holds that text.
		String copyright = "©"
				+ " "
				+ currentYear
				+ " "
				+ getResources().getString(R.string.zenvevik_all_rights_reserved);
		try {
			
			if (language.equals("ar")) {

				copyright = ArabicFormatter.format(copyright);
			}
		} catch (Exception e) {

		}

		copyrightView.setText(copyright);

		
		facebookImg = (ImageView) findViewById(R.id.facebookImg);
		facebookImg.setOnClickListener(this);

		twitterImg = (ImageView) findViewById(R.id.twitterImg);
		twitterImg.setOnClickListener(this);
	}


@Override
public boolean onCreateOptionsMenu(Menu menu) {
	
	getMenuInflater().inflate(R.menu.menu_about, menu);
	return true;
}

@Override
protected void onDestroy() {
	super.onDestroy();
	
	try {
		// Starting a service that is already running only delivers another onStartCommand.
		// Failures are ignored.
		startService(restartIntent);
	} catch (Exception e) {

	}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int id = item.getItemId();
		// The action bar Up arrow behaves like Back and closes this screen.
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

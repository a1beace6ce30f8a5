/*
 * Fills the phone-information screen from Build fields, ActivityManager memory info, display
 * metrics, core counts and the CPU frequency files. onCreate first reads the locale language, then
 * for each row builds a text, falls back to the unknown word on failure, passes it through
 * ArabicFormatter when the language is "ar", and sets it on its TextView. The helper methods
 * return ready-to-show strings or counts and swallow their own errors. Like the About screen,
 * onDestroy starts the Booster service again.
 */
package com.zenvevik.booster;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.regex.Pattern;

public class PhoneInfoActivity extends AppCompatActivity {

	private TextView deviceNameView;
	private TextView versionView;
	private TextView coresView;
	private TextView frequencyView;
	private TextView firmwareView;
	private TextView screenResolutionView;
	private TextView screenDensityView;
	private TextView ramView;

	private final Intent restartIntent = new Intent(
			MyApplication.getContext(), Booster.class);

	String language = "en";

	/**
	 * Example: a 1080 by 1920 display gives "1080*1920". If both sizes stay 0, because the lookup
	 * threw or reported nothing, the unknown word is returned.
	 */
	public String getScreenResolution() {
		String resolution;
		int width = 0;
		int height = 0;
		try {
			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			width = size.x;
			height = size.y;
		} catch (Exception e) {

		}
		if (width == 0 && height == 0) {
			resolution = getResources().getString(R.string.unknown_word);
		} else {
			resolution = width + "*" + height;
		}
		return resolution;
	}

	/**
	 * From API 17 availableProcessors is used; before that, cpuN entries under sysfs are counted.
	 * Any exception gives 0.
	 */
	private int getCoreCount() {
		int coreCount = 0;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				
				coreCount = Runtime.getRuntime().availableProcessors();
			} else {
				
				coreCount = countCpuFiles();
			}
		} catch (Exception e) {

		}
		return coreCount;
	}

	private int countCpuFiles() {
		int coreCount = 0;
		try {
			
			// Matches whole names only: "cpu0" and "cpu12" pass, but "cpufreq" and "cpuidle" do
			// not.
			class CpuCoreFileFilter implements FileFilter {

				@Override
				public boolean accept(File pathname) {
					try {
						if (Pattern.matches("cpu[0-9]+",
								pathname.getName())) {
							return true;
						}
					} catch (Exception e) {

					}
					return false;
				}
			}
			File dir = new File("/sys/devices/system/cpu/");

			File[] files = dir.listFiles(new CpuCoreFileFilter());

			coreCount = files.length;
		} catch (Exception e) {
			// If the directory listing fails, one core is assumed.
			coreCount = 1;

		}
		return coreCount;
	}

	private String readCpuFrequency() {
		String minFreq = "";
		try {
			// Runs cat as a child process and collects its standard output, 1024 bytes per read,
			// into minFreq.
			String[] cmd = { "/system/bin/cat",
					"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq" };
			ProcessBuilder pb = new ProcessBuilder(cmd);
			Process process = pb.start();

			InputStream resultMinFreq = process.getInputStream();
			byte[] re = new byte[1024];
			while (resultMinFreq.read(re) != -1) {
				minFreq = minFreq + new String(re);
			}
			if (null != resultMinFreq) {
				resultMinFreq.close();
			}
			process.destroy();
		} catch (IOException ex) {

		}

		String maxFreq = "";
		try {
			String[] cmd = { "/system/bin/cat",
					"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" };
			ProcessBuilder pb = new ProcessBuilder(cmd);
			Process process = pb.start();

			InputStream resultMaxFreq = process.getInputStream();
			byte[] re = new byte[1024];
			while (resultMaxFreq.read(re) != -1) {
				maxFreq = maxFreq + new String(re);
			}
			if (null != resultMaxFreq) {
				resultMaxFreq.close();
			}
			process.destroy();
		} catch (IOException ex) {
			
		}

		try {
			// Only the first line is kept, which drops the trailing newline and anything after it.
			minFreq = minFreq.split(System.getProperty("line.separator"))[0];

		} catch (Exception e) {
			
		}
		try {
			maxFreq = maxFreq.split(System.getProperty("line.separator"))[0];
		} catch (Exception e) {
			
		}

		String freq = "";
		try {
			// Values are in kHz; dropping the last three digits gives MHz
			freq = minFreq.substring(0, minFreq.length() - 3) + "~" + maxFreq.substring(0, maxFreq.length() - 3)
					+ " " + getResources().getString(R.string.mega_hz_phone_info_word);
		} catch (Exception e) {
			
		}
		// An empty result, from failed reads or parsing, becomes the unknown word.
		if (freq.equals("")) {
			freq = getResources().getString(R.string.unknown_word);
		}

		return freq;
	}

	@Override
	    public void onBackPressed() {
finish();

}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_info);

		
		// Shows the Up arrow; onOptionsItemSelected turns it into finish.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		
		try {
			
			language = Locale.getDefault().getLanguage();
		} catch (Exception e) {

		}

		
		deviceNameView = (TextView) findViewById(R.id.DeviceName);
		String model = getResources().getString(R.string.unknown_word);
		String manufacturer = getResources().getString(R.string.unknown_word);
		try {
			model = Build.MODEL;
			manufacturer = Build.MANUFACTURER;

		} catch (Exception e) {

		}
		// The manufacturer in upper case, a space, then the model.
		String deviceName = manufacturer.toUpperCase() + " " + model;
		try {
			if (language.equals("ar")) {

				
			}
		} catch (Exception e) {

		}

		deviceNameView.setText(deviceName);

		
		ramView = (TextView) findViewById(R.id.RAMTextView);
		int ram = 0;
		try {
			ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
			ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			activityManager.getMemoryInfo(memoryInfo);
			// Dividing by 1048576 converts bytes to MiB; 3221225472 bytes gives 3072. If the
			// lookup throws, ram stays 0.
			long totalRam = memoryInfo.totalMem / 1048576L;
			ram = (int) totalRam;
		} catch (Exception e) {

		}
		String ramText = ram + getResources().getString(R.string.mb);
		try {
			if (language.equals("ar")) {

				// The "ar" form puts a space between the number and the unit before formatting.
				ramText = ram + " " + getResources().getString(R.string.mb);
				ramText = ArabicFormatter.format(ramText);
			}
		} catch (Exception e) {

		}

		ramView.setText(ramText);

		
		versionView = (TextView) findViewById(R.id.Version_TextView);
		String version = getResources().getString(R.string.unknown_word);
		try {
			version = Build.VERSION.RELEASE;
		} catch (Exception e) {

		}
		String versionText = version;
		// The prefix word is added only when a real release string was read.
		if (version.equals(getResources().getString(R.string.unknown_word))) {

			versionText = getResources().getString(R.string.unknown_word);
		} else {

			versionText = getResources().getString(R.string.android_phone_info_word)
					+ " " + version;

		}
		try {
			if (language.equals("ar")) {

				versionText = ArabicFormatter.format(versionText);
			}
		} catch (Exception e) {

		}

		versionView.setText(versionText);

		
		coresView = (TextView) findViewById(R.id.CoresTextView);
		int cores = getCoreCount();

		String coresText = String.valueOf(cores) + " "
				+ getResources().getString(R.string.cores_phone_info_word);
		// One core takes the singular word, and any other count, including 0, takes the plural.
		if (cores == 1) {

			coresText = String.valueOf(cores) + " "
					+ getResources().getString(R.string.core_phone_info_word);
		}
		try {
			if (language.equals("ar")) {

				coresText = ArabicFormatter.format(coresText);
			}
		} catch (Exception e) {


		}

		coresView.setText(coresText);

		
		frequencyView = (TextView) findViewById(R.id.FrequencyTextView);
		String frequencyText = readCpuFrequency();
		try {
			if (language.equals("ar")) {

				frequencyText = ArabicFormatter.format(frequencyText);
			}
		} catch (Exception e) {


		}

		frequencyView.setText(frequencyText);

		
		firmwareView = (TextView) findViewById(R.id.FirmwareTextView);
		String firmware = getResources().getString(R.string.unknown_word);
		try {
			firmware = Build.DISPLAY;
		} catch (Exception e) {

		}
		try {
			if (language.equals("ar")) {

				
			}
		} catch (Exception e) {

		}

		firmwareView.setText(firmware);

		
		screenResolutionView = (TextView) findViewById(R.id.ScreenResolutionTextView);
		String resolutionText = getScreenResolution();
		try {
			if (language.equals("ar")) {

				resolutionText = ArabicFormatter.format(resolutionText);
			}
		} catch (Exception e) {

		}
		screenResolutionView.setText(resolutionText);

		
		screenDensityView = (TextView) findViewById(R.id.ScreenDensityTextView);
		int screenDensity = 0;
		try {
			// 160 times the density scale gives dots per inch; for example, a scale of 2.75 gives
			// 440.
			screenDensity = (int) ((160f * getResources().getDisplayMetrics().density));
		} catch (Exception e) {

		}
		String densityText = String.valueOf(screenDensity) + " "
				+ getResources().getString(R.string.dpi_phone_info_word);
		// A density of 0 means the lookup failed, so the unknown word is shown instead of "0".
		if (screenDensity == 0) {

			densityText = getResources().getString(R.string.unknown_word);
		}

		try {
			if (language.equals("ar")) {

				densityText = ArabicFormatter.format(densityText);
			}
		} catch (Exception e) {

		}
		screenDensityView.setText(densityText);

	}


@Override
public boolean onCreateOptionsMenu(Menu menu) {
	
	getMenuInflater().inflate(R.menu.menu_phone_info, menu);
	return true;
}

@Override
protected void onDestroy() {
	super.onDestroy();
	
	try {
		// Starts the Booster service as this screen closes; failures are ignored.
		startService(restartIntent);
	} catch (Exception e) {

	}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

/*
 * Fetches the newest published version string over the network and compares it with the installed
 * one. fetchLatestVersion reads the version.txt file under the updates URL, keeps its last line
 * and stores it in the KEY_PREF_LATEST_APP_VERSION preference. compareAppVersion reads only that
 * preference and never the network. fetchLatestVersion must therefore have stored a value before
 * compareAppVersion can return anything other than 1.
 */
package com.welritia.rythmmaster.utils;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;

//-------------------------------------------------------------------
/**
 * Applications utilities : versions.
 */
//-------------------------------------------------------------------
public class AppVersionChecker {

	//---------------------------------------------------------------
	public static String fetchLatestVersion(Activity activity) {
		try {
			URL updateURL = new URL(
					com.welritia.rythmmaster.splash.SplashImageFetcher.getUpdatesUrl() + "version.txt");
			// setUseCaches(false) asks for a fresh copy, so a cached older version.txt is not
			// read.
			URLConnection conn = updateURL.openConnection();
			conn.setUseCaches(false);
			InputStream is = conn.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String input;
			String version = "";
			// Each line overwrites the previous one, so only the last line is kept. An empty file
			// leaves version as the empty string, and that empty string is stored.
			while ((input = br.readLine()) != null) {
				version = input;
			}
			// On enregistre la dernière version dans les préférences de l'application.
			AppUtils.saveStringPref(activity, "KEY_PREF_LATEST_APP_VERSION", version);
			br.close();
			return version;
		}
		catch (Exception e) {
			// Any failure, such as a bad URL, no network or a read error, returns the empty
			// string. If it happens before the save, the stored preference keeps its earlier
			// value.
			return "";
		}
	}
	
	//---------------------------------------------------------------
	public static int compareAppVersion(Activity activity) {
		// Compare la dernière version disponible avec la version utilisée.
		// 3 : version majeure plus récente, 2 : version mineure plus récente.
		String latestVersion = AppUtils.getStringPref(activity, "KEY_PREF_LATEST_APP_VERSION", "");
		String appVersionName = AppUtils.getAppVersion(activity, false);
		// An empty stored value or an exact string match skips parsing and falls through to 1.
		if(latestVersion.length() > 0 && !latestVersion.equals(appVersionName)) {
			try {
				// Only the first two dot-separated numbers count, and a missing part stays 0.
				// Latest "3.0" against installed "2.9" gives 3, "2.5" against "2.3" gives 2, and
				// "2.3" against "2.3.1" gives 1. A non-numeric part makes parseInt throw, which
				// also ends in 1.
				StringTokenizer tmp = new StringTokenizer(latestVersion, ".");
				int latestMajor = 0, latestMinor = 0;
				if(tmp.hasMoreTokens())
					latestMajor = Integer.parseInt(tmp.nextToken());
				if(tmp.hasMoreTokens())
					latestMinor = Integer.parseInt(tmp.nextToken());
				tmp = new StringTokenizer(appVersionName, ".");
				int appMajor = 0, appMinor = 0;
				if(tmp.hasMoreTokens())
					appMajor = Integer.parseInt(tmp.nextToken());
				if(tmp.hasMoreTokens())
					appMinor = Integer.parseInt(tmp.nextToken());
				if(appMajor < latestMajor)
					return 3;
				if(appMajor == latestMajor && appMinor < latestMinor)
					return 2;
			}
			catch(Exception e) {
			}
		}
		// Par défaut 1
		return 1;
	}

	 
}

/*
 * Downloads the content server's advert.txt and turns it into stored preferences: a line count,
 * plus one enabled flag per SDK name. refreshAdvertSettings fetches the file three times, once for
 * the count and once per flag. The public getters read only the stored values. Their defaults, 2
 * and true, match the values the fetchers fall back to when the server is unreachable, so results
 * look the same before and after a failed refresh.
 */
package com.welritia.rythmmaster.utils;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class AdvertManager {
		
	private static String adbuddizSdkName = "ADBUDDIZ_SDK" ;
	private static String admobSdkName = "ADMOB_SDK" ;

	public static void refreshAdvertSettings(Activity activity)
	{
		int nombreSDK = fetchSdkCount(activity);
		boolean adbuddizActive = readAdbuddizFlag(activity);
		boolean admobActive = readAdmobFlag(activity);
		
        // Saved even when a fetch failed, in which case the fallback values are stored.
        AppUtils.saveIntPref(activity, "KEY_PREF_ADVERT_MANAGER_NOMBRE_SDK", nombreSDK);
        AppUtils.saveBooleanPref(activity, "KEY_PREF_ADVERT_MANAGER_ADBUDDIZ_ACTIVE", adbuddizActive);
        AppUtils.saveBooleanPref(activity, "KEY_PREF_ADVERT_MANAGER_ADMOB_ACTIVE", admobActive);
	}
	
	/**
	 * Scans every line that starts with the name and takes the text after the first colon. For
	 * example, "NAME:true" gives true. With no colon, indexOf is -1 and the whole line is
	 * compared, which gives false. A later non-true line never clears an earlier true, and a name
	 * that is absent gives false.
	 */
	private static boolean isSdkEnabled(Activity activity,String sdkName)
	{
		boolean active = false;
		
		try
		{
			String contentUrl=com.welritia.rythmmaster.splash.SplashImageFetcher.getContentUrl();
	        
			String advert_template = "advert.txt";
	        
	        URL url = new URL(contentUrl+advert_template);
	        
	        BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
	        
	        String str;
	        
	        while ((str = in.readLine()) != null) 
	        {
	        	if(str.startsWith(sdkName))
	        	{
	        		String sdkActive = str.substring(str.indexOf(":")+1);
	        		if(sdkActive.equals("true"))
	        			active = true;
	        	}
	        }
	        
	        in.close();
		}
		catch(Exception e)
		{
			// An unreachable or unreadable file counts as enabled.
			active = true;
		}
	
		return active;
	}		
	
	public static boolean isAdbuddizActive(Activity activity)
	{		
		return AppUtils.getBooleanPref(activity, "KEY_PREF_ADVERT_MANAGER_ADBUDDIZ_ACTIVE", true);
	}
	
	public static boolean isAdmobActive(Activity activity)
	{		
		return AppUtils.getBooleanPref(activity, "KEY_PREF_ADVERT_MANAGER_ADMOB_ACTIVE", true);
	}
	
	public static int getSdkCount(Activity activity)
	{		
		return AppUtils.getIntPref(activity, "KEY_PREF_ADVERT_MANAGER_NOMBRE_SDK", 2);
	}

	/**
	 * Counts every line, blank ones included. For example, a three-line file gives 3. Any failure
	 * gives 2.
	 */
	private static int fetchSdkCount(Activity activity)
	{
		int retour = 2;
		
		try
		{
			String contentUrl=com.welritia.rythmmaster.splash.SplashImageFetcher.getContentUrl();
	        
			String advert_template = "advert.txt";
	        
	        URL url = new URL(contentUrl+advert_template);
	        
	        URLConnection conn = url.openConnection();
	        // Caching is turned off here so the count reflects the current file; the flag reads
	        // open the URL directly.
	        conn.setUseCaches(false);
	        
	        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	        
	        retour=0;
	        
	        while(in.readLine() != null)
	        	retour++;	       
	        
	        in.close();
		}
		catch(Exception e)
		{
			retour = 2;
		}
	
		return retour;
	}		
	
	private static boolean readAdbuddizFlag(Activity activity)
	{		
		return isSdkEnabled(activity,adbuddizSdkName);
	}
	
	private static boolean readAdmobFlag(Activity activity)
	{		
		return isSdkEnabled(activity,admobSdkName);
	}
}

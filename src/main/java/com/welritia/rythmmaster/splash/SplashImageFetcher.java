/*
 * Downloads a text list from the content server and turns its key=value lines into SplashImage
 * objects appended to the caller's list. File-name lines, including language-specific ones, only
 * record a name. Each ".url=" line then downloads that image, decodes it, and adds it with its
 * click link. Because of this, an entry's file lines must come before its url line. openLink sends
 * a chosen link to whatever app can view it.
 */
package com.welritia.rythmmaster.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.welritia.rythmmaster.utils.LocaleHelper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.util.ByteArrayBuffer;

public class SplashImageFetcher {

	/**
	 * Base address of the content server (ad settings, splash promo list and images). The system
	 * property "rythmmaster.content.url" replaces it, e.g. to serve the files from this machine.
	 */
	public static String getContentUrl()
	{
		return System.getProperty("rythmmaster.content.url", "http://content.example/app/");
	}

	/**
	 * Base address of the update server (latest version file). The system property
	 * "rythmmaster.updates.url" replaces it.
	 */
	public static String getUpdatesUrl()
	{
		return System.getProperty("rythmmaster.updates.url", "http://updates.example/rhythmmaster/");
	}

	/**
	 * Returns the same list it was given, filled in place. If reading the list fails partway, it
	 * returns what was added up to that point. isMainImage true selects the other-apps list; false
	 * selects the messages list.
	 */
	public static List fetchSplashImages(Activity activity, List images, boolean isMainImage)
	{								
		BufferedReader in = null;
		InputStream in2 = null;
		
		try {
			String contentUrl=getContentUrl();
			
			String liste_images_messages_splash_template = "liste_images_messages_splash_template.txt";
			
			if(isMainImage)
				liste_images_messages_splash_template = "liste_images_other_apps_splash_template.txt";
				
			URL url = new URL(contentUrl+liste_images_messages_splash_template);
			
			in = new BufferedReader(new InputStreamReader(url.openStream()));
			 
			 // These persist across entries and are never reset after an image is added. An entry
			 // with no file line of its own therefore reuses the previous entry's file name.
			 String splashImageFileName = "";
			 String urlClick = "";
			 
			 String line;
			 
			 String defaultImageFileName = "";

			 
			 while ((line = in.readLine()) != null) 
			 {				
				 // Splitting on '=' gives the key first and the value second. For example,
				 // "promo1.file=a.png" yields "promo1.file" and "a.png". StringTokenizer also
				 // skips empty tokens, so "a==b" yields only "a" and "b".
				 StringTokenizer tokens = new StringTokenizer(line, "=");
					
					if(line.contains(".file="))
					{
						if(tokens.hasMoreTokens())
						{
							tokens.nextToken();
							
							if(tokens.hasMoreTokens())
								splashImageFileName = tokens.nextToken();
						}							
					}
					else if(line.contains(".image_text"))
					{
						// Only the first two letters of the saved language are compared; for
						// example, "fr_FR" becomes "fr" and matches ".image_text.fr". An English
						// line is kept separately as a fallback.
						String mapLanguage = LocaleHelper.getSavedLanguage(activity);
						if(mapLanguage.length() > 2)
						{
							mapLanguage = mapLanguage.substring(0,2);
						}
						if(line.contains(".image_text."+mapLanguage))
						{
							if(tokens.hasMoreTokens())
							{
								tokens.nextToken();
								
								if(tokens.hasMoreTokens())
									splashImageFileName = tokens.nextToken();
							}	
						}
						else if(line.contains(".image_text.en"))
						{
							if(tokens.hasMoreTokens())
							{
								tokens.nextToken();
								
								if(tokens.hasMoreTokens())
									defaultImageFileName = tokens.nextToken();
							}	
						}
							
					}
					else if(line.contains(".url="))
					{
						tokens.nextToken();
						
						if(tokens.hasMoreTokens())
							urlClick = tokens.nextToken();
						
						if(tokens.hasMoreTokens())
							urlClick += "="+tokens.nextToken();
						
						// Failures are caught per image, so one missing or broken image does not
						// stop the rest of the list.
						try {
							// Only the messages list falls back to the English image, and only
							// when no localized or plain file name was seen.
							if(!isMainImage && splashImageFileName.length() == 0)
								splashImageFileName = defaultImageFileName;
							
							in2 = new URL(contentUrl+splashImageFileName).openStream();
							BufferedInputStream bis = new BufferedInputStream(in2, 8190);
			                ByteArrayBuffer baf = new ByteArrayBuffer(50);
			                int current = 0;
			                // Reads byte by byte into a growing buffer before decoding.
			                // BitmapFactory returns null for data it cannot decode, so a
			                // SplashImage can carry a null bitmap.
			                while ((current = bis.read()) != -1) {
			                    baf.append((byte) current);
			                }
			                
		                    byte[] imageData = baf.toByteArray();
		                    Bitmap image = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
		                    
		                    images.add(new SplashImage(image, urlClick));	                    
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						finally
						{
							if(in2 != null)
								in2.close();
						}
					}
					
			 }
			 			 
			 if(in != null)
					in.close();
		}
		catch (Exception e)
		{
			
		}
		finally
		{
			try
			{
				if(in != null)
					in.close();
				if(in2 != null)
					in2.close();
			}
			catch (Exception e)
			{
				
			}
		}
		
		return images;
	}
	
	/**
	 * Wraps the link in an ACTION_VIEW intent. Any failure to start it, such as no app handling
	 * the link, is swallowed and nothing is shown.
	 */
	public static void openLink(Context activity, String url)
	{
		Uri uri = Uri.parse(url);
		Intent launchActivityIntent = new Intent(Intent.ACTION_VIEW, uri);
		try
		{
			activity.startActivity(launchActivityIntent);
		}
		catch(Exception e)
		{
			
		}
	}
}

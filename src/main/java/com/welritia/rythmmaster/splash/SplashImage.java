/*
 * Holds one decoded splash bitmap and the link to open when it is tapped. The fetcher builds these
 * and the loader shows them; the class has no setters.
 */
package com.welritia.rythmmaster.splash;

import android.graphics.Bitmap;

public class SplashImage {
	private Bitmap image;
	private String clickUrl;
	
	public SplashImage(Bitmap image, String url)
	{
		this.image = image;
		this.clickUrl = url;
	}
	
	public Bitmap getImage()
	{
		return image;
	}
	
	public String getClickUrl()
	{
		return clickUrl;
	}
	
	public String toString()
	{
		 return "Image [image=" + image + ", urlClick=" + clickUrl + "]";
	}
}

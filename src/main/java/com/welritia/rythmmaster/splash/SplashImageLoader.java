/*
 * Background task that runs the splash screen's startup work off the UI thread. That work is:
 * building a purchase manager when the network is up, refreshing ad settings, fetching the latest
 * version, and migrating legacy scores. It then fetches splash images according to mode. Back on
 * the UI thread, it stops the waiting animations and fills the supplied image views. It then
 * reveals the button, text and layout, cancels the activity's timeout, and bumps a display counter
 * preference. Mode 0 does only the startup work and shows nothing.
 */
package com.welritia.rythmmaster.splash;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritia.rythmmaster.R;
import com.welritia.rythmmaster.SplashScreenActivity;
import com.welritia.rythmmaster.billing.BillingListener;
import com.welritia.rythmmaster.billing.PurchaseManager;
import com.welritia.rythmmaster.utils.AdvertManager;
import com.welritia.rythmmaster.utils.AppUtils;
import com.welritia.rythmmaster.utils.AppVersionChecker;

import java.util.ArrayList;
import java.util.List;

public class SplashImageLoader extends AsyncTask
{
	/**
	 * Passed to the fetcher and filled in place, so getImages returns the same list the fetch
	 * populates.
	 */
	private List images;
	private TextView textView;
	private List imageViews;
	private List animatedViews;
	private Button button;
	private LinearLayout layout;
	/**
	 * 1 fetches the other-apps list and keeps the text; 2 fetches the messages list and clears the
	 * text; any other value fetches nothing.
	 */
	private int mode = 0;
	SplashScreenActivity activity;
	
	public SplashImageLoader(SplashScreenActivity activity, List imageViews, List animatedViews, Button button, TextView textView, LinearLayout layout, int mode)
	{
		this.activity = activity;
		this.imageViews = imageViews;
		this.images = new ArrayList();
		this.animatedViews = animatedViews;
		this.button = button;
		this.textView = textView;
		this.layout = layout;
		this.mode = mode;
	}
	
	public List getImages()
	{
		return images;
	}

	/**
	 * Runs on the worker thread through doInBackground, so every network call here stays off the
	 * UI thread.
	 */
	protected List loadImages(String... params )
	{
    	if(AppUtils.isNetworkAvailable(activity))
    	{
    		// LoaderCallback reads this field later, so it stays null when there was no network at
    		// this moment.
    		sdkLoader = new PurchaseManager(activity,listener);    		   		
    	}
    	
    	
    	AdvertManager.refreshAdvertSettings(activity);
    	
    	AppVersionChecker.fetchLatestVersion(activity);
    	
	    if(AppUtils.hasLegacySectionScores(activity))
		{
	    	AppUtils.migrateAllLegacyScores(activity);
		}   	    		      	
    	
		if(mode == 1)
			return SplashImageFetcher.fetchSplashImages(activity,images,true);
		else
		if(mode == 2)
			return SplashImageFetcher.fetchSplashImages(activity,images,false);
		else
		if(mode == 0)
			return null;
		else
			return null;
	}

	/**
	 * Runs on the UI thread through onPostExecute. It does nothing for mode 0, a null result or no
	 * image views. An empty list also leaves the waiting animations running and the timeout
	 * active.
	 */
	protected void showImages(List images) 
	{
		if(mode != 0 && images != null && imageViews != null && imageViews.size() > 0)
		{			
			int nombreImagesOk = images.size();
			
			try
			{
				if(nombreImagesOk > 0)
				{					
					

					for(Object oImageView : animatedViews)
					{	
						ImageView animatedView = (ImageView) oImageView;
						
						if(animatedView.getAnimation() != null)
							animatedView.getAnimation().cancel();
						
						animatedView.setVisibility(View.GONE);
					}	
					
					ImageView mySplashFlecheMetronome = (ImageView)activity.findViewById(R.id.imageSplashFlecheMetronome);
					
					if(mySplashFlecheMetronome.getAnimation() != null)
						mySplashFlecheMetronome.getAnimation().cancel();
					
					mySplashFlecheMetronome.setVisibility(View.GONE);
					
					button.setVisibility(View.VISIBLE);
					
					// Images are paired with views by index. For example, three views and two
					// images fill views 0 and 1; view 2 keeps its previous state.
					for(int i=0;i<imageViews.size();i++)
					{
					// Display the image
						if(i >= images.size())
							break;
						((ImageView)imageViews.get(i)).setImageBitmap(((SplashImage)images.get(i)).getImage());
					    ((ImageView)imageViews.get(i)).setVisibility(View.VISIBLE);														
					}
						
					layout.setVisibility(View.VISIBLE);
						// Setting the text to its own value keeps the current caption in mode 1.
						if(mode == 1)
							textView.setText(textView.getText());
						else
							textView.setText("");
						
					textView.setVisibility(View.VISIBLE);
					activity.cancelTimeout();
						
						
						
					// Counted once per display that showed at least one image.
					int nbreAffichageImageSplash = AppUtils.getIntPref(activity, "KEY_PREF_NBR_AFFICHAGE_IMAGES_SPLASH", 0);
					nbreAffichageImageSplash++;		
					AppUtils.saveIntPref(activity, "KEY_PREF_NBR_AFFICHAGE_IMAGES_SPLASH", nbreAffichageImageSplash);
						
					
				}
			}
			catch(Exception e)
			{
				
			}
		}
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		return loadImages();
	}

	@Override
	protected void onPostExecute(Object result) {
		showImages((List) result);
	}

	PurchaseManager sdkLoader;
		
    /**
     * The field initializer runs before the constructor body, so the listener already exists when
     * loadImages hands it to the purchase manager.
     */
    BillingListener listener = new LoaderCallback(this);
}

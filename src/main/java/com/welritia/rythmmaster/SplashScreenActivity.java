/*
 * Runs the splash screen. It swings a metronome arrow, drops waves of rhythm icons, starts
 * SplashImageLoader with the splash and static views, and posts SplashScreenRunnable after a delay
 * chosen from the display mode. getSplashMode and updateNewVersionPromptState keep day-based
 * preference values through AppUtils. goToMainMenu stops the arrow, cancels the pending timeout,
 * opens MainMenuActivity and finishes, and the back key uses it too.
 */
package com.welritia.rythmmaster;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welritia.rythmmaster.splash.SplashImageLoader;
import com.welritia.rythmmaster.utils.AppUtils;
import com.welritia.rythmmaster.utils.MusicManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SplashScreenActivity extends Activity {
	
	/**
	 * Timeout in milliseconds for display mode 0, posted with Handler.postDelayed in onCreate.
	 */
	private static int shortSplashDelay = 4000;
	
	/**
	 * Timeout for any nonzero display mode. It also selects 20 note waves instead of 10.
	 */
	private static int longSplashDelay = 6000;
	
	private List splashImages;
	
	private ImageView metronomeArrow;
	
	private AnimationSet arrowAnimation;
	
	SplashImageLoader loaderTask;
	
	/**
	 * Set by goToMainMenu before finish, so onPause can tell the move to the main menu apart from
	 * any other pause.
	 */
	private boolean openedMainMenu = false;
	
	
	private View.OnClickListener closeClickListener = new SplashScreenClickListener(this);
	
	private View.OnClickListener splashImageClickListener = new SplashImageClickListener(this);
	
	
	private Runnable timeoutRunnable = null;
	private Handler timeoutHandler = null;
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_splash_screen);
	        
	        RelativeLayout splashLayout = (RelativeLayout) findViewById(R.id.relativeLayoutSplashScreen);

	        
	        //Flèche du métronome
	        
	        metronomeArrow = (ImageView) findViewById(R.id.imageSplashFlecheMetronome);
			arrowAnimation = new AnimationSet(true);
			// Swings from -55 to 50 degrees about the image centre. With REVERSE repeat, a full
			// back-and-forth takes 1200 ms.
			RotateAnimation rotation = new RotateAnimation(-55, 50, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotation.setStartOffset(0);
			rotation.setDuration(600);
			rotation.setRepeatCount(Animation.INFINITE);
			rotation.setRepeatMode(Animation.REVERSE);
			arrowAnimation.addAnimation(rotation);
			arrowAnimation.setFillBefore(true);
			arrowAnimation.setFillAfter(true);
			arrowAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
			metronomeArrow.setAnimation(arrowAnimation);
	        
	        
	        updateNewVersionPromptState();
	        
	        //Mise en place images splash
	        splashImages = new ArrayList();
	        splashImages.add(findViewById(R.id.imgSplash1));
	        

			for(int i=0;i<splashImages.size();i++)
			{
				((ImageView)splashImages.get(i)).setOnClickListener(splashImageClickListener);
			}
	        
	        //Close button
	        Button imageCroix = (Button) findViewById(R.id.imageCroix);
	        imageCroix.setOnClickListener(closeClickListener);
	        
	        TextView tryOtherApps = (TextView) findViewById(R.id.tryOtherApps);
			Typeface tf = Typeface.createFromAsset(getAssets(), "SEGOEPR.TTF");
			tryOtherApps.setTypeface(tf);
	        
	        LinearLayout layoutShortcuts = (LinearLayout) findViewById(R.id.layoutImagesSplash);
	        
	        // Called with false, so the mode here is 0 or 2, never 1.
	        int splashMode = getSplashMode(false);
	        
	     // On récupčre les images statiques
	 		List staticImages = new ArrayList();
	 		staticImages.add(findViewById(R.id.imageSplashStatic));
	 		staticImages.add(this.metronomeArrow);
	        
	        loaderTask = (SplashImageLoader) new SplashImageLoader(this,splashImages, staticImages,imageCroix,tryOtherApps,layoutShortcuts,splashMode).execute("");
	                
	        timeoutHandler = new Handler();
	        timeoutRunnable = new SplashScreenRunnable(this);
	        
	        int splashDelay;
	        // Example: mode 2 gives 6000 ms here and 20 waves below, and mode 0 gives 4000 ms and
	        // 10 waves.
	        if(splashMode != 0)
	        {
	        	splashDelay = longSplashDelay;
	        }
	        else
	        {
	        	splashDelay = shortSplashDelay;
	        }
	        
	        timeoutHandler.postDelayed(timeoutRunnable, splashDelay);
	        
	        Display display = getWindowManager().getDefaultDisplay();
			int screenWidth = display.getWidth();
			int screenHeight = display.getHeight();
			AnimationSet animnote = new AnimationSet(true);
			animnote.setFillBefore(true);
			animnote.setFillAfter(true);
			animnote.setFillEnabled(true);
			
			ImageView note = (ImageView) findViewById(R.id.imageNoteTombante1);
			// A negative top margin starts the note one own height above the top edge. It then
			// falls to one height below the bottom over 3600 ms.
			int animationNoteHeight = ((
					RelativeLayout.LayoutParams)note.getLayoutParams()).height;
			((RelativeLayout.LayoutParams)note.getLayoutParams()).topMargin=-(animationNoteHeight);
			TranslateAnimation animnoteomove = new TranslateAnimation(0, 0,-(animationNoteHeight),screenHeight+animationNoteHeight);
			animnoteomove.setStartOffset(0);
			animnoteomove.setDuration(3600);
			animnoteomove.setInterpolator(new LinearInterpolator());
			animnote.addAnimation(animnoteomove);
        	animnote.setInterpolator(new LinearInterpolator());
			note.setAnimation(animnote);

			// Even waves fall in the left quarter and odd waves from two thirds of the width to
			// the right edge, leaving the middle clear. A width of 1080 gives 0 to 269 and 720 to
			// 1079.
			startNoteAnimations(splashDelay == longSplashDelay ? 20:10,splashDelay, animationNoteHeight, splashLayout, screenHeight, screenWidth, screenWidth / 4, 2 * screenWidth / 3);






	 }
	 
	 /**
	  * Returns 0 unless totalDaysPlayed is odd and the shortcut display count is at most 3.
	  * Otherwise it returns 2, or 1 when userClicked is true, and records today as the last
	  * display date.
	  */
	 private int getSplashMode(boolean userClicked)
	 {
		 int displayMode;
		 int totalDaysPlayed = AppUtils.getIntPref(this, "KEY_PREF_NOMBRE_TOTAL_NOMBRE_JOURS_JOUES", 0);
		 int shortcutsDisplayCount = AppUtils.getIntPref(this, "KEY_PREF_NBR_AFFICHAGE_IMAGES_SPLASH", 1);
		 
		 // Example: 3 days played with a count of 1 gives mode 2. 4 days, 0 days, or a count of 4
		 // gives mode 0.
		 if(totalDaysPlayed == 0 || totalDaysPlayed % 2 != 1 || shortcutsDisplayCount > 3)
		 {
			 String lastDate = AppUtils.getStringPref(this, "KEY_PREF_DERNIERE_DATE_AFFICHAGE_IMAGES_SPLASH", AppUtils.getTodayDate());
				
			// Si nous sommes un nouveau jour, on passera le nb d'affichage ŕ 1 si n'était pas déjŕ le cas
			if(!AppUtils.getTodayDate().equals(lastDate))
			{			
				AppUtils.saveIntPref(this, "KEY_PREF_NBR_AFFICHAGE_IMAGES_SPLASH", 1);
				
			}
			// The stored date is updated only in the other branch. After a reset here the date
			// stays old, so later mode-0 runs on the same day set the count to 1 again.
			displayMode = 0; 
		 }else
		 {
			 if(!userClicked)
				 displayMode = 2;
			 else
				 displayMode = 1;
			 
			 AppUtils.saveStringPref(this, "KEY_PREF_DERNIERE_DATE_AFFICHAGE_IMAGES_SPLASH", AppUtils.getTodayDate());
		 }
		 
		 return displayMode;
	 }
	 
	 // Remet le compteur d'affichage ŕ zéro chaque nouveau jour, puis indique si la nouvelle version doit ętre proposée
	 private void updateNewVersionPromptState()
	 {
		 // An empty stored date, as on the first run, is replaced by today and saved, so the reset
		 // below does not run on that first day.
		 String lastDate = AppUtils.getStringPref(this, "KEY_PREF_DERNIERE_DATE_AFFICHAGE_NEW_VERSION_TO_DOWNLOAD", "");
		 if(lastDate.equals(""))
		 {
			 lastDate = AppUtils.getTodayDate();
			 AppUtils.saveStringPref(this, "KEY_PREF_DERNIERE_DATE_AFFICHAGE_NEW_VERSION_TO_DOWNLOAD", lastDate);
		 }
		 
		 if(!lastDate.equals(AppUtils.getTodayDate()))
		 {
			 AppUtils.saveIntPref(this, "KEY_PREF_NBR_AFFICHAGE_NEW_VERSION_TO_DOWNLOAD", 0);
			 AppUtils.saveStringPref(this, "KEY_PREF_DERNIERE_DATE_AFFICHAGE_NEW_VERSION_TO_DOWNLOAD", AppUtils.getTodayDate());
		 }
		 
		 // The flag is true while the stored count is 3 or less. A count of 4 turns it off until
		 // the next day's reset to 0.
		 AppUtils.saveBooleanPref(this, "KEY_PREF_DOIT_AFFICHER_NEW_VERSION_TO_DOWNLOAD", AppUtils.getIntPref(this, "KEY_PREF_NBR_AFFICHAGE_NEW_VERSION_TO_DOWNLOAD", 0) <= 3);
	 }
	 
	/**
	 * Adds numberOfWaves ImageViews to mainLayout, each with a random rhythm icon, height, side
	 * and fall time. splashTime must exceed 1500 and both widths must leave a positive range,
	 * because Random.nextInt rejects bounds of zero or less.
	 */
	private void startNoteAnimations(
			int numberOfWaves,
			final int splashTime,
			final int animationNoteHeight,
			final RelativeLayout mainLayout,
			final int screenHeight,
			final int screenWidth,
			final int noAnimationWidth,
			final int noAnimationRightWidth)
	{

		
		int noteHeight = (int) getResources().getDimension(R.dimen.height_for_partition);

		Random generator = new Random();

		int waveDelay;

		for(int i=0;i<numberOfWaves;i++)
		{
			AnimationSet animnote1 = new AnimationSet(true);
			Animation animnote1move;
			int randomDelay = generator.nextInt(300);
			// Wave i starts at i times splashTime/numberOfWaves plus 0 to 299 ms of jitter. With
			// 6000 ms and 20 waves, wave 5 starts between 1500 and 1799 ms.
			waveDelay = splashTime/numberOfWaves;
			waveDelay = waveDelay*i+randomDelay;
			// The fall duration is random from 1500 ms up to splashTime minus 1 ms, so 1500 to
			// 5999 ms for the long splash.
			int waveDuration = generator.nextInt(splashTime-1500)+1500;
			
			ImageView note = new ImageView(this);
			int currentRhythmIcon;
			
			//Gestion des notes
			
			switch(generator.nextInt(11))
			{
			case 0:
				currentRhythmIcon = R.drawable.blanche_for_button;
				break;
			case 1:
				currentRhythmIcon = R.drawable.croche;
				break;
			case 2:
				currentRhythmIcon = R.drawable.quart_soupir;
				break;
			case 3:
				currentRhythmIcon = R.drawable.signature_68_noire;
				break;
			case 4:
				currentRhythmIcon = R.drawable.un_temps_cr_cr;
				break;
			case 5:
				currentRhythmIcon = R.drawable.un_temps_dbcr_dbcr_ds;
				break;
			case 6:
				currentRhythmIcon = R.drawable.un_temps_qs_dbcr_dbcr_dbcr;
				break;
			case 7:
				currentRhythmIcon = R.drawable.un_temps_qs_cr_dbcr;
				break;
			case 8:
				currentRhythmIcon = R.drawable.soupir_for_button;
				break;
			case 9:
				currentRhythmIcon = R.drawable.un_temps_ds_dbcr_dbcr;
				break;
			case 10:
				currentRhythmIcon = R.drawable.signature_128_noire;
				break;
				default:
				
					currentRhythmIcon = R.drawable.un_temps_ds_dbcr_dbcr;
					break;
			}

			note.setImageResource(currentRhythmIcon);

			// The height is random from two thirds of noteHeight up to about four thirds of it. A
			// noteHeight of 90 gives 60 to 119 pixels.
			int currentNoteHeight = generator.nextInt(noteHeight-noteHeight/3)+noteHeight*2/3;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, currentNoteHeight);
			// Each icon starts hidden above the top by animationNoteHeight, the height of the
			// first falling note, not by its own height.
			params.topMargin=-(animationNoteHeight);
			if(i%2==0)
			{
				params.leftMargin = generator.nextInt(noAnimationWidth);
			}
			else
			{
				params.leftMargin = generator.nextInt(screenWidth-noAnimationRightWidth)+noAnimationRightWidth;
			}

			note.setLayoutParams(params);
			mainLayout.addView(note);
			
			
			animnote1.setFillBefore(false);
			animnote1.setFillAfter(true);
			animnote1.setFillEnabled(true);
			animnote1move = new TranslateAnimation(0, 0,-(animationNoteHeight),screenHeight+animationNoteHeight);
			animnote1move.setStartOffset(waveDelay);
			animnote1move.setDuration(waveDuration);
			animnote1move.setInterpolator(new LinearInterpolator());
			animnote1.addAnimation(animnote1move);
			animnote1.setInterpolator(new LinearInterpolator());
			note.setAnimation(animnote1);



		}
	}
	
	
	/**
	 * Cancels the arrow animation, ignoring errors, and removes the pending timeout before
	 * starting MainMenuActivity, so the delayed runnable cannot fire after leaving.
	 */
	final void goToMainMenu() {
		try
		{
			this.arrowAnimation.cancel();
		}catch(Exception e)
		{
			
		}
		cancelTimeout();
		Intent intent = new Intent(this, MainMenuActivity.class);
		startActivity(intent);
		openedMainMenu = true;
		finish();
	}

	
	public void cancelTimeout()
	{
		timeoutHandler.removeCallbacks(timeoutRunnable);
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		// Music stops only when the pause is not the move to the main menu.
		if(!this.openedMainMenu)
		{
			MusicManager.stopAll();
		}
			
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	public void onBackPressed ()
	{
		this.goToMainMenu();
	}
	
	 
}

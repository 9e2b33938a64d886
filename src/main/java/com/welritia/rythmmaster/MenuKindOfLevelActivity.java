package com.welritia.rythmmaster;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welritia.rythmmaster.billing.PurchaseManager;
import com.welritia.rythmmaster.playback.Exercise;
import com.welritia.rythmmaster.playback.GameSection;
import com.welritia.rythmmaster.utils.AppUtils;
import com.welritia.rythmmaster.utils.LevelGridAdapter;
import com.welritia.rythmmaster.utils.LocaleHelper;
import com.welritia.rythmmaster.utils.MenuItem;
import com.welritia.rythmmaster.utils.MusicManager;
import com.welritia.rythmmaster.utils.basegameutils.BaseGameActivity;
import com.welritia.rythmmaster.utils.basegameutils.AchievementHelper;

import java.util.ArrayList;
import java.util.List;

public class MenuKindOfLevelActivity extends BaseGameActivity {
	
	ImageView soundEffectsButton;
	ImageView backgroundMusicButton;
	
	boolean leavingScreen =false;
	private ImageView soundSettingsButton;

	GridView gridView;
	LevelGridAdapter levelAdapter;
	private TextView titleView;
	private TextView calibrateButton;
	
	private ImageView googlePlayButton;
	private ImageView goBackButton;
	
	int kindOfGame =0;

	boolean optionsMenuOpen=false;
	private int highScoreTotal = 0;
	private int maxScoreTotal = 0;
	
	List levelItems = new ArrayList();

	final void onMenuItemClicked(MenuItem menuItem, View item)
	{
		// Set before starting the next screen so that onPause keeps the music playing. It is reset
		// below when the click does not leave this screen.
		leavingScreen = true;

		int id = menuItem.getId();
		if (menuItem.isEnabled())
		{
			item.setBackgroundResource(R.drawable.bouton_menu_selection);
		}
	
		int kindOfLevel =0;
		// Advanced Plus maps to 6, not 4, and Custom maps to 4. These codes must match the
		// idKindOfLevel values that loadLevels uses to read saved scores (1, 2, 6, 3). An
		// unmatched id sends 0.
		if (id ==R.id.boutonMenuBeginner)
			kindOfLevel = 1;
		else if (id ==R.id.boutonMenuAdvanced)
			kindOfLevel = 2;
		else if (id ==R.id.boutonMenuAdvancedPlus)
			kindOfLevel = 6;
		else if (id ==R.id.boutonMenuExpert)
			kindOfLevel = 3;
		else if (id ==R.id.boutonMenuCustom)
			kindOfLevel = 4;
		
		if (menuItem.isEnabled() && !menuItem.isHighlighted())
		{
		 // open activity for game with kind of game + level
			if (kindOfGame==8)
			{
				// Game 8 goes straight to MainActivity without finish(), so this menu stays on the
				// back stack. The other games go through the section menu, and this screen is
				// closed.
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("INTENT_EXTRA_KIND_OF_GAME", kindOfGame);
				intent.putExtra("INTENT_EXTRA_KIND_OF_LEVEL", kindOfLevel);
				startActivity(intent);
				overridePendingTransition(0, 0); 
				MusicManager.releaseAll();
				MusicManager.playMusic(this,1, true, false);  
			}
			else //other game screen
			{
				Intent intent = new Intent(this, MenuChooseSectionActivity.class);
				intent.putExtra("INTENT_EXTRA_KIND_OF_GAME", kindOfGame);
				intent.putExtra("INTENT_EXTRA_KIND_OF_LEVEL", kindOfLevel);
				startActivity(intent);
				overridePendingTransition(0, 0); 
				finish();
			}
		} 
		else
		{
			// The click stays on this screen, so onPause must stop the music normally again. The
			// item's normal background is restored below.
			leavingScreen = false;
			
			//if grid item is not enabled, show "coming soon" message
			if (!menuItem.isEnabled()) {
					
				AppUtils.showSoonAvailableDialog(this, "");
				
			} else if (menuItem.isHighlighted()) {
				
				// Extra 1 marks a score-locked item and extra 2 an unpaid premium one. loadLevels
				// here only ever sets 2, for premium exercises whose sku is not purchased.
				if (menuItem.getExtra() == 1) {
					AppUtils.showBlockedByScoreDialog(false, false, false, this);
				} else if (menuItem.getExtra() == 2) {
					AppUtils.showBlockedByInAppDialog(false, false, false, true, this);
				}
				
			}
			
			item.setBackgroundResource(R.drawable.bouton_menu);

		}

	}
	
	private void startButtonAnimation() {
		AppUtils.playTranslateAnimation(this,googlePlayButton,0,1);

		//on fait flotter la zone dessinée à l'écran
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.bouton_flottant);
		animation.setStartOffset(100);
		// The Google Play button may be absent from the layout, hence the null checks here and in
		// bindListeners. The float animation starts 100 ms late.
		if (googlePlayButton != null)
			googlePlayButton.setAnimation(animation);
	}
	

	
	private void showHeadsetWarning() {
		
		// The warning applies only to games 21 and 32. isWiredHeadsetOn reports wired headsets
		// only.
		if (kindOfGame==21	|| kindOfGame==32) {
			
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			
			//is headset active?
			boolean isHeadset = am.isWiredHeadsetOn();
			
			if (!isHeadset) {
				AppUtils.showHeadphonesRequiredDialog(this, AppUtils.getGameKindName(kindOfGame, this));
			}
		}
		
	}

	private void checkAchievements() {
		
		if (kindOfGame!=8) {
			
			//on débloque des succès en fonction des scores
			if (maxScoreTotal != 0 && highScoreTotal==maxScoreTotal) {
				
				if (kindOfGame == 1) {
					
					AchievementHelper.unlockAchievement(this, getApiClient(), R.string.achievement_full_stars_read_tap_expert_all_levels);
					
				} else if (kindOfGame == 0)	{
					
					AchievementHelper.unlockAchievement(this, getApiClient(), R.string.achievement_full_stars_listen_write_all_levels);
					
				}
				
			}
			
		}
		
	}
	
	private void readKindOfGame() {
		
		Bundle bundle = this.getIntent().getExtras();
		// Bundle.getInt returns 0 when the key is missing. getExtras() returns null when the
		// intent has no extras at all, so this screen must be started with them.
		kindOfGame = bundle.getInt("INTENT_EXTRA_KIND_OF_GAME");

	}
	



	//*****************************
	//CREATION DE LA LISTE DES NIVEAUX
	//*****************************

	private void loadLevels()
	{
		
		// The list is rebuilt on every onResume, so returning to this screen does not duplicate
		// items.
		levelItems = new ArrayList();
		
		// This branch reads exercises 0 to 3 in the order beginner, advanced, advanced plus,
		// expert. A list with fewer than four entries throws IndexOutOfBoundsException.
		if (kindOfGame == 8) {
			
			//Load exercises
			List exercises = Exercise.getTimeSignatureExercises(this);
			
			//init BEGINNER exercise info
			
			Exercise exo = (Exercise) exercises.get(0);
			
			
			//set boolean Highlighted = premium and not paid
			//set extra icon 
			int extra = -1; 
			boolean isHighlighted = false;
						
			//we must retrieve the purchase state with the sku
			if (exo.isPremium()) {
				//item is premium!
				if (PurchaseManager.isPurchased(this, exo.getSku())) {
					//premium + purchased => no icon
				} else {
					//premium + NON purchased => icon + enabled
					isHighlighted = true;
					extra = 2;
				}
				
			}
			
			//check current score if there is one!
			
			int beginnerExerciseId = exo.getId();
			
			int idKindOfGame = kindOfGame;
			
			int idKindOfLevel = 1;  

			int score = AppUtils.getExamScore(this, idKindOfGame,idKindOfLevel, -1,beginnerExerciseId,-1);

			//set beginner level
			MenuItem mBeginnerItem = new MenuItem(getString(R.string.kind_of_level_beginner).toUpperCase(),
					R.id.boutonMenuBeginner,score,true);
			
			//is beginner highlighted?
			mBeginnerItem.setHighlighted(isHighlighted);
			mBeginnerItem.setExtra(extra);//for icon purpose only
					

			
			//init ADVANCED exercise info
			
			exo = (Exercise) exercises.get(1);
			
					
			
			//set boolean Highlighted = premium and not paid
			//set extra icon 
			extra = -1; 
			isHighlighted = false;
						
			//we must retrieve the purchase state with the sku
			if (exo.isPremium()) {
				//item is premium!
				if (PurchaseManager.isPurchased(this, exo.getSku())) {
					//premium + purchased => no icon
				} else {
					//premium + NON purchased => icon + enabled
					isHighlighted = true;
					extra = 2;
				}
				
			}
			
			//check current score if there is one!
			
			int advancedExerciseId = exo.getId();
			
			idKindOfLevel = 2;
			score = AppUtils.getExamScore(this, idKindOfGame,idKindOfLevel, -1,advancedExerciseId,-1);

			//set advanced item
			MenuItem mAdvancedItem = new MenuItem(getString(R.string.kind_of_level_advanced).toUpperCase(),
					R.id.boutonMenuAdvanced,score,true);
			
			//is advanced highlighted?
			mAdvancedItem.setHighlighted(isHighlighted);
			mAdvancedItem.setExtra(extra);//for icon purpose only
			
			
			
			
			//init ADVANCED PLUS exercise info
			
			exo = (Exercise) exercises.get(2);
			
					
			
			//set boolean Highlighted = premium and not paid
			//set extra icon 
			extra = -1; 
			isHighlighted = false;
						
			//we must retrieve the purchase state with the sku
			if (exo.isPremium()) {
				//item is premium!
				if (PurchaseManager.isPurchased(this, exo.getSku())) {
					//premium + purchased => no icon
				} else {
					//premium + NON purchased => icon + enabled
					isHighlighted = true;
					extra = 2;
				}
				
			}
			
			//check current score if there is one!
			
			int advancedPlusExerciseId = exo.getId();
			
			idKindOfLevel = 6;
			score = AppUtils.getExamScore(this, idKindOfGame,idKindOfLevel, -1,advancedPlusExerciseId,-1);

			//set advanced plus item
			MenuItem mAdvancedPlusItem = new MenuItem(getString(R.string.kind_of_level_advanced_plus).toUpperCase(),
					R.id.boutonMenuAdvancedPlus,score,true);
			
			//is advanced plus highlighted?
			mAdvancedPlusItem.setHighlighted(isHighlighted);
			mAdvancedPlusItem.setExtra(extra);//for icon purpose only
			
					
			//init EXPERT exercise info

			exo = (Exercise) exercises.get(3);
			
					
			
			//set boolean Highlighted = premium and not paid
			//set extra icon 
			extra = -1; 
			isHighlighted = false;
						
			//we must retrieve the purchase state with the sku
			if (exo.isPremium()) {
				//item is premium!
				if (PurchaseManager.isPurchased(this, exo.getSku())) {
					//premium + purchased => no icon
				} else {
					//premium + NON purchased => icon + enabled
					isHighlighted = true;
					extra = 2;
				}
				
			}
			
			//check current score if there is one!
			
			int expertExerciseId = exo.getId();
			
			idKindOfLevel = 3;
			score = AppUtils.getExamScore(this, idKindOfGame,idKindOfLevel, -1,expertExerciseId,-1);

			//set expert item
			MenuItem mExpertItem = new MenuItem(getString(R.string.kind_of_level_expert).toUpperCase(),
					R.id.boutonMenuExpert,score,true);

			//is expert highlighted?
			mExpertItem.setHighlighted(isHighlighted);
			mExpertItem.setExtra(extra);//for icon purpose only
			
			
			//****************************************************************************
			//                         ADD LEVELS TO LIST ADAPTER
			//****************************************************************************
			levelItems.add(mBeginnerItem);
			levelItems.add(mAdvancedItem);
			levelItems.add(mAdvancedPlusItem);
			levelItems.add(mExpertItem);
			
			levelAdapter = new LevelGridAdapter(this,R.layout.row_grid_for_choose_level_with_high_score,levelItems,true);
			
		} else {
		
			// The totals are reset here because loadLevels runs on every resume. The game-8 branch
			// leaves them untouched, which is harmless because checkAchievements skips that game.
			highScoreTotal =0;
			maxScoreTotal=0;
			
			// Level numbers are i+1, from 1 to 3. The custom item below carries no score (-1, -1)
			// and is left out for games 32 and 33.
			for (int i=0;i<3;i++)
			{
				List sections = Exercise.getSections(i+1,this);
		
				int scoreItemTotal =0;
				int maxValueForLevel=0;
				for(int j=0;j< sections.size();j++)
				{
					GameSection ej =  (GameSection) sections.get(j);
		
					//get section score
					int sScore = AppUtils.getSectionScore(this,kindOfGame,i+1,ej.getIndex(),-1);
		
					// Each section adds its multiplierFor value, and each section counts as at
					// most 3 toward the level maximum. For example, 4 sections give a level
					// maximum of 12. highScoreTotal equals maxScoreTotal only when every section
					// of all three levels earns the full 3.
					scoreItemTotal = (int) (MenuItem.multiplierFor(sScore) + scoreItemTotal);
					maxValueForLevel+=3;
		
				}
				
				highScoreTotal += scoreItemTotal;
				maxScoreTotal += maxValueForLevel;
				
				if (i==0)
				{
					//init beginner exercise info
					MenuItem bItem = new MenuItem(getString(R.string.kind_of_level_beginner).toUpperCase(),
							R.id.boutonMenuBeginner,scoreItemTotal,maxValueForLevel);
					bItem.setMaxCount(1);
				
					levelItems.add(bItem);
				}
				else if (i==1)
				{
					//init advanced exercise info
					MenuItem adItem = new MenuItem(getString(R.string.kind_of_level_advanced).toUpperCase(),
							R.id.boutonMenuAdvanced,scoreItemTotal,maxValueForLevel);
					adItem.setMaxCount(1);
		
					levelItems.add(adItem);
				}
				else if (i==2) 
				{
				
					//init expert exercise info
					MenuItem eItem = new MenuItem(getString(R.string.kind_of_level_expert).toUpperCase(),
							R.id.boutonMenuExpert,scoreItemTotal,maxValueForLevel);
					eItem.setMaxCount(1);
				
					levelItems.add(eItem);
				}
				
			}
			
			//create custom section item
			MenuItem mCustomItem = new MenuItem(getString(R.string.kind_of_level_custom).toUpperCase(),
					R.id.boutonMenuCustom,-1,-1);
			mCustomItem.setMaxCount(1);

			//mark custom button until it has been clicked once
			if (!AppUtils.getBooleanPref(this, "KEY_PREF_DEJA_CLIQUE_SUR_BOUTON_MENU2131231773", false))
				mCustomItem.setLocked(true);
				
			//show custom section except for games 32 and 33
			if (kindOfGame != 32 && kindOfGame != 33)
				levelItems.add(mCustomItem);

			// Custom is appended last, so in the grid it follows the three levels built in the
			// loop.
			levelAdapter = new LevelGridAdapter(this,true,false,-1,R.layout.row_grid_for_choose_level,levelItems,true);
			
		}
		
		gridView.setAdapter(levelAdapter);
		
	}



	//************************
	//BINDING VIEWS
	//************************

	private void applyFonts() {
		titleView.setTypeface(AppFonts.sansSerif);
		calibrateButton.setTypeface(AppFonts.sansSerif);
		calibrateButton.setText(calibrateButton.getText());
		
	}


	private void updateTitle() {
		
		String title = AppUtils.getGameKindName(kindOfGame,this) + " ";

		titleView.setText(title);
	}

	private void bindViews() {
		gridView = (GridView) findViewById(R.id.gridView1);
		titleView = (TextView) findViewById(R.id.titre_menu);
		calibrateButton  = (TextView) findViewById(R.id.boutonMenuCalibrate);
		
		googlePlayButton = (ImageView) findViewById(R.id.googlePlayJeuxButton);
		goBackButton = (ImageView) findViewById(R.id.go_back_to_main_menu);
		
		soundEffectsButton = (ImageView) this.findViewById(R.id.sound_effects);
		backgroundMusicButton= (ImageView) this.findViewById(R.id.background_music);
		soundSettingsButton = (ImageView) this.findViewById(R.id.sound_settings_open_close);
	}
	
	private void bindListeners() {
		gridView.setOnItemClickListener(itemClickListener);
		calibrateButton.setOnClickListener(calibrateClickListener);
		
		if(googlePlayButton != null)
			googlePlayButton.setOnClickListener(googlePlayClickListener);
		goBackButton.setOnClickListener(backClickListener);
		soundEffectsButton.setOnClickListener(soundEffectsClickListener);
		backgroundMusicButton.setOnClickListener(musicClickListener);
		soundSettingsButton.setOnClickListener(soundSettingsClickListener);
	}
	
	final void refreshEffectsIcon() {

		boolean isOn = MusicManager.isEnabled(this, false);

		int id = (isOn ? R.drawable.effects_on : R.drawable.effects_off);
		
		soundEffectsButton.setImageResource(id);
		
	}
	
	final void refreshMusicIcon() {
		
		boolean isOn= MusicManager.isEnabled(this,true);

		
		int id = (isOn? R.drawable.music_on : R.drawable.music_off);
		
		backgroundMusicButton.setImageResource(id);

	}
	
	final void goToMainMenu() {
		leavingScreen=true;
		MusicManager.playSound(this,R.raw.click_button_back);
		//go back to main menu
		Intent intent = new Intent(this, MainMenuActivity.class);
		//start main menu in a fresh task, dropping the previous screens
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		overridePendingTransition(0, 0); 
		finish();
	}
	
	final void startGame() {
		leavingScreen =true;
		MusicManager.playSound(this,R.raw.click_button);

		// open activity for game with kind of game
		Intent intent = new Intent(this, MainActivity.class);
		// This always starts game kind 3. The read extra selects the variant: 1 for games 1 and
		// 33, 2 for games 21 and 32, and none for other games. This screen is not finished, so
		// Back returns here.
		intent.putExtra("INTENT_EXTRA_KIND_OF_GAME", 3);
		if (kindOfGame==1 || kindOfGame == 33)
			intent.putExtra("INTENT_EXTRA_KIND_OF_READ", 1);
		else if (kindOfGame==21 || kindOfGame == 32)
			intent.putExtra("INTENT_EXTRA_KIND_OF_READ", 2);
		startActivity(intent);
		overridePendingTransition(0, 0); 
		
		// This is the same release-and-replay sequence as the game-8 path in onMenuItemClicked.
		MusicManager.releaseAll();
		MusicManager.playMusic(this,1, true, false);  
	}
	
	
	//***********************
	//EVENT HANDLERS
	//***********************
	
	private AdapterView.OnItemClickListener itemClickListener = new LevelItemClickListener(this);
	

	// play sounds in effects on or off
    public View.OnClickListener soundEffectsClickListener = new LevelSoundToggleListener(this);
	   
  
	public View.OnClickListener soundSettingsClickListener = new LevelMenuToggleListener(this);
	  
    public View.OnClickListener musicClickListener = new LevelMusicToggleListener(this);	
	
    private View.OnClickListener backClickListener = new LevelMenuReturnListener(this);
    private View.OnClickListener calibrateClickListener = new LevelSelectionBackgroundListener(this);
	public View.OnClickListener googlePlayClickListener =  new LevelOpenGamesListener(this);
	private View.OnClickListener infoClickListener = new LevelCalibrationInfoListener(this);

 


	private void setupCalibration() {
		
		if (kindOfGame == 1 || kindOfGame == 21 || kindOfGame == 33 || kindOfGame == 32)
		 {
			((RelativeLayout)findViewById(R.id.zoneMenuCalibrate)).setVisibility(View.VISIBLE);
			// -1 means the preference was never written. Saving 999999 afterwards makes the two
			// calibration resets run only once.
			if (AppUtils.getIntPref(this, "KEY_PREF_NEVER_BEEN_AUTO_CALIBRATED",-1)==-1)
			{
				
				AppUtils.resetCalibrationTime(this,2);
				AppUtils.resetCalibrationTime(this,1);
				
				AppUtils.saveIntPref(this, "KEY_PREF_NEVER_BEEN_AUTO_CALIBRATED" , 999999);//wont step in here anymore
			}
		
		
			// This runs only for the games that show the calibration zone. The info image is
			// looked up inside that branch.
			ImageView infoImage = (ImageView)findViewById(R.id.imageInfo);
			infoImage.setOnClickListener(infoClickListener);
		 }

		
	}



	@Override
	public void onSignInSucceeded() {
		// Achievements need the signed-in client, so they are checked again once sign-in succeeds,
		// as well as on each resume.
		checkAchievements();
		
	}



	@Override
	public void onSignInFailed() {
		
	}
	
	 @Override
	 public void onBackPressed() {
		 
		//PLAY SOUND
		leavingScreen = true;
		MusicManager.playSound(this,R.raw.click_button_back);
		     
		Intent intent = new Intent(this, MenuKindOfGameActivity.class);
		// This extra tells MenuKindOfGameActivity which group to reopen: imitation for games 32
		// and 33, read for games 21 and 1.
		if (kindOfGame == 32 || kindOfGame == 33) {
			intent.putExtra("INTENT_EXTRA_KIND_OF_IMITATION", true);
		} else if (kindOfGame == 21 || kindOfGame == 1) {
			intent.putExtra("INTENT_EXTRA_KIND_OF_READ", true);
		}
		startActivity(intent);
		overridePendingTransition(0, 0); 
		finish();
		  
	 }

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		//set language
		LocaleHelper.applyLanguage(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_kind_of_level);
		
		readKindOfGame();

		bindViews();
	  
		updateTitle();
		applyFonts();
		setupCalibration();
		
		startButtonAnimation();
		
		showHeadsetWarning();
	   
	}
	

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	protected void onPause() { 
		 super.onPause();
		
		 // Music stops only when the app goes to the background. Every navigation away from this
		 // screen sets leavingScreen first, so the music carries on.
		 if (!leavingScreen) {
			 MusicManager.stopAll();	 
		 }
		 
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Cleared on every return, because screens started without finish() leave it set to true.
		leavingScreen = false;

		calibrateButton.setBackgroundResource(R.drawable.bouton_menu);
		MusicManager.playMusic(this,0, true, true); //starts music if needed 

		MusicManager.applyVolumes(this);

		refreshEffectsIcon();
		refreshMusicIcon();
		
		// Levels are reloaded before checkAchievements so it sees the current totals. Reloading on
		// every resume also shows scores and purchases made on other screens.
		loadLevels();
		bindListeners();
		
		checkAchievements();
		
	}
	
	
	@Override
	protected void onStart() {
		
		super.onStart();
		
		com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStop(this);
	}
	
}

/*
 * Shows a grid of sections for the game kind and level passed in the intent, builds one MenuItem
 * per section with its score, stars and lock status, and sends each click on to the next screen.
 * In onCreate the order matters: readIntentExtras runs first because isCustomLevel picks the
 * layout, and findViews runs before buildSectionList because that method sets the adapter on the
 * grid. The isLeaving flag is shared by every navigation path and onPause: it is set before moving
 * to another screen so the music keeps playing, and onResume clears it. The star totals gathered
 * in buildSectionList feed unlockAchievements, which runs on sign-in and on every resume. The
 * listener objects are made in the constructor and attached in setListeners and setupCalibration.
 */
package com.welritia.rythmmaster;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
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
import com.welritia.rythmmaster.utils.basegameutils.AchievementHelper;
import com.welritia.rythmmaster.utils.basegameutils.BaseGameActivity;

import java.util.ArrayList;
import java.util.List;

public class MenuChooseSectionActivity extends BaseGameActivity {

	ImageView musicButton,soundEffectsButton;
	private ImageView soundSettingsButton, googlePlayButton;
	
	/**
	 * True while this screen is opening another activity, so onPause leaves the music playing;
	 * onResume resets it, and a click that only shows a dialog resets it too.
	 */
	boolean isLeaving = false;
	GridView sectionGridView;
	LevelGridAdapter sectionAdapter;
	
	/**
	 * In the shown code, 7 marks the special-games mode, 0 and 1 choose the achievement, and 1,
	 * 21, 32 and 33 show the calibration zone.
	 */
	int kindOfGame = 0;
	/**
	 * Value 4 switches to the custom mode; values 1 to 3 choose the achievement tier. It stays 0
	 * in the special-games mode because the extra is not read there.
	 */
	private int kindOfLevel = 0;
	private boolean isCustomLevel = false, isSpecialGame = false;
	/**
	 * Stays -1 unless the intent flags a just-validated section. The item whose id equals this
	 * value plus one gets setSelected(true).
	 */
	private int validatedSectionId = -1;
	private boolean hasValidatedSection = false;
	
	private TextView titleText,calibrateButton;
	private ImageView backButton;
	
	boolean optionsMenuOpen = false;
	
	/**
	 * Raw list of MenuItem objects, filled once by buildSectionList in the same order as the
	 * section list, so a position here is also a position in the adapter.
	 */
	List  sections = new ArrayList();
	/**
	 * earnedStars adds MenuItem.multiplierFor(score) for each non-custom section, and maxStars
	 * adds 3 for each one. Both stay 0 in the custom and special modes.
	 */
	private int earnedStars = 0, maxStars = 0;
	
	// gestion des clics sur les items de la liste des sections pour les différentes listes
	private AdapterView.OnItemClickListener itemClickListener;
	private View.OnClickListener backClickListener;
	private View.OnClickListener calibrateClickListener,infoClickListener;
	public View.OnClickListener googlePlayClickListener;
	public View.OnClickListener musicClickListener, settingsClickListener, soundEffectsClickListener;


	final void onSectionClicked(MenuItem menuItem, View itemView) // appelé lors d'un clic sur un élément de la GridView Menu
	{
		isLeaving = true;
		
		int id = menuItem.getId();
		
		int sectionAction = -1;
		// Only the custom mode uses this list. If no section index matches the clicked id,
		// sectionAction stays -1 and none of the custom branches below runs. If several match, the
		// last one wins.
		List sx = Exercise.getSections(kindOfLevel, this);
			
		if (isCustomLevel)
		{
			for (int i=0;i<sx.size();i++)
			{
				if (((GameSection)sx.get(i)).getIndex() == id)
				{
					sectionAction= (  (GameSection)sx.get(i)).getKind();
				}
			}
		}
		
		// Navigation happens only when isEnabled() is true and isHighlighted() is false. Otherwise a dialog is shown
		// and the item background is reset.
		if (!(menuItem.isEnabled() && !menuItem.isHighlighted()))
		{
			// The screen stays open, so a later pause without navigation must stop the music
			// again.
			isLeaving = false;
			if (menuItem.isEnabled() == false)
			{
				AppUtils.showSoonAvailableDialog(this, menuItem.getName());
				itemView.setBackgroundResource(R.drawable.bouton_menu_soon_available);
			}
			else if (menuItem.isHighlighted()==true) 
			{
				// For getExtra() values other than 1 and 2, only the background is reset.
				if (menuItem.getExtra()==1)
				{
					AppUtils.showBlockedByScoreDialog(false, false, true, this);
				}
				else if (menuItem.getExtra()==2)
					AppUtils.showBlockedByInAppDialog(false, false, true,false,this);
				itemView.setBackgroundResource(R.drawable.bouton_menu);
			}
		} 
		else if (isCustomLevel==false && isSpecialGame==false)
		{
			// Standard mode: the detail screen gets the game, the level and the clicked section
			// id, and this activity finishes.
			Intent intent = new Intent(this, ListeDetailSectionActivity.class);
			
			// transmission au menu de la section choisie
			intent.putExtra("INTENT_EXTRA_KIND_OF_GAME", kindOfGame);
			intent.putExtra("INTENT_EXTRA_KIND_OF_LEVEL", kindOfLevel);
			intent.putExtra("INTENT_EXTRA_ID_OF_SECTION", id);
			
			startActivity(intent);
			this.overridePendingTransition(0, 0);
			finish();
		}
		else if (isCustomLevel) // cas du mode custom
		{
			// Custom mode dispatches on the section kind. Kind 50 finishes this activity. Kinds 51
			// and 52 leave it under the new screen, and 51 also restarts the music with track 1.
			if (sectionAction==50) 
			{

				
				Intent intent = new Intent(this, SetRandomActivity.class);
				// transmission au menu de la section choisie
				intent.putExtra("INTENT_EXTRA_KIND_OF_GAME", kindOfGame);
				startActivity(intent);
				this.overridePendingTransition(0, 0);
				finish();
			} else if (sectionAction==51) 
			
			{
				Intent intent = new Intent(this, MainActivity.class);
				// transmission au menu de la section choisie
				intent.putExtra("INTENT_EXTRA_KIND_OF_GAME", kindOfGame);
				intent.putExtra("INTENT_EXTRA_KIND_OF_LEVEL", kindOfLevel);
				intent.putExtra("INTENT_EXTRA_IS_CUSTOM_WRITE", true);
				startActivity(intent);
				this.overridePendingTransition(0, 0);
				MusicManager.releaseAll();
				MusicManager.playMusic(this, 1, true, false);
			} else   if (sectionAction==52) 
			
			{
				menuItem.markClicked(this);
				Intent intent = new Intent(this, FullCustomActivity.class);
				// transmission au menu de la section choisie
				intent.putExtra("INTENT_EXTRA_KIND_OF_GAME", kindOfGame);
				startActivity(intent);
				this.overridePendingTransition(0, 0);
			}
		} else // cas du mode "jeux spéciaux"
		{
			menuItem.markClicked(this);
			// Only this special section navigates, and it passes game kind 8 to the level menu.
			// buildSectionList disables every other special item, so clicks on them end in the
			// dialog branch above.
			if (id==R.id.sectionIdRecoSignature)
			{
				Intent intent = new Intent(this, MenuKindOfLevelActivity.class);
				// transmission au menu de la section choisie
				intent.putExtra("INTENT_EXTRA_KIND_OF_GAME", 8);
				startActivity(intent);
				this.overridePendingTransition(0, 0);
				finish();
			}

		}
	}
	
	
	
	/**
	 * pos is an index into the adapter, and -1 means no section was found. Playback starts after
	 * 200*pos ms and each step adds 1000 ms. Example: pos 2 with getMultiplier() = 3 plays star 1 at
	 * 1400 ms, star 2 (+4 semitones) at 2400 ms and the closing hit (+7) at 3400 ms.
	 */
	private void playStarSounds(int pos)
	{
		// Guards against the -1 that buildSectionList passes when the improved section was not
		// found.
		if (pos<0)
			return;
		int duration=200*pos;
		// One pool with room for three streams is shared by every runnable posted below, so all
		// the steps of one call play through the same pool.
		SoundPool soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		float pointEntier = ((MenuItem)sectionAdapter.getItem(pos)).getMultiplier();
		if (pointEntier>=1)
		{
			
			// One step runs for each whole number 1 <= i < getMultiplier(), so 2.5 also gives two steps.
			for (int i = 1;i<pointEntier;i++)
			{
				duration+= 1000;
				Handler handler = new Handler();
				 // The step number i goes to the runnable, which uses it to choose the pitch of
				 // that star.
				 Runnable r = new MenuChooseSectionDelayedSoundRunnable(this, i, soundPool);
				 
				 handler.postDelayed(r, duration);	
			}
		}
		// The closing hit is posted only when getMultiplier() is above zero.
		if (((MenuItem)sectionAdapter.getItem(pos)).getMultiplier()>0)
		{
			duration+= 1000;
			Handler handler = new Handler();
			 Runnable r = new MenuChooseSectionSoundRunnable(this, soundPool);
			 
			 handler.postDelayed(r, duration);	
		}
	}
	
	private void unlockAchievements()
	{
		// Achievements unlock only when every listed section has its full stars. maxStars is 0 in
		// the custom and special modes or with no sections, and that skips this. Game kinds other
		// than 0 and 1, and levels other than 1 to 3, unlock nothing.
		if (maxStars == 0 || earnedStars != maxStars)
			return;
		if (kindOfLevel==1)
		{
			if (kindOfGame==0)
				AchievementHelper.unlockAchievement(this, getApiClient(), R.string.achievement_full_stars_listen_write_beginner);
			else if (kindOfGame==1)
				AchievementHelper.unlockAchievement(this, getApiClient(), R.string.achievement_full_stars_read_tap_beginner);
		} else if (kindOfLevel==2)
		{
			if (kindOfGame==0)
				AchievementHelper.unlockAchievement(this, getApiClient(), R.string.achievement_full_stars_listen_write_advanced);
			else if (kindOfGame==1)
				AchievementHelper.unlockAchievement(this, getApiClient(), R.string.achievement_full_stars_read_tap_advanced);
			
		} else if (kindOfLevel==3)
		{
			if (kindOfGame==0)
				AchievementHelper.unlockAchievement(this, getApiClient(), R.string.achievement_full_stars_listen_write_expert);
			else if (kindOfGame==1)
				AchievementHelper.unlockAchievement(this, getApiClient(), R.string.achievement_full_stars_read_tap_expert);
		}
	}

	private void readIntentExtras() {
		// Bundle.getInt returns 0 and getBoolean returns false for a missing key, so a missing
		// kind extra means game kind 0.
		Bundle b = getIntent().getExtras();
		kindOfGame = b.getInt("INTENT_EXTRA_KIND_OF_GAME");
		// In special mode the level and validated-section extras are not read, so kindOfLevel
		// stays 0 and validatedSectionId stays -1.
		if (kindOfGame == 7)
			isSpecialGame = true;
		else {
			kindOfLevel = b.getInt("INTENT_EXTRA_KIND_OF_LEVEL");
			if (kindOfLevel==4)
				isCustomLevel = true;
	
			hasValidatedSection = b.getBoolean("INTENT_EXTRA_IS_SECTION_JUSTE_VALIDEE");
			if (hasValidatedSection)
			validatedSectionId = b.getInt("INTENT_EXTRA_ID_OF_SECTION_JUSTE_VALIDEE");
		}
	}

	private void startButtonAnimation() {
		AppUtils.playTranslateAnimation(this, googlePlayButton, 0, 1);
		Animation rotateAround = AnimationUtils.loadAnimation(this, R.anim.bouton_flottant);
		// The floating animation starts 100 ms late. The null check below is there because the
		// Games button may not be in the inflated layout.
		rotateAround.setStartOffset(100); 
		if (googlePlayButton!=null)
		googlePlayButton.setAnimation(rotateAround);
	}



	/**
	 * previousSectionScore holds the previous section's score. It starts at 40 so the first section is never
	 * locked by score.
	 */
	private void buildSectionList() {
		// score de la section précédente, la première section n'est jamais bloquée
		int previousSectionScore = 40;
		// Only the standard adapter and the special adapter take this flag. More than six normal
		// sections switch it off, and special games always keep it on.
		boolean smallCaseLabels = true;
		if (isSpecialGame==false)
		{
			List s = Exercise.getSections(kindOfLevel, this);
			for (int i=0;i<s.size() ;i++)
			{
				
				GameSection section = (GameSection) s.get(i);
				// lckStatus stays -1 for an open section, becomes 1 for a lock from the previous
				// score and 2 for an unpaid purchase.
				int lckStatus= -1;
			
				int sc = AppUtils.getSectionScore(this, kindOfGame, kindOfLevel, section.getIndex(), -1);
				boolean lck = false;
				// The else below belongs to the inner if. A section that is neither done nor
				// locked stays open. A done, unlocked section is checked against the previous
				// score. A locked section, done or not, goes through the purchase check. Example:
				// the previous section scored 35 and this one is done, so lck is true with status
				// 1, unless this is level 1 and its exam is passed.
				if (section.isDone() || section.isLocked() )
				if  (section.isDone() && section.isLocked()==false) 
				{
					// A score below 40 on the previous section locks this one with status 1. In
					// level 1 the lock is skipped once AppUtils.isLevelExamPassed is true.
					if (previousSectionScore < 40)
					{
						
						if (kindOfLevel == 1 && AppUtils.isLevelExamPassed(this,kindOfGame))
							lck = false;
						else
						{
							lck = true;
							lckStatus = 1;
						}
					}
				} else if (section.isLocked()) {
				// A purchased section is still gated by the previous score. An unpurchased one
				// gets status 2 whatever the scores are.
				if (PurchaseManager.isPurchased(this, section.getLabel()))
				{
					if 	(previousSectionScore < 40)	
					{
						lck = true;
						lckStatus=1;
					}
				}
				else 
				{
					lckStatus=2;
					lck = true;
				}
				}
				
				int stars= Exercise.computeStars(sc, false,0);
				AppUtils.getBooleanPref(this, "KEY_PREF_VIENT_JUSTE_AMELIORER_SCORE_SECTION",false);
				String label = section.describeFull(this, isCustomLevel, kindOfGame==0,isSpecialGame,kindOfGame);	
				// Custom items use the constructor without score or stars. Both kinds of item get
				// an uppercased label.
				MenuItem m =  isCustomLevel ? new MenuItem(label.toUpperCase(), section.getIndex(),true, R.drawable.image_vide_bouton_menu,true) :
					new MenuItem(label.toUpperCase(), section.getIndex(),sc, stars,true,lck, lckStatus);
				if (isCustomLevel==false)
				{
					if (validatedSectionId+1 == section.getIndex())
					{
						m.setSelected(true);
					}
					
					earnedStars+=MenuItem.multiplierFor(sc);
					
					maxStars+=3;
				}
				
				if (isCustomLevel)
				{
					// The kind-52 custom item stays locked until this preference is true.
					if(section.getKind()== 52)
					{
						boolean clic = AppUtils.getBooleanPref(this, "KEY_PREF_DEJA_CLIQUE_SUR_BOUTON_MENU2131231773", false);
						if (clic==false)
							m.setLocked(true);
					}
				}
				sections.add(m);
				// Each section's lock depends only on the section just before it in list order.
				previousSectionScore = sc;
			}
			if (sections.size() > 6)
				smallCaseLabels = false;
		} else {
		
			List s = Exercise.getSpecialSections(this);
			for (int i=0;i<s.size() ;i++)
			{
				
				GameSection section = (GameSection) s.get(i);
			
				// Special items have score 0 and no stars. Only the section with
				// sectionIdRecoSignature is enabled, and it is the only one passed true to
				// setLocked.
				int sc = 0;
				boolean enabled = false;
				boolean isNew = false;
				if (section.getIndex()==R.id.sectionIdRecoSignature)
				{
					enabled=true;
					isNew=true;
				}
				
				MenuItem m =   new MenuItem(section.describeFull(this, isCustomLevel, kindOfGame==0,isSpecialGame,kindOfGame), section.getIndex(),sc, 0,enabled,false, -1);
				
				m.setLocked(isNew);
				
				sections.add(m);
			}
				
		}
		
		if (sections != null)
		{
			int sectionIdFirstGreen = -1;
			// The position of the improved section in the section list is used as the adapter
			// position for the star sounds. Example: if the improved section is the third entry,
			// sectionIdFirstGreen is 2 and the first sound plays at 400 + 1000 ms.
			boolean hasJustImprovedScores = AppUtils.getBooleanPref(this, "KEY_PREF_VIENT_JUSTE_AMELIORER_SCORE_SECTION",false);
			if (hasJustImprovedScores)
			{		

				int idSectionAmelioree = AppUtils.getIntPref(this, "KEY_PREF_VIENT_JUSTE_AMELIORER_SCORE_SECTION_ID", -1);
				List sx = Exercise.getSections(kindOfLevel, this);
				boolean found = false;
				for (int i=0;i<sx.size() && !found;i++)
				{
					if (((GameSection)sx.get(i)).getIndex() == idSectionAmelioree)
					{
						found=true;
						sectionIdFirstGreen = i;
					}
				}
			}
			
			if (isSpecialGame==false) {
				if (isCustomLevel)
					sectionAdapter = new LevelGridAdapter(this, 
										R.layout.row_grid_for_main_menu, sections,true);
				else sectionAdapter = new LevelGridAdapter(this,  true, hasJustImprovedScores,
									sectionIdFirstGreen,
									R.layout.row_grid_for_choose_section, sections,smallCaseLabels);
			} else {
			
				sectionAdapter = new LevelGridAdapter(this, 
						R.layout.row_grid_2lines_for_menu, sections,smallCaseLabels);
			}
			
			sectionGridView.setAdapter(sectionAdapter);
			
			if (hasJustImprovedScores)
			{
				
				playStarSounds(sectionIdFirstGreen);
				// Clearing the flag after playing means the sounds play only on the first display
				// after an improvement.
				AppUtils.saveBooleanPref(this, "KEY_PREF_VIENT_JUSTE_AMELIORER_SCORE_SECTION", false);
			}
			
		}
	}

	private void updateTitle() {
		
		
		String nomMode = AppUtils.getGameKindName(kindOfGame,this);
		
		
		
		// Example: special games show only the game name, others show "game - level". A trailing
		// space is added in both cases.
		String titre = isSpecialGame ? nomMode : nomMode + " - " + AppUtils.getLevelKindName(kindOfLevel, this);
		
	    titleText.setText(titre+" ");
	}



	private void applyTypefaces() 
	{
		titleText.setTypeface(AppFonts.sansSerif);
		calibrateButton.setTypeface(AppFonts.sansSerif);
	    calibrateButton.setText(calibrateButton.getText());
	}

	private void findViews() 
	{
		// Every view used later is looked up here. setListeners, updateTitle and buildSectionList
		// all need these fields to be set first.
		sectionGridView = (GridView) findViewById(R.id.gridView1); 
		
		titleText = (TextView)findViewById(R.id.titre_menu);
		calibrateButton = (TextView)findViewById(R.id.boutonMenuCalibrate);
		googlePlayButton = (ImageView)findViewById(R.id.googlePlayJeuxButton);
		backButton = (ImageView)findViewById(R.id.go_back_to_main_menu);
		
		soundEffectsButton = (ImageView)findViewById(R.id.sound_effects);
		musicButton = (ImageView)findViewById(R.id.background_music);
		soundSettingsButton = (ImageView)findViewById(R.id.sound_settings_open_close);
	}
	
	private void setListeners() 
	{
		sectionGridView.setOnItemClickListener(itemClickListener );
		calibrateButton.setOnClickListener(calibrateClickListener);
		// The Games button may be missing from the layout, so it is only wired when found.
		if (googlePlayButton!=null)
		googlePlayButton.setOnClickListener(googlePlayClickListener);
		backButton.setOnClickListener(backClickListener);
		
		soundEffectsButton.setOnClickListener(soundEffectsClickListener);
		musicButton.setOnClickListener(musicClickListener);
		soundSettingsButton.setOnClickListener(settingsClickListener);
	}
	
	
	/**
	 * Each listener keeps a reference to this activity. They are created before onCreate so that
	 * setListeners can attach them. infoClickListener is attached only in setupCalibration.
	 */
	public MenuChooseSectionActivity() {
		itemClickListener = new MenuChooseSectionItemClickListener(this);
		backClickListener = new MenuChooseSectionAnimatedListener(this);
		calibrateClickListener = new MenuChooseSectionListener(this) ;
		googlePlayClickListener = new MenuChooseSectionGamesClickListener(this);
		soundEffectsClickListener = new MenuChooseSectionOptionToggleListener(this);
		musicClickListener = new MenuChooseSectionSoundToggleListener(this);
		settingsClickListener = new MenuChooseSectionToggleListener(this);
		infoClickListener = new MenuChooseSectionCalibrationListener(this);
		
	}

	final void updateSoundEffectsIcon()
	{
		// The false argument asks about sound effects; updateMusicIcon passes true to ask about
		// background music.
		int resId = MusicManager.isEnabled(this, false) ? R.drawable.effects_on : R.drawable.effects_off;

		soundEffectsButton.setImageResource(resId);
	}

	final void updateMusicIcon()
	{
		int resId = MusicManager.isEnabled(this, true) ? R.drawable.music_on : R.drawable.music_off;
		musicButton.setImageResource(resId);
	}

	
	@Override
	public void onSignInSucceeded() {
		// Also runs on every resume, so the achievement check is tried both once signed in and
		// whenever the screen comes back.
		unlockAchievements();
	}

	@Override
	public void onSignInFailed() {
		
	}
	

	@Override
	public void onBackPressed() {  
		
		isLeaving = true;
		MusicManager.playSound(this, R.raw.click_button_back);
		// Special games return to the game-kind menu. Other modes return to the level menu with
		// the current game and level extras.
		if (!isSpecialGame) {
			Intent intent =  new Intent(this, MenuKindOfLevelActivity.class);
			intent.putExtra("INTENT_EXTRA_KIND_OF_GAME", kindOfGame);
			intent.putExtra("INTENT_EXTRA_KIND_OF_LEVEL", kindOfLevel);
			startActivity(intent);
		
			this.overridePendingTransition(0, 0);
			finish();	
		} else {
			Intent intent =  new Intent(this, MenuKindOfGameActivity.class);
			startActivity(intent);
		
			this.overridePendingTransition(0, 0);
			finish();		
		}
	}

	final void goToMainMenu() {
		isLeaving = true;
		MusicManager.playSound(this, R.raw.click_button_back);
				
			Intent intent =  new Intent(this, MainMenuActivity.class);
			startActivity(intent);
		
			this.overridePendingTransition(0, 0);
			finish();	
	}


		/**
		 * Opens MainActivity with game kind 3 and a read kind of 1 (games 1 and 33) or 2 (games 21
		 * and 32); other kinds pass no read extra. This activity does not finish, so it stays
		 * below the game.
		 */
		final void startGame() {
		isLeaving = true;
		MusicManager.playSound(this, R.raw.click_button);
	
			
		
			Intent intent =  new Intent(this, MainActivity.class);
			intent.putExtra("INTENT_EXTRA_KIND_OF_GAME", 3);
			if (kindOfGame==1 || kindOfGame == 33)
				intent.putExtra("INTENT_EXTRA_KIND_OF_READ", 1);
			else if(kindOfGame==21 || kindOfGame ==32)
				intent.putExtra("INTENT_EXTRA_KIND_OF_READ", 2);
			
			startActivity(intent);
		
			this.overridePendingTransition(0, 0);
			MusicManager.releaseAll();
			MusicManager.playMusic(this, 1, true, false);

		
	}
	

	


	private void setupCalibration() {
		
		// The calibration zone appears only for these four game kinds. The first visit resets
		// calibration times 1 and 2, then stores 999999 so the reset never runs again.
		if (kindOfGame==1 || kindOfGame == 21 || kindOfGame == 33 || kindOfGame == 32)
		{
			((RelativeLayout)findViewById(R.id.zoneMenuCalibrate)).setVisibility(View.VISIBLE);
			int neverBeenAutoCalibrated = AppUtils.getIntPref(this, "KEY_PREF_NEVER_BEEN_AUTO_CALIBRATED",-1);
			if (neverBeenAutoCalibrated==-1)
			{
					AppUtils.resetCalibrationTime(this, 1);
					AppUtils.resetCalibrationTime(this, 2);
				AppUtils.saveIntPref(this, "KEY_PREF_NEVER_BEEN_AUTO_CALIBRATED", 999999);
			}
			((ImageView)findViewById(R.id.imageInfo)).setOnClickListener(infoClickListener);
		}
		// Only game kinds 21 (clap key) and 1 check their own never-calibrated flag. Kinds 32 and
		// 33 never show this dialog.
		if (kindOfGame==21)
		{
			int notCalibratedYet = AppUtils.getIntPref(this, "KEY_PREF_NEVER_BEEN_CALIBRATED_CLAP",-1);
			if (notCalibratedYet==-1)
				AppUtils.showCalibrateAtLeastOnceDialog(this, kindOfGame);
		} 
		else if (kindOfGame == 1)
		{
			int notCalibratedYet = AppUtils.getIntPref(this, "KEY_PREF_NEVER_BEEN_CALIBRATED",-1);
			if (notCalibratedYet==-1)
				AppUtils.showCalibrateAtLeastOnceDialog(this, kindOfGame);
		}

			
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// The language is applied before super.onCreate and before any layout or string is loaded.
		LocaleHelper.applyLanguage(this);
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, because isCustomLevel chooses the layout.
		readIntentExtras();
		
		if (isCustomLevel==false)
			setContentView(R.layout.activity_menu_choose_section);
		else setContentView(R.layout.activity_menu_choose_section_custom);
		
		findViews();
			
		updateTitle();
		
		// Needs kindOfLevel from the extras and sectionGridView from findViews, and it also fills
		// the star totals used by unlockAchievements.
		buildSectionList();
		
		startButtonAnimation();
		
		setListeners();
		
		applyTypefaces();
		
		setupCalibration();
		
		setRequestedClients(11);
	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}



	@Override
	protected void onPause() {
		super.onPause();
		// The music stops only when the pause is not caused by this screen's own navigation, for
		// example on leaving the app.
		if (isLeaving==false)
			MusicManager.stopAll();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isLeaving  = false;
		// Puts back the default look of the calibrate button when the screen returns.
		calibrateButton.setBackgroundResource(R.drawable.bouton_menu);
		// This screen plays track 0, while the paths that start a game switch to track 1.
		MusicManager.playMusic(this, 0, true, true);
		updateSoundEffectsIcon();
		updateMusicIcon();
		unlockAchievements();
	}






	@Override
	protected void onStart() {
		super.onStart();
		// Analytics tracking of the activity starts here and stops in onStop, in step with the
		// visible lifetime.
		com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStart(this);
	}



	@Override
	protected void onStop() {
		super.onStop();
		com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStop(this);
	}
	
	

}

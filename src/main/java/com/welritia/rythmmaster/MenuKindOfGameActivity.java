package com.welritia.rythmmaster;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welritia.rythmmaster.utils.AppUtils;
import com.welritia.rythmmaster.utils.LevelGridAdapter;
import com.welritia.rythmmaster.utils.LocaleHelper;
import com.welritia.rythmmaster.utils.MenuItem;
import com.welritia.rythmmaster.utils.MusicManager;

import java.util.ArrayList;
import java.util.List;

public class MenuKindOfGameActivity extends Activity {
    GridView gridView; // The MenuItems are put into a grid
    LevelGridAdapter adapter; // The adapter to draw the grid items

    boolean navigatingAway = false;

    boolean optionsMenuOpen = false;
    List menuButtons = new ArrayList(); // The list of menu buttons to show

    // If we are in "read" or "imitation" mode, we will have some items to choose
    boolean readMode = false;
    boolean imitationMode = false;
    
    private TextView titleView; // The title at the top of the page
    private ImageView backButton, googlePlayButton, soundSettingsButton;
    // The sound effects and music buttons
    ImageView effectsButton, musicButton;  



	// ==============================================================================================
	// Load the parameters passed by other activities via the intent
	private void loadIntentExtras() {
		// Check if we are reading or imitating
		Bundle extras = getIntent().getExtras();
		// getExtras() returns null when this menu is opened with no extras, so the call throws and
		// the catch leaves the flag false. Each flag is read on its own so one missing key cannot
		// reset the other.
		try {
			readMode = extras.getBoolean("INTENT_EXTRA_KIND_OF_READ");
		} catch (Exception e) {
			readMode = false;
		}
		try {
			imitationMode = extras.getBoolean("INTENT_EXTRA_KIND_OF_IMITATION");
		} catch (Exception e) {
			imitationMode = false;
		}
	}
	
	
	// =========================================================================
    // The Listener for clicking on an item in the grid view
    private AdapterView.OnItemClickListener itemClickListener = new MenuKindOfGameItemClickListener(this);
    

    // =========================================================================
    // The Listener for the back button which goes to the Main Menu
    private View.OnClickListener backClickListener = new MenuKindOfGameAnimatedListener(this);
    

	// =========================================================================
    // OnClickListener for the Google Play games button
    public View.OnClickListener googlePlayClickListener = new MenuKindOfGameGamesClickListener(this);
    

    // =========================================================================
    // OnClickListener for the effects button
    public View.OnClickListener effectsClickListener = new MenuKindOfGameOptionToggleListener(this);
    

    // =========================================================================
    // OnClickListener for the sound settings button
    public View.OnClickListener soundSettingsClickListener = new KindOfGameMenuToggleListener(this);
    

    // =========================================================================
    // OnClickListener for the music settings button
    public View.OnClickListener musicClickListener = new KindOfGameSoundToggleListener(this);
    
	
	// =============================================================================================
	// When clicking on one of the buttons in the grid adapter
	final void onMenuButtonClicked(MenuItem menuItem, View view) {
		// Set before anything else so the onPause that follows startActivity does not pause the
		// music during a move between menus.
		navigatingAway = true;
		Intent intent;
		
		// Find out what kind of level it is
		int kindOfGame = 0;
		String pageTitle = "";
		if (menuItem.getId() == R.id.boutonMenuListenAndWrite) {
			kindOfGame = 0;
			pageTitle = getString(R.string.kind_of_game_listen_and_write);
		}
		else if (menuItem.getId() == R.id.boutonMenuRead) {
			kindOfGame = 20;
			pageTitle = getString(R.string.kind_of_game_read);
		}
		else if (menuItem.getId() == R.id.boutonMenuReadAndTap) {
			kindOfGame = 1;
			pageTitle = getString(R.string.kind_of_game_read_and_tap);
		}
		else if (menuItem.getId() == R.id.boutonMenuReadAndClap) {
			kindOfGame = 21;
			pageTitle = getString(R.string.kind_of_game_read_and_clap);
		}
		else if (menuItem.getId() == R.id.boutonMenuImitation) {
			kindOfGame = 31;
			pageTitle = getString(R.string.kind_of_game_imitation);
		}
		else if (menuItem.getId() == R.id.boutonMenuImitationClap) {
			kindOfGame = 32;
			pageTitle = getString(R.string.kind_of_game_imitation_clap);
		}
		else if (menuItem.getId() == R.id.boutonMenuImitationTap) {
			kindOfGame = 33;
			pageTitle = getString(R.string.kind_of_game_imitation_tap);
		}
		else if (menuItem.getId() == R.id.boutonMenuMisc) {
			kindOfGame = 7;
			pageTitle = getString(R.string.kind_of_game_misc);
		}
		
		if (menuItem.isActive()) {
			// Let the item react to the click
			menuItem.markClicked(this);
			
			// Depending on what kind of level it is, go to the correct activity
			// Let the user choose a level to play
			if (kindOfGame == 0
				|| kindOfGame == 33
				|| kindOfGame == 32
				|| kindOfGame == 21
				|| kindOfGame == 1) {
				intent = new Intent(MenuKindOfGameActivity.this, MenuKindOfLevelActivity.class);
				intent.putExtra("INTENT_EXTRA_KIND_OF_GAME", kindOfGame);
				startActivity(intent);
				overridePendingTransition(0, 0);
				// Every move from this screen finishes it, so menus replace each other instead of
				// stacking. onBackPressed therefore has to start the previous menu itself.
				finish();
			}
			// When we click on "Read", we want another menu where we can choose whether 
			// we read and tap or read and clap
			else if (kindOfGame == 20) {
				// A new instance of this same activity is started rather than the grid being
				// rebuilt in place, so the flags are read fresh in onCreate.
				intent = new Intent(MenuKindOfGameActivity.this, MenuKindOfGameActivity.class);
				intent.putExtra("INTENT_EXTRA_KIND_OF_READ", true);
				startActivity(intent);
				overridePendingTransition(0, 0);
				finish();
			}
			// When we click on "Imitation", we want another menu where we can choose whether 
			// we want to imitate clapping or tapping
			else if (kindOfGame == 31) {
				intent = new Intent(MenuKindOfGameActivity.this, MenuKindOfGameActivity.class);
				intent.putExtra("INTENT_EXTRA_KIND_OF_IMITATION", true);
				startActivity(intent);
				overridePendingTransition(0, 0);
				finish();
			}
			// If we clicked on "Miscellaneous games", we go to another menu and choose
			// what level do we want to play
			else if (kindOfGame == 7) {
				intent = new Intent(MenuKindOfGameActivity.this, MenuChooseSectionActivity.class);
				intent.putExtra("INTENT_EXTRA_KIND_OF_GAME", kindOfGame);
				startActivity(intent);
				overridePendingTransition(0, 0);
				finish();
			}
		} else {
			// The button is not active, show a message with its title
			navigatingAway = false;
			AppUtils.showSoonAvailableDialog(MenuKindOfGameActivity.this, pageTitle);
		}
	}

	
	
	// =============================================================================================
    // Build the list of menu buttons which will appear in the grid
    private void buildMenuButtons() {
    	// The read flag is tested before the imitation flag, so if both were set the read sub-menu
    	// would win. updateTitle and onBackPressed follow the same order.
    	if (!readMode && !imitationMode) {
            // Create a list of menu buttons to display
        	menuButtons.add(new MenuItem(getString(R.string.kind_of_game_listen_and_write).toUpperCase(), 
        			R.id.boutonMenuListenAndWrite, true, R.drawable.image_vide_bouton_menu, true));
        	menuButtons.add(new MenuItem(getString(R.string.kind_of_game_read).toUpperCase(), 
        			R.id.boutonMenuRead, true, R.drawable.image_vide_bouton_menu, true));
        	menuButtons.add(new MenuItem(getString(R.string.kind_of_game_imitation).toUpperCase(), 
        			R.id.boutonMenuImitation, true, R.drawable.image_vide_bouton_menu, true));
        	
        	MenuItem itemForMisc = new MenuItem(
        			getString(R.string.kind_of_game_misc).toUpperCase(), R.id.boutonMenuMisc, true, 
        			R.drawable.image_vide_bouton_menu, true);
        	itemForMisc.setLocked(false);
        	menuButtons.add(itemForMisc);
    	}  else if (readMode) {
        	menuButtons.add(new MenuItem(getString(R.string.kind_of_game_read_and_tap).toUpperCase(), 
        			R.id.boutonMenuReadAndTap, true, R.drawable.image_vide_bouton_menu, true));
        	menuButtons.add(new MenuItem(getString(R.string.kind_of_game_read_and_clap).toUpperCase(), 
        			R.id.boutonMenuReadAndClap, true, R.drawable.image_vide_bouton_menu, true));
    	} else if (imitationMode) {
        	menuButtons.add(new MenuItem(getString(R.string.kind_of_game_imitation_tap).toUpperCase(), 
        			R.id.boutonMenuImitationTap, true, R.drawable.image_vide_bouton_menu, true));
        	menuButtons.add(new MenuItem(getString(R.string.kind_of_game_imitation_clap).toUpperCase(), 
        			R.id.boutonMenuImitationClap, true, R.drawable.image_vide_bouton_menu, true));    		
    	}
    	
        // The adapter shares the same list object that was filled above, so the list must be
        // complete before this call.
        adapter = new LevelGridAdapter(this, R.layout.row_grid_for_main_menu, menuButtons, true);
        gridView.setAdapter(adapter);        		
	}

    
	
	// =========================================================================
	// Prepare the animations of the menu buttons
	private void animateButtons() {
        Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.zoom_animation_1);
        int numberOfItems = 1;
        try {
        	numberOfItems = menuButtons.size();
        } catch (Exception e) {
        	// Nothing to do
        }
        int delay = (200 * numberOfItems);
        animation1.setStartOffset(delay);
        animation1.setDuration(600L);
		AppUtils.playTranslateAnimation(this, googlePlayButton, 0, 1);
        
    	Animation bouton_flottant = AnimationUtils.loadAnimation(this, R.anim.bouton_flottant);
		bouton_flottant.setStartOffset(100L);
        
		// The Google Play button is optional in the layout, so it is null-checked here and in
		// setListeners. The other buttons are used unchecked and must exist.
		if (googlePlayButton != null) {
    	    googlePlayButton.setAnimation(bouton_flottant);
		}		
	}


	// =========================================================================
	// Show the title of the menu
	private void updateTitle() {
		titleView.setTypeface(AppFonts.sansSerif);
		if (!readMode && !imitationMode) {
			titleView.setText(getString(R.string.choose_kind_of_game) + " ");
		} else if (readMode) {
			titleView.setText(getString(R.string.choose_kind_of_game_read) + " ");
		} else if (imitationMode) {
			titleView.setText(getString(R.string.choose_kind_of_game_imitation) + " ");
		}
	}


	// =========================================================================
	// Get the views from the screen layout
	private void findViews() {
        gridView = (GridView) findViewById(R.id.gridView1);
        titleView = (TextView) findViewById(R.id.titre_menu);
        backButton = (ImageView) findViewById(R.id.go_back_to_main_menu);
        googlePlayButton = (ImageView) findViewById(R.id.googlePlayJeuxButton); 
        effectsButton = (ImageView) findViewById(R.id.sound_effects);
        musicButton = (ImageView)findViewById(R.id.background_music);
        soundSettingsButton = (ImageView) findViewById(R.id.sound_settings_open_close);
	}


	// =========================================================================
	// Attach listeners to the buttons
	private void setListeners() {
        gridView.setOnItemClickListener(itemClickListener);
        backButton.setOnClickListener(backClickListener);
        if (googlePlayButton != null) {
        	googlePlayButton.setOnClickListener(googlePlayClickListener);
        }
        effectsButton.setOnClickListener(effectsClickListener);
        musicButton.setOnClickListener(musicClickListener);
        soundSettingsButton.setOnClickListener(soundSettingsClickListener);
	}


	// ========================================================================
	// Updates the sound effects button icon, according to whether it's activated
	final void updateEffectsIcon() {
		// The second argument chooses the setting: false for sound effects, true for music, as in
		// updateMusicIcon.
		boolean effectsOn = MusicManager.isEnabled(this, false);
		int imageFXRes = effectsOn ? R.drawable.effects_on : R.drawable.effects_off;
		effectsButton.setImageResource(imageFXRes);
	}


	// ========================================================================
	// Updates the music button icon, according to whether it's activated
	final void updateMusicIcon() {
		boolean musicOn = MusicManager.isEnabled(this, true);
		int imageMusicRes = musicOn ? R.drawable.music_on : R.drawable.music_off;
		musicButton.setImageResource(imageMusicRes);
	}


	// ---------------------------------------------------------
	//  Go to the main menu
	final void goToMainMenu() {
		navigatingAway = true;
		MusicManager.playSound(this, R.raw.click_button_back);
		Intent intent = new Intent(this, MainMenuActivity.class);
		startActivity(intent);
		overridePendingTransition(0,0);
		finish();
	}


	// ---------------------------------------------------------
	// The Back button of the phone goes back to the previous menu.
	@Override
	public void onBackPressed() {
		// If we are in the normal menu which choose a kind of game, then the back
		// button will go back to the main menu.
		if (!readMode && !imitationMode) {
    		goToMainMenu();
    	}
    	// Otherwise, we are in the read or imitation menu -> go back to the main kind of game menu
    	else {
    		// Starting this activity with no extras leaves both flags false, so a sub-menu returns
    		// to the top kind-of-game menu. From there, back goes to the main menu.
    		navigatingAway = true;
    		MusicManager.playSound(this, R.raw.click_button_back);
    		Intent intent = new Intent(this, MenuKindOfGameActivity.class);
    		startActivity(intent);
    		overridePendingTransition(0,0);
    		finish();
    	}
	}

	
	
    // ========================================================================
	// Initialize everything needed when starting the activity
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Select a language for the display according to the setting
		LocaleHelper.applyLanguage(this);
		// The locale is applied before super.onCreate and setContentView so the layout and the
		// getString calls below use the chosen language.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_kind_of_game);

		// Order matters here. findViews must come first because buildMenuButtons and setListeners
		// use gridView. loadIntentExtras must come before buildMenuButtons and updateTitle, since
		// both branch on the read and imitation flags.
		findViews();
		loadIntentExtras();
		buildMenuButtons();
		setListeners();
		updateTitle();
		animateButtons();
	}


	// ========================================================================
	// Destroys the activity
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	// ---------------------------------------------------------
	// Pauses the music unless we are moving to another menu
	@Override
	protected void onPause() {
		super.onPause();
    	// Music only keeps playing when the pause comes from a move to another menu. Leaving the
    	// app any other way pauses it.
    	if (!navigatingAway) {
    		MusicManager.stopAll();
    	}
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// The activity is visible again, so a later pause is no longer part of a menu change until
		// a button sets the flag again.
		navigatingAway = false;
		MusicManager.playMusic(this, 0, true, true);
		// The icons are refreshed on every resume, not only in onCreate, so they match the
		// settings even if these changed while the activity was in the background.
		updateEffectsIcon();
		updateMusicIcon();
	}


	// ========================================================================
	// Starts the activity
	@Override
	protected void onStart() {
		super.onStart();
		com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStart(this);
	}


	// ========================================================================
	// Stops the activity
	@Override
	protected void onStop() {
		super.onStop();
		// Called with the same activity as the activityStart(this) call in onStart, so every start is matched
		// by a stop.
		com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStop(this);
	}
}

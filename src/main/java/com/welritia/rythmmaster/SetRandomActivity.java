/*
 * Lets the player choose the bounds of a random series of exercises and then starts it. Each bound
 * is a level, a section and an exercise, and there is also a series length. onCreate reads the
 * game kind, binds the views and fills every spinner. Click and selection events then go to
 * separate listener classes, each built with this activity. The section and exercise lists are
 * kept in fields, in the same order as their spinners' labels. The leaving flag is set before
 * navigating away and cleared in onResume, and it decides whether onPause stops the music.
 */
package com.welritia.rythmmaster;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welritia.rythmmaster.billing.PurchaseManager;
import com.welritia.rythmmaster.playback.Exercise;
import com.welritia.rythmmaster.playback.GameSection;
import com.welritia.rythmmaster.utils.AppUtils;
import com.welritia.rythmmaster.utils.LocaleHelper;
import com.welritia.rythmmaster.utils.MusicManager;

import java.util.ArrayList;
import java.util.List;

public class SetRandomActivity extends Activity {

    private TextView titleText, launchButton, untilText, fromText, 
    					seriesLengthText, calibrateButton;
    private Spinner fromSectionSpinner, fromExerciseSpinner,
    				untilSectionSpinner, untilExerciseSpinner;
    Spinner fromLevelSpinner, untilLevelSpinner, seriesLengthSpinner;
    /**
     * Game kind taken from the intent. Values 1 and 21 left-align the title and pick a read mode
     * in startExercise, and only 1 shows the calibration zone.
     */
    int kindOfGame;
    int fromLevel, untilLevel;
    int fromSectionId, untilSectionId, fromExerciseIndex, untilExerciseIndex;
    /**
     * True while this screen hands off to another activity, so onPause keeps the music playing;
     * onResume resets it to false.
     */
    boolean leaving = false;
    int fromSectionPosition = 0, untilSectionPosition = 0, fromExercisePosition = 0,
    	untilExercisePosition = 0;
    /**
     * Equals the value of the first entry in seriesLengthOptions.
     */
    int defaultSeriesLength = 5;
    private ImageView gameInfoImage;

    /**
     * Lists for each bound, filled by populateSpinners in the same order as the matching spinner's
     * labels. A spinner position therefore indexes straight into its list.
     */
    List fromSections = new ArrayList();
    List untilSections = new ArrayList();
    
    List fromExercises = new ArrayList();
    List untilExercises = new ArrayList();
    
    List<String> seriesLengthOptions = new ArrayList<String>();
    
    private View.OnClickListener gameInfoClickListener = new SetRandomHelpListener(this);
    private View.OnClickListener calibrateClickListener = new SetRandomActionListener(this);
    private View.OnClickListener infoClickListener = new SetRandomCalibrationListener(this);

    /**
     * Set from the purchase state in readIntentExtras, before any spinner is built.
     */
    boolean unlocked = false;
    int fromLevelSelectionCount = 0, untilLevelSelectionCount = 0, fromSectionSelectionCount = 0,
    	untilSectionSelectionCount = 0, seriesSelectionCount = 0;

    /**
     * Only game kind 1 shows the calibration zone. The other kinds leave it as the layout declares
     * it and attach no info listener.
     */
    private void setupCalibrationButton() {
    	if (kindOfGame==1) {
    		RelativeLayout layoutCalibrate = (RelativeLayout) findViewById(R.id.zoneMenuCalibrate);
    		layoutCalibrate.setVisibility(View.VISIBLE);
    		
    		// The default of -1 marks a device where the one-time reset has never run.
    		int neverBeenAutoCalibrated = AppUtils.getIntPref(this, "KEY_PREF_NEVER_BEEN_AUTO_CALIBRATED", -1);
    		if (neverBeenAutoCalibrated==-1){
	    		// first time only: reset both calibration times, then mark as done
    			AppUtils.resetCalibrationTime(this, 2);
    			AppUtils.resetCalibrationTime(this, 1);
    			// Storing any value other than -1 keeps the reset from running again on later
    			// visits.
    			AppUtils.saveIntPref(this, "KEY_PREF_NEVER_BEEN_AUTO_CALIBRATED", 999999);
    		}
    		
    		ImageView infoImage = (ImageView) findViewById(R.id.imageInfo);
    		infoImage.setOnClickListener(infoClickListener);
    			
    	}
    }
    
    /**
     * Entry point for code outside this class. It forwards the arguments to populateSpinners with
     * its first flag fixed to false.
     */
    final void refreshSpinners(boolean isSectionList, int newThemeIdValue, boolean isExerciceList, int newSectionIdValue, boolean isaPartirDeSelection){
		populateSpinners(false, isSectionList, newThemeIdValue, isExerciceList, newSectionIdValue, isaPartirDeSelection);
    }
    
    /**
     * Rebuilds the section and/or exercise spinner for one bound: isaPartirDeSelection true means
     * the "from" bound, false means the "until" bound. Loading sections always reloads exercises
     * too, so the exercise spinner never refers to a stale section list.
     */
    @SuppressWarnings("unchecked")
	private void populateSpinners(boolean useUntilSpinnerValue, boolean isSectionList, int newThemeIdValue, boolean isExerciceList, int newSectionIdValue, boolean isaPartirDeSelection) {
    	
        
        List spinnerItems = new ArrayList();
        // Placeholder only; each branch below builds its own adapter before assigning one.
        ArrayAdapter dataAdapter = new SetRandomTypefaceAdapterTwo(this, this,
        		android.R.layout.simple_spinner_item, spinnerItems);
        List sections;
        
        if (isSectionList) {
	        // Sections come from newThemeIdValue. Their labels depend on kindOfGame through
	        // describe.
	        sections = Exercise.getSections(newThemeIdValue, this);
	        
	        for (int i = 0; i < sections.size(); i++) {
	        	spinnerItems.add(((GameSection)sections.get(i)).describe(this, kindOfGame));
	        }
	        
	        if (isaPartirDeSelection) {
	        	this.fromSections = sections;
	        } else {
	        	this.untilSections = sections;
	        }
	        
	        dataAdapter = new SetRandomTypefaceAdapterThree(this, this,
	                android.R.layout.simple_spinner_item, spinnerItems);
	        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        if (isaPartirDeSelection) {
	        	fromSectionSpinner.setAdapter(dataAdapter);
	        } else {
	        	untilSectionSpinner.setAdapter(dataAdapter);
	        }
	        
        }
        
        // Exercises are looked up with newSectionIdValue, whether the call came from a section
        // change or an exercise-only refresh.
        if (isExerciceList || isSectionList) {
        	List exercices;
        	exercices = Exercise.getExercises(this.kindOfGame, newThemeIdValue, newSectionIdValue, this);
        	List spinnerItemsAux = new ArrayList();
        	for (int i = 0; i < exercices.size(); i++) {
        		// Keeps only exercises of type 1 that are not hidden. For example, five exercises
        		// with two of them hidden give three labels, and the list field holds those same
        		// three, in the same order.
        		if ((((Exercise)exercices.get(i)).getType() == 1) &&
        				!((Exercise)exercices.get(i)).isHidden()) {
        			spinnerItemsAux.add(((Exercise)exercices.get(i)).getName(this));
        		}
	        }

        	spinnerItems = spinnerItemsAux;
        	
        	// A fresh list replaces the old one, so entries from a previously chosen section are
        	// dropped.
        	if (isaPartirDeSelection) {
        		fromExercises = new ArrayList();
	        	for (int i = 0; i < exercices.size(); i++) {
	        		if ((((Exercise)exercices.get(i)).getType() == 1) &&
	        				!((Exercise)exercices.get(i)).isHidden()) {
	        			fromExercises.add((Exercise) exercices.get(i));
	        		}
		        }
	        } else {
	        	untilExercises = new ArrayList();
	        	for (int i = 0; i < exercices.size(); i++) {
	        		if ((((Exercise)exercices.get(i)).getType() == 1) &&
	        				!((Exercise)exercices.get(i)).isHidden()) {
	        			untilExercises.add((Exercise) exercices.get(i));
	        		}
		        }
	        }
        	
        	dataAdapter = new SetRandomTypefaceAdapterFour(this, this,
	                android.R.layout.simple_spinner_item, spinnerItems);
	        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        if (isaPartirDeSelection) {
	        	fromExerciseSpinner.setAdapter(dataAdapter);
	        } else {
	        	untilExerciseSpinner.setAdapter(dataAdapter);
	        }
	        
        }
        
    }


    /**
     * Requires the starting intent to carry extras; a missing bundle makes getExtras return null
     * and the next line fails.
     */
    private void readIntentExtras() {
		//Get the intent that started this activity and extract the bundle
    	Intent intent = getIntent();
    	Bundle extras = intent.getExtras();
		kindOfGame = extras.getInt("INTENT_EXTRA_KIND_OF_GAME");		
    	this.unlocked = PurchaseManager.hasAnyPremium(this);
    }
    
    Typeface typeface = null;
    
    private void applyTypeface(){

    	typeface = AppFonts.sansSerif;    	
    	this.titleText.setTypeface(AppFonts.sansSerif);
        this.untilText.setTypeface(AppFonts.sansSerif);
        this.fromText.setTypeface(AppFonts.sansSerif);
        this.seriesLengthText.setTypeface(AppFonts.sansSerif);
        this.launchButton.setTypeface(AppFonts.sansSerif);
        calibrateButton.setTypeface(AppFonts.sansSerif);
        // Sets the text again right after the typeface change.
        calibrateButton.setText(calibrateButton.getText());
        
        // Kinds other than 1 and 21 get a centered title; those two are instead aligned to the
        // left edge of the menu bar.
        if (this.kindOfGame!=1 && 
        		this.kindOfGame!=21) {
        	this.titleText.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
        	// Any failure while reading or changing the layout params is swallowed, and the title
        	// keeps its layout position.
        	try {
	        	RelativeLayout.LayoutParams layoutTotal = (RelativeLayout.LayoutParams) this.titleText.getLayoutParams();
	        	layoutTotal.addRule(RelativeLayout.ALIGN_LEFT, R.id.barre_menu);
	        } catch (Exception e) {}
        }
    }
    
    /**
     * Must run after setContentView; every later setup step uses these fields.
     */
    private void bindViews(){
        this.titleText = (TextView)this.findViewById(R.id.titre_menu);
        this.launchButton = (TextView)this.findViewById(R.id.lanceExerciceAleatoire);
        this.untilText = (TextView)this.findViewById(R.id.texteJusquA);
        this.fromText = (TextView)this.findViewById(R.id.texteAPartirDe);
        this.seriesLengthText = (TextView)this.findViewById(R.id.texteLongueurSerie);
    	this.fromLevelSpinner = (Spinner)findViewById(R.id.choixNiveauAPartirDe);
    	this.fromSectionSpinner = (Spinner)findViewById(R.id.choixSectionuAPartirDe);
    	this.fromExerciseSpinner = (Spinner)findViewById(R.id.choixExerciceAPartirDe);
    	this.untilLevelSpinner = (Spinner)findViewById(R.id.choixNiveauJusquA);
    	this.untilSectionSpinner = (Spinner)findViewById(R.id.choixSectionuJusquA);
    	this.untilExerciseSpinner = (Spinner)findViewById(R.id.choixExerciceJusquA);
    	this.seriesLengthSpinner = (Spinner)findViewById(R.id.choixLongueurSerie);
        this.calibrateButton = (TextView)this.findViewById(R.id.boutonMenuCalibrate);
        this.gameInfoImage = (ImageView)this.findViewById(R.id.imageInfoGame);
    }
    
    /**
     * The length labels carry leading spaces for padding. The level spinners show three level
     * kinds, numbered 1 to 3, and both bounds share that label list.
     */
    private void setupSpinners() {

        List spinnerItems = new ArrayList();
        ArrayAdapter dataAdapter;

        spinnerItems.add("   5");
        spinnerItems.add("  10");
        spinnerItems.add("  20");
        spinnerItems.add("  50");
        spinnerItems.add("  100");
        this.seriesLengthOptions = spinnerItems;
        
        dataAdapter = new SetRandomFirstSpinnerAdapter(this, this,
                android.R.layout.simple_spinner_item, seriesLengthOptions);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.seriesLengthSpinner.setAdapter(dataAdapter);
    	
        spinnerItems = new ArrayList();
    	spinnerItems.add(AppUtils.getLevelKindName(1, this));
    	spinnerItems.add(AppUtils.getLevelKindName(2, this));
    	spinnerItems.add(AppUtils.getLevelKindName(3, this));
    	
    	ArrayAdapter dataAdapterLevel;
    	
        dataAdapterLevel = new SetRandomSecondSpinnerAdapter(this, this,
                android.R.layout.simple_spinner_item, spinnerItems);
        dataAdapterLevel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.fromLevelSpinner.setAdapter(dataAdapterLevel);

        dataAdapterLevel = new SetRandomTypefaceAdapterOne(this, this,
                android.R.layout.simple_spinner_item, spinnerItems);
        dataAdapterLevel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.untilLevelSpinner.setAdapter(dataAdapterLevel);
        
        // Both bounds start at level 1, theme 1 and section 0. Passing isSectionList true fills
        // the section spinner and the exercise spinner for each bound.
        fromLevel = 1;
        untilLevel = 1;
        populateSpinners(false, true, 1, false, 0, true);
        populateSpinners(true, true, 1, false, 0, false);
        
        
    }

    /**
     * Attaches the click handlers and one selection listener per spinner. It runs after
     * setupSpinners, so every spinner already has its adapter.
     */
    private void bindListeners(){

    	gameInfoImage.setOnClickListener(this.gameInfoClickListener);
    	calibrateButton.setOnClickListener(this.calibrateClickListener);
    	
    	this.seriesLengthSpinner.setOnItemSelectedListener(new SetRandomLevelSpinnerListener(this));
        {
        	View.OnClickListener doItListener = new SetRandomStartListener(this);

            this.launchButton.setOnClickListener(doItListener);
        }
        
        this.fromLevelSpinner.setOnItemSelectedListener(new SetRandomFromKindSpinnerListener(this));
        this.untilLevelSpinner.setOnItemSelectedListener(new SetRandomToKindSpinnerListener(this));
        this.fromSectionSpinner.setOnItemSelectedListener(new SetRandomFromSectionSpinnerListener(this));
        this.untilSectionSpinner.setOnItemSelectedListener(new SetRandomToSectionSpinnerListener(this));
        this.fromExerciseSpinner.setOnItemSelectedListener(new SetRandomFromExerciseSpinnerListener(this));
        this.untilExerciseSpinner.setOnItemSelectedListener(new SetRandomToExerciseSpinnerListener(this));
        
    }

    
    /**
     * Sets leaving first so the onPause that follows keeps audio running. MainActivity gets game
     * kind 3 plus a read mode: 1 for kind 1, 2 for kind 21, and none for other kinds. This
     * activity is not finished, so it stays on the back stack.
     */
    final void startExercise() {
    	leaving  = true;
    	MusicManager.playSound(this, R.raw.click_button);
    	Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("INTENT_EXTRA_KIND_OF_GAME", 3);
        
        if (kindOfGame==1) {
        	intent.putExtra("INTENT_EXTRA_KIND_OF_READ", 1);	
        } else if (kindOfGame==21) {
        	intent.putExtra("INTENT_EXTRA_KIND_OF_READ", 2);	
        }	

        startActivity(intent);
        overridePendingTransition(0, 0);
        // Releases the current sounds before starting music track 1 for the exercise screen.
        MusicManager.releaseAll();
        MusicManager.playMusic(this, 1, true, false);
    }
    
    @Override
    public void onBackPressed() {
    	leaving  = true;
    	MusicManager.playSound(this, R.raw.click_button_back);
    	Intent intent = new Intent(this, MenuChooseSectionActivity.class);
    	intent.putExtra("INTENT_EXTRA_KIND_OF_GAME", this.kindOfGame);
        intent.putExtra("INTENT_EXTRA_KIND_OF_LEVEL", 4);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Runs before super.onCreate and setContentView, so the layout and strings below are
    	// resolved after the language is set.
    	LocaleHelper.applyLanguage(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_random_exercice);

        // Runs before the title is built, because the title text and applyTypeface both read
        // kindOfGame.
        readIntentExtras();

        bindViews();
        
        String titre = AppUtils.getGameKindName(this.kindOfGame, this) + " - " + getString(R.string.kind_of_game_custom_random) + " ";
        this.titleText.setText(titre);
        applyTypeface();
        setupSpinners();
        bindListeners();
        
        setupCalibrationButton();

		// The start dialog appears only on the first visit. The flag is saved right after the
		// dialog is created.
		boolean alreadyDisplayed = AppUtils.getBooleanPref(this, "KEY_PREF_DEJA_AFFICHE_START_RANDOM_EXERCISE", false);
		if (!alreadyDisplayed){
			AppUtils.createCustomRandomStartDialog(this);
			
			AppUtils.saveBooleanPref(this, "KEY_PREF_DEJA_AFFICHE_START_RANDOM_EXERCISE", true);
		}
        
    }

    @Override
    protected void onPause(){

    	super.onPause();
		// Music stops only when the pause does not come from this screen's own navigation.
		if (!leaving) {
			MusicManager.stopAll();
		}

    }

    @Override
    protected void onResume(){

    	super.onResume();
        // Clears the flag because the user is back on this screen, then restarts music track 0.
        leaving = false;
        MusicManager.playMusic(this, 0, true, true);
    
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStart(this);

    }

    @Override
    protected void onStop() {
        // Stops activity tracking and then fetches the analytics tracker.
        super.onStop();
		com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStop(this);
		AppUtils.getAnalyticsTracker(this);
    } 
}

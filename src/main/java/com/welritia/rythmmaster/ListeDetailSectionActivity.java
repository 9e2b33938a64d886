/*
 * Lists the exercises of one section, or every exercise when the game kind is 4, and launches the
 * one the user picks. The game kind, level kind and section id come from the launching intent and
 * are passed on to the exercise screen and back to the section menu. Each onResume rebuilds the
 * rows with fresh scores and lock states. It then tries a chain of prompts, moving on only while
 * none reports being shown. The leavingScreen flag tells onPause whether the user is moving to
 * another screen of the app, in which case music keeps playing.
 */
package com.welritia.rythmmaster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welritia.rythmmaster.billing.PurchaseManager;
import com.welritia.rythmmaster.playback.Exercise;
import com.welritia.rythmmaster.utils.AppUtils;
import com.welritia.rythmmaster.utils.ChooseBonusDialog;
import com.welritia.rythmmaster.utils.ChooseExtraDialog;
import com.welritia.rythmmaster.utils.ChooseExtraDialog2;
import com.welritia.rythmmaster.utils.ExerciseInfo;
import com.welritia.rythmmaster.utils.LevelAdapter;
import com.welritia.rythmmaster.utils.LocaleHelper;
import com.welritia.rythmmaster.utils.MusicManager;
import com.welritia.rythmmaster.utils.RateDialog;
import com.welritia.rythmmaster.utils.WannaShareDialog;

import java.util.ArrayList;
import java.util.List;

public class ListeDetailSectionActivity extends Activity {

	private ListView levelList;
	/**
	 * Raw list of ExerciseInfo rows, replaced by resetRows on every resume and handed to the
	 * LevelAdapter.
	 */
	private List rows;
    List<Exercise> exercises;
    /**
     * Set just before navigating away so onPause skips stopping music. onResume clears it again.
     */
    boolean leavingScreen = false;
    /**
     * A value of 4 switches to the full exercise list, the fixed lesson-list title and a back
     * button that goes to the main menu.
     */
    int kindOfGame = 0;
    int kindOfLevel = 0;
    int sectionId = 0;
   
    private ImageView settingsButton;
    private ImageView backButton;
    private TextView titleView;
    
    
    private void startSettingsSpin() {
    	// Pivots at half width and half height, so the icon turns about its own centre. REVERSE
    	// with INFINITE repeats makes it turn forward for 3 s, then back, endlessly.
    	RotateAnimation anim = new RotateAnimation(0.0f, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setStartOffset(0);
		anim.setDuration(3000);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);
    	settingsButton.setAnimation(anim);
    }
    
	/**
	 * Only forwards to addExerciseRow. The kind-4 path uses it, while loadExercises calls
	 * addExerciseRow directly.
	 */
	private void addExercise(Exercise e, int realIndex) {
		addExerciseRow(e, realIndex);
	}

	/**
	 * Running per-type counters that give row numbers. They must be zeroed by resetRows before
	 * each rebuild, or numbering would continue from the last resume.
	 */
	private int normalCount =0;
	private int specialCount = 0;
	/**
	 * Types 1 and 2 are numbered separately, each starting at 1. Any other type gets number 0. The
	 * row is locked unless the lock state is -1.
	 */
	private void addExerciseRow(Exercise e, int realIndex) {
		int trueCount = 0;
		boolean locked = false;
		if (e.getType() == 1) {
			specialCount++;
			trueCount = specialCount;
		} else if (e.getType() == 2) {
			normalCount++;
			trueCount = normalCount;
		}
		// The lock check gets the whole exercises list plus this row's index, so exercises must
		// already be loaded. Only -1 counts as unlocked. For example, 0 or 3 both lock the row.
		if(AppUtils.getExerciseLockState(this, exercises, realIndex, kindOfGame, kindOfLevel, sectionId) != -1) {
			locked=true;
		}
		ExerciseInfo re = new ExerciseInfo(e, locked, trueCount, this);
		rows.add(re);
	}
	
    /**
     * Field initialisers run before onCreate, so these listeners get the activity before any view
     * is bound.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ListeDetailSectionItemClickListener(this);
	
    public View.OnClickListener exerciseScoreBlockedClickListener = new ListeDetailSectionFirstClickListener(this);
    
	public View.OnClickListener exerciseInAppBlockedClickListener = new ListeDetailSectionFirstAltClickListener(this);
	public View.OnClickListener examScoreBlockedClickListener = new ListeDetailSectionSecondClickListener(this);
	public View.OnClickListener examInAppBlockedClickListener = new ListeDetailSectionSecondAltClickListener(this);
	
	private boolean showHeadphonesDialog() {
    	boolean shown = true;
    	AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    	// Shown only once: the flag is saved right after showing. A wired headset or an
    	// already-set flag makes this return false, which lets onCreate fall back to the survey
    	// dialog.
    	if (!am.isWiredHeadsetOn()
    			&& !AppUtils.getBooleanPref(this, "KEY_PREF_DEJA_AFFICHE_USE_HEADPHONES", false)) {
    		AppUtils.showUseHeadphonesDialog(this);
			AppUtils.saveBooleanPref(this, "KEY_PREF_DEJA_AFFICHE_USE_HEADPHONES", true);
    	} else {
    		shown = false;
    	}
    	return shown;
    }
    
    private boolean showClapDialog() {
    	
    	boolean shown = false;
    	boolean avoirPubSamsung = AppUtils.isAdsStoppedByInApp(this);
	
		if (!avoirPubSamsung) {
			int nombreTotalPartie = AppUtils.getIntPref(this, "KEY_PREF_NOMBRE_TOTAL_PARTIE", 0);
			// With default 39, the dialog appears once the total count reaches 39. Unlike the rate
			// and share prompts, this never changes the count, so it keeps qualifying on later
			// resumes.
			int nombre =  AppUtils.getIntPref(this, "KEY_PREF_NOMBRE_PARTIE_AVANT_PROPOSITION_DIALOG_CHOOSE_EXTRA", 39);
			if(nombreTotalPartie >= nombre) {
				poserQuestion();
				shown = true;
			}
		}
    	
    	return shown;
    }

	private void poserQuestion() {
		new ChooseExtraDialog2(this, false, false).show(false, false, "");
		
	}
    
    private boolean showBonusDialog() {
    	boolean shown = false;
    	boolean avoirPubSamsung = PurchaseManager.isAdFree(this);
    	if (!avoirPubSamsung) {

    		// Called whenever ads are not removed, even when the count is still below the
    		// threshold, so any effect it has happens on every such resume.
    		boolean aSkipp = AppUtils.checkCustomAdClick(this, false);

    		int nombreTotalPartie = AppUtils.getIntPref(this, "KEY_PREF_NOMBRE_TOTAL_PARTIE", 0);
    		int nombre = AppUtils.getIntPref(this, "KEY_PREF_NOMBRE_PARTIE_AVANT_PROPOSITION_DIALOG_CHOOSE_BONUS", 31);
    		if (!aSkipp && nombreTotalPartie >= nombre) {
    			new ChooseBonusDialog(this, false, false).show();
    			shown = true;
    			
    		}
    	}
    	return shown;
    }
    private boolean showRecalibrationDialog() {
    	boolean shown = false;
    	// Only game kinds 1 and 21 take part. They map to calibration kinds 1 and 2 below.
    	if ((kindOfGame == 1) || (kindOfGame == 21)) {
    		int nombreQuestionsTotales = AppUtils.getIntPref(this, "KEY_PREF_NBR_QUESTIONS_SURVEILLEES_POUR_RECALIBRATION", 0);
    		int nombreQuestionsBonnes = AppUtils.getIntPref(this, "KEY_PREF_NBR_QUESTIONS_SURVEILLEES_MAJORITE_EN_AVANCE", 0);
    		int nombreQuestionsMauvaises = AppUtils.getIntPref(this, "KEY_PREF_NBR_QUESTIONS_SURVEILLEES_MAJORITE_EN_RETARD", 0);

    		int nbrAffichageDialogRecalibration = AppUtils.getIntPref(this, "KEY_PREF_NBR_TOTAL_AFFICHAGE_DIALOG_RECALIBRATION", 0);
    		boolean premierAffichage = (nbrAffichageDialogRecalibration == 0);
    		int nombreMinimum = 5;
    		float pourcentageMinimum = 0.8f;
    		// The bar rises after each display. First time: at least 4 questions and a 65% share.
    		// After n displays: at least 5 + 10n questions and 80%. For example, after 2 displays
    		// it takes 25 questions. The minimum is at least 4, so the divisions below never
    		// divide by zero.
    		if (premierAffichage) {
    			nombreMinimum = 4;
    			pourcentageMinimum = 0.65f;
    		} else {
    			nombreMinimum += (nbrAffichageDialogRecalibration*10);
    		}
    		if (nombreQuestionsTotales >= nombreMinimum) {

    			int kind = -1;
    			
    			
    			if (kindOfGame == 1) {
    				kind = 1;
    			} else if (kindOfGame == 21) {
    				kind = 2;
    			}

    			
    			float pourcentageQuestionsBonnes = (float)nombreQuestionsBonnes/(float)nombreQuestionsTotales;
    			// Example: 10 watched questions with 7 in the early bucket on a first display
    			// gives 0.7 ≥ 0.65, so the dialog opens with false. The late share is checked only
    			// when the early share misses the bar.
    			if (pourcentageQuestionsBonnes >= pourcentageMinimum) {
    				
    				AppUtils.showCalibrationDialog(this, false, kind);

					AppUtils.trackRecalibrationMessageShown(this, kind);

    				shown = true;
    				nbrAffichageDialogRecalibration++;
    				AppUtils.saveIntPref(this, "KEY_PREF_NBR_TOTAL_AFFICHAGE_DIALOG_RECALIBRATION", nbrAffichageDialogRecalibration);
    			} else {
    				float pourcentageQuestionsMauvaises = (float)nombreQuestionsMauvaises/(float)nombreQuestionsTotales;
    				if (pourcentageQuestionsMauvaises >= pourcentageMinimum) {
    					AppUtils.showCalibrationDialog(this, true, kind);

						AppUtils.trackRecalibrationMessageShown(this, kind);

    					shown = true;
    					nbrAffichageDialogRecalibration++;
        				AppUtils.saveIntPref(this, "KEY_PREF_NBR_TOTAL_AFFICHAGE_DIALOG_RECALIBRATION", nbrAffichageDialogRecalibration);

    				}

    			}

    		}
    		// This check runs whether or not a calibration dialog was just shown. It clears its
    		// own flag and adds to the display counter, which can raise the count a second time in
    		// one call.
    		boolean calibrerClap = AppUtils.getBooleanPref(this, "KEY_PREF_RECALIBRER_CLAP", false);//default valeur false
    		if (calibrerClap) {
    			
    			shown = true;
    			AppUtils.saveBooleanPref(this, "KEY_PREF_RECALIBRER_CLAP", false);
    			AppUtils.showCalibrationRequiredDialog(this, false, true, 2);
    			AppUtils.trackRecalibrationMessageShown(this, 2);

    			nbrAffichageDialogRecalibration++;
				AppUtils.saveIntPref(this, "KEY_PREF_NBR_TOTAL_AFFICHAGE_DIALOG_RECALIBRATION", nbrAffichageDialogRecalibration);

    		}
    	}
    	return shown;
    }
    private boolean showRateDialog() {
    	boolean shown = false;
    	boolean dejaClique = AppUtils.getBooleanPref(this, "KEY_PREF_DEJA_CLIQUE_RATE_OU_SUGGEST", false);
    	if (!dejaClique) {
    		int nombreTotalPartie = AppUtils.getIntPref(this, "KEY_PREF_NOMBRE_TOTAL_PARTIE", 0);
    		int nombre = AppUtils.getIntPref(this, "KEY_PREF_NOMBRE_PARTIE_AVANT_PROPOSITION_DIALOG_RATE", 18);
    		if (nombreTotalPartie >= nombre) {
    			new RateDialog(this).showRateDialog();
    			shown = true;
    			// Bumps the stored total by one after showing, on top of whatever normally raises
    			// it.
    			nombreTotalPartie++;
    			AppUtils.saveIntPref(this, "KEY_PREF_NOMBRE_TOTAL_PARTIE", nombreTotalPartie);
    		} 
    		
    	}
    	return shown;
    }
    private boolean showShareDialog() {
    	boolean shown = false;
    	boolean dejaClique = AppUtils.getBooleanPref(this, "KEY_PREF_DEJA_CLIQUE_WANNA_SHARE_SHARE_OR_NO", false);
    	if (!dejaClique) {
    		int nombreTotalPartie = AppUtils.getIntPref(this, "KEY_PREF_NOMBRE_TOTAL_PARTIE", 0);
    		int nombre = AppUtils.getIntPref(this, "KEY_PREF_NOMBRE_PARTIE_AVANT_PROPOSITION_DIALOG_WANNA_SHARE", 25);
    		// Default threshold 25. As with the rate prompt, a click flag stops it for good, and
    		// showing it adds one to the stored total.
    		if (nombreTotalPartie >= nombre) {
    			new WannaShareDialog(this).show();
    			shown = true;
    			nombreTotalPartie++;
    			AppUtils.saveIntPref(this, "KEY_PREF_NOMBRE_TOTAL_PARTIE", nombreTotalPartie);
    		} 
    	}
    	return shown;
    }
    
    private void resetRows() {
    	// Must run before either load method, since both append to rows and advance the counters.
    	rows = new ArrayList();
    	specialCount = 0;
    	normalCount = 0;
    }
    private void loadExercises() {
    	exercises = Exercise.getExercises(kindOfGame, kindOfLevel, sectionId, this);
    	// update le score de chaque exercise
    	for (int i = 0; i < exercises.size(); i++) {
    		// Scores are set before any row is built, so each ExerciseInfo is created from the
    		// current score. -1 is the value passed when no score is stored.
    		int score = AppUtils.getExamScore(this, kindOfGame, kindOfLevel, sectionId, ((Exercise) exercises.get(i)).getId(), -1);
    		((Exercise) exercises.get(i)).setScore(score);
    	}
    	
    	for (int i = 0; i < exercises.size(); i++) {
    		addExerciseRow((Exercise)exercises.get(i), i);
    	}
    }
    private void loadAllExercises() {
    	// Scores are not refreshed on this path, and rows are numbered across the whole list.
    	exercises = Exercise.listAll(this);
    	
    	for (int i = 0; i < exercises.size(); i++) {
    		addExercise((Exercise)exercises.get(i), i);
    	}
    	
    }


    private void readIntentExtras() {
    	Bundle extras = getIntent().getExtras();
    	// Bundle.getInt returns 0 for an absent key, so a missing extra becomes game, level or
    	// section 0.
    	kindOfGame = extras.getInt("INTENT_EXTRA_KIND_OF_GAME");
    	kindOfLevel = extras.getInt("INTENT_EXTRA_KIND_OF_LEVEL");
    	sectionId = extras.getInt("INTENT_EXTRA_ID_OF_SECTION");

    }

    private void setTitleText() {
    	String textSectionName = "";
    	if(kindOfGame != 4) {
    		String textGameKind = AppUtils.getGameKindName(kindOfGame, this);
    		textSectionName = textGameKind + " - " + AppUtils.getLevelKindName(kindOfLevel, this) + " " + Exercise.getSectionLabel(kindOfGame, kindOfLevel, sectionId, this);
    	} else {
    		textSectionName = getString(R.string.liste_lecons);
    	}
    	// A space is always appended after the title text.
    	String textToDisplay = textSectionName + " ";
    	titleView.setText(textToDisplay); 
    }

    private void applyTypeface() {
    	titleView.setTypeface(AppFonts.sansSerif);
    }
    
    /**
     * Must run before setTitleText, applyTypeface and startSettingsSpin in onCreate, and before
     * onResume uses levelList.
     */
    private void bindViews() {
    	titleView = (TextView) findViewById (R.id.titre_menu);
    	settingsButton = (ImageView) findViewById (R.id.settings);
    	levelList = (ListView) findViewById (R.id.listeNiveaux);
    	backButton = (ImageView) findViewById (R.id.go_back_to_main_menu);
    	
    }
    
    private void bindListeners() {
    	settingsButton.setOnTouchListener(settingsTouchListener);    
        backButton.setOnClickListener(backClickListener);
    }
    

	/**
	 * Plays the back click without stopping music, because leavingScreen is set first. It then
	 * opens the main menu without a transition and closes this screen.
	 */
	final void goToMainMenu() {
    	leavingScreen = true;
		MusicManager.playSound(this, R.raw.click_button_back);
		Intent intent = new Intent(ListeDetailSectionActivity.this, MainMenuActivity.class);
		startActivity(intent);
		overridePendingTransition(0, 0);
		finish();
	}
    
	private boolean showSurveyDialog() {
    	boolean shown = false;
    	boolean nouveauClient = AppUtils.checkRidOffAdDue(this);
		if (nouveauClient) {
			ChooseExtraDialog customDialog = new ChooseExtraDialog(this, false, false);
			customDialog.show();
			shown = true;
		}
		
    	return shown;
    }
	
	private View.OnClickListener backClickListener = new ListeDetailSectionAnimatedClickListener(this);

    public View.OnTouchListener settingsTouchListener = new ListeDetailSectionTouchListener(this);


    /**
     * This screen is not finished, so returning from the exercise triggers onResume, which reloads
     * scores and locks. realIndex is the row's position in exercises, not its displayed number.
     */
    public void launchExercise(int realIndex) {
    	leavingScreen = true;
    	Intent intent = new Intent(ListeDetailSectionActivity.this, MainActivity.class);
    	intent.putExtra("INTENT_EXTRA_KIND_OF_GAME", kindOfGame);
    	intent.putExtra("INTENT_EXTRA_KIND_OF_LEVEL", kindOfLevel);
    	intent.putExtra("INTENT_EXTRA_ID_OF_SECTION", sectionId);
    	intent.putExtra("INTENT_EXTRA_INDEX_OF_EXERCICE", realIndex);
    	startActivity(intent);
		overridePendingTransition(0, 0);
		// Releases all current audio before starting track 1, so the two never overlap.
		MusicManager.releaseAll();
		MusicManager.playMusic(this, 1, true, false);

    }
    
	@Override
	public void onBackPressed() {
		leavingScreen = true;
		MusicManager.playSound(this, R.raw.click_button_back);
		
		Intent intent;
		// Kind 4 has no section menu to return to, so back leads to the main menu. Otherwise the
		// section menu gets game and level, but not the section id.
		if(kindOfGame != 4) {
	    	intent = new Intent(ListeDetailSectionActivity.this, MenuChooseSectionActivity.class);
	    	intent.putExtra("INTENT_EXTRA_KIND_OF_GAME", kindOfGame);
	    	intent.putExtra("INTENT_EXTRA_KIND_OF_LEVEL", kindOfLevel);
	    } else {
	    	intent = new Intent(ListeDetailSectionActivity.this, MainMenuActivity.class);
	    }
    	startActivity(intent);
		overridePendingTransition(0, 0);
		finish();
	}


   @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView so the layout and strings load in the
        // chosen language.
        LocaleHelper.applyLanguage(this);
       	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liste_detail_section);
        
        readIntentExtras();
        bindViews();
        setTitleText();
       
        if (!showHeadphonesDialog()) {
        	showSurveyDialog();
        }
        
        applyTypeface();
        startSettingsSpin();
               
    }
	@Override
	protected void onPause() {
		super.onPause();
		// Music stops only when the screen is hidden without an in-app navigation, for example
		// when the home button is pressed.
		if (!leavingScreen) {
			MusicManager.stopAll();
		}
	}
    @Override
    protected void onResume() {
    	super.onResume();
    	// Cleared here because returning from an exercise leaves it true from launchExercise.
    	leavingScreen = false;
    	MusicManager.playMusic(this, 0, true, true);
    	MusicManager.applyVolumes(this);
    	
    	resetRows();
    	if(kindOfGame != 4) {
    		loadExercises();
    	} else {
    		loadAllExercises();
    	}
		
    	// A new adapter over the rebuilt rows replaces the old one on every resume, so scores and
    	// locks reflect the latest results.
    	LevelAdapter levelAdapter = new LevelAdapter(this, rows);
    	levelList.setAdapter(levelAdapter);
    	
    	levelList.setOnItemClickListener(itemClickListener);
    	
    	// Listeners are set again on each resume. Setting them twice just replaces the same
    	// listener.
    	bindListeners();
    	AppUtils.playTranslateFromBottom(this, levelList);
    	   	
    	// at most one dialog is shown, in this order of priority
    	boolean shown = showRecalibrationDialog();
    	
    	if (!shown) {
    		shown = showClapDialog();
    	}
    	if (!shown) {
    		shown = showBonusDialog();
    	}
    	if (!shown) {
    		shown = showRateDialog();
    	}
    	if (!shown) {
    		shown = showShareDialog();
    	}
    	
    }
    @Override
    protected void onStart() {
    	super.onStart();
    	// Paired with activityStop in onStop so tracking covers exactly the visible span of this
    	// screen.
    	com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStart(this);
    }
    @Override
    protected void onStop() {
    	super.onStop();
    	com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStop(this);
    }
}

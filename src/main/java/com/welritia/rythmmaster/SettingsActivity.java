/*
 * Builds the app's settings as a single preference screen made from XML resources. Which groups
 * appear depends on whether the intent asks for lesson or exam settings. onPostCreate reads the
 * language, those flags and the purchase state into static fields, then calls setupPreferences.
 * Because useSinglePaneLayout always returns true, no headers are loaded and the screen is never
 * multi-pane. The nested fragments repeat the summary bindings and locking rules per group and
 * read the same static unlocked flag.
 */
package com.welritia.rythmmaster;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.welritia.rythmmaster.billing.PurchaseManager;
import com.welritia.rythmmaster.utils.LocaleHelper;
import com.welritia.rythmmaster.utils.MusicManager;

import java.util.List;

@SuppressLint("InlinedApi")
public class SettingsActivity extends PreferenceActivity {

	/**
	 * Masks the size bits out of screenLayout and compares them, so only extra-large screens
	 * count.
	 */
	private static boolean isXLargeScreen(Context context) {
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	/**
	 * Static, so they keep the values set by the last onPostCreate until it runs again.
	 */
	private static boolean isLessonSettings = false;
	private static boolean isExamSettings = false;

	/**
	 * Static, so the static fragment classes can read it to decide what to lock.
	 */
	static boolean unlocked = false;
	
	private static Preference.OnPreferenceChangeListener summaryChangeListener = new PreferenceSummaryUpdater();
	private Preference.OnPreferenceChangeListener backgroundMusicListener = new SettingsToggleListener(this);
	
	@SuppressWarnings("deprecation")
	private void setupPreferences() {
		if (useSinglePaneLayout(this)) {

			PreferenceCategory genralCategory = new PreferenceCategory(this);
	        genralCategory.setTitle(R.string.pref_header_general);
			addPreferencesFromResource(R.xml.pref_blank);
			getPreferenceScreen().addPreference(genralCategory);
			addPreferencesFromResource(R.xml.pref_general);
			if (!isLessonSettings && !isExamSettings) {
				
				PreferenceCategory listenAndWriteCategory = new PreferenceCategory(this);
		        listenAndWriteCategory.setTitle(R.string.listen_and_write_exercices);
				getPreferenceScreen().addPreference(listenAndWriteCategory);
				addPreferencesFromResource(R.xml.pref_listen_and_write);
				
				PreferenceCategory readAndTapCategory = new PreferenceCategory(this);
				readAndTapCategory.setTitle(R.string.read_and_tap_exercices);
				getPreferenceScreen().addPreference(readAndTapCategory);
                addPreferencesFromResource(R.xml.pref_read_and_tap);
			}
			
			// Exam settings drop the different-first-beat option from the general group.
			if (isExamSettings){
				Preference differentFirstBeat = findPreference("different_first_beat");
				getPreferenceScreen().removePreference(differentFirstBeat);
			}
			
			// Each int preference is shown with a default used until the user stores a value; for
			// example, volume_tempo shows 20 on a fresh install.
			bindSummaryValue(findPreference("kind_of_music_list"));
			bindIntSummary(findPreference("volume_tempo"), 20);
			bindIntSummary(findPreference("volume_partition"), 100);
			bindIntSummary(findPreference("panoramic_tempo"), 25);
			bindIntSummary(findPreference("panoramic_partition"), 175);
			bindIntSummary(findPreference("volume_effects"), 70);
			
			Preference activateBackgroundMusic = findPreference("activate_background_music");
			activateBackgroundMusic.setOnPreferenceChangeListener(backgroundMusicListener);
			
			if (!isLessonSettings && !isExamSettings) {
				bindSummaryValue(findPreference("duree_pre_tempo_listen_and_write_list"));
				bindSummaryValue(findPreference("duree_pre_tempo_read_and_tap_list"));
				bindSummaryValue(findPreference("required_accuracy_list"));
				// Below API level 11 both cursor-answer options are removed. Any exception is
				// ignored so the rest of the screen still builds.
				if (Build.VERSION.SDK_INT < 11) {

					try {
						Preference cursor1 = findPreference("KEY_PREF_CURSOR_ANSWER_READ_AND_TAP");
						getPreferenceScreen().removePreference(cursor1);
						Preference cursor2 = findPreference("KEY_PREF_CURSOR_ANSWER_LISTEN_AND_WRITE");
						getPreferenceScreen().removePreference(cursor2);
					} catch (Exception e) {}

				}
			}
			
			// Without a purchase, the unlock item and the accuracy list are disabled. The null
			// checks cover lesson and exam screens, where the accuracy list is never added.
			if (!unlocked){
		        
				Preference button = (Preference)findPreference("unlock_all");
		        if (button!=null){
		        	button.setEnabled(false);
		        }
		        
		        button = (Preference)findPreference("required_accuracy_list");
		        if (button!=null){
		        	button.setEnabled(false);
		        }
		        
			}
			
		}
	}
	
	/**
	 * Attaches the summary listener and calls it once with the stored string, or "" if none, so
	 * the summary is correct before any change.
	 */
	private static void bindSummaryValue(Preference preference) {
		preference.setOnPreferenceChangeListener(summaryChangeListener);
		summaryChangeListener
				.onPreferenceChange(
						preference,
						PreferenceManager.getDefaultSharedPreferences(
								preference.getContext()).getString(
								preference.getKey(), ""));
	}

	/**
	 * Same as bindSummaryValue, but reads an int and falls back to the given default.
	 */
	static void bindIntSummary(Preference preference, int defaultValue) {
		preference.setOnPreferenceChangeListener(summaryChangeListener);
		summaryChangeListener
				.onPreferenceChange(
						preference,
						PreferenceManager.getDefaultSharedPreferences(
								preference.getContext()).getInt(
								preference.getKey(), defaultValue));
	}

	private static boolean useSinglePaneLayout(Context context) {
		return true;
	}

	@Override
	public void onBackPressed() {

		// The back sound plays after the default back handling has run.
		super.onBackPressed();
		MusicManager.playSound(this, R.raw.click_button_back);

	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onBuildHeaders(List<Header> target) {
		// Never loads headers, because the single-pane check always returns true.
		if (!useSinglePaneLayout(this)) {
			loadHeadersFromResource(R.xml.pref_headers, target);
		}
	}

	@Override
	public boolean onIsMultiPane() {
		return isXLargeScreen(this) && !useSinglePaneLayout(this);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// The language is applied before super.onPostCreate and before any preference is inflated.
		LocaleHelper.applyLanguage(this);
		super.onPostCreate(savedInstanceState);

		// A missing extras bundle or any read failure turns both modes off, which yields the full
		// settings screen.
		try{
			//Get the intent that started this activity and extract the bundle
			Intent mIntent = getIntent();
			Bundle extras = mIntent.getExtras();
			isLessonSettings = extras.getBoolean("INTENT_EXTRA_IS_SETTINGS_FOR_LESSON");
			isExamSettings = extras.getBoolean("INTENT_EXTRA_IS_SETTINGS_FOR_EXAM");
		} catch (Exception e){
			isLessonSettings = false;
			isExamSettings = false;
		}
		
		// A failed purchase check is treated as locked.
		try {
			unlocked = PurchaseManager.hasAnyPremium(this);
		} catch (Exception e){
			unlocked = false;
		}
		
		// Must come after the flags above, since it reads all three.
		setupPreferences();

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
    
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class GeneralPreferenceFragment extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.pref_general);
			bindSummaryValue(findPreference("kind_of_music_list"));
			bindIntSummary(findPreference("volume_tempo"), 20);
			bindIntSummary(findPreference("volume_partition"), 100);
			bindIntSummary(findPreference("panoramic_tempo"), 25);
			bindIntSummary(findPreference("panoramic_partition"), 175);
			bindIntSummary(findPreference("volume_effects"), 70);
	        
			try {
				// Runs after the bindings; a failure while locking leaves the fragment usable.
				if (!unlocked){
			        
					Preference button = (Preference)findPreference("unlock_all");
			        if (button!=null){
			        	button.setEnabled(false);
			        }
				}
			} catch (Exception e){ }
			
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class ListenAndWritePreferenceFragment extends
			PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.pref_listen_and_write);
			bindSummaryValue(findPreference("duree_pre_tempo_listen_and_write_list"));
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class ReadAndTapPreferenceFragment extends
			PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.pref_read_and_tap);
			bindSummaryValue(findPreference("duree_pre_tempo_read_and_tap_list"));
			bindSummaryValue(findPreference("required_accuracy_list"));
			
			// Same lock rule as setupPreferences for the accuracy list, applied within this
			// fragment.
			try {
				if (!unlocked){
			        
					Preference button = (Preference)findPreference("required_accuracy_list");
			        if (button!=null){
			        	button.setEnabled(false);
			        }
				}
			} catch (Exception e){ }
			
		}
	}
}

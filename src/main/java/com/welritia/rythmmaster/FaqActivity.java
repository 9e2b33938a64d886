/*
 * Shows a grid of ten fixed question-and-answer pairs built from string resources: four general
 * entries, then three for each of the two game kinds, each titled with the game name and a topic.
 * onCreate binds the views, styles the title and calls populateFaqs. populateFaqs resets the list
 * and grid and hands the new entries to showFaqs, which displays them through FaqAdapter. The
 * leaving flag lets back navigation keep music playing, while any other pause stops it.
 */
package com.welritia.rythmmaster;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.welritia.rythmmaster.utils.AppUtils;
import com.welritia.rythmmaster.utils.FaqAdapter;
import com.welritia.rythmmaster.utils.FaqEntry;
import com.welritia.rythmmaster.utils.LocaleHelper;
import com.welritia.rythmmaster.utils.MusicManager;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.List;

public class FaqActivity extends Activity {
					
	List <FaqEntry> items = new ArrayList<FaqEntry>();
	GridView gridView;		
	FaqAdapter adapter;	
	private TextView titleView;

	private boolean leaving = false;
			
	/**
	 * Resets items and clears the grid adapter first because showFaqs appends to items; without
	 * the reset, a second call would show every entry twice.
	 */
	private void populateFaqs(){
		items = new ArrayList<FaqEntry>();
		gridView.setAdapter(null);		
	 	
		String question = "";
		String answer = "";
		List <FaqEntry> faqs = new ArrayList<FaqEntry>();
		
		question = getString(R.string.faq_dont_want_google_play_games_question);
		answer = getString(R.string.faq_dont_want_google_play_games_answer);
		faqs.add(new FaqEntry(question, answer));
		
		question = getString(R.string.faq_how_unlock_all_question);
		answer = getString(R.string.faq_how_unlock_all_answer);
		faqs.add(new FaqEntry(question, answer));
				
		question = getString(R.string.faq_why_no_sound_question);
		answer = getString(R.string.faq_why_no_sound_answer);
		faqs.add(new FaqEntry(question, answer));
		
		question = getString(R.string.faq_long_sound_question);
		answer = getString(R.string.faq_long_sound_answer);
		faqs.add(new FaqEntry(question, answer));
		
		
		// Each game question is the game name, " : " and a topic title; the answers join their
		// parts directly, or with "\n\n" or "\n".
		question = getString(R.string.kind_of_game_read_and_tap) + " : " + getString(R.string.dialog_instruction);		
		answer = getString(R.string.dialog_read_and_tap_start_explanation) + getString(R.string.dialog_read_and_tap_start_explanation_tip);
		faqs.add(new FaqEntry(question, answer));
		
		question = getString(R.string.kind_of_game_read_and_tap)  + " : " + getString(R.string.info_calibration_title);	
		// info_calibration_detail is a format string, and the tap label is passed as its argument.
		answer = getString(R.string.calibrate_at_least_once_tap) + "\n\n" + getString(R.string.info_calibration_detail, getString(R.string.tap));
		faqs.add(new FaqEntry(question, answer));
		
		question = getString(R.string.kind_of_game_read_and_tap) + " : " + getString(R.string.calibration_how_to);			
		// The literal " 4 " is placed between the two halves of the calibration sentence, and the
		// same is done for the clap version below.
		answer = getString(R.string.calibration_explanation_start_methode2) + "\n" + getString(R.string.calibration_explanation_end_methode2_start) + " 4 "  + getString(R.string.calibration_explanation_end_methode2_end);
		faqs.add(new FaqEntry(question, answer));				
		
		
		question = getString(R.string.kind_of_game_read_and_clap) + " : " + getString(R.string.dialog_instruction);
		answer = getString(R.string.you_have_to_use_headphones, getString(R.string.clap)) + "\n\n" + getString(R.string.dialog_read_and_clap_start_explanation) + getString(R.string.dialog_read_and_clap_start_explanation_tip);
		faqs.add(new FaqEntry(question, answer));
		
		question = getString(R.string.kind_of_game_read_and_clap)  + " : " + getString(R.string.info_calibration_title);
		answer = getString(R.string.calibrate_at_least_once_clap) + "\n\n" + getString(R.string.info_calibration_detail_suite_clap, getString(R.string.kind_of_game_read_and_clap));
		faqs.add(new FaqEntry(question, answer));
		
		question = getString(R.string.kind_of_game_read_and_clap)  + " : " + getString(R.string.calibration_how_to);		
		answer = getString(R.string.calibration_explanation_start_methode2_clap) + "\n" + getString(R.string.calibration_explanation_end_methode2_start_clap) + " 4 " + getString(R.string.calibration_explanation_end_methode2_end);
		faqs.add(new FaqEntry(question, answer));
				
		
		showFaqs(faqs);
	}

	/**
	 * Copies entries one by one into items, the list handed to the adapter, so the grid shows them
	 * in the order populateFaqs added them.
	 */
	private void showFaqs(List <FaqEntry> items_) {			
			
		for (int i = 0; i < items_.size(); i++){
			items.add(items_.get(i));
		}			

		adapter = new FaqAdapter(this, R.layout.row_grid_for_faq, items);
		gridView.setAdapter(adapter);
	}
	
	private void applyFonts(){
		titleView.setTypeface(AppFonts.sansSerif);
		// Appends one space to whatever title text the layout set.
		titleView.setText(titleView.getText() + " ");	
	}
	
	private void bindViews(){
		titleView = (TextView) findViewById(R.id.titre_menu_faq);
		gridView = (GridView) findViewById(R.id.gridView1);	
	}	

	@Override
	public void onBackPressed(){
		// Back only finishes, returning to whichever screen started this one, such as the About
		// screen; setting leaving first keeps onPause from stopping the music.
		leaving = true;
		MusicManager.playSound(this, R.raw.click_button_back);
		overridePendingTransition(0,0);		
		this.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LocaleHelper.applyLanguage(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq);				
		
		bindViews();
		applyFonts();
		populateFaqs();
		
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		
		// Music stops on any pause not caused by back navigation, for example the app going to the
		// background.
		if (!leaving){
			MusicManager.stopAll();
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Clears the flag so the next pause not caused by navigation stops music again, then
		// restarts music track 0.
		leaving = false;				
		MusicManager.playMusic(this, 0);		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
		AppUtils.getAnalyticsTracker(this);
	}

}

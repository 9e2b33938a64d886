/*
 * Shows the About screen: a title, a developer line with the current year, the app version and a
 * grid of eight menu entries. onCreate binds the views and fills them, then builds the grid and
 * attaches a click listener. Taps on the grid reach handleMenuClick, which dispatches on each
 * item's resource id to a handler. Each handler animates the tapped view and then opens a dialog,
 * another screen, mail, sharing or the store, and most of them also log an analytics event. The
 * leaving flag is shared between the screen-changing handlers and onPause, so background music
 * keeps playing across in-app navigation and stops otherwise.
 */
package com.welritia.rythmmaster;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.welritia.rythmmaster.utils.AppUtils;
import com.welritia.rythmmaster.utils.ChooseExtraDialog2;
import com.welritia.rythmmaster.utils.LevelGridAdapter;
import com.welritia.rythmmaster.utils.LocaleHelper;
import com.welritia.rythmmaster.utils.MenuItem;
import com.welritia.rythmmaster.utils.MusicManager;
import com.welritia.rythmmaster.utils.RateDialog;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.List;

public class AboutActivity extends Activity {
	
	List <MenuItem> items = new ArrayList<MenuItem>();
	GridView gridView;		
	LevelGridAdapter adapter;	
	private TextView titleView;
	private TextView detailsView;
	private TextView versionView;
	/**
	 * Set just before this activity starts another screen of the app, read by onPause to skip
	 * stopping music, and reset to false in onResume.
	 */
	private boolean leaving = false;
	private AdapterView.OnItemClickListener itemClickListener;

	/**
	 * The listener is built here because it needs this activity; setListeners attaches it to the
	 * grid only after bindViews has found the grid.
	 */
	public AboutActivity(){
		itemClickListener = new AboutItemClickListener(this);		
	}
	
	private void updateVersion(){
		versionView.setText(AppUtils.getAppVersion(this, true));
	}
	
	private void animateButtons(View view){
		AppUtils.animateButtonPress(view);
		AppUtils.animateButtonPulse(view);
	}
	
	/**
	 * Compares the item's id with each button id in turn and calls the matching handler with the
	 * tapped view; an id that matches none does nothing. Only the FAQ branch also calls
	 * markClicked on the item.
	 */
	final void handleMenuClick(final MenuItem menuItem, View view) {

		if (menuItem.getId() == R.id.rateButton) {
			onRateClick(view);
		} 
		else if (menuItem.getId() == R.id.faqButton) {
			onFaqClick(view);
			menuItem.markClicked(this);
		} else if (menuItem.getId() == R.id.sendSuggestionButton) {
			onSuggestionClick(view);
		} else if (menuItem.getId() == R.id.technicalPbButton) {
			onTechnicalClick(view);
		} 
		else if (menuItem.getId() == R.id.shareButton) {
			onShareClick(view);
		} else if (menuItem.getId() == R.id.otherAppsButton) {
			onOtherAppsClick(view);
		}
		
		else if (menuItem.getId() == R.id.supportButton) {
			onSupportClick(view);
		}
		else if (menuItem.getId() ==  R.id.bonusButton) {
			onBonusClick(view);
		}
	} // end handleMenuClick(.)
	
	private void applyTitleFont(){
		titleView.setTypeface(AppFonts.sansSerif);
	}
	private void onSupportClick(View view){		
		animateButtons(view);
		ChooseExtraDialog2 dialog = new ChooseExtraDialog2(this, false, false);
		dialog.show(true, false, "");
		AppUtils.trackEvent(this, "About", "Support", "", 1L);
	}
	
	private void bindViews(){
		titleView = (TextView) findViewById(R.id.titre_menu_about);
		detailsView = (TextView) findViewById(R.id.appDetails);
		gridView = (GridView) findViewById(R.id.gridView1);
		
		versionView = (TextView) findViewById(R.id.appVersion);
	}
	
	private void onFaqClick(View view){
		animateButtons(view);
		leaving = true;
		startActivity(new Intent(this, FaqActivity.class));
		overridePendingTransition(0,0);
		AppUtils.trackEvent(this, "About", "FAQ", "", 1L);
	}
	
	/**
	 * Items show in the grid in insertion order, so this order sets each button's position; every
	 * id added here must also be one that handleMenuClick tests, or its tap does nothing.
	 */
	private void buildMenu(){
		items.add(new MenuItem(getString(R.string.about_rate), R.id.rateButton, true));
		items.add(new MenuItem(getString(R.string.about_faq), R.id.faqButton, true));
		items.add(new MenuItem(getString(R.string.about_suggestions), R.id.sendSuggestionButton, true));
		items.add(new MenuItem(getString(R.string.about_share), R.id.shareButton, true));
		items.add(new MenuItem(getString(R.string.about_support), R.id.supportButton, true));
		items.add(new MenuItem(getString(R.string.about_bonus), R.id.bonusButton, true));
		items.add(new MenuItem(getString(R.string.about_technical_pb), R.id.technicalPbButton, true));
		items.add(new MenuItem(getString(R.string.about_other_apps), R.id.otherAppsButton, true));
		
		adapter = new LevelGridAdapter(this, R.layout.row_grid_1line_for_menu, (List) items, true);
		gridView.setAdapter(adapter);
	}
	
	private void onBonusClick(View view){
		animateButtons(view);
		leaving = true;
		startActivity(new Intent(this, ListeBonusActivity.class));
		overridePendingTransition(0,0);
		AppUtils.trackEvent(this, "About", "Bonus", "", 1L);
 	}
	
	
	private void setListeners(){
		gridView.setOnItemClickListener(itemClickListener);
	}
	
	private void onOtherAppsClick(View view){
		animateButtons(view);
		AppUtils.openMarketSearch(this);
		AppUtils.trackEvent(this, "About", "Autres applications", "", 1L);
	}
	
	
	@SuppressWarnings("unused")
	private void showRateDialog(){		
		RateDialog dial = new RateDialog(this);
		dial.showRateDialog();
	}
	
	
	private void onShareClick(View view){
		animateButtons(view);
		AppUtils.shareApp(this, true);
	}
	
	private void onRateClick(View view){
		animateButtons(view);
		showRateDialog();				
		AppUtils.trackEvent(this, "About", "Rate", "", 1L);
 	}
	
	private void onTechnicalClick(View view){
		animateButtons(view);		
		RateDialog.sendBugReportByMail(this);
		AppUtils.trackEvent(this, "About", "Technical pb", "", 1L);
	}
	
	private void onSuggestionClick(View view){
		animateButtons(view);
		RateDialog dial = new RateDialog(this);
		dial.showSuggestionsDialog(this, true);
				
		AppUtils.trackEvent(this, "About", "Suggestion", "", 1L);
	}
	
	@Override
	public void onBackPressed(){
		MusicManager.playSound(this, R.raw.click_button_back);
		leaving = true;
		startActivity(new Intent(this, MainMenuActivity.class));
		overridePendingTransition(0,0);
		AboutActivity.this.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and setContentView, so whatever language LocaleHelper applies
		// is in place before the layout and strings load.
		LocaleHelper.applyLanguage(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);				


		bindViews();
		String appName = getString(R.string.about) + " " + getString(R.string.app_name) + "  ";
		titleView.setText(appName);
		
		// A year string that does not start with "20", such as an empty or malformed value, is
		// replaced by a fixed fallback year before it is formatted into the developer line.
		String currentYear = AppUtils.getCurrentYear();
		if (!currentYear.startsWith("20")){
			currentYear = "2016";
		}	

		detailsView.setText(getString(R.string.about_app_developed, currentYear));

		// These calls must stay after bindViews, which assigns every view field they use; called
		// earlier they would hit null views.
		buildMenu();
		applyTitleFont();
		setListeners();
		updateVersion();

	}
	
	@Override
	protected void onPause(){
		super.onPause();
		
		// Stops music when the pause was not caused by in-app navigation, for example when the app
		// goes to the background.
		if (!leaving){
			MusicManager.stopAll();
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Clears the flag so that a later pause not caused by navigation stops music again; music
		// track 0 is then restarted.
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

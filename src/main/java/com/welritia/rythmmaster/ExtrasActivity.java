/*
 * Lists in-app products with prices and lets the user buy them. initPurchases clears the grid and
 * shows a loading panel; with a network it creates a PurchaseManager with billingListener, and
 * without one it shows a no-connection message. Entries are built by buildExtraItem from store
 * details and added through showExtras. A grid tap goes through onItemClick to purchaseItem, which
 * launches the store purchase with purchaseCallback. onPurchaseFinished checks the result, logs an
 * analytics code, reloads the list and marks known SKUs as bought; onActivityResult hands activity
 * results to the manager, and onDestroy disposes it.
 */
package com.welritia.rythmmaster;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welritia.rythmmaster.billing.BillingListener;
import com.welritia.rythmmaster.billing.BillingResult;
import com.welritia.rythmmaster.billing.Inventory;
import com.welritia.rythmmaster.billing.PurchaseCallback;
import com.welritia.rythmmaster.billing.PurchaseManager;
import com.welritia.rythmmaster.billing.Purchase;
import com.welritia.rythmmaster.utils.AppUtils;
import com.welritia.rythmmaster.utils.ExtraItem;
import com.welritia.rythmmaster.utils.ExtrasAdapter;
import com.welritia.rythmmaster.utils.LocaleHelper;
import com.welritia.rythmmaster.utils.MusicManager;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.List;

public class ExtrasActivity extends Activity {	
			
	RelativeLayout loadingPanel;
	PurchaseManager purchaseManager;
	
	List <ExtraItem> items = new ArrayList<ExtraItem>();
	GridView gridView;
	ExtrasAdapter adapter;
	private TextView titleView;
	private TextView noConnectionText;
	private boolean leaving = false;
	private AdapterView.OnItemClickListener itemClickListener;
	/**
	 * Read from the launching intent; when true, back starts the main menu before finishing
	 * instead of only finishing.
	 */
	private boolean goBackToMainMenu = false;
	BillingListener billingListener;
	
	public ExtrasActivity(){
		super();
		billingListener = new ExtrasPurchasesListener(this);
		itemClickListener = new ExtrasItemClickListener(this);
		
	}
	
	/**
	 * Reads price, title and description from the inventory's details for sku. The title is cut
	 * before its last "(": for example "Stop ads (X)" has "(" at index 9, giving "Stop ads " with
	 * its trailing space kept, and a title with no "(" stays whole. Each SKU listed below gets a
	 * description from resources in place of the store text, some built from two strings joined by
	 * a blank line; any other SKU keeps the store description.
	 */
	ExtraItem buildExtraItem(String sku, Inventory inventory){
		
		String price = inventory.getSkuDetails(sku).getPrice();
		String title = inventory.getSkuDetails(sku).getTitle();
		
		int indexOfName = title.lastIndexOf("(");
		if (-1 != indexOfName){
			title = title.substring(0, indexOfName);
		}
									
		String description = inventory.getSkuDetails(sku).getDescription();
		
		if (sku.equals("com.welritia.rythmmaster.pack1.premium")){
			description = getString(R.string.in_app_item_premium_pack1_description);
						
		}
		else if (sku.equals("com.welritia.rythmmaster.pack1.premium.veteran")){
			description = getString(R.string.in_app_item_premium_pack1_premium_veteran_suite_description) + "\n\n" + getString(R.string.in_app_item_premium_pack1_description);
						
		}		
		else if (sku.equals("com.welritia.rythmmaster.pack1.premium.discount")){
			description = getString(R.string.in_app_item_premium_pack1_premium_suite_description) + "\n\n" + getString(R.string.in_app_item_premium_pack1_description);
						
		}
		else if (sku.equals("com.welritia.rythmmaster.pack1.levels.lessons")){
			description = getString(R.string.in_app_item_pack1_exercices_lessons);
						
		}
		else if (sku.equals("com.welritia.rythmmaster.pack1.lessons")){			
			description = getString(R.string.in_app_item_pack1_lessons);												
		}
		else if (sku.equals("com.welritia.rythmmaster.dictee.nbr.repetition.illimite")){
			description = getString(R.string.in_app_item_repet_illim);
						
		}
		
		else if (sku.equals("com.welritia.rythmmaster.stop.ads")){
			description = getString(R.string.in_app_item_stop_pub);
						
		}
		
		else if (sku.equals("com.welritia.rythmmaster.mode.custom")){
			description = getString(R.string.in_app_item_pack1_custom_pro);						
		}
		
		boolean isPurchased = PurchaseManager.isPurchased(this, sku);
		//html special characters decoding
		description = description.replace(">", Html.fromHtml("&#8658;"));
		
		ExtraItem item = new ExtraItem(
				title, description, 
				price,
				isPurchased, 
				sku);
		return item;
	}

	private void applyFonts(){
		Typeface myFont = Typeface.createFromAsset(getAssets(), "SEGOEPR.TTF");
		
		titleView.setTypeface(AppFonts.sansSerif);
		noConnectionText.setTypeface(myFont);
	}

	private void animateButtons(View view){
		AppUtils.animateButtonPress(view);
		AppUtils.animateButtonPulse(view);
	}
	
	/**
	 * An item already marked purchased only shows a message and never reaches the store. For the
	 * veteran SKU a preference is set to true before the purchase launches, so it stays set even
	 * if that purchase is later cancelled or fails.
	 */
	void purchaseItem(ExtraItem item, View view){
		animateButtons(view);				
		if (item.isPurchased() == true){
			AppUtils.showMessageDialog(this, getString(R.string.item_already_purchased_long));
			return;
		}
		if (item.getSku().equals("com.welritia.rythmmaster.pack1.premium.veteran")){
			AppUtils.saveBooleanPref(this, "KEY_PREF_NE_PLUS_AFFICHER_DIALOG_VETERAN", true);
		}
		
		purchaseManager.launchPurchase(item.getSku(), purchaseCallback);		
	}
	
	/**
	 * Initialized with the other fields, before the constructor body runs, so it exists before any
	 * purchase can be launched.
	 */
	PurchaseCallback purchaseCallback = new ExtrasPurchaseListener(this);	
							
	/**
	 * Appends to items rather than replacing it, which is why initPurchases resets the list first;
	 * otherwise a reload would duplicate entries. Grid positions then match indices in items,
	 * which onItemClick relies on.
	 */
	void showExtras(List <ExtraItem> extras) {
		for (int i = 0; i < extras.size(); i++){
			items.add(extras.get(i));
		}							
		
		adapter = new ExtrasAdapter(this, R.layout.row_grid_for_extras, items);			
		gridView.setAdapter(adapter);
	}
			
	/**
	 * Returns true only when the result is not a failure, the purchase passes isPurchaseVerified
	 * and its SKU is known. Outcomes are logged with code 1 for a failed result, 2 for failed
	 * verification and 0 for success.
	 */
	boolean onPurchaseFinished(BillingResult result, Purchase purchase) {
		boolean result2 = false;
		Log.d("LOG_RHYTHM_MASTER", "Purchasing finished");
		
		if (purchaseManager == null || purchaseManager.getClass() == null) {
			return result2;
		}
		if (result.isFailure()) {
			
			// Handle failure to purchase
			try{
				String sku = "";
				if (purchase != null) {
					sku = purchase.getSku();
				}
				AppUtils.trackPurchaseResult(this, sku, 1, result.getMessage());
			}
			catch (Exception ex){
			}
			return result2;
		}
		
		if (!purchaseManager.isPurchaseVerified(purchase)) {
			AppUtils.trackPurchaseResult(this, purchase.getSku(), 2, "");
			return result2;
		}
		
		AppUtils.trackPurchaseResult(this, purchase.getSku(), 0, "");
		// Reloads the list so purchase states are read again. With a network this replaces
		// purchaseManager with a new instance, and the updatePurchased call below goes to that new
		// one.
		initPurchases();
		
		if (PurchaseManager.isKnownSku(purchase.getSku())){	
			purchaseManager.updatePurchased(true, purchase.getSku());
			
			Log.d("LOG_RHYTHM_MASTER", "User a " + purchase.getSku() + " = " + PurchaseManager.isPurchased(this, purchase.getSku()));
			result2 = true;
		}
							
		return result2;
	}
	
	private void bindViews(){
		titleView = (TextView) findViewById(R.id.titre_menu_extras);
		
		noConnectionText = (TextView) findViewById(R.id.extras_no_data_connection);
		gridView = (GridView) findViewById(R.id.gridView1);
		loadingPanel = (RelativeLayout) findViewById(R.id.loadingPanel); 
	}
	
	private void initLayout(){
		
	}
	
	private void initPurchases(){
		// Clears items and the grid adapter before loading, so no stale entries or indices stay on
		// screen while the loading panel shows.
		loadingPanel.setVisibility(View.VISIBLE);
		items = new ArrayList<ExtraItem>();							
		gridView.setAdapter(null);	
		
		if ( AppUtils.isNetworkAvailable(this) == true){
			purchaseManager = new PurchaseManager(this, billingListener);
		}
		else{
			noConnectionText.setVisibility(View.VISIBLE);
			loadingPanel.setVisibility(View.GONE);
		}	
	}
	
	/**
	 * index is a grid position and is valid only while items matches the adapter contents.
	 * Exceptions thrown by purchaseItem are printed and dropped.
	 */
	public void onItemClick(View view, int index){
		ExtraItem item = items.get(index);
		try{
			purchaseItem(item, view);
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		if (purchaseManager != null) {
			// Pass on the activity result to the helper for handling
			if (purchaseManager.handleActivityResult(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
			}
		}			
	}

	@Override
	public void onBackPressed(){			
		leaving = true;		
		MusicManager.playSound(this, R.raw.click_button_back);
		overridePendingTransition(0,0);		
		if (goBackToMainMenu){
			startActivity(new Intent(this, MainMenuActivity.class));
		}
		this.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LocaleHelper.applyLanguage(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_extras);				
		
		bindViews();		
		
		Bundle extras = this.getIntent().getExtras();
		// getExtras returns null when the intent carries no extras; the exception this causes is
		// caught and treated as false, and a missing key also yields false.
		try {
			goBackToMainMenu = extras.getBoolean("INTENT_EXTRA_GO_BACK_TO_MAIN_MENU");
		}
		catch (Exception ex){
			goBackToMainMenu = false;
		}
		
		String appName = getString(R.string.extras_title) + " " + getString(R.string.app_name) + "  ";						
		titleView.setText(appName);							
		
		applyFonts();
		initPurchases();
		initLayout();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// purchaseManager stays null when there was no network, hence the check before dispose.
		if (purchaseManager != null) {
	        purchaseManager.dispose();
		}

	}
	
	@Override
	protected void onPause(){
		super.onPause();
		
		if (!leaving){
			MusicManager.stopAll();
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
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

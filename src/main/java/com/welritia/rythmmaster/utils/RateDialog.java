/*
 * Drives the rate prompt and its follow-ups: a rate dialog offering rate, suggest or later, a
 * chooser between mail and in-app suggestions, and an in-app text form. Every show method stores
 * its dialog in the shared dialog field, and the package touch listeners dismiss whatever that
 * field holds, so each listener dismisses before opening the next dialog. Static helpers build
 * prefilled mail intents for suggestions and bug reports and send analytics events under the Rate
 * dialog category.
 */
package com.welritia.rythmmaster.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welritia.rythmmaster.R;
import com.welritia.rythmmaster.AppFonts;

public class RateDialog {

	Activity activity;
	/**
	 * Holds the most recently shown dialog; each show method overwrites it, and the listeners
	 * close it through owner.dialog.
	 */
	Dialog dialog;
	
	/**
	 * Created with this during field initialization; this works because the listeners read owner
	 * fields only when touched, after the constructor has set activity.
	 */
	private View.OnTouchListener rateYesListener = new RateYesListener(this);
	private View.OnTouchListener suggestionsListener = new SuggestionsListener(this);
	private View.OnTouchListener inAppSuggestionListener = new InAppSuggestionListener(this);
	private View.OnTouchListener mailSuggestionListener = new MailSuggestionListener(this);
	private View.OnTouchListener rateLaterListener = new RateLaterListener(this);
	
	public RateDialog(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Logs one event in the Rate dialog category with the given label, an empty string and a value
	 * of 1.
	 */
	public static void trackRateEvent(Activity activity, String labelEvent) {
		AppUtils.trackEvent(activity, "Rate dialog", labelEvent, "", Long.valueOf(1L));
	}
	
	/**
	 * Opens the free-text suggestion form, and both of its buttons get listeners holding the
	 * EditText so they can read the typed text.
	 */
	final void showInAppSuggestionDialog() {
	    
		dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar);
		
        // settings dialogAnimation for Alertdialog 
        dialog.getWindow().getAttributes().windowAnimations = R.style.GameDialogAnimation;
        // Must run before setContentView, because Android refuses feature requests once content is
        // set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.send_suggestion_in_app);
		Window window = dialog.getWindow(); 
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		window.setGravity(Gravity.CENTER); 
		// The full-screen transparent window lets the layout draw its own frame.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		/* Set font */
        ((TextView) dialog.findViewById(R.id.textViewSendSuggestionInApp)).setTypeface(AppFonts.sansSerif);

	    final EditText textEdit = (EditText) dialog.findViewById(R.id.editTextSendSuggestionInApp);

	    ((Button) dialog.findViewById(R.id.dialogButtonCancel)).setOnClickListener(new TextSubmitClickListener(this, textEdit));	    
	    ((Button) dialog.findViewById(R.id.dialogButtonSendSuggestionInApp)).setOnClickListener(new TextSubmitRateClickListener(this, textEdit));	    	 
		
		dialog.setOnDismissListener(new RateDismissListener(this));
		
		// Non-cancelable, so the back key leaves the form open.
		dialog.setCancelable(false);
		dialog.show(); 	    
	}

	/**
	 * Opens a mail chooser whose subject is the app name and version in brackets followed by the
	 * suggestions label, with a body built from localized strings; if no app handles the intent, a
	 * short toast is shown instead.
	 */
	public static void sendSuggestionByMail(Activity activity) {
	
		String androidBuild = Build.VERSION.RELEASE;
		String appName = activity.getString(R.string.app_name);
		String appVersion = AppUtils.getAppVersion(activity, true);
		String device = AppUtils.getDeviceName();
		String sharingMessage = "";
		
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("message/rfc822");
		shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@studio.example" });
		shareIntent.putExtra(Intent.EXTRA_SUBJECT,  "[" + appName + "][" + appVersion + "] - " + activity.getString(R.string.about_suggestions));
		
		sharingMessage += activity.getString(R.string.about_hello) + "\n\n";
		sharingMessage += activity.getString(R.string.about_using_your_app) + " " + appName + ".";
		
		// With both device and build, this appends " <i use a> <device> <with android> <build>.";
		// with only the build, the generic device string replaces the name; with neither, nothing
		// is added here.
		if (device.length() > 0) {
			
			sharingMessage += " " + activity.getString(R.string.about_i_use_a) + " " + device;
			if (androidBuild.length() > 0) sharingMessage += " " + activity.getString(R.string.about_with_android) + " " + androidBuild;
			sharingMessage += ".";
		
		} else if (androidBuild.length() > 0) {
			
			sharingMessage += " " + activity.getString(R.string.about_i_use_a) + " " + activity.getString(R.string.about_device);
			sharingMessage += " " + activity.getString(R.string.about_with_android) + " " + androidBuild + ".";
		}
		
		// An empty build adds " Android " before the purchased-products tag, even when a device
		// sentence was already written.
		if (androidBuild.length() == 0) sharingMessage += " Android ";
		sharingMessage += AppUtils.getPurchasedProductsTag(activity);
		sharingMessage += "\n" + activity.getString(R.string.about_have_some_suggestions) + "\n\n";
		
		shareIntent.putExtra(Intent.EXTRA_TEXT, sharingMessage);	    	        
	
		// createChooser shows the picker on every call, and ActivityNotFoundException is the only
		// failure caught here.
		try { activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.about_send_mail))); } 
		catch (ActivityNotFoundException exception) { AppUtils.showToast(null, activity, activity.getString(R.string.about_no_mail_client), Toast.LENGTH_SHORT); }	
	}
	
	/**
	 * Sends an event under Rate dialog whose extra text is the suggestion, version, device and
	 * build each in brackets, followed by " - In app = [" plus the purchased-products tag and "]".
	 */
	public static void trackInAppSuggestion(Activity activity, String suggestion) {

		String androidBuild = Build.VERSION.RELEASE;
		String appVersion = AppUtils.getAppVersion(activity, true);
		String device = AppUtils.getDeviceName();
		String tag = "[" + suggestion + "][" + appVersion + "][" + device + "][" + androidBuild + "]";
		AppUtils.trackEvent(activity, "Rate dialog", "Libellé de la suggestion in app", tag + " - In app = [" + AppUtils.getPurchasedProductsTag(activity) + "]", Long.valueOf(1L));		
	}
		  
	/**
	 * Builds its body the same way as sendSuggestionByMail, but the subject, closing line and
	 * chooser title use the bug-report strings; a change to the device sentence must be made in
	 * both methods.
	 */
	public static void sendBugReportByMail(Activity activity) {
		
		String androidBuild = Build.VERSION.RELEASE;
		String appName = activity.getString(R.string.app_name);
		String appVersion = AppUtils.getAppVersion(activity, true);
		String device = AppUtils.getDeviceName();
		String sharingMessage = "";
		
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("message/rfc822");
		shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@studio.example" });
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "[" + appName + "][" + appVersion + "] - " + activity.getString(R.string.about_technical_pb));
		
		sharingMessage += activity.getString(R.string.about_hello) + "\n\n";
		sharingMessage += activity.getString(R.string.about_using_your_app) + " " + appName + ".";
		
		if (device.length() > 0) {
			
			sharingMessage += " " + activity.getString(R.string.about_i_use_a) + " " + device;
			if (androidBuild.length() > 0) sharingMessage += " " + activity.getString(R.string.about_with_android) + " " + androidBuild;
			sharingMessage += ".";
		
		} else if (androidBuild.length() > 0) {
			
			sharingMessage += " " + activity.getString(R.string.about_i_use_a) + " " + activity.getString(R.string.about_device);
			sharingMessage += " " + activity.getString(R.string.about_with_android) + " " + androidBuild + ".";
		}
		
		if (androidBuild.length() == 0) sharingMessage += " Android ";
	
		sharingMessage += AppUtils.getPurchasedProductsTag(activity);
		sharingMessage += "\n" + activity.getString(R.string.about_found_bug) + "\n\n";
		
		shareIntent.putExtra(Intent.EXTRA_TEXT, sharingMessage);
		
		try { activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.about_send_mail_bug))); 
		} catch (ActivityNotFoundException exception) { AppUtils.showToast(null, activity, activity.getString(R.string.about_no_mail_client), Toast.LENGTH_SHORT); }
	}
	
	/**
	 * Shows the main rate prompt with rate, suggest and later buttons, each wired to a listener
	 * that dismisses this dialog through the dialog field.
	 */
	public void showRateDialog() {
	
		MusicManager.playSound(activity, R.raw.pop_up);
		dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar);
		
        // settings dialogAnimation for Alertdialog 
        dialog.getWindow().getAttributes().windowAnimations = R.style.GameDialogAnimation;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.rate_dialog);
		Window window = dialog.getWindow(); 
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT); 
		window.setGravity(Gravity.CENTER); 
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		final LinearLayout yesLayout = (LinearLayout) dialog.findViewById(R.id.rate_yes_rate);
		final LinearLayout suggestLayout = (LinearLayout) dialog.findViewById(R.id.rate_no_suggest);
		final LinearLayout laterLayout = (LinearLayout) dialog.findViewById(R.id.rate_later);
		
		yesLayout.setOnTouchListener(rateYesListener);
		suggestLayout.setOnTouchListener(suggestionsListener);
		laterLayout.setOnTouchListener(rateLaterListener);
		
		// Create typefaces
		Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "SEGOEPR.TTF");
				
		// Set font
		TextView titleView = (TextView) dialog.findViewById(R.id.about_you_like_app);
		
		// Appends the app name and a question mark to the layout's text; because the content view
		// is freshly inflated on every call, the suffix appears only once per dialog.
		titleView.setText(titleView.getText() + " " + activity.getString(R.string.app_name) + "?");
		titleView.setTypeface(AppFonts.sansSerif);
		((TextView) dialog.findViewById(R.id.about_yes_rate)).setTypeface(typeface);
		((TextView) dialog.findViewById(R.id.about_no_give_suggestions)).setTypeface(typeface);
		((TextView) dialog.findViewById(R.id.about_later)).setTypeface(typeface);
		// Plays the back sound on any dismissal, including the dismiss calls made by the button
		// listeners.
		dialog.setOnDismissListener(new RateDialogDismissListener(this));
		
		// Non-cancelable, so the back key cannot skip the choice.
		dialog.setCancelable(false);
		dialog.show(); 
	}	

	/**
	 * The short form is always non-cancelable.
	 */
	public void showSuggestionsDialog(Activity activity) { showSuggestionsDialog(activity, false); }
	
	/**
	 * Uses the passed activity for the sound, the dialog and the dismiss listener, while the mail
	 * and in-app listeners use the owner's activity field.
	 */
	public void showSuggestionsDialog(final Activity activity, boolean cancelable) {
		
		MusicManager.playSound(activity, R.raw.pop_up);		
		dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar);
		
        // settings dialogAnimation for Alertdialog 
        dialog.getWindow().getAttributes().windowAnimations = R.style.GameDialogAnimation;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.send_suggestions_dialog);
		Window window = dialog.getWindow(); 
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT); 
		window.setGravity(Gravity.CENTER); 
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		final LinearLayout mailLayout = (LinearLayout) dialog.findViewById(R.id.suggestion_by_mail_linear_layout);
		final LinearLayout inAppLayout = (LinearLayout) dialog.findViewById(R.id.suggestion_in_app_linear_layout);
		
		mailLayout.setOnTouchListener(mailSuggestionListener);
		inAppLayout.setOnTouchListener(inAppSuggestionListener);
		
		// Create typefaces
		Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "SEGOEPR.TTF");
		
		// Set font
		((TextView) dialog.findViewById(R.id.send_suggestions_title)).setTypeface(AppFonts.sansSerif);
		((TextView) dialog.findViewById(R.id.suggestion_by_mail)).setTypeface(typeface);
		((TextView) dialog.findViewById(R.id.suggestion_in_app)).setTypeface(typeface);
		dialog.setOnDismissListener(new SuggestionsDismissListener(this, activity));
		
		// When cancelable is true, the back key closes the chooser and still triggers the dismiss
		// sound.
		dialog.setCancelable(cancelable);
		dialog.show(); 
	}
}

/*
 * Builds and shows a full-screen, non-cancelable prompt to download a newer app version, with a
 * download button and a later button. The touch listeners and the dismiss listener all read this
 * object's activity, dialog and optional fields, so showDownloadDialog must run before any of them
 * fires. When optional is false, the title switches to the expired text and the later button also
 * finishes the activity.
 */
package com.welritia.rythmmaster.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritia.rythmmaster.R;
import com.welritia.rythmmaster.AppFonts;

public class DownloadVersionDialog {

	Activity activity;
	Dialog dialog;
	boolean optional = true;
	
	/**
	 * Created during field initialization, before the constructor assigns activity; this works
	 * because the listeners read owner fields only when they are touched.
	 */
	private View.OnTouchListener yesListener = new DownloadYesListener(this);
	private View.OnTouchListener laterListener = new DownloadLaterListener(this);
	
	public DownloadVersionDialog(Activity activity, boolean optional) {
		this.activity = activity;
		this.optional = optional;
	}

	public static void trackVersionEvent(Activity activity, String labelEvent) {
		AppUtils.trackEvent(activity, "New Version To Download dialog", labelEvent, "", Long.valueOf(1L));
	}
	
	public void showDownloadDialog() {
		
		MusicManager.playSound(activity, R.raw.pop_up);		
		dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar);
		
        // settings dialogAnimation for Alertdialog 
        dialog.getWindow().getAttributes().windowAnimations = R.style.GameDialogAnimation;
        // Must come before setContentView, since Android rejects window feature requests once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.download_new_version_dialog);
		Window window = dialog.getWindow(); 
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT); 
		window.setGravity(Gravity.CENTER); 
		// The transparent window background lets the layout draw its own frame across the
		// full-screen window.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		final LinearLayout yesLayout = (LinearLayout) dialog.findViewById(R.id.download_new_version_yes);
		final LinearLayout laterLayout = (LinearLayout) dialog.findViewById(R.id.download_new_version_later);
		
		yesLayout.setOnTouchListener(yesListener);
		laterLayout.setOnTouchListener(laterListener);
		
		// Create typefaces
		Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "SEGOEPR.TTF");
				
		// Set font
		TextView titleView = (TextView) dialog.findViewById(R.id.download_new_version);
		
		if (!optional) {
			titleView.setText(R.string.download_new_version_because_expired);
		}
		
		titleView.setTypeface(AppFonts.sansSerif);
		
		((TextView) dialog.findViewById(R.id.download_new_version_yes_text)).setTypeface(typeface);
		((TextView) dialog.findViewById(R.id.download_new_version_later_text)).setTypeface(typeface);
		dialog.setOnDismissListener(new DownloadDismissListener(this));
		
		// Non-cancelable, so the back key leaves the prompt open.
		dialog.setCancelable(false);
		
		try {
			dialog.show(); 
		} catch (Exception e) { }
	}
}

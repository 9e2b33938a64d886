/*
 * Shows a full-screen, non-cancelable popup offering to open the extras screen, using the same
 * layout as the bonus offer. The constructor stores the host activity and two flags. show() builds
 * the Dialog and binds VeteranYesTouchListener and VeteranLaterTouchListener, which read the
 * package-visible dialog, activity and finishOnLater fields at touch time. The yes path calls
 * openExtrasScreen, and the later path finishes the activity when finishOnLater is set.
 */
package com.welritia.rythmmaster.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritia.rythmmaster.AppFonts;
import com.welritia.rythmmaster.ExtrasActivity;
import com.welritia.rythmmaster.R;

/**
 * Une classe d'aide pour montrer le dialogue pour proposer le Voir les extras à un vétéran de l'appli.
 */
public class VeteranExtrasDialog {
	
	/**
	 * Null until show() runs, so the listeners can only dismiss it after that.
	 */
	Dialog dialog;
	private boolean finishAfterOpen = false;
	/**
	 * Read by VeteranLaterTouchListener: when true, choosing later also finishes the host
	 * activity.
	 */
	boolean finishOnLater = false;
	
	//activité qui affiche le dialogue
	Activity activity;

	private View.OnTouchListener yesListener = new VeteranYesTouchListener(this);

	private View.OnTouchListener laterListener = new VeteranLaterTouchListener(this);
	

	//---------------------------------------------------------------
	public static void trackChoice(Activity activity, String answer) {
		AppUtils.trackEvent(activity, "Choose Veteran dialog", answer, "", (long) 1);
	}


	//---------------------------------------------------------------
	public VeteranExtrasDialog(Activity activity, boolean finishAfterOpen, boolean finishOnLater) {
		this.activity = activity;
		this.finishAfterOpen = finishAfterOpen;
		this.finishOnLater = finishOnLater;
	}


	//---------------------------------------------------------------
	final void openExtrasScreen() {
		Intent intent = new Intent(activity, ExtrasActivity.class);
		// Sends the go-back-to-main-menu flag as true to the extras screen.
		intent.putExtra("INTENT_EXTRA_GO_BACK_TO_MAIN_MENU", true);
		activity.startActivity(intent);
		activity.overridePendingTransition(0, 0);
		if(finishAfterOpen)
			activity.finish();

	}

	//---------------------------------------------------------------
	public void show() {
		MusicManager.playSound(activity, R.raw.pop_up);

		dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar);
		// to add animation
		dialog.getWindow().getAttributes().windowAnimations = R.style.GameDialogAnimation;
		// Must precede setContentView, as Android rejects window features once content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.choose_extra_dialog);
		final Window window = dialog.getWindow();
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		window.setGravity(Gravity.CENTER);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		LinearLayout yesChoose = (LinearLayout) dialog.findViewById(R.id.choose_yes_choose);
		LinearLayout laterChoose = (LinearLayout) dialog.findViewById(R.id.choose_later_choose);
		yesChoose.setOnTouchListener(yesListener);
		laterChoose.setOnTouchListener(laterListener);

		final Typeface tfLight = Typeface.createFromAsset(activity.getAssets(), "SEGOEPR.TTF");

		final TextView title = (TextView) dialog.findViewById(R.id.choose_extra_title);
		title.setText(R.string.choose_extra_title_veteran_text);
		title.setTypeface(AppFonts.sansSerif);
		TextView yesModeText = (TextView) dialog.findViewById(R.id.choose_extra_yes);
		yesModeText.setText(R.string.choose_veteran_yes_text);
		yesModeText.setTypeface(tfLight);
		// The later label only gets the font; its text stays the one from the layout.
		TextView laterModeText = (TextView) dialog.findViewById(R.id.choose_extra_later);
		laterModeText.setTypeface(tfLight);

		dialog.setOnDismissListener(new VeteranDismissListener(this));
		// Not cancelable, so the back key leaves it open and only the two buttons close it.
		dialog.setCancelable(false);


		dialog.show();

	}



}

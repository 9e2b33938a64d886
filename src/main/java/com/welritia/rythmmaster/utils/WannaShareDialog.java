/*
 * Shows a full-screen, non-cancelable popup asking the user to share the app, with three choices:
 * share, no and later. show() builds the Dialog from the wanna_share_dialog layout and binds three
 * touch listeners. Each listener is built with this instance and reads its package-visible dialog
 * and activity fields when touched. Unlike the other popups, it takes no flags and opens no screen
 * itself.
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

import com.welritia.rythmmaster.AppFonts;
import com.welritia.rythmmaster.R;

/**
 * Une classe d'aide pour montrer le dialogue pour proposer à l'utilisateur de partager Rhythm Master.
 */
public class WannaShareDialog {

	/**
	 * Null until show() builds it; every listener dismisses it.
	 */
	Dialog dialog;

	//activité qui affiche le dialogue
	Activity activity;

	private View.OnTouchListener shareListener = new WannaShareTouchListener(this);

	private View.OnTouchListener laterListener = new WannaShareLaterTouchListener(this);

	private View.OnTouchListener noListener = new WannaShareNoTouchListener(this);

	//---------------------------------------------------------------
	public static void trackChoice(Activity activity, String answer) {
		// Logs one event under a fixed category, with the answer as its label and a value of 1.
		AppUtils.trackEvent(activity, "Wanna Share dialog", answer, "", (long) 1);
	}

	//---------------------------------------------------------------
	public WannaShareDialog(Activity activity) {
		this.activity = activity;
	}

	//---------------------------------------------------------------
	public void show() {
		MusicManager.playSound(activity, R.raw.pop_up);

		dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar);
		// to add animation
		dialog.getWindow().getAttributes().windowAnimations = R.style.GameDialogAnimation;
		// Requested before setContentView, since window features cannot be added after content is
		// set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.wanna_share_dialog);
		final Window window = dialog.getWindow();
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		window.setGravity(Gravity.CENTER);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		LinearLayout shareChoose = (LinearLayout) dialog.findViewById(R.id.wanna_share_share_layout);
		LinearLayout noChoose = (LinearLayout) dialog.findViewById(R.id.wanna_share_no_layout);
		LinearLayout laterChoose = (LinearLayout) dialog.findViewById(R.id.wanna_share_later_layout);

		shareChoose.setOnTouchListener(shareListener);
		noChoose.setOnTouchListener(noListener);
		laterChoose.setOnTouchListener(laterListener);

		final Typeface tfLight = Typeface.createFromAsset(activity.getAssets(), "SEGOEPR.TTF");

		TextView appText = (TextView) dialog.findViewById(R.id.wanna_share_app);
		appText.setTypeface(AppFonts.sansSerif);
		// Appends eight spaces to the layout's own text. The other labels keep their layout text
		// and only get a font.
		appText.setText(appText.getText() + "        ");
		TextView appShareText = (TextView) dialog.findViewById(R.id.wanna_share_app_share);
		appShareText.setTypeface(tfLight);
		TextView appNoText = (TextView) dialog.findViewById(R.id.wanna_share_app_no);
		appNoText.setTypeface(tfLight);
		TextView appLaterText = (TextView) dialog.findViewById(R.id.wanna_share_app_later);
		appLaterText.setTypeface(tfLight);

		dialog.setOnDismissListener(new WannaShareDismissListener(this));
		// Not cancelable: the back key does nothing, so only the three buttons close the popup.
		dialog.setCancelable(false);

		dialog.show();
	}
}

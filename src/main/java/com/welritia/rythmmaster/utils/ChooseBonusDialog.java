/*
 * Builds and shows a full-screen, non-cancelable popup that offers to open the bonus list screen.
 * The constructor only stores the host activity and two flags. show() creates the Dialog, binds
 * the two touch listeners built with this instance to the yes and later buttons, and sets texts
 * and fonts. The listeners reach back into the package-visible dialog and activity fields at touch
 * time, so show() has to run before either button can act. openBonusListScreen is the step the yes
 * listener runs before dismissing.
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
import com.welritia.rythmmaster.ListeBonusActivity;
import com.welritia.rythmmaster.R;

/**
 * A helper class to show the dialog proposing to see the free bonuses.
 */
public class ChooseBonusDialog {

	/**
	 * Null until show() runs; the listeners call dismiss() on it.
	 */
	Dialog dialog;
	/**
	 * When true, openBonusListScreen finishes the host activity right after starting the list
	 * screen.
	 */
	private boolean finishAfterOpen = false;
	boolean finishOnLater = false;

	//activité qui affiche le dialogue
	Activity activity;

	/**
	 * Built together with the instance, so each listener sees this object's fields as they are
	 * when the touch happens.
	 */
	private View.OnTouchListener yesListener = new ChooseBonusYesTouchListener(this);

	private View.OnTouchListener laterListener = new LaterTouchListener(this);

	//---------------------------------------------------------------
	public static void trackChoice(Activity activity, String answer) {
		// Logs one event under a fixed category, with the answer as its label and a value of 1.
		AppUtils.trackEvent(activity, "Choose Bonus gratuits dialog", answer, "", (long) 1);
	}

	//---------------------------------------------------------------
	public ChooseBonusDialog(Activity activity, boolean finishAfterOpen, boolean finishOnLater) {
		this.activity = activity;
		this.finishAfterOpen = finishAfterOpen;
		this.finishOnLater = finishOnLater;
	}

	//---------------------------------------------------------------
	final void openBonusListScreen() {
		Intent intent = new Intent(activity, ListeBonusActivity.class);
		activity.startActivity(intent);
		// (0, 0) turns off the enter and exit animations of the screen switch.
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
		// Must come before setContentView, since Android refuses window features once content is
		// set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.choose_extra_dialog);
		final Window window = dialog.getWindow();
		// Full-size window with a transparent background, so the layout draws its own panel over
		// the activity.
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		window.setGravity(Gravity.CENTER);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		LinearLayout yesChoose = (LinearLayout) dialog.findViewById(R.id.choose_yes_choose);
		LinearLayout laterChoose = (LinearLayout) dialog.findViewById(R.id.choose_later_choose);
		yesChoose.setOnTouchListener(yesListener);
		laterChoose.setOnTouchListener(laterListener);

		final Typeface tfLight = Typeface.createFromAsset(activity.getAssets(), "SEGOEPR.TTF");

		final TextView title = (TextView) dialog.findViewById(R.id.choose_extra_title);
		title.setText(R.string.choose_free_bonus_title_did_u_know_text);
		title.setTypeface(AppFonts.sansSerif);
		TextView yesModeText = (TextView) dialog.findViewById(R.id.choose_extra_yes);
		yesModeText.setText(R.string.choose_free_bonus_yes_text);
		yesModeText.setTypeface(tfLight);
		TextView laterModeText = (TextView) dialog.findViewById(R.id.choose_extra_later);
		laterModeText.setText(R.string.choose_free_bonus_later_text);
		laterModeText.setTypeface(tfLight);

		dialog.setOnDismissListener(new ClickSoundDismissListener2(this));
		// Not cancelable: the back key does not close it, only the buttons do.
		dialog.setCancelable(false);

		dialog.show();
	}
}

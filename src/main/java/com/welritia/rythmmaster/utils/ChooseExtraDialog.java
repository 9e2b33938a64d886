package com.welritia.rythmmaster.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritia.rythmmaster.AppFonts;
import com.welritia.rythmmaster.ExtrasActivity;
import com.welritia.rythmmaster.R;

/**
 * Full-screen "rid of ad" prompt with two touch areas. The back key cannot close it, so the user
 * must touch one of the two areas.
 */
public class ChooseExtraDialog {
	/**
	 * Indique s'il faut fermer l'activité après l'ouverture des extras.
	 */
	private boolean finishOnExit = false;
	/** Indique s'il faut fermer l'activité quand on choisit "plus tard". */
	boolean finishOnLater = false;

	/** Intercepteurs d'événements pour le menu. */
	private View.OnTouchListener yesTouchListener = new ChooseExtraYesTouchListener(
			this);
	private View.OnTouchListener laterTouchListener = new ChooseExtraLaterTouchListener(
			this);

	Dialog dialog;

	/** Activité propriétaire du menu. */
	Activity activity;

	/**
	 * Constructeur de menu.
	 * 
	 * @param activity
	 *            Activité propriétaire.
	 */
	public ChooseExtraDialog(Activity activity, boolean finishOnExit,
			boolean finishOnLater) {
		this.activity = activity;
		this.finishOnExit = finishOnExit;
		this.finishOnLater = finishOnLater;
	}

	public static void trackEvent(Activity activity, String action) {
		AppUtils.trackEvent(activity, "Rid of ad dialog", action, "", 1L);
	}

	/**
	 * Starts the extras screen with no transition animation. When finishOnExit is set, the owning
	 * activity is finished as well.
	 */
	final void openExtras() {
		// Ouverture de l'écran des extras.
		Intent i = new Intent(activity, ExtrasActivity.class);

		// Indique qu'on revient au menu.
		i.putExtra("INTENT_EXTRA_GO_BACK_TO_MAIN_MENU", true);

		activity.startActivity(i);
		activity.overridePendingTransition(0, 0);

		if (finishOnExit)
			activity.finish();
	}

	/**
	 * Affichage du dialogue.
	 */
	public void show() {
		MusicManager.playSound(activity, R.raw.pop_up);
		// Full-screen dialog with a transparent window background, so only the layout's own
		// drawing shows.
		dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar);
		dialog.getWindow().getAttributes().windowAnimations = R.style.GameDialogAnimation;
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.choose_extra_dialog);
		Window window = dialog.getWindow();
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		window.setGravity(Gravity.CENTER);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));

		// Conversion des zones cliquables en boutons.
		final LinearLayout yesLayout = (LinearLayout) dialog
				.findViewById(R.id.choose_yes_choose);
		final LinearLayout laterLayout = (LinearLayout) dialog
				.findViewById(R.id.choose_later_choose);

		// Attache des intercepteurs d'événements pour les labels.
		yesLayout.setOnTouchListener(yesTouchListener);
		laterLayout.setOnTouchListener(laterTouchListener);

		// This font asset is loaded from the assets again on every show call.
		Typeface typeface = Typeface.createFromAsset(activity.getAssets(),
				"SEGOEPR.TTF");

		// Affiche du texte.
		TextView title = (TextView) dialog
				.findViewById(R.id.choose_extra_title);
		title.setText(R.string.dialog_rid_of_ad_title_text);
		title.setTypeface(AppFonts.sansSerif);

		TextView yes = (TextView) dialog.findViewById(R.id.choose_extra_yes);
		yes.setText(R.string.dialog_rid_of_ad_yes_text);
		yes.setTypeface(typeface);

		TextView later = (TextView) dialog
				.findViewById(R.id.choose_extra_later);
		// Only the font is set here; the "later" label keeps the text defined in the layout.
		later.setTypeface(typeface);

		// Attache un écouteur sur la fermeture du dialogue.
		dialog.setOnDismissListener(new ChooseExtraDismissListener(this));

		// The back key and outside touches do not close it; only the two touch listeners dismiss
		// it. Every dismissal plays the back click sound.
		dialog.setCancelable(false);

		dialog.show();
	}
}

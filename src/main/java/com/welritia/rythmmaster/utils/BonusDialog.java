/*
 * Shows a full-screen, non-cancelable popup for one bonus, reusing the download-new-version layout
 * with a claim zone and a later zone. The two touch listeners and the dismiss listener are all
 * given this object, so they can reach its package-visible fields. Those fields include dialog,
 * which is only assigned inside show. When alreadyClaimed is set, the claim zone is removed and
 * the later text tells the player to come back tomorrow.
 */
package com.welritia.rythmmaster.utils;

import android.app.Dialog;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritia.rythmmaster.AppFonts;
import com.welritia.rythmmaster.ListeBonusActivity;
import com.welritia.rythmmaster.R;

public class BonusDialog {
	/**
	 * Only written by setUseAdBuddiz in this class.
	 */
	boolean useAdBuddiz = false;
	/** Intercepteurs d'événements pour le menu. */
	private View.OnTouchListener yesTouchListener = new PubBonusTouchListener(this);
	/**
	 * Both touch listeners are built once per BonusDialog, so repeated calls to show attach the
	 * same instances to each new window.
	 */
	private View.OnTouchListener laterTouchListener = new PubBonusCloseTouchListener(
			this);
	/**
	 * Replaced by a new Dialog on every call to show, so it always refers to the most recent
	 * window.
	 */
	Dialog dialog;
	/** Activité propriétaire du menu. */
	ListeBonusActivity activity;
	BonusInfo bonus;
	/**
	 * Fixed at construction; show reads it to choose between the claim and the already-claimed
	 * layouts.
	 */
	boolean alreadyClaimed;

	public BonusDialog(ListeBonusActivity activity, BonusInfo bonus,
			boolean alreadyClaimed) {
		this.activity = activity;
		this.bonus = bonus;
		this.alreadyClaimed = alreadyClaimed;
	}

	public void show() {
		MusicManager.playSound(activity, R.raw.pop_up);
		// The no-title-bar theme plus MATCH_PARENT below makes the window cover the whole screen,
		// with the layout centring its own content.
		dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar);
		// The custom enter and exit animation is set on the window attributes before the content
		// view is installed.
		dialog.getWindow().getAttributes().windowAnimations = R.style.GameDialogAnimation;
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.download_new_version_dialog);
		Window window = dialog.getWindow();
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		window.setGravity(Gravity.CENTER);
		// The transparent background means only the layout's own shapes are drawn, not the default
		// dialog frame.
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));

		// Conversion des zones cliquables en boutons.
		final LinearLayout yesLayout = (LinearLayout) dialog
				.findViewById(R.id.download_new_version_yes);
		final LinearLayout laterLayout = (LinearLayout) dialog
				.findViewById(R.id.download_new_version_later);

		// Attache des intercepteurs d'événements pour les labels.
		yesLayout.setOnTouchListener(yesTouchListener);
		laterLayout.setOnTouchListener(laterTouchListener);

		// The handwriting font is loaded from assets on each show and applied to both button
		// labels, while the title uses the shared sans-serif font.
		Typeface typeface = Typeface.createFromAsset(activity.getAssets(),
				"SEGOEPR.TTF");

		// Affiche du texte.
		TextView title = (TextView) dialog
				.findViewById(R.id.download_new_version);
		title.setText(bonus.getTitle());
		title.setTypeface(AppFonts.sansSerif);

		TextView yes = (TextView) dialog
				.findViewById(R.id.download_new_version_yes_text);
		yes.setText(activity.getString(R.string.get_bonus));
		yes.setTypeface(typeface);

		TextView later = (TextView) dialog
				.findViewById(R.id.download_new_version_later_text);
		later.setTypeface(typeface);

		// GONE removes the claim zone from the layout entirely, so the later zone is the only way
		// out and its text explains why.
		if (alreadyClaimed) {
			yesLayout.setVisibility(View.GONE);
			later.setText(activity.getString(R.string.bonus_already_for_today)
					+ ". " + activity.getString(R.string.come_back_tomorrow));
		}

		// Attache un écouteur sur la fermeture du dialogue.
		dialog.setOnDismissListener(new PubBonusDismissListener(this));

		// Not cancelable, so the back key and touches outside the window do not close it; only the
		// zones' listeners can.
		dialog.setCancelable(false);

		dialog.show();
	}

	public void setUseAdBuddiz(boolean useAdBuddiz) {
		this.useAdBuddiz = useAdBuddiz;
	}
}

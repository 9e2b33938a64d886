/*
 * Builds and shows a full-screen, non-cancelable dialog that offers to open the extras screen or
 * to postpone. An optional third choice leads to the bonus list. The touch listeners are created
 * with the object and keep it as owner. They read its package-visible activity, dialog and
 * finishOnLater fields and call openExtras or openBonusList. show must run before any touch,
 * because show is what creates dialog, and dismissing the dialog plays a back-click sound.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritia.rythmmaster.AppFonts;
import com.welritia.rythmmaster.ExtrasActivity;
import com.welritia.rythmmaster.ListeBonusActivity;
import com.welritia.rythmmaster.R;

/**
 * Dialog proposant de voir les extras
 */
public class ChooseExtraDialog2 {

    /**
     * Replaced on each show call, so the listeners always dismiss the most recently built dialog.
     */
    Dialog dialog;
    Activity activity;
    /**
     * When true, opening the extras also finishes the host activity.
     */
    private boolean finishOnOpen = false;
    /**
     * Read by ChooseLaterTouchListener, which finishes the activity after "later" when this is
     * true.
     */
    boolean finishOnLater = false;
    /**
     * Chooses the three-choice layout and wires the bonus button. It is fixed at construction.
     */
    private boolean threeChoices = false;

    /**
     * Created during field initialisation, before the constructor body sets activity. The
     * listeners only store this reference and read the fields later, when a touch occurs.
     */
    private View.OnTouchListener bonusTouchListener = new BonusTouchListener(this);
    private View.OnTouchListener extrasTouchListener = new ExtrasTouchListener(this);
    private View.OnTouchListener laterTouchListener = new ChooseLaterTouchListener(this);

    /**
     * Two-choice form: threeChoices stays false.
     */
    public ChooseExtraDialog2(Activity activity, boolean finishOnOpen, boolean finishOnLater) {
        this.activity = activity;
        this.finishOnOpen = finishOnOpen;
        this.finishOnLater = finishOnLater;
    }

    public ChooseExtraDialog2(Activity activity, boolean finishOnOpen, boolean finishOnLater, boolean threeChoices) {
        this.activity = activity;
        this.finishOnOpen = finishOnOpen;
        this.finishOnLater = finishOnLater;
        this.threeChoices = threeChoices;
    }

    /**
     * Starts the bonus list with no transition animation and records an event. Unlike openExtras,
     * it never finishes the activity.
     */
    final void openBonusList() {
        Intent intent = new Intent(activity, ListeBonusActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
        AppUtils.trackEvent(activity, "About", "Bonus", "", 1L);
    }

    /**
     * Shared by the listeners. The choice text becomes the event action under one fixed category.
     */
    public static void logChoice(Activity activity, String choice) {
        AppUtils.trackEvent(activity, "Choose Extra dialog", choice, "", 1L);
    }

    /**
     * finish runs only after startActivity, so the new screen is launched from a still-running
     * activity.
     */
    final void openExtras() {
        Intent intent = new Intent(activity, ExtrasActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
        if (finishOnOpen) activity.finish();
    }

    /**
     * Title rule: showTitle wins and shows title as given. Otherwise onOpen picks the support
     * text, else the "did you know" text. For example, show(true, false, null) shows the support
     * text.
     */
    public void show(boolean onOpen, boolean showTitle, String title) {

        MusicManager.playSound(activity, R.raw.pop_up);

        dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar);
        dialog.getWindow().getAttributes().windowAnimations = R.style.GameDialogAnimation;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both layouts must contain the ids looked up below, and the three-choice layout must also
        // contain the bonus ids. Otherwise findViewById returns null and setting a listener throws
        // NullPointerException.
        if (!threeChoices) {
            dialog.setContentView(R.layout.choose_extra_dialog);
        } else {
            dialog.setContentView(R.layout.choose_extra_dialog_3_choix);
        }

        Window window = dialog.getWindow();
        // The window fills the screen, and its transparent background leaves only the layout's own
        // drawing over the activity.
        window.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LinearLayout extraYesLayout = (LinearLayout) dialog.findViewById(R.id.choose_yes_choose);
        LinearLayout choiceLaterLayout = (LinearLayout) dialog.findViewById(R.id.choose_later_choose);
        extraYesLayout.setOnTouchListener(extrasTouchListener);
        choiceLaterLayout.setOnTouchListener(laterTouchListener);

        // The script font is loaded from assets on every show and used for the button labels.
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "SEGOEPR.TTF");
        TextView choiceExtraTitle = (TextView) dialog.findViewById(R.id.choose_extra_title);
        if (showTitle) {
            choiceExtraTitle.setText(title);
        } else {
            if (onOpen) {
                choiceExtraTitle.setText(R.string.choose_extra_title_support_text);
            } else {
                choiceExtraTitle.setText(R.string.choose_extra_title_did_u_know_text);
            }
        }
        // The title uses the shared sans-serif face rather than the script font.
        choiceExtraTitle.setTypeface(AppFonts.sansSerif);

        TextView choiceExtraYes = (TextView) dialog.findViewById(R.id.choose_extra_yes);
        choiceExtraYes.setTypeface(font);
        TextView choiceExtraLater = (TextView) dialog.findViewById(R.id.choose_extra_later);
        choiceExtraLater.setTypeface(font);

        if (threeChoices) {
            LinearLayout chooseBonusGratuitLayout = (LinearLayout) dialog.findViewById(R.id.choose_bonus_gratuit_choose);
            chooseBonusGratuitLayout.setOnTouchListener(bonusTouchListener);
            TextView choiceBonusGratuit = (TextView) dialog.findViewById(R.id.choose_bonus_gratuit);
            choiceBonusGratuit.setTypeface(font);
        }

        // Sound on dismiss
        dialog.setOnDismissListener(new ChooseExtraDismissListener2(this));
        // With cancel disabled, the back key does not close the dialog, so it closes only through
        // one of its buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

}

/*
 * Handles interstitial ad events on the game screen: a stored end-of-game preference flag decides
 * whether closing or leaving the ad also exits the game, and opening or failing to load is
 * reported through AppUtils.
 */
package com.welritia.rythmmaster;

import com.welritia.rythmmaster.utils.AppUtils;

/**
 * Listener for interstitial ad callbacks on the game screen.
 */
class InterstitialAdListener extends com.google.android.gms.ads.AdListener {
    final MainActivity activity;

    InterstitialAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        // Clearing the flag before exitGame means each set flag causes one exit; when unset,
        // closing the ad leaves the player in the game.
        if (AppUtils.getBooleanPref(this.activity, "KEY_PREF_DOIT_AFFICHER_PUB_FIN_PARTIE", false)) {
            AppUtils.saveBooleanPref(this.activity, "KEY_PREF_DOIT_AFFICHER_PUB_FIN_PARTIE", false);
            this.activity.exitGame();
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        // Any error code is tracked as a display failure.
        AppUtils.trackAdDisplayFailure(this.activity, true, false);
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
        // Drops the activity's ad reference, then applies the same flag check as onAdClosed before
        // recording the click.
        this.activity.interstitialAd = null;
        if (AppUtils.getBooleanPref(this.activity, "KEY_PREF_DOIT_AFFICHER_PUB_FIN_PARTIE", false)) {
            AppUtils.saveBooleanPref(this.activity, "KEY_PREF_DOIT_AFFICHER_PUB_FIN_PARTIE", false);
            this.activity.exitGame();
        }
        AppUtils.onGameButtonClickWithAd(this.activity, this.activity.session, true, false);
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        AppUtils.onAdDisplayed(this.activity, true, false);
    }
}

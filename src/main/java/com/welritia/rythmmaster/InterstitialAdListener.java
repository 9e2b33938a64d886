package com.welritia.rythmmaster;

import com.welritia.rythmmaster.utils.AppUtils;

/**
 * Listener for interstitial ad callbacks on the game screen. The callback methods keep their short
 * names, so each is documented only by what its body does.
 */
class InterstitialAdListener extends com.google.android.gms.ads.a_2 {
    final MainActivity activity;

    InterstitialAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        super.a();
        // The end-of-game flag is cleared before exitGame, so a later callback cannot exit a
        // second time.
        if (AppUtils.getBooleanPref(this.activity, "KEY_PREF_DOIT_AFFICHER_PUB_FIN_PARTIE", false)) {
            AppUtils.saveBooleanPref(this.activity, "KEY_PREF_DOIT_AFFICHER_PUB_FIN_PARTIE", false);
            this.activity.exitGame();
        }
    }

    @Override
    public void a(int errorCode) {
        super.a(errorCode);
        // On an error code, control passes to the blocked-feature ad flow whatever the code is.
        AppUtils.showAdForBlockedFeature(this.activity, true, false);
    }

    @Override
    public void b() {
        super.b();
        // Drop the shown ad so it is not reused.
        this.activity.interstitialAd = null;
        if (AppUtils.getBooleanPref(this.activity, "KEY_PREF_DOIT_AFFICHER_PUB_FIN_PARTIE", false)) {
            AppUtils.saveBooleanPref(this.activity, "KEY_PREF_DOIT_AFFICHER_PUB_FIN_PARTIE", false);
            this.activity.exitGame();
        }
        // Runs even when the game has just been exited above.
        AppUtils.onGameButtonClickWithAd(this.activity, this.activity.session, true, false);
    }

    @Override
    public void c() {
        super.c();
        AppUtils.showAdAndCheck(this.activity, true, false);
    }
}

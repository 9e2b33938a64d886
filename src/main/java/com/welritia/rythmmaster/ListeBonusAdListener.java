/*
 * Relays interstitial ad events for ListeBonusActivity. A failed load and an opened ad are
 * reported to AppUtils, the opened ad together with the activity's selectedPosition. Leaving the
 * app through the ad refreshes the bonus list, drops the activity's interstitialAd reference and
 * passes selectedPosition to AppUtils.showBonusAfterAdClick. ListeBonusItemClickListener writes
 * selectedPosition, so these callbacks act on the last unfinished bonus the user tapped.
 */
package com.welritia.rythmmaster;

import android.util.Log;

import com.welritia.rythmmaster.utils.AppUtils;
import com.google.android.gms.ads.AdListener;

class ListeBonusAdListener extends AdListener

{
		
		final ListeBonusActivity listeBonusActivity;
		
		
		ListeBonusAdListener(final ListeBonusActivity value) {
			this.listeBonusActivity = value;
		}
		
		
		@Override
		public void onAdClosed() {
			super.onAdClosed();
		}
		
		@Override
		public void onAdFailedToLoad(final int errorCode) {
			super.onAdFailedToLoad(errorCode);
			Log.d("LOG_RHYTHM_MASTER", "Failed to load pub admob");
			AppUtils.onBonusAdFailed(this.listeBonusActivity, true, false);
		}
		
		@Override
		public void onAdLeftApplication() {
			super.onAdLeftApplication();
			Log.d("LOG_RHYTHM_MASTER", "Clic sur pub admob");
			this.listeBonusActivity.bonusAdapter.notifyDataSetChanged();
			this.listeBonusActivity.interstitialAd = null;
			
			
            AppUtils.showBonusAfterAdClick(this.listeBonusActivity, this.listeBonusActivity.selectedPosition, true, false);
        }
		
		
		@Override
		public void onAdOpened() {
			super.onAdOpened();
			
			AppUtils.onBonusAdDisplayed(this.listeBonusActivity, this.listeBonusActivity.selectedPosition, true, false);
		}
}

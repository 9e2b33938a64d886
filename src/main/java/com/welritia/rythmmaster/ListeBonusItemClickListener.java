/*
 * Handles a tap in the bonus list: it requests an interstitial, starts the BonusInfo at the tapped
 * index with that item's done flag, and plays the click sound.
 */
package com.welritia.rythmmaster;

import android.view.View;
import android.widget.AdapterView;

import com.welritia.rythmmaster.utils.BonusInfo;
import com.welritia.rythmmaster.utils.MusicManager;

class ListeBonusItemClickListener implements AdapterView.OnItemClickListener

{
		
		final ListeBonusActivity listeBonusActivity;
		
		
		ListeBonusItemClickListener(final ListeBonusActivity value) {
			this.listeBonusActivity = value;
		}
		
		
		public void onItemClick(AdapterView a, View v, int position, long id) {
			
			this.listeBonusActivity.loadInterstitial();

            BonusInfo bonusInfo = this.listeBonusActivity.bonusInfos.get(position);
            
            
            
            // bonusInfos and bonusItems are read at the same index, so they must stay in the same
            // order. A done item leaves selectedPosition unchanged, and the value stored is
            // BonusInfo.getPosition(), not the list index.
            if (!this.listeBonusActivity.bonusItems.get(position).isDone()) {
            
            	this.listeBonusActivity.selectedPosition = bonusInfo.getPosition();
            }
            
            this.listeBonusActivity.startBonus(bonusInfo, this.listeBonusActivity.bonusItems.get(position).isDone());
                        
            MusicManager.playClick(this.listeBonusActivity);
		}
}

/*
 * Decides what a tap on an exercise in the section list does. It plays the click sound before the
 * lock check, so locked taps are heard too. It then asks AppUtils for the tapped exercise's lock
 * state and either launches the exercise or shows the dialog that matches the exercise type and
 * the lock state.
 */
package com.welritia.rythmmaster;

import android.view.View;
import android.widget.AdapterView;

import com.welritia.rythmmaster.utils.AppUtils;
import com.welritia.rythmmaster.utils.MusicManager;

class ListeDetailSectionItemClickListener implements AdapterView.OnItemClickListener

{
		
		final ListeDetailSectionActivity listeDetailSectionActivity;
		
		
		ListeDetailSectionItemClickListener(final ListeDetailSectionActivity value) {
			this.listeDetailSectionActivity = value;
		}
		
		
		/**
		 * The lock state says why an item is closed: 1 by score, 2 by an in-app purchase.
		 */
		public void onItemClick(AdapterView a, View v, int position, long id) {
			MusicManager.playClick(this.listeDetailSectionActivity);
			
			int unlockState = AppUtils.getExerciseLockState(this.listeDetailSectionActivity, this.listeDetailSectionActivity.exercises, position, this.listeDetailSectionActivity.kindOfGame, this.listeDetailSectionActivity.kindOfLevel, this.listeDetailSectionActivity.sectionId);

			
			
			// A state of -1 launches the exercise. Any other value only chooses a dialog and never
			// launches.
			if (unlockState != -1) {
				
				if (this.listeDetailSectionActivity.exercises.get(position).getType() == 1) {
				
					if (unlockState == 1) {

                        AppUtils.showBlockedByScoreDialog(true, false, false, this.listeDetailSectionActivity);

                    } else if (unlockState == 2) {

                        AppUtils.showBlockedByInAppDialog(true, false, false, false, this.listeDetailSectionActivity);

                    }
				} else if (this.listeDetailSectionActivity.exercises.get(position).getType() == 3) {
					
					// Type 3 uses the same dialogs as type 1, with the second flag set instead of
					// the first. For example, state 1 calls showBlockedByScoreDialog(false, true,
					// false, ...).
					if (unlockState == 1) {

                        AppUtils.showBlockedByScoreDialog(false, true, false, this.listeDetailSectionActivity);
                            
                    } else if (unlockState == 2) {

                        AppUtils.showBlockedByInAppDialog(false, true, false, false, this.listeDetailSectionActivity);
                    }
				
				} else if (this.listeDetailSectionActivity.exercises.get(position).getType() == 2) {
				
					// A type 2 exercise reacts only to state 2. With state 1, or with a type other
					// than 1, 2 or 3, a locked tap does nothing after the sound.
					if (unlockState == 2) {
				            				
						AppUtils.showLessonBlockedDialog(this.listeDetailSectionActivity);
					}
				}
			} else {
				this.listeDetailSectionActivity.launchExercise(position);
			}
		}
}

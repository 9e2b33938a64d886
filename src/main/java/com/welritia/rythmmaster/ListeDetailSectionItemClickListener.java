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
		 * The exercise state is refreshed before the unlock check, so the check sees current
		 * values.
		 */
		public void onItemClick(AdapterView a, View v, int position, long id) {
			MusicManager.playClick(this.listeDetailSectionActivity);
			this.listeDetailSectionActivity.exercises.get(position).refreshState();
			
			int unlockState = AppUtils.getExerciseUnlockState(this.listeDetailSectionActivity, this.listeDetailSectionActivity.exercises, position, this.listeDetailSectionActivity.kindOfGame, this.listeDetailSectionActivity.kindOfLevel, this.listeDetailSectionActivity.sectionId);

			
			
			// -1 opens the exercise. Any other value shows a block message chosen by kind.
			if (unlockState != -1) {
				
				// For kinds 1 and 3 a score block is reported before an in-app block. Kind 1 sets
				// the first flag, kind 3 the second.
				if (this.listeDetailSectionActivity.exercises.get(position).getKind() == 1) {
				
					if (this.listeDetailSectionActivity.exercises.get(position).isScoreBlocked()) {

                        AppUtils.showScoreBlockedDialog(true, false, false, this.listeDetailSectionActivity);

                    } else if (this.listeDetailSectionActivity.exercises.get(position).isInAppBlocked()) {

                        AppUtils.showInAppBlockedMessage(true, false, false, false, this.listeDetailSectionActivity);

                    }
				} else if (this.listeDetailSectionActivity.exercises.get(position).getKind() == 3) {
					
					if (this.listeDetailSectionActivity.exercises.get(position).isScoreBlocked()) {

                        AppUtils.showScoreBlockedDialog(false, true, false, this.listeDetailSectionActivity);
                            
                    } else if (this.listeDetailSectionActivity.exercises.get(position).isInAppBlocked()) {

                        AppUtils.showInAppBlockedMessage(false, true, false, false, this.listeDetailSectionActivity);
                    }
				
				} else if (this.listeDetailSectionActivity.exercises.get(position).getKind() == 2) {
				
					if (this.listeDetailSectionActivity.exercises.get(position).isInAppBlocked()) {
				            				
						AppUtils.showLessonBlockedMessage(this.listeDetailSectionActivity);
					}
				}
			} else {
				this.listeDetailSectionActivity.openExercise(position);
			}
		}
}

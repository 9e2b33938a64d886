/*
 * Checks that the custom random range runs forward, then launches the game with it. Levels are
 * compared first, then section positions, then exercise positions, with a toast and no launch on
 * the first inversion. A valid range starts MainActivity with every bound as an extra and switches
 * the music.
 */
package com.welritia.rythmmaster;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.welritia.rythmmaster.utils.AppUtils;
import com.welritia.rythmmaster.utils.MusicManager;

class SetRandomStartListener implements View.OnClickListener{
	
	final private SetRandomActivity activity;
	
	SetRandomStartListener(SetRandomActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick( View v ) {
		String string;
		// A start level above the end level is refused outright. The else below keeps the launch
		// code from running.
		if(activity.fromLevel>activity.untilLevel){
			string = activity.getString(R.string.set_random_level_ko);
			AppUtils.showToast(null, activity, string, Toast.LENGTH_LONG );

		}
		else{
			// Sections and exercises are compared only when both ends share a level. Example:
			// levels 1 to 2 launch even with section position 4 to 0.
			if(activity.fromLevel==activity.untilLevel){
				// List positions are compared here, not section ids, so the order is the order of
				// the spinner lists.
				if(activity.fromSectionPosition>activity.untilSectionPosition){
					string = activity.getString(R.string.set_random_section_ko);
					AppUtils.showToast(null, activity, string, Toast.LENGTH_LONG );
					return;
				}
				else if(activity.fromSectionPosition==activity.untilSectionPosition && activity.fromExercisePosition>activity.untilExercisePosition){// l'exercice de fin doit etre au moins egal
					string = activity.getString(R.string.set_random_exercice_ko);
					AppUtils.showToast(null, activity, string, Toast.LENGTH_LONG );
					return;
				}
			}
			// Launch extras carry section ids and exercise indexes, while the checks above used
			// positions.
			Intent intent = new Intent(activity, MainActivity.class);
			intent.putExtra("INTENT_EXTRA_KIND_OF_GAME", activity.kindOfGame );
			intent.putExtra("INTENT_EXTRA_IS_CUSTOM_RANDOM", true );// indique que nous sommes ici
			intent.putExtra("INTENT_EXTRA_FROM_KIND_OF_LEVEL", activity.fromLevel );
			intent.putExtra("INTENT_EXTRA_TO_KIND_OF_LEVEL", activity.untilLevel );
			intent.putExtra("INTENT_EXTRA_FROM_ID_OF_SECTION", activity.fromSectionId );
			intent.putExtra("INTENT_EXTRA_TO_ID_OF_SECTION",  activity.untilSectionId);
			intent.putExtra("INTENT_EXTRA_FROM_INDEX_OF_EXERCICE", activity.fromExerciseIndex );
			intent.putExtra("INTENT_EXTRA_TO_INDEX_OF_EXERCICE", activity.untilExerciseIndex );
			intent.putExtra("INTENT_EXTRA_RANDOM_NOMBRE_QUESTIONS_SERIE", activity.defaultSeriesLength );
			// Passed as -1 for every custom random launch from this screen.
			intent.putExtra("INTENT_EXTRA_RANDOM_NOMBRE_SECONDES", -1 );
			activity.startActivity(intent);
			activity.overridePendingTransition(0, 0);
			// Marked after starting the next screen so this activity can tell it is being left.
			activity.leaving = true;
			// Every player is released before track 1 starts for the game.
			MusicManager.releaseAll();
			MusicManager.playMusic(activity, 1, true, false );
		}
	}
}

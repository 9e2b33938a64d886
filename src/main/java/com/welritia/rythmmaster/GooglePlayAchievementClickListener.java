/*
 * Each click unlocks one achievement, chosen by a string resource, through the activity's API
 * client.
 */
package com.welritia.rythmmaster;

import android.view.View;

import com.welritia.rythmmaster.utils.basegameutils.AchievementHelper;

class GooglePlayAchievementClickListener implements View.OnClickListener {
    final GooglePlayJeux activity;
    
	GooglePlayAchievementClickListener(GooglePlayJeux activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		AchievementHelper.unlockAchievement(activity, activity.getApiClient(), R.string.achievement_5no_repeat_listen_write);
	}
	
}

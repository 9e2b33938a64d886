/*
 * A click calls MainActivity.resumeGame, not continueGame as the cancel listeners do.
 */
package com.welritia.rythmmaster;

import android.view.View;

class MainActivityClickListener implements View.OnClickListener

{
		
		final MainActivity mainActivity;
		
		
		MainActivityClickListener(final MainActivity value) {
			this.mainActivity = value;
		}
		
		
		public void onClick(View v) {
			this.mainActivity.resumeGame();
		}
}

/*
 * Counts a score from 0 up to maxScore inclusive. Before each step it sleeps stepDelayMs, then
 * sends that value, the prefix and the suffix to resultHandler, which MainActivityScoreHandler
 * reads by the same keys.
 */
package com.welritia.rythmmaster;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class MainActivityScoreRunnable implements Runnable

{
		
		final MainActivity mainActivity;
		
		private final int maxScore;
		
		private final int stepDelayMs;
		
		private final String prefixText;
		
		private final String suffixText;
		
		private final Handler resultHandler;
		
		
		MainActivityScoreRunnable(final MainActivity mainActivity, final int maxScore, final int stepDelayMs, final String prefix, final String suffix, final Handler resultHandler) {
			this.mainActivity = mainActivity;
			this.maxScore = maxScore;
			this.stepDelayMs = stepDelayMs;
			this.prefixText = prefix;
			this.suffixText = suffix;
			this.resultHandler = resultHandler;
		}
		
		
		public void run() {
			try {
			
				// The loop also stops as soon as MainActivity.scoreUpdating turns false. For
				// example, maxScore 50 and stepDelayMs 20 give 51 messages over about 1020 ms if
				// the flag stays true.
				for (int i = 0; (i <= this.maxScore && this.mainActivity.scoreUpdating); i++) {
				
			        Thread.sleep(this.stepDelayMs);
			        Bundle bundle = new Bundle();
			
			        bundle.putInt("score", i);
			        bundle.putString("debut_texte", this.prefixText);
			        bundle.putString("fin_texte", this.suffixText);
			        
			        Message msg = this.resultHandler.obtainMessage();
			        
			        msg.setData(bundle);
	
			        this.resultHandler.sendMessage(msg);
				}
		
			} catch (Throwable ex) {
			}
        }
}

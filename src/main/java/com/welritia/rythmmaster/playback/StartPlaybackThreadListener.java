/*
 * Works like the note-playing listener, but it runs an UpdateRunnable on the calibration partition
 * itself instead of the user's notes. Playback is stopped and the scroll reset before the new
 * maximum-priority thread replaces playbackThread.
 */
package com.welritia.rythmmaster.playback;

import android.view.View;

class StartPlaybackThreadListener implements View.OnClickListener {
    final ExercisePage fragment;

    StartPlaybackThreadListener(ExercisePage fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
    	fragment.stopPlayback();
    	fragment.resetScroll(true);
        // On prend la partition pour le calibrage
    	fragment.calibrationPartition.getTimeSignature().setBeatsPerMeasure(fragment.lesson.getTimeSignature().getBeatsPerMeasure());

    	// lecture de la partition
    	fragment.playbackThread = new Thread(new UpdateRunnable(this, fragment.calibrationPartition));
    	fragment.playbackThread.setPriority(Thread.MAX_PRIORITY);
		fragment.playbackThread.start();
    }

}

/*
 * Plays the notes the user has entered. It stops current playback, resets the scroll, and sets the
 * calibration partition's beats per measure from the lesson. It then plays a new partition, built
 * from that time signature and noteList, on a maximum-priority thread.
 */
package com.welritia.rythmmaster.playback;

import android.view.View;

import com.welritia.rythmmaster.notes.Partition;

class StartPlayThreadListener implements View.OnClickListener {
    final ExercisePage fragment;

    StartPlayThreadListener(ExercisePage fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
    	fragment.stopPlayback();
    	fragment.resetScroll(true);
        // On prend la partition pour le calibrage
    	fragment.calibrationPartition.getTimeSignature().setBeatsPerMeasure(fragment.lesson.getTimeSignature().getBeatsPerMeasure());

    	Partition usePartition = new Partition(fragment.calibrationPartition.getTimeSignature());
		usePartition.setMeasures(fragment.noteList);

    	// lecture de la partition
    	fragment.playbackThread = new Thread(new PlaybackRunnable(this, usePartition));
    	fragment.playbackThread.setPriority(Thread.MAX_PRIORITY);
		fragment.playbackThread.start();
    }

}

/*
 * Turns an Exercise, its index and its locked state into the label, detail, score text and colour
 * that a list row displays, using the Activity for string lookups.
 */
package com.welritia.rythmmaster.utils;

import android.app.Activity;

import com.welritia.rythmmaster.R;
import com.welritia.rythmmaster.playback.Exercise;

public class ExerciseInfo {
	private Exercise exercise;
	private boolean locked = false;
	private int index = 0;

	private Activity activity;

	public ExerciseInfo(Exercise e, boolean locked, int index, Activity activity) {
		exercise = e;
		this.locked = locked;
		this.index = index;
		this.activity = activity;
	}

	public String getLabel() {
		// Type 1 gives the exercise string plus the index, e.g. index 3 gives that string, a space
		// and "3"; type 2 does the same with the lesson string; type 3 gives the final exam string
		// with no index; any other type gives "".
		return exercise.getType() == 1 ? activity.getString(R.string.exercice)
				+ " " + index : exercise.getType() == 2 ? activity
				.getString(R.string.lesson) + " " + index
				: (exercise.getType() == 3) ? activity
						.getString(R.string.final_exam) : "";
	}

	public String getDetail() {
		return exercise.getDescription(activity);
	}

	public String getScoreText() {
		String endText = "";

		// A score of -1 means no score, so the text stays empty; e.g. score 12 in series mode
		// gives "12" directly followed by the series suffix, while chrono mode puts a space before
		// its suffix.
		if (exercise.getScore() != -1) {
			endText += exercise.getScore();
            boolean isChrono = exercise.isChrono();
			
			if (!isChrono)
				endText += activity.getText(R.string.note_suffix_serie);
			else
				endText += " " + activity.getText(R.string.note_suffix_chrono);
		}

		if (exercise.getType() == 2) // Pas d'affichage pour les
													// leçons
			endText = "";
		return endText;
	}

	public int getScoreColorRes() {
		return exercise.getScoreColorRes();
	}

	public int getColorRes() {
		// Types other than 3 and 2, including type 1, use the exercise colour.
		return exercise.getType() == 3 ? R.color.couleur_exam : exercise.getType() == 2 ? R.color.couleur_lecon : R.color.couleur_exercice;
	}

	public boolean isLocked() {
		return locked;
	}

	public boolean isExam() {
		return exercise.getType() == 3;
	}
}

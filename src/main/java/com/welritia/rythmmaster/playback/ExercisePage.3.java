package com.welritia.rythmmaster.playback;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welritia.rythmmaster.MainActivity;
import com.welritia.rythmmaster.R;
import com.welritia.rythmmaster.notes.RhythmSheet;
import com.welritia.rythmmaster.utils.AppUtils;
import com.welritia.rythmmaster.utils.ImageViewsHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public  class ExercisePage implements  
		Serializable {

	public Activity activity;

	/**
	 * This is static and shared by all instances. Here it sets the bar line width and the scale
	 * for note widths and ties.
	 */
	private static int firstMeasureIndex;

	ImageButton helpButton;

	ImageButton answerButton29;

	ImageButton answerButton31;

	RelativeLayout gaugeLayout;
	RelativeLayout barLayout;
	View peakVuMeter;

	RelativeLayout beatLayout;

	TextView averageResultText;

	TextView averageResultValueText;


	long lastEventTime = -110;

	int beatIndex = 0;
	
	int averageTapError = 0;

	public int calibrationMode = 1;
	public int exerciseType = 0;

	
	/**
	 * -1 marks that no score has been recorded yet.
	 */
	private float averageScore = -1;

	private int tieWidth = 0;

	private int doubleCrocheCount = 0;

	int lastNoteWidth;	
	
	
	
	boolean doubleCrocheTied = false;


	ImageView previewImage = null;
	private float previewScale = 0;

	ImageView anchorImage = null;

	/**
	 * The returned views and scale are kept so the next call reuses them.
	 */
	private void setTrackCounts(int tracksSeen, int tracksToShow) {
		final ImageViewsHolder resultHolder = AppUtils.createGaugeViews(false, activity, gaugeLayout, anchorImage, previewImage,
				tracksSeen, tracksToShow, previewScale);

		anchorImage = resultHolder.getFirst();
		previewImage = resultHolder.getSecond();
		previewScale = resultHolder.getScale();
	}


	List noteList;

	
	private List offsetList;

	
	com.welritia.rythmmaster.notes.Partition calibrationPartition;

	List barLines;	
	
	Random random;

	private int clavesNote;
	private int hihatNote;
	private int pianoNote1;
	private int pianoNote2;
	private int pianoNote3;

	private int fluteNote1;
	private int fluteNote2;
	private int fluteNote3;

	private int mandolinNote1;
	private int mandolinNote2;
	private int mandolinNote3;


	private int guitarNote1;
	private int guitarNote2;
	private int guitarNote3;

	boolean autoPlayFlag = false;

	// horizontal drawing positions on the two note lines
	int hitCount2 = 0;
	int missCount2 = 0;

	TextView bottomLabel;

	ImageView hintIconA;
	ImageView hintIconB;


	private int averageCount = 1;

	boolean answered2 = false;

	boolean cancellationRequired = false;


	
	/**
	 * 4/4 and swing 4/4 share one image and are told apart by isSwing. An unmatched signature
	 * returns null.
	 */
	private RadioButton pickRadioButton(Dialog selectTempoDialog, com.welritia.rythmmaster.notes.TimeSignature signatureTemps) {
		RadioButton radioButton = null;
		RadioButton radio_signature_44 = (RadioButton) selectTempoDialog.findViewById(R.id.signature_44);
		RadioButton radio_signature_68 = (RadioButton) selectTempoDialog.findViewById(R.id.signature_68);
		RadioButton radio_signature_128 = (RadioButton) selectTempoDialog.findViewById(R.id.signature_128);
		RadioButton radio_signature_44_swing = (RadioButton) selectTempoDialog.findViewById(R.id.signature_44_swing);
		RadioButton radio_signature_22 = (RadioButton) selectTempoDialog.findViewById(R.id.signature_22);
		RadioButton radio_signature_38 = (RadioButton) selectTempoDialog.findViewById(R.id.signature_38);
		RadioButton radio_signature_34 = (RadioButton) selectTempoDialog.findViewById(R.id.signature_34);
		RadioButton radio_signature_54 = (RadioButton) selectTempoDialog.findViewById(R.id.signature_54);
		RadioButton radio_signature_74 = (RadioButton) selectTempoDialog.findViewById(R.id.signature_74);
		RadioButton radio_signature_94 = (RadioButton) selectTempoDialog.findViewById(R.id.signature_94);
		if (signatureTemps.getImageId() == R.drawable.signature_44) {
			if (!signatureTemps.isSwing()) {
				radioButton = radio_signature_44;
			} else {
				radioButton = radio_signature_44_swing;
			}
		} else if (signatureTemps.getImageId() == R.drawable.signature_68) {
			radioButton = radio_signature_68;
		} else if (signatureTemps.getImageId() == R.drawable.signature_128) {
			radioButton = radio_signature_128;
		} else if (signatureTemps.getImageId() == R.drawable.signature_22) {
			radioButton = radio_signature_22;
		} else if (signatureTemps.getImageId() == R.drawable.signature_38) {
			radioButton = radio_signature_38;
		} else if (signatureTemps.getImageId() == R.drawable.signature_34) {
			radioButton = radio_signature_34;
		} else if (signatureTemps.getImageId() == R.drawable.signature_54) {
			radioButton = radio_signature_54;
		} else if (signatureTemps.getImageId() == R.drawable.signature_74) {
			radioButton = radio_signature_74;
		} else if (signatureTemps.getImageId() == R.drawable.signature_94) {
			radioButton = radio_signature_94;
		}
		return radioButton;
	}


	/**
	 * The default name is used when no name is saved under KEY_SAVED_RHYTHM plus the index. When
	 * savedRythm is true it also carries the empty-slot label.
	 */
	private String getSavedRhythmName(int index, boolean savedRythm) {
		String rhythmName;
		if (savedRythm) {
			rhythmName = AppUtils.getStringPref(activity, "KEY_SAVED_RHYTHM" + index, activity.getText(R.string.rhythm) + " "
					+ index + " " + "- " + activity.getText(R.string.save_rhythm_empty));
		} else {
			rhythmName = AppUtils.getStringPref(activity, "KEY_SAVED_RHYTHM" + index, activity.getText(R.string.rhythm) + " "
					+ index);
		}
		return rhythmName;

	}



	private List generateNoteSequence(int number, String listType) {
		int newDrawable = 0;
		List noteArray = new ArrayList();
		// This builds number + 20 entries. Any entry whose drawable is 0 is skipped, so an unknown
		// listType gives an empty list.
		for (int i = 0; i < number+20; i++) {
			if (listType.equals("claves")) {
				newDrawable = clavesNote;
			} else if (listType.equals("hihat")) {
				newDrawable = hihatNote;
			} else if (listType.equals("random_guitar_notes")) {
				switch (random.nextInt(3)) {
				case 0:
					newDrawable = guitarNote1;
					break;
				case 1:
					newDrawable = guitarNote2;
					break;
				case 2:
					newDrawable = guitarNote3;
					break;

				default:
					break;
				}
			} else if (listType.equals("random_piano_notes")) {
				switch (random.nextInt(3)) {
				case 0:
					newDrawable = pianoNote1;
					break;
				case 1:
					newDrawable = pianoNote2;
					break;
				case 2:
					newDrawable = pianoNote3;
					break;

				default:
					break;
				}
			} else if (listType.equals("random_flute_notes")) {
				switch (random.nextInt(3)) {
				case 0:
					newDrawable = fluteNote1;
					break;
				case 1:
					newDrawable = fluteNote2;
					break;
				case 2:
					newDrawable = fluteNote3;
					break;

				default:
					break;
				}
			} else if (listType.equals("random_mandolin_notes")) {
				switch (random.nextInt(3)) {
				case 0:
					newDrawable = mandolinNote1;
					break;
				case 1:
					newDrawable = mandolinNote2;
					break;
				case 2:
					newDrawable = mandolinNote3;
					break;

				default:
					break;
				}
			}


			if (newDrawable != 0) {
				noteArray.add(newDrawable);
			}
		}
		return noteArray;
	}



	private void showScore(int score, Activity activity) {
		showScoreDetails(score, activity, true);
	}
	private void showScoreDetails(int score, Activity activity, boolean addText) {

		if (!autoPlayFlag) {
			averageResultText.setVisibility(View.VISIBLE);
			averageResultValueText.setVisibility(View.VISIBLE);
			questionCounterText.setVisibility(View.VISIBLE);






			if (addText) {
				String correctAnswer1 = this.activity.getString(NoteNames.getScoreLabelRes(score)) + " " + this.activity.getString(R.string.note_pourcentage_question_courante)
						+ " " + score;
				if (!isTimed()) {
					correctAnswer1 += activity.getText(R.string.note_suffix_serie);
				} else {
					correctAnswer1 += " " + activity.getText(R.string.note_suffix_chrono);
				}
				correctAnswer1 += ".";

				correctAnswer1 += " ";

				if (exerciseType == 0) {
					correctAnswer1 += this.activity.getString(R.string.correct_answer_to_give);
				} else if (exerciseType == 1 || exerciseType == 21 || exerciseType == 33 || exerciseType == 32) {
					correctAnswer1 += this.activity.getString(R.string.visualize_accuracy);
				}


				bottomLabel.setText(correctAnswer1);

			}
			// -1 means no score yet, so the first score is taken as is.
			if (-1 == averageScore) {
				averageScore = score;
			} else if (isTimed()) {
				averageScore = averageScore + score;
			} else {
				// This is a running mean that assumes averageCount already counts this score. With
				// averageCount 3, average 60 and score 90: (60*2 + 90) / 3 = 70. In timed mode
				// scores are summed instead.
				averageScore = (averageScore * (averageCount - 1) + score) / averageCount;
			}
			// Tracking failures are swallowed so refreshAverageScore still runs.
			try {
				// tracks the score of each "Read and Tap" question with the current offsets
				if (exerciseType == 21) {
					String versionCode = "";
					try {
						// If the activity is not a MainActivity, versionCode stays empty and the
						// event is still sent.
						versionCode = ((MainActivity) this.activity).buildTitle(false, false);
					} catch (Exception e) {

					}
					String message = versionCode + ", Note=" + score + ". Liste decalages=" + offsetList + ". Offset calibration="
							+ AppUtils.getCalibrationTime(this.activity, calibrationMode) + " " + AppUtils.getDeviceInfo();
					String action;
					// Scores are reported in buckets 0-14, 15-39, 40-69, 70-89 and 90 and above.
					if (score < 15) {
						action = "Read And Clap : score question entre 00 et 14";
					} else if (score < 40) {
						action = "Read And Clap : score question entre 15 et 39";
					} else if (score < 70) {
						action = "Read And Clap : score question entre 40 et 69";

					} else if (score < 90) {
						action = "Read And Clap : score question entre 70 et 89";
					} else {
						action = "Read And Clap : score question entre 90 et 100";
					}
					AppUtils.trackEvent(this.activity, "Surveillance", action, message, 1L);

				}
			} catch (Exception e) {

			}
			refreshAverageScore();
		}
	}








	private void revealPanels(long animDuration) {
		// Panels already visible are left alone, so repeated calls do not replay the fade.
		if (hintIconA.getVisibility() != View.VISIBLE) {
			if (Build.VERSION.SDK_INT >= 11) {
				// With animDuration 1000 the fade gets 500 and 200. Below API 11 the icons just
				// appear.
				AppUtils.fadeIn(activity, hintIconA, animDuration / 2, animDuration / 5, false);
				AppUtils.fadeIn(activity, hintIconB, animDuration / 2, animDuration / 5, false);
			}
			hintIconA.setVisibility(View.VISIBLE);
			hintIconB.setVisibility(View.VISIBLE);
		}

	}
	private static void incrementVolumeHint(Activity activity, int exerciseType) {
		String volQt = "";

		if (exerciseType == 3) {
			volQt = "KEY_PREF_NOMBRE_AFFICHAGE_VOLUME_0_CALIBRATION";
		} else if (exerciseType == 0) {
			volQt = "KEY_PREF_NOMBRE_AFFICHAGE_VOLUME_0_LISTEN_AND_WRITE";
		} else if (exerciseType == 1 || exerciseType == 21 || exerciseType == 33
				|| exerciseType == 32) {
			volQt = "KEY_PREF_NOMBRE_AFFICHAGE_VOLUME_0_READ_AND_TAP";
		}
		// the "turn up the volume" hint is shown at most five times per exercise kind
		int nbVolume = AppUtils.getIntPref(activity, volQt, 0);
		// The counter grows only when the hint is shown, so it is shown at most five times per
		// kind.
		if (nbVolume < 5 && !AppUtils.isAudioVolumeOn(activity)) {
			nbVolume++;
			AppUtils.saveIntPref(activity, volQt, nbVolume);

			AppUtils.showToast(null, activity, activity.getString(R.string.turn_up_volume), Toast.LENGTH_LONG);

		}

	}
	/**
	 * The preference is saved first, so the status text is built from the new kind before playback
	 * stops.
	 */
	private void changeMusicKind(Activity activity, String ratioMusique) {
		AppUtils.saveDefaultStringPref(activity, "kind_of_music_list", ratioMusique);
		getStatusText();
		stopPlayback();
	}

	private void setButtonLabel(RadioButton button, int index) {
		button.setText(getSavedRhythmName(index, true));
	}

	private void bindRadioListener(RadioButton button, int index, Dialog selectTempoDialog) {
		RadioListener listener = new RadioListener(this, index, selectTempoDialog);
		button.setOnCheckedChangeListener(listener);
	}





	TextView questionCounterText;


	private void scrollWhenReady(ScrollView scrollView, Activity activity) {
		// The scroll is posted to the UI thread because views may only be touched there.
		this.activity.runOnUiThread(new ScrollRunnable(this, activity, scrollView));
	}


	private void addNote(NoteDisplay noteDrawin, boolean userAction) {
		if (noteDrawin != null) {
			// The code works on a copy so the caller's template note is never placed in the list
			// or laid out.
			noteDrawin = noteDrawin.copy(activity);
			int length = 0;
			for (int i = 0; i < noteList.size(); i++) {
				length += ((NoteDisplay) noteList.get(i)).countUnits();
			}

			// A measure holds beatsPerMeasure * beatValue units. With 4 and 4 that is 16, so with
			// 14 units already written a 4-unit note (14 + 4 > 16) is refused and nothing is
			// changed.
			int sizeCurrentBar = length % (calibrationPartition.getBeatsPerMeasure() * calibrationPartition.getBeatValue());
			int sizeTotalBar = calibrationPartition.getBeatsPerMeasure() * calibrationPartition.getBeatValue();
			if (sizeCurrentBar + noteDrawin.countUnits() > sizeTotalBar) {
				AppUtils.showToast(null, activity.getApplicationContext(), activity.getString(R.string.not_enough_space_in_bar), Toast.LENGTH_SHORT);
				return;
			}
			boolean drawNote = true;
			// An empty sheet starts with no double croche run.
			if (length == 0) {
				doubleCrocheCount = 0;
				doubleCrocheTied = false;
			}
			if (noteDrawin.getNoteResId() != R.drawable.double_croche) {
				doubleCrocheCount = 0;
				doubleCrocheTied = false;
			} else if (noteDrawin.getNoteResId() == R.drawable.double_croche) {
				// When the previous note starts a tie, a run past its first double croche is
				// dropped. With exactly one before it, the run goes on and the grouped beat will
				// carry the tie.
				if (noteList.size() > 0 && ((NoteDisplay) noteList.get(noteList.size() - 1)).isFirstTied()) {
					if (doubleCrocheCount != 1) {
						doubleCrocheCount = 0;
					} else {
						doubleCrocheTied = true;
					}
				}
				// A run of double croches may only start on a beat boundary. Otherwise the count
				// stays 0 and the note is drawn on its own.
				boolean isOnTimeUnit = (length % calibrationPartition.getBeatValue()) == 0;

				if (doubleCrocheCount == 0 && isOnTimeUnit) {
					doubleCrocheCount = 1;
				} else if (doubleCrocheCount > 0) {
					doubleCrocheCount++;
					// four double croches in one beat are replaced by a single grouped beat
					if (doubleCrocheCount == 4) {
						removeLastNote();
						removeLastNote();
						removeLastNote();
						NoteDisplay seizieme4Liees = RhythmSheet.beatUnDbcrx4(activity).copy(activity);
						seizieme4Liees.setFirstTied(doubleCrocheTied);
						noteList.add(seizieme4Liees);
						layoutNote(seizieme4Liees, false, 0, true);
						drawNote = false;
						doubleCrocheCount = 0;
						doubleCrocheTied = false;
					}
				}

			}
			// Croche merging and splitting happen only for notes the user enters, never for notes
			// added by code.
			if (userAction) {
				if (noteList.size() > 0) {
					if (noteDrawin.getNoteResId() == R.drawable.croche) {
						if (((NoteDisplay) noteList.get(noteList.size() - 1)).getNoteResId() == R.drawable.croche) {

							// This is the start position of the previous croche. With beatValue 4
							// and a 2-unit croche, length 6 gives 4, which is on the beat, so the
							// two are merged.
							int theoricalLength = length - RhythmSheet.beatCroche(activity).countUnits();
							boolean isOnTimeUnit = (theoricalLength % calibrationPartition.getBeatValue()) == 0;

							// two croches on the same beat become one beamed pair
							if (isOnTimeUnit) {
								boolean isFirstTied = ((NoteDisplay) noteList.get(noteList.size() - 1)).isFirstTied();
								removeLastNote();
								NoteDisplay groupeCrochesLiees = RhythmSheet.beatUnCrCr(activity).copy(activity);
								groupeCrochesLiees.setFirstTied(isFirstTied);
								answered2 = false;
								noteList.add(groupeCrochesLiees);
								layoutNote(groupeCrochesLiees, false, 0, true);
								drawNote = false;
							}
						}
					} else if (noteDrawin.getNoteResId() == R.drawable.un_temps_cr_cr) {
						// A beamed pair that does not start on a beat is written as two single
						// croches.
						boolean isOnTimeUnit = (length % calibrationPartition.getBeatValue()) == 0;

						// a beamed pair off the beat is split into two single croches
						if (!isOnTimeUnit) {
							NoteDisplay croche1 = RhythmSheet.beatCroche(activity).copy(activity);
							noteList.add(croche1);
							layoutNote(croche1, false, 0, true);

							NoteDisplay croche2 = RhythmSheet.beatCroche(activity).copy(activity);
							noteList.add(croche2);
							layoutNote(croche2, false, 0, true);
							drawNote = false;
						}
					}
				}
			}

			if (drawNote) {
				noteList.add(noteDrawin);
				layoutNote(noteDrawin, false, 0, true);
			}
		}
	}
	private void layoutNote(NoteDisplay note, boolean showOnSecondLane, int lanceMesure, boolean drawOnScreen) {
		layoutNoteInRow(note, showOnSecondLane, lanceMesure, drawOnScreen, false, false);

		return;
	}

	private void layoutNoteInRow(NoteDisplay noteDrawin, boolean showOnSecondLane, int lanceMesure, boolean drawOnScreen, boolean isHint, boolean isLastTied) {
		// lastNoteWidth holds only the width added by this call.
		lastNoteWidth = 0;

		
		int resourceIdNote = noteDrawin.getNoteResId();
		Resources resources = activity.getResources();
		int heightForPartitionIntPixels = (int) resources.getDimension(R.dimen.height_for_partition);

		// count includes the note being laid out, so for mode 0 the note must already be in
		// noteList. addNote adds it before calling layoutNote.
		int count = 0;
		if (lanceMesure == 0) {
			for (int i = 0; i < noteList.size(); i++) {
				NoteDisplay note = (NoteDisplay) noteList.get(i);
				count += note.countUnits();
			}
		} else if (lanceMesure == 1) {
			for (int i = 0; i < calibrationPartition.getMeasures().size(); i++) {
				NoteDisplay note = (NoteDisplay) calibrationPartition.getMeasures().get(i);
				count += note.countUnits();
			}
		} else if (lanceMesure == 2) {
			for (int i = 0; i < calibrationPartition.getMeasures().size(); i++) {
				NoteDisplay note = (NoteDisplay) calibrationPartition.getMeasures().get(i);
				count += note.countUnits();
			}

		}

		// a bar line is drawn before a note that starts a new measure
		boolean isBarNeeded = false;
		if (count > 0) {
			int length = count - noteDrawin.countUnits();
			int sizeOfAMeasure = calibrationPartition.getBeatsPerMeasure() * calibrationPartition.getBeatValue();
			isBarNeeded = length / sizeOfAMeasure >= 1;
			int remainderNote = count % sizeOfAMeasure;
			// A bar line is drawn only when at least one full measure precedes this note and the
			// note starts a measure: its units equal the remainder, or it fills a whole measure
			// exactly. With a 16-unit measure, 16 units before and a 4-unit note, count is 20,
			// length is 16 and the remainder is 4, so a bar is drawn.
			if (isBarNeeded && (remainderNote == noteDrawin.countUnits() || remainderNote == 0 && noteDrawin.countUnits() == sizeOfAMeasure))
				isBarNeeded = true;
			else
				isBarNeeded = false;

		}
		// In mode 2 the explanation notes always get a bar before them, except hints.
		if (lanceMesure == 2 && !isHint && resourceIdNote == R.drawable.explication_temps1
				|| lanceMesure == 2 && !isHint && resourceIdNote == R.drawable.explication_temps1_no_play
				|| lanceMesure == 2 && !isHint && resourceIdNote == R.drawable.explication_temps1_ternaire
				|| lanceMesure == 2 && !isHint && resourceIdNote == R.drawable.explication_temps1_ternaire_no_play
				|| lanceMesure == 2 && !isHint && resourceIdNote == R.drawable.explication_temps1_triolet_croche
				|| lanceMesure == 2 && !isHint && resourceIdNote == R.drawable.explication_temps1_triolet_croche_no_play
				|| lanceMesure == 2 && !isHint && resourceIdNote == R.drawable.explication_temps1_triolet_noire
				|| lanceMesure == 2 && !isHint && resourceIdNote == R.drawable.explication_temps1_triolet_noire_no_play) {
			isBarNeeded = true;
		}
		if (isBarNeeded) {
			
			RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(firstMeasureIndex, heightForPartitionIntPixels);
			llp.topMargin = 0;
			if (!showOnSecondLane) {
				llp.leftMargin = hitCount2;
			} else {
				llp.leftMargin = missCount2;
			}
			ImageView barLine = new ImageView(activity);
			if (lanceMesure == 0) {
				// Only bar lines of the user's own notes (mode 0) are kept in barLines.
				barLines.add(barLine);
			}
			barLine.setImageResource(R.drawable.barre_de_mesure);
			barLine.setLayoutParams(llp);
			if (!showOnSecondLane) {
				barLayout.addView(barLine);
			} else {
				beatLayout.addView(barLine);
			}

			if (!showOnSecondLane) {
				// The bar advances the lane's cursor by firstMeasureIndex. lastNoteWidth is reset
				// above, so it ends up covering bar plus note.
				hitCount2 = hitCount2 + firstMeasureIndex;
				lastNoteWidth = firstMeasureIndex;
			} else {
				missCount2 = missCount2 + firstMeasureIndex;
				lastNoteWidth = firstMeasureIndex;
			}

		}

		int width = noteDrawin.totalWidth(firstMeasureIndex);
		ImageView image = noteDrawin.getImageView(activity);
		int height = (int) resources.getDimension(R.dimen.height_for_note);
		RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(width, height);
		// This centres the note vertically: half the partition height minus half the note height.
		lparams.topMargin = (heightForPartitionIntPixels) / 2 - height / 2;

		if (!showOnSecondLane) {
			lparams.leftMargin = hitCount2;
		} else {
			lparams.leftMargin = missCount2;
		}
		image.setLayoutParams(lparams);
		image.setScaleType(ImageView.ScaleType.FIT_XY);

		if (isLastTied) {
			image.setBackgroundResource(R.drawable.fond_explication_note_stop);
		}

		noteDrawin.setLayoutParams(lparams);

		// The tie reaches back from this note by tieWidth. tieWidth still holds the previous tied
		// note's value here, and is only overwritten further down.
		if (noteDrawin.isFirstTied()) {
			ImageView liaisonImage = RhythmSheet.createLiaisonImage(activity);
			int liaisonHeight = (int) resources.getDimension(R.dimen.height_for_liaison);
			RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(tieWidth, liaisonHeight);
			layout.topMargin = (heightForPartitionIntPixels) - (liaisonHeight) - firstMeasureIndex;
			layout.leftMargin = lparams.leftMargin - tieWidth + firstMeasureIndex;
			liaisonImage.setLayoutParams(layout);
			liaisonImage.setScaleType(ImageView.ScaleType.FIT_XY);
			noteDrawin.setButtonImage(liaisonImage);
			if (!showOnSecondLane) {
				barLayout.addView(liaisonImage);
			} else {
				beatLayout.addView(liaisonImage);
			}
		}

		// remembers the width of the last note so the next tie can reach back to it
		if (noteDrawin.isLastTied()) {
			tieWidth = (int) ((com.welritia.rythmmaster.notes.Note) noteDrawin.getNotes().get(noteDrawin.getNotes().size() - 1)).getScaledDuration(firstMeasureIndex);
		}

		if (!showOnSecondLane) {
			// Only notes on the first lane get their image stored on the NoteDisplay.
			barLayout.addView(image);
			noteDrawin.setImage(image);
		} else {
			beatLayout.addView(image);
		}

		lastNoteWidth = lastNoteWidth + width;

		if (!showOnSecondLane) {
			hitCount2 = hitCount2 + width;
		} else {
			missCount2 = missCount2 + width;
		}
		if (drawOnScreen) {
			
			DelayedAction finalAction = new DelayedAction(this, showOnSecondLane);

			// new Handler() binds to the calling thread's Looper, so this must run on a thread
			// that has one. The view is finished 200 ms later.
			new Handler().postDelayed(finalAction, 200);
		}

		return;
	}

}

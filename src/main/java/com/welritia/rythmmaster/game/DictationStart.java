package com.welritia.rythmmaster.game;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.welritia.rythmmaster.R;
import com.welritia.rythmmaster.notes.Note;
import com.welritia.rythmmaster.notes.Partition;
import com.welritia.rythmmaster.notes.RhythmSheet;
import com.welritia.rythmmaster.notes.TimeSignature;
import com.welritia.rythmmaster.utils.AppUtils;
import com.welritia.rythmmaster.utils.HorizontalScrollViewNoFling;
import com.welritia.rythmmaster.utils.TapResult;

import java.io.Serializable;
import java.util.List;

/**
 * The Class DictationStart.
 */
public class DictationStart implements Serializable {

	/** The activity. */
	public Activity activity;

	/** The answer buttons. */
	ImageButton answerButton28, answerButton32;

	/** The Message layout. */
	RelativeLayout messageLayout;


	/** The beat layout. */
	RelativeLayout beatLayout;

	/** The right scroll. */
	HorizontalScrollViewNoFling rightScroll;

	/** The layout linear row bar. */
	LinearLayout barLayout2;


	/** The beat duration time in ms. */
	int beatDurationMs = 50;

	/** The lesson. */
	public Exercise lesson;

	/** The partition. */
	Partition calibrationPartition;

	/** The last event time. */
	long lastEventTime = -110;

	/** The beat index. */
	int beatIndex = 0;


	/** The average tap error. */
	int averageTapError = 0;


	/** The average result text. */
	TextView averageResultText;

	/** The remaining replays text. */
	TextView remainingReplaysText;

	/** The exercise type. */
	public int exerciseType = 0;
	
	/** The dialog. */
	Dialog dialog,resultDialog;


	/** The paused. */
	private boolean paused = false;

	/** The current index. */
	private int currentIndex;

	/** The answer list. */
	List answerList;

	/** The item list. */
	private List itemList;

	/** The counter text. */
	TextView counterText;

	/** Current horizontal offset while laying out the partition. */
	int missCount2 = 0;

	/** The width unit used to scale note positions. */
	private static int firstMeasureIndex ;

	/** The custom mode. */
	boolean customMode = false;

	/** The tap views. */
	List tapViews = null;



		/**
		 * Choose signature.
		 *
		 * @param mSignature the m signature
		 */
		private void chooseSignature(TimeSignature mSignature) {

			// The lesson is picked by matching the signature's drawable id. 4/4 alone also
			// branches on swing. An id with no match leaves lesson as it was.
			if (mSignature.getImageId() == com.welritia.rythmmaster.R.drawable.signature_44) {
				if (mSignature.isSwing() == false) {
					lesson = Exercise.createFourFour(activity);
				} else {
					lesson = Exercise.createFourFourSwing(activity);
				}
			} else if (mSignature.getImageId() == com.welritia.rythmmaster.R.drawable.signature_68) {
				lesson = Exercise.createSixEight(activity);
			} else if (mSignature.getImageId() == com.welritia.rythmmaster.R.drawable.signature_128) {
				lesson = Exercise.createTwelveEight(activity);
			} else if (mSignature.getImageId() == com.welritia.rythmmaster.R.drawable.signature_22) {
				lesson = Exercise.createTwoTwo(activity);
			} else if (mSignature.getImageId() == com.welritia.rythmmaster.R.drawable.signature_38) {
				lesson = Exercise.createThreeEight(activity);
			} else if (mSignature.getImageId() == com.welritia.rythmmaster.R.drawable.signature_34) {
				lesson = Exercise.createThreeFour(activity);
			} else if (mSignature.getImageId() == com.welritia.rythmmaster.R.drawable.signature_54) {
				lesson = Exercise.createFiveFour(activity);
			} else if (mSignature.getImageId() == com.welritia.rythmmaster.R.drawable.signature_74) {
				lesson = Exercise.createSevenFour(activity);
			} else if (mSignature.getImageId() == com.welritia.rythmmaster.R.drawable.signature_94) {
				lesson = Exercise.createNineFour(activity);
			}
		}

		/**
		 * Show message.
		 *
		 * @param message the message
		 * @param fontSize the font size
		 */
		private void showMessage(String message, float fontSize ,int color) {

			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			counterText.setLayoutParams(params);
			counterText.setText(message);
			counterText.setTextSize(	fontSize);
			counterText.setTextColor(	color);
			//get the fonts
			Typeface droidSerifRegularTypeface = Typeface.createFromAsset(activity.getAssets(), "SEGOEPR.TTF");

			// Applying fonts to the Text Views
		counterText.setTypeface(droidSerifRegularTypeface);

			// addView throws when counterText is still attached to a parent. Any exception is
			// ignored, so showCounter runs either way.
			try {
				messageLayout.addView(counterText);

			}catch(Exception e){
				//there isn't really a problem.
			}
			showCounter();

		}
	private void showTextOnUi(String msg, int animTime,
			Activity act, float tempoFontSize, int tempoFontColor) {
		// The fade task is posted to the UI thread, so this method can be called from a playback
		// thread.
		activity.runOnUiThread(new FadeAnimationTask(this,msg,tempoFontSize,tempoFontColor,animTime));

	}
	private void showTitle(String s, int animTime, Activity act, boolean retroAnimation) {
		float tempoFontSize = act.getResources().getDimension(R.dimen.pre_tempo_text);
		// The retro animation uses the smaller tempo text size.
		if(retroAnimation==true){

			tempoFontSize =act.getResources().getDimension(R.dimen.pre_tempo_text_small);
		}
		int tempoFontColor =act.getResources().getColor(R.color.title);
		showTextOnUi(s,  animTime,  act, tempoFontSize, tempoFontColor);

	}
	private void showCalibrationResult(String message, boolean calibrationAskForNewCalibration) {
		String actionButtonLabel = "";
		// When a new calibration is asked for, the button gets no label and is styled as an image
		// play button instead.
		if(calibrationAskForNewCalibration == false){
			actionButtonLabel = activity.getString(R.string.ok);
		}
		
	
		// Both dialogs are closed before the result dialog is built, so only one is ever on
		// screen. Failures while dismissing are ignored.
		if(resultDialog!=null){
			try{
				resultDialog.dismiss();
			}catch(Exception e){
				
			}
		}
		if(dialog!=null){
			try{
				dialog.dismiss();
			}catch(Exception e){
				
			}
		}
		
		resultDialog = AppUtils.createTitledDialog( activity, message , true, actionButtonLabel, true,  activity.getString(R.string.calibration_result), false);


		if(calibrationAskForNewCalibration){
			// In this mode, cancelling the dialog or pressing its button leads to the exit
			// listeners. In the other mode, only dismissal is handled.
			resultDialog.setOnCancelListener(new ExitOnCancelListener(this));
			Button validerButton =(Button) resultDialog.findViewById(R.id.textDialog_button);
			if(calibrationAskForNewCalibration){
				validerButton.setBackgroundResource(R.drawable.bouton_play);
				validerButton.getLayoutParams().height = (int) (activity.getResources()
						.getDimension(R.dimen.size_for_image_bouton_jeu));
				validerButton.getLayoutParams().width = (int) (activity.getResources()
						.getDimension(R.dimen.size_for_image_bouton_jeu));

			}
			validerButton.setOnClickListener(new ExitClickListener(this));
		} else {
			
			 resultDialog.setOnDismissListener(new DialogDismissListener(this));
		}
		
	
	}

	


	/**
	 * On tap touch.
	 *
	 * @param v the v
	 * @param me the me
	 * @return true, if successful
	 */
	private boolean onTapTouch(View v, MotionEvent me) {
		final int touchAction = me.getAction();

		// Perform actions depending on the type of touch we had
		switch (touchAction) {

		case MotionEvent.ACTION_DOWN:
			// A tap is recorded only on ACTION_DOWN. Any other action, including move, up and
			// cancel, restores the idle image.
			recordTap();
			((ImageView) v).setImageResource(R.drawable.tap_button_clicked);
			break;

		default:
			((ImageView) v).setImageResource(R.drawable.tap_button);
			break;
		}

		// Returning true consumes the event, so the rest of the gesture keeps reaching this
		// handler.
		return true;

	}

	

	/**
	 * Show beat pattern.
	 *
	 * @param deNotes the de notes
	 * @param signature the signature
	 */
	private void showBeatPattern(List deNotes, Partition signature) {

		boolean isTernaryTimeSignature = signature.getTimeSignature().isTernary();

		List eventList;
		
		if (isTernaryTimeSignature == false) {
			eventList = RhythmSheet.computeTicks(deNotes, activity, beatDurationMs);
		} else
			eventList = RhythmSheet.computeNoteEvents(deNotes, activity, beatDurationMs);

		int measurescount = signature.getMeasureCount();
		int beatcount = signature.getBeatsPerMeasure();
		int eventPerBeat = isTernaryTimeSignature == false ? 4 : 6;
		int totalBeatCount = beatcount * measurescount * (isTernaryTimeSignature==false ?4:6);
		int beatCount = 0;

		if (isTernaryTimeSignature == false) {
			
			int linkedCount = 0;
			boolean beginning = true;

			for (int i = 0; i < eventList.size(); i++) {
				int event = (Integer) eventList.get(i);
				
				boolean multiLinked = false;
				boolean linked = false;
				boolean firstPartofLinkedNote = false;
				// Binary signatures split each beat into 4 steps. Step 0 of each group is the
				// beat, and steps 1 and 3 are the "and" steps.
				boolean isOnBeat = i % eventPerBeat == 0;
				if (isOnBeat) {
					if (i == 0) {
						// The beat number cycles from 1 to beatcount. With 3 beats per measure,
						// the beats read 1, 2, 3, 1, 2, 3.
						beatCount = 1;
					} else {
						if (beatCount < beatcount)
							beatCount++;
						else {
							beatCount = 1;
						}
					}
				}
				 
				boolean isTrioletFirstStep= (i%eventPerBeat)==2;
				boolean isAndStep = (	(i%eventPerBeat) ==1)||((i%eventPerBeat)==3);
				boolean drawGroupedBeatCount;
				boolean drawBeatCount;
				if (event == 101||event == 102) {
					drawGroupedBeatCount = isOnBeat;
					firstPartofLinkedNote = event == 101;
					isAndStep = false;
					drawBeatCount = false;
					isTrioletFirstStep = false;
				} else if (event == 100) {
					drawBeatCount = isOnBeat;
					drawGroupedBeatCount = false;
				} else if (event == 200||event == 201||event == 202) {
					linked = true;
					if (event == 200) {
						drawGroupedBeatCount = false;
						drawBeatCount = isOnBeat;
					} else {
						drawGroupedBeatCount = isOnBeat;
						drawBeatCount = false;
						firstPartofLinkedNote = event == 201;
					}
					isAndStep = false;
					isTrioletFirstStep = false;
				} else if (event == 300||event == 301||event == 302) {
					// Only consecutive events of this series are counted. From the third one on,
					// the beat number moves one extra step on top of the normal cycle.
					linkedCount++;
					if (linkedCount > 2) {
						beatCount++;
					}
					multiLinked = true;
					if (event == 300) {
						drawBeatCount = isOnBeat;
						drawGroupedBeatCount = false;
					} else {
						drawGroupedBeatCount = isOnBeat;
						firstPartofLinkedNote = event == 301;
						drawBeatCount = false;
					}
					isAndStep = false;
					isTrioletFirstStep = false;
				} else {
					drawBeatCount = false;
					drawGroupedBeatCount = false;
				}
				
				boolean isDoubleEigth = (event == 101||
						event == 102||
						event == 201||
						event == 202||
						event == 301||
						event == 302||
						event == 401||
						event == 402||
						event == 500
						);
				
				// Events of 500 draw nothing, but they still take up a step, so i keeps counting
				// and the beat numbering stays aligned.
				if(event != 500){
					
					//add the row
					 layoutNoteInRow(RhythmSheet.createExplanation(isDoubleEigth, drawBeatCount, drawGroupedBeatCount, beatCount,
							 isTrioletFirstStep, isAndStep, linked, multiLinked, (linkedCount ==2), activity),
							 true,  2, false,  beginning,  firstPartofLinkedNote);
				}

				// the running count only spans consecutive 300-series events
				if (!((event == 300)||(event == 301)||(event == 302))){
					linkedCount = 0;
				}
				// Only the first event is laid out with beginning set. If that event is 500, no
				// row ever gets the flag.
				beginning = false;
			}
				
		} else {
			boolean beginning = true;
			
			for (int i = 0; i < eventList.size(); i++) {
				int event = (Integer) eventList.get(i);

				boolean firstPartofLinkedNote = false;
				// Ternary signatures split each beat into 6 steps, and steps 2 and 4 are the
				// triplet steps.
				boolean isOnBeat = i % eventPerBeat == 0;
				if (isOnBeat) {
					if (i == 0) {
						beatCount = 1;
					} else {
						if (beatCount < beatcount)
							beatCount++;
						else
							beatCount = 1;
					}
				}

				boolean isTripletStep = ((i % eventPerBeat) == 2) || ((i % eventPerBeat) == 4);
				boolean drawGroupedBeatCount;
				boolean drawBeatCount;
				boolean showStep;

				if (event == 401 || event == 402) {
					drawGroupedBeatCount = isOnBeat;
					firstPartofLinkedNote = event == 401;
					drawBeatCount = false;
					isTripletStep = false;
					showStep = false;
				} else if (event == 400) {
					drawBeatCount = isOnBeat;
					showStep = true;
					drawGroupedBeatCount = false;
				} else {
					drawGroupedBeatCount = false;
					showStep = true;
					drawBeatCount = false;
				}

				boolean isDoubleEigth;
				// Negative events are drawn as grouped notes and show no step.
				if (event < 0) {
					isTripletStep = false;
					showStep = false;
					isDoubleEigth = true;
				} else {
					isDoubleEigth = false;
				}
				if (event == 401 || event == 402 || event == 500) {
					isDoubleEigth = true;
					isTripletStep = false;
					showStep = false;
				}
				
				 //add the row
				if(event != 500){
					layoutNoteInRow(RhythmSheet.createTernaryExplanation(isDoubleEigth, drawBeatCount, drawGroupedBeatCount, beatCount,
							isTripletStep, showStep, false, false, activity), true, 2, false, beginning, firstPartofLinkedNote);
				}
				beginning = false;
			}
		
	}

}

	private void updateButtons(final boolean playFromBeginning, final Activity act) {
		// View changes have to run on the UI thread, so the work is posted as a task rather than
		// run here.
		activity.runOnUiThread(new HideCursorTask(this, playFromBeginning));
	}
	private void updateLayout(final boolean playFromBeginning, final Activity act, final int tableWidth) {
		activity.runOnUiThread(new ShowCursorTask(this,playFromBeginning));
	}

	/**
	 * Update list.
	 *
	 * @param playFromBeginning the play from beginning
	 * @param act the act
	 * @param cursorsList the cursors list
	 */
	@SuppressLint("NewApi") private void updateList(final boolean playFromBeginning, final Activity act,
			final List cursorsList) {
		// With a null cursor list, nothing is posted.
		if (cursorsList != null) {
			activity.runOnUiThread(new CursorAnimationTask(this, playFromBeginning,cursorsList));
		}
	}

	/**
	 * Update rhythm.
	 *
	 * @param playFromBeginning the play from beginning
	 * @param cursorsList the cursors list
	 * @param repeatCount the repeat count
	 * @param mRepeatRhythmPart the m repeat rhythm part
	 */
	@SuppressLint("NewApi") private void updateRhythm(final boolean playFromBeginning, final List cursorsList,
			final int repeatCount, final boolean mRepeatRhythmPart) { 
		activity.runOnUiThread(new ScrollAnimationRunner(this,playFromBeginning,cursorsList, 
				mRepeatRhythmPart, repeatCount));
	}


	
	
	
	/**
	 * Tracks the chosen game menu action when in custom mode.
	 */
	private void showGameMenu(boolean saveRhythm, boolean changeSignature, boolean loadRhythm
			) {

		if (customMode) {

			// Tracking is sent only in custom mode. Any exercise type other than 0, 21 or 1 leaves
			// the label with no suffix.
			String trackString = "Custom Write ";

			if (exerciseType == 0)
				trackString += "Dictee";
			else if (21 == exerciseType)
				trackString += "n Clap";
			else if (1 == exerciseType)
				trackString += "n Tap";

			String trackEventAction="";
			// The first flag that is true sets the action. If all flags are false, an empty action
			// is sent.
			if(saveRhythm==true){
				trackEventAction="Press Play";
			}else {
				if(changeSignature==true){
					trackEventAction="Save Rhythm";
				}else{
					if(loadRhythm==true){
					trackEventAction="Load Rhythm";
				}
				}
			}
			AppUtils.trackEvent( activity, "Gestion des parties", trackString, trackEventAction, (long) 1);
		}

	}

	

	/**
	 * Builds the partition views.
	 *
	 * @param mDeNotes the de notes
	 * @param mTapResults the tap results
	 * @return true if the first tap was much too early
	 */
	private boolean buildPartitionViews(List mDeNotes, List mTapResults	) {
	
		boolean firstTapIsMuchTooEarly = false;
		ImageView bar = new ImageView(activity);
		int height1 = (int) activity.getResources().getDimension(
				R.dimen.height_for_partition);
		// Every tap image and the hidden marker are squares of four width units; the marker's top
		// margin puts its bottom edge on the bottom of the partition area.
		int measureWidth = firstMeasureIndex * 4;
		bar.setScaleType(ImageView.ScaleType.FIT_START);
		
		bar.bringToFront();
		RelativeLayout.LayoutParams shapeLayoutParams = new RelativeLayout.LayoutParams(
				(int) (measureWidth),(int) (measureWidth));
		shapeLayoutParams.topMargin = (int) (height1-measureWidth);
		
		shapeLayoutParams.leftMargin = 0;
		bar.setLayoutParams(shapeLayoutParams);
		// The marker stays hidden here and is handed to each tap's click listener.
		bar.setVisibility(View.INVISIBLE);
		beatLayout.addView(bar);

		// The horizontal offset starts again from zero, so every view placed below is positioned
		// from the left edge of beatLayout.
		missCount2 = 0;

	    int tapResultIndex=0;
		boolean first = true;
		int noTapCount = 0;
		
		int totalDuration = 0;

		for (int iMeasures = 0; iMeasures < mDeNotes.size(); iMeasures++) {

			for (int iNotes = 0; iNotes <  ((NoteDisplay) mDeNotes
					.get(iMeasures)).getNotes().size(); iNotes++) {
				final NoteDisplay noteDisplay = (NoteDisplay) mDeNotes
						.get(iMeasures);
				Note note = (Note) noteDisplay.getNotes().get(iNotes);
				int scaledWidth = (int) note.getScaledDuration((float) firstMeasureIndex);
				
				// Only a sounded note that does not end a tie takes a tap result. Rests and tie
				// ends advance the offset without one. Once the results run out, later notes get
				// no tap view.
				if (note.isSilence() == false&&note.isTieEnd() == false&& mTapResults.size() > tapResultIndex) {
					
						ImageView tap = new ImageView(activity);
						 tap.setImageResource(((TapResult) mTapResults.get(tapResultIndex)).getImageResource());
						tap.setScaleType(ImageView.ScaleType.FIT_START);
						RelativeLayout.LayoutParams leftParam = new RelativeLayout.LayoutParams(
								(int) (measureWidth),(int) (measureWidth));
						leftParam.height =(int) (measureWidth*3);
						leftParam.topMargin = (int) (3);
						leftParam.leftMargin = (int) (missCount2);
						

						
						int top= (int) (measureWidth);

						RelativeLayout.LayoutParams leftParamValueSmall = new RelativeLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
										
						
						// The small value label sits one tap size below the top, shifted a third
						// of a tap to the right.
						leftParamValueSmall.topMargin =	top+3;
						leftParamValueSmall.leftMargin =	(int) (missCount2+measureWidth / 3);
					
						ImageView tapSecondElement = null;
						// The last note of the last measure also gets a filler view covering the
						// rest of its scaled width beyond the tap image.
						if(iMeasures==mDeNotes.size()-1 && iNotes==noteDisplay
								.getNotes().size()-1){
							
						 tapSecondElement= new ImageView(activity);
							RelativeLayout.LayoutParams leftParamn = new RelativeLayout.LayoutParams(
									(int) (measureWidth),(int) (measureWidth));
							leftParamn.height =(int) (measureWidth*3);
							leftParamn.topMargin = (int) (3);
							leftParamn.leftMargin = (int) (missCount2+leftParam.width);
							leftParamn.width =  (int) (note.getScaledDuration((float) firstMeasureIndex))-leftParam.width;
					
							tapSecondElement.setLayoutParams(leftParamn);
							
						}
							
							tap.setLayoutParams(leftParam);
							beatLayout.addView(tap);
							tapViews.add(tap);
							if(tapSecondElement!=null)
								beatLayout.addView(tapSecondElement);
							
						int tappedImg = ((TapResult) mTapResults.get(tapResultIndex)).getImageResource();
						long tapTime = ((TapResult) mTapResults.get(tapResultIndex)).getTimeOffset();

						// The flag is only set when the very first sounded note's result is much
						// too early. A leading rest clears first, so it cannot be set after that.
						if(first&&tappedImg== R.drawable.tap_much_too_early){
							firstTapIsMuchTooEarly = true;
						}
						if(tappedImg== R.drawable.no_tap){

							// This is a running total, so each listener gets the number of missed
							// taps up to and including its own note.
							noTapCount++;

						}
						
								tap.setOnClickListener(new TapFeedbackListener(this, tapTime,first,tappedImg,bar,tapResultIndex,noTapCount,leftParamValueSmall));
								
								tapResultIndex++;
								first=false;
							}else{
								if(first&&note.isSilence()==true)
									first = false;
							
						}
						missCount2 += scaledWidth;
					totalDuration += note.getDuration();
					if((totalDuration>0)){
						boolean drawTheLine;
						
						
						// A bar line goes in each time the running duration is a whole multiple of
						// one measure (beats per measure times beat value), counted in getDuration
						// units. With 4 beats and a beat value of 4, that is at 16, 32, 48 and so
						// on.
						if(totalDuration/(calibrationPartition.getBeatsPerMeasure()*calibrationPartition.getBeatValue()	)>=1){
							if ((totalDuration % (calibrationPartition.getBeatsPerMeasure()*calibrationPartition.getBeatValue()))==0){
								drawTheLine = true;
							}
							else drawTheLine = false;
						
						}
						else {
							drawTheLine =false;
						}
						
							// No bar line is drawn once every tap result has been used, so none
							// follows the final tapped note.
							if( (drawTheLine==true)&&( mTapResults.size() > tapResultIndex)){
								
								RelativeLayout.LayoutParams rlParamsBar = new RelativeLayout.LayoutParams((int)firstMeasureIndex,height1);
								rlParamsBar.topMargin=0;
								rlParamsBar.leftMargin=(int)missCount2;	
								
								ImageView bar1 = new ImageView(activity);
								bar1.setImageResource(	R.drawable.barre_de_mesure);
								
								bar1.setLayoutParams(rlParamsBar);
								
								beatLayout.addView(bar1);
								// The bar line takes up one width unit of its own, which pushes
								// every later note to the right.
								missCount2 += firstMeasureIndex;
								
								
							}	
						}
				}
				
			
			}
		return firstTapIsMuchTooEarly;
	}

}

/*
 * Scores a tapped time-signature answer when the finger lifts. The view's tag is compared with the
 * lesson's time-signature image id, and a randomly picked success or failure toast is shown while
 * the view gets the matching circle background. Then the answer buttons are locked, the right
 * answer, ring icon and reset bars are shown, the bar listener is rebound, and the outcome goes to
 * processBeat.
 */
package com.welritia.rythmmaster.playback;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.welritia.rythmmaster.R;
import com.welritia.rythmmaster.utils.AppUtils;

import java.util.Random;

class AnswerTouchListener implements View.OnTouchListener {
    final ExercisePage fragment;

    AnswerTouchListener(ExercisePage fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the release scores an answer, so a press or a move does nothing.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            v.setAnimation(AnimationUtils.loadAnimation(fragment.activity, R.anim.zoom_in_animation_for_button));
            fragment.selectedNote = v;
            // Any exception in this block, such as a view whose tag is null, is swallowed, and the
            // steps after it are skipped.
            try{
                Log.d("LOG_RHYTHM_MASTER", "click sur =" + v.getTag() + "    et id à trouver=" + fragment.lesson.getTimeSignature().getImageId());
                boolean good = true;
                // reponse vrai
                if (v.getTag().equals(fragment.lesson.getTimeSignature().getImageId())) {
                    // on jouera un feedback specifique pour faire savoir au joueur que c'est une bonne reponse
                    Random r = new Random();
                    // nextInt(2) yields 0 or 1, so each of the two messages is picked about half
                    // the time.
                    boolean differentMessage = r.nextInt(2) == 0;
                    if (differentMessage) {
                        AppUtils.showToastWithAnimation(null, fragment.activity.getApplicationContext(), fragment.activity.getString(R.string.result_perfect), Toast.LENGTH_SHORT, R.drawable.bouton_menu_vert);
                    }
                    else{
                        AppUtils.showToastWithAnimation(null, fragment.activity.getApplicationContext(), fragment.activity.getString(R.string.result_good), Toast.LENGTH_SHORT, R.drawable.bouton_menu_vert);

                    }
                    v.setBackgroundResource(R.drawable.signature_circle_answer_good);

                // reponse fausse
                } else {
                    Random r = new Random();
                    boolean differentMessage = r.nextInt(2) == 0;
                    if (differentMessage) {
                        AppUtils.showToastWithAnimation(null, fragment.activity.getApplicationContext(), fragment.activity.getString(R.string.result_wrong), Toast.LENGTH_SHORT, R.drawable.bouton_menu_rouge);
                    }
                    else{
                        AppUtils.showToastWithAnimation(null, fragment.activity.getApplicationContext(), fragment.activity.getString(R.string.result_no), Toast.LENGTH_SHORT, R.drawable.bouton_menu_rouge);
                    }
                    good = false;
                    v.setBackgroundResource(R.drawable.signature_circle_answer_wrong);
                }

                // Anti doublons reponses
                fragment.setButtonsClickable(false);
                // These calls run for right and wrong answers alike, after the buttons are locked
                // so a second tap cannot score again.
                fragment.showGoodAnswer();
                fragment.showRingIcon();
                fragment.resetBars();
                fragment.bindBarClickListener();


                // good is still true only when the tag matched the expected image id.
                fragment.processBeat(true, good);

            }catch(Exception e){
                // exception ignorée
            }
        }
        // Returning false leaves the event unconsumed, so other handling of the view still
        // receives it.
        return false;
    }
}

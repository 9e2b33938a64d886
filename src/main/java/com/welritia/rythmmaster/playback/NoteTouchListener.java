package com.welritia.rythmmaster.playback;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.welritia.rythmmaster.R;
import com.welritia.rythmmaster.utils.AppUtils;

/**
 * Handles note button taps. Outside answer mode the tapped note is added. In answer mode the first
 * button toggles a tie, and the other buttons add a note, tied to the previous one when a tie is
 * pending.
 */
class NoteTouchListener implements View.OnTouchListener {
    final ExercisePage fragment;

    NoteTouchListener(ExercisePage fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            v.setAnimation(AnimationUtils.loadAnimation(fragment.activity, R.anim.zoom_in_animation_for_button));
            boolean doNotAddNote = false;
            // Effacement de la croix si le bouton n'était pas effectif
            if (fragment.pendingDelete) {
                // Any note tap cancels a pending delete.
                fragment.pendingDelete = false;
                fragment.showDeleteButtons();
            }
            // Effacement du point d'interrogation si la partition n'était pas finie
            if (!fragment.customMode && (!fragment.pendingDelete) && fragment.partitionRunning) {
                fragment.showTopIcon();
            }

            // On détermine si on est en mode réponse ou pas
            // si on n'est pas en mode réponse
            // alors NoteButton est activé.
            NoteDisplay noteDisplay = null;
            if (!fragment.lesson.hasTies()) {
                try {
                    // The index is the button id minus R.id.boutonReponse1, so the button ids must be
                    // consecutive. An id out of range leaves noteDisplay null, and the exception
                    // is ignored.
                    noteDisplay = fragment.answerList.get(v.getId() - R.id.boutonReponse1).copy(fragment.activity);
                } catch (Exception e) {
                }
                doNotAddNote = !fragment.lesson.isNoteAllowed();

            // sinon il ne l'est pas.
            } else {
                // si le bouton tapé n'est pas le premier
                if (v.getId() != R.id.boutonReponse1) {
                    // alors il ajoute la note.
                    // sauf si on demande à coller les notes
                    try {
                        // Answer mode shifts the index by one: id boutonReponse1+3 picks answerList
                        // index 2.
                        noteDisplay = fragment.answerList.get(v.getId() - R.id.boutonReponse1 - 1).copy(fragment.activity);
                    } catch (Exception e) {
                    }
                    // tieStarted means the first button started a tie, and this tap completes it.
                    if (fragment.tieStarted) {
                        // si la dernière et la 1ere ne sont pas des silences
                        int sizePrec = (fragment.noteList.get(fragment.noteList.size() - 1).getNotes()).size();
                        boolean prec0 = fragment.noteList.get(fragment.noteList.size() - 1).getNotes().get(sizePrec - 1).isSilence();
                        int sizeNew = noteDisplay.getNotes().size();
                        boolean new0 = noteDisplay.getNotes().get(0).isSilence();
                        // The tie is made only when the last previous note and the first new note
                        // are both not silences.
                        if (!prec0 && prec0 == new0) {
                            noteDisplay.setFirstTied(true);
                        // sinon on indique que ca n'a pas marché
                        } else {
                            AppUtils.showToast(null, fragment.activity.getApplicationContext(), fragment.activity.getString(R.string.cannot_add_tie_on_rest), Toast.LENGTH_SHORT);
                        }
                        // Tie mode ends whether or not the tie was made, and addNote then receives
                        // the note with its add flag false.
                        fragment.tieStarted = false;
                        fragment.answerButton1.setBackgroundResource(R.drawable.bouton_note);
                        doNotAddNote = true;

                    // sinon on ajoute la note normalement
                    } else {
                        doNotAddNote = !fragment.lesson.isNoteAllowed();
                    }

                // sinon
                } else {
                    // si on n'était déjà activé, alors il le désactive et ne fait rien d'autre
                    if (fragment.tieStarted) {
                        // A second tap on the first button cancels the tie and unties the last
                        // note. With an empty list get(-1) throws, and the exception is ignored.
                        fragment.tieStarted = false;
                        fragment.answerButton1.setBackgroundResource(R.drawable.bouton_note);
                        doNotAddNote = true;
                        try {
                            fragment.noteList.get(fragment.noteList.size() - 1).setLastTied(false);
                        } catch (Exception e) {
                        }

                    // sinon il l'active.
                    } else {
                        // sauf si le joueur n'a pas encore de note
                        if (fragment.noteList.size() < 1) {
                            AppUtils.showToast(null, fragment.activity.getApplicationContext(), fragment.activity.getString(R.string.input_notes_to_add_tie), Toast.LENGTH_SHORT);
                            // Returning here skips addNote entirely.
                            return false;
                        } else {
                            fragment.tieStarted = true;
                            fragment.answerButton1.setBackgroundResource(R.drawable.fond_bouton_note_selected);

                            // la deuxieme partie de la ligature c'est une repetition de la derniere note
                            NoteDisplay noteDisplayPrec = null;
                            try {
                                // The second half of the tie is a copy of the last note, appended
                                // directly to noteList and laid out. addNote is then called with a
                                // null note and the add flag false.
                                noteDisplayPrec = fragment.noteList.get(fragment.noteList.size() - 1).copy(fragment.activity);
                            } catch (Exception e) {
                            }
                            fragment.removeLastNote();
                            noteDisplayPrec.setLastTied(true);
                            fragment.noteList.add(noteDisplayPrec);
                            fragment.layoutNote(noteDisplayPrec, false, 0, true);
                            doNotAddNote = true;
                        }
                    }
                }
            }
            // Ajout de la note
            fragment.addNote(noteDisplay, !doNotAddNote);
        }
        // The event is never consumed.
        return false;
    }
}

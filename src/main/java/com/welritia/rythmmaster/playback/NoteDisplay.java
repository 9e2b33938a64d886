/*
 * Holds one group of notes shown side by side, together with the drawable that pictures the group,
 * lazily built image views and the layout data used to place it. Width and length sum each note's
 * scaled duration, while countUnits sums raw durations. Tie flags live both on the display and on
 * its end notes. Setting a flag swaps the first or last note for a clone that carries the tie.
 * copy clones every note and replays the tie flags onto the new display, and equals compares the
 * note lists element by element.
 */
package com.welritia.rythmmaster.playback;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welritia.rythmmaster.R;
import com.welritia.rythmmaster.notes.Note;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Représente une liste de notes affichée à la suite,
 * avec son image, sa position et ses paramètres de placement.
 */
public class NoteDisplay implements Serializable {

    /**
     * Raw list holding Note objects, cast on every read; it is stored as given, not copied.
     */
    List notes;
    /**
     * Drawable id for the whole group; getButtonDrawable maps it to a button image.
     */
    int noteResId;
    /**
     * Read only by getNoteImageView, where 0 means no note image is built.
     */
    int noteImageResId;
    /**
     * Built in the constructor; getImageView rebuilds it only after setImage(null).
     */
    ImageView image;
    int position;
    ImageView noteImage;
    RelativeLayout.LayoutParams layoutParams;
    /**
     * Mirrors the tie start that setLastTied puts on the last note; read by copy.
     */
    private boolean lastTied = false;
    private boolean firstTied = false;
    private ImageView buttonImage;

    /**
     * Creates the image at once from noteResId and keeps the given list as is.
     */
    public NoteDisplay(List notes, int noteResId, Activity activity) {
        this.notes = notes;
        this.noteResId = noteResId;
        image = new ImageView(activity);
        image.setImageDrawable(activity.getResources().getDrawable(this.noteResId));

    }

    /**
     * Largeur totale en fonction de la taille de note standard.
     */
    public int totalWidth(float standardNoteWidth) {
        // Sums each note's scaled duration; a null or empty list gives 0.
        int result = 0;
        if (notes != null) {
            for (int i = 0; i < notes.size(); i++) {
                result += ((Note) notes.get(i)).getScaledDuration(standardNoteWidth);
            }
        }
        return result;
    }

    /**
     * Maps the group drawable to its button image. Several note drawables share one button
     * drawable, as soupir and un_temps_swing_s do, and any unmatched id is returned unchanged.
     */
    public int getButtonDrawable(boolean white) {
        int result = R.drawable.noire_for_button;
        int resId = getNoteResId();
        if (resId == R.drawable.ronde) {
            result = R.drawable.ronde_for_button;
        } else if (resId == R.drawable.blanche) {
            result = R.drawable.blanche_for_button;
        } else if (resId == R.drawable.blanche_pointee) {
            result = R.drawable.blanche_pointee_for_button;
        } else if (resId == R.drawable.noire || resId == R.drawable.un_temps_swing_n) {
            result = R.drawable.noire_for_button;
        } else if (resId == R.drawable.un_temps_swing_s || resId == R.drawable.soupir) {
            result = R.drawable.soupir_for_button;
        } else if (resId == R.drawable.soupir_pointe || resId == R.drawable.soupir_pointe_tern) {
            result = R.drawable.soupir_pointe_for_button;
        } else if (resId == R.drawable.pause) {
            result = R.drawable.pause_for_button;
        } else if (resId == R.drawable.demi_pause) {
            result = R.drawable.demi_pause_for_button;
        } else if (resId == R.drawable.demi_pause_pointee) {
            result = R.drawable.demi_pause_pointee_for_button;
        } else if (resId == R.drawable.demi_soupir) {
            result = R.drawable.demi_soupir_for_button;
        } else if (resId == R.drawable.demi_soupir_pointe) {
            result = R.drawable.demi_soupir_pointe_for_button;
        } else if (resId == R.drawable.deux_temps_triolet_n_n_n) {
            result = R.drawable.deux_temps_triolet_n_n_n_for_button;
        } else if (resId == R.drawable.deux_temps_triolet_n_s_n) {
            result = R.drawable.deux_temps_triolet_n_s_n_for_button;
        } else if (resId == R.drawable.deux_temps_triolet_n_n_s) {
            result = R.drawable.deux_temps_triolet_n_n_s_for_button;
        } else if (resId == R.drawable.deux_temps_triolet_s_n_n) {
            result = R.drawable.deux_temps_triolet_s_n_n_for_button;
        } else if (resId == R.drawable.deux_temps_triolet_b_n) {
            result = R.drawable.deux_temps_triolet_b_n_for_button;
        } else if (resId == R.drawable.deux_temps_triolet_n_b) {
            result = R.drawable.deux_temps_triolet_n_b_for_button;
        } else if (resId == R.drawable.binaire_noire_pointee || resId == R.drawable.un_temps_tern_np) {
            result = R.drawable.noire_pointee_for_button;
        } else {
            result = resId;
        }
        return result;
    }

    /**
     * Returns the current image. A new one is built only when the image is null and noteResId is
     * nonzero; otherwise null can come back.
     */
    public ImageView getImageView(Activity activity) {
        if (image == null) {
            if (noteResId != 0) {
                image = new ImageView(activity);
                image.setImageDrawable(activity.getResources().getDrawable(noteResId));
            }
        }
        return image;
    }

    public List<Note> getNotes() {
        return notes;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setNoteImage(ImageView noteImage) {
        this.noteImage = noteImage;
    }

    public void setLayoutParams(RelativeLayout.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    /**
     * Same sum as totalWidth, but passes an int scale to getScaledDuration.
     */
    public int totalLength(int par) {
        int total = 0;
        if (notes != null) {
            for (int i = 0; i < notes.size(); i++) {
                Note n = (Note) notes.get(i);
                total = total + n.getScaledDuration(par);
            }
        }
        return total;

    }

    /**
     * Built lazily from noteImageResId; returns null while no image was set and that id is 0.
     */
    public ImageView getNoteImageView(Activity activity) {
        if (noteImage == null) {
            if (noteImageResId != 0) {
                noteImage = new ImageView(activity);
                noteImage.setImageDrawable(activity.getResources().getDrawable(noteImageResId));
            }
        }
        return noteImage;
    }

    public RelativeLayout.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public void setImage(ImageView image) {
        this.image = image;
    }

    /**
     * Replaces the last note with a clone whose tie start matches the flag, so the original Note
     * object is left unchanged. Any failure, such as an empty or null list, is swallowed and only
     * the flag is kept.
     */
    public void setLastTied(boolean lastTied) {
        this.lastTied = lastTied;
        try {
            Note n = (Note) getNotes().get(getNotes().size() - 1);
            if (n != null) {
                Note n2 = (Note) n.clone();
                n2.setTieStart(lastTied);
                getNotes().set(getNotes().size() - 1, n2);

            }
        } catch (Exception e) {
        }
    }

    public int getPosition() {
        return position;
    }

    /**
     * Copie l'affichage en clonant chacune des notes.
     */
    protected NoteDisplay copy(Activity activity) {
        List listeNotesClonees = new ArrayList();
        for (int i = 0; i < notes.size(); i++) {
            try {
                // A note whose clone fails is dropped, so the copy can hold fewer notes.
                listeNotesClonees.add((Note) ((Note) notes.get(i)).clone());
            } catch (CloneNotSupportedException e) {
            }
        }
        // The copy gets a fresh image from noteResId; position, layout params, note image and
        // button image are not carried over.
        NoteDisplay new_noteDisplay = new NoteDisplay(listeNotesClonees, noteResId, activity);
        // Replaying the flags through the setters marks the cloned end notes again; false flags
        // are not replayed.
        if (lastTied) {
            new_noteDisplay.setLastTied(true);
        }
        if (firstTied) {
            new_noteDisplay.setFirstTied(true);
        }
        return new_noteDisplay;
    }

    public void setButtonImage(ImageView buttonImage) {
        this.buttonImage = buttonImage;
    }

    /**
     * Mirror of setLastTied for the first note, setting its tie end instead.
     */
    public void setFirstTied(boolean firstTied) {
        this.firstTied = firstTied;
        try {
            Note n = (Note) getNotes().get(0);
            if (n != null) {
                Note n2 = (Note) n.clone();
                n2.setTieEnd(firstTied);
                getNotes().set(0, n2);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sums unscaled durations: notes of 2 and 1 units give 3, and a null list gives 0.
     */
    public int countUnits() {
        int total = 0;
        if (notes != null) {
            for (int i = 0; i < notes.size(); i++) {
                Note n = (Note) notes.get(i);
                total += n.getDuration();
            }
        }
        return total;
    }

    public int getNoteResId() {
        return noteResId;
    }

    /**
     * Two displays are equal when both note lists have the same size and every pair matches by
     * Note.equals; image, resource id, position and tie flags are not compared.
     */
    @Override
    public boolean equals(Object o) {
        boolean res = false;
        if (o != null && o instanceof NoteDisplay) {
            final NoteDisplay other = (NoteDisplay) o;
            if (notes.size() == other.getNotes().size()) {
                for (int j = 0; j < notes.size(); j++) {
                    if (!((Note) notes.get(j)).equals(other.getNotes().get(j))) {
                        return res;
                    }
                }
                res = true;
            }
        }
        return res;
    }

    public boolean isLastTied() {
        return lastTied;
    }

    public boolean isFirstTied() {
        return firstTied;
    }

    public ImageView getButtonImage() {
        return buttonImage;
    }

    @Override
    public String toString() {
        return (notes != null) ? "AffichageNote [listeNotes=" + notes.toString() : "toString ...";
    }
}

/*
 * Builds the rhythm patterns as NoteDisplay objects, each pairing an ordered list of notes with
 * the drawable that draws them, and turns sequences of displays into lists of integer codes. The
 * durations follow one scale: the one-beat patterns add up to 160, the ternary ones to 240, and
 * the two-beat triplets to 320. Triplet members use 53, 54, 106 and 107, so three of them still
 * reach those totals. computeTicks walks every note of every display in order, measuring each
 * against a 40-unit step scaled to the tempo, and keeps a slot counter across displays so uneven
 * triplet notes are gathered in threes. computeNoteEvents builds the same kind of list from raw
 * durations only. The two explanation builders choose one drawable through a chain of flags and
 * wrap it with a single reference note.
 */
package com.welritia.rythmmaster.notes;

import android.app.Activity;
import android.widget.ImageView;

import com.welritia.rythmmaster.R;
import com.welritia.rythmmaster.playback.NoteDisplay;

import java.util.ArrayList;
import java.util.List;

/**
 * Has only static members and keeps no state between calls. Each factory creates its own Note
 * objects, so two calls never hand out the same Note instance.
 */
public class RhythmSheet {
	
	
	/**
	 * Durations 40, 80, 40 add up to one 160 beat. One Note object fills both 40 slots, so a later
	 * change to it, such as a tie flag, would show in both places.
	 */
	public static NoteDisplay beatDbcrCrDbcr(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note c = new Note(80, false);
		Note cr = new Note(40, false);
		notes.add(cr);
		notes.add(c);
		notes.add(cr);
		return new NoteDisplay(notes, R.drawable.un_temps_dbcr_cr_dbcr, activity);
	}
	
	/**
	 * Uses the same parts as the pattern above in a new order: 40, 40, then 80.
	 */
	public static NoteDisplay beatDbcrDbcrCr(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note c = new Note(80, false);
		Note cr = new Note(40, false);
		notes.add(cr);
		notes.add(cr);
		notes.add(c);
		return new NoteDisplay(notes, R.drawable.un_temps_dbcr_dbcr_cr, activity);
	}
	
	
	/**
	 * 120 + 40 = 160. The 120 is one and a half times an 80 entry.
	 */
	public static NoteDisplay beatCrpDbcr(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note crp = new Note(120, false);
		Note cr = new Note(40, false);
		notes.add(crp);
		notes.add(cr);
		return new NoteDisplay(notes, R.drawable.un_temps_crp_dbcr, activity);
	}
	
	/**
	 * Reverses the pair above: 40 first, then 120.
	 */
	public static NoteDisplay beatDbcrCrp(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note crp = new Note(120, false);
		Note cr = new Note(40, false);
		notes.add(cr);
		notes.add(crp);
		return new NoteDisplay(notes, R.drawable.un_temps_dbcr_crp, activity);
	}
	
	/**
	 * Two 80 halves of the beat with the flag set only on the first. The order of the two is the
	 * only difference from beatCrDs.
	 */
	public static NoteDisplay beatDsCr(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note ds = new Note(80, true);
		Note cr = new Note(80, false);
		notes.add(ds);
		notes.add(cr);
		return new NoteDisplay(notes, R.drawable.un_temps_ds_cr, activity);
	}
	
	/**
	 * 80 + 80 = 160, with the flag only on the second half.
	 */
	public static NoteDisplay beatCrDs(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note ds = new Note(80, true);
		Note cr = new Note(80, false);
		notes.add(cr);
		notes.add(ds);
		return new NoteDisplay(notes, R.drawable.un_temps_cr_ds, activity);
	}
	
	/**
	 * 80 flagged, then one 40 object added twice: 80 + 40 + 40 = 160.
	 */
	public static NoteDisplay beatDsDbcrDbcr(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note ds = new Note(80, true);
		Note cr = new Note(40, false);
		notes.add(ds);
		notes.add(cr);
		notes.add(cr);
		return new NoteDisplay(notes, R.drawable.un_temps_ds_dbcr_dbcr, activity);
	}
	
	public static NoteDisplay beatDbcrDbcrDs(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note ds = new Note(80, true);
		Note cr = new Note(40, false);
		notes.add(cr);
		notes.add(cr);
		notes.add(ds);
		return new NoteDisplay(notes, R.drawable.un_temps_dbcr_dbcr_ds, activity);
	}
	
	/**
	 * 40 + 40 + 80 = 160. The two 40 entries are separate objects because only the leading one
	 * carries the flag.
	 */
	public static NoteDisplay beatQsDbcrCr(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note qs = new Note(40, true);
		Note dbcr= new Note(40, false);
		Note cr = new Note(80, false);
		notes.add(qs);
		notes.add(dbcr);
		notes.add(cr);
		return new NoteDisplay(notes, R.drawable.un_temps_qs_dbcr_cr, activity);
	}
	
	public static NoteDisplay beatQsCrDbcr(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note qs = new Note(40, true);
		Note dbcr= new Note(40, false);
		Note cr = new Note(80, false);
		notes.add(qs);
		notes.add(cr);
		notes.add(dbcr);
		return new NoteDisplay(notes, R.drawable.un_temps_qs_cr_dbcr, activity);
	}
	
	/**
	 * One flagged 40, then the same unflagged 40 object three times. That is four steps making
	 * 160.
	 */
	public static NoteDisplay beatQsDbcrDbcrDbcr(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note qs = new Note(40, true);
		Note dbcr= new Note(40, false);
		notes.add(qs);
		notes.add(dbcr);
		notes.add(dbcr);
		notes.add(dbcr);
		return new NoteDisplay(notes, R.drawable.un_temps_qs_dbcr_dbcr_dbcr, activity);
	}
	
	/**
	 * 120 flagged plus 40 fills the 160 beat.
	 */
	public static NoteDisplay beatDspDbcr(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note dsp = new Note(120, true);
		Note dbcr= new Note(40, false);
		notes.add(dsp);
		notes.add(dbcr);
		return new NoteDisplay(notes, R.drawable.un_temps_dsp_dbcr, activity);
	}
	
	/**
	 * 40 flagged plus 120 = 160.
	 */
	public static NoteDisplay beatQsCrp(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note qs = new Note(40, true);
		Note crp= new Note(120, false);
		notes.add(qs);
		notes.add(crp);
		return new NoteDisplay(notes, R.drawable.un_temps_qs_crp, activity);
	}
	
	/**
	 * Three triplet entries, 53 + 54 + 53 = 160, so the group fills the beat exactly. The 54 sits
	 * in the middle here, while beatSwingTripletCrCrCr puts it last. In computeTicks a 53 at the
	 * start of a group switches the group into eighth-note triplet mode.
	 */
	public static NoteDisplay beatTripletCrCrCr(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note cr1 = new Note(53, false);
		Note cr2 = new Note(54, false);
		notes.add(cr1);
		notes.add(cr2);
		notes.add(cr1);
		return new NoteDisplay(notes, R.drawable.un_temps_triolet_cr_cr_cr, activity);
	}
	
	/**
	 * 53 flagged, then 54 and 53. The total is 160, as in the other triplets.
	 */
	public static NoteDisplay beatTripletDsCrCr(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note ds = new Note(53, true);
		Note cr1 = new Note(54, false);
		Note cr2 = new Note(53, false);
		notes.add(ds);
		notes.add(cr1);
		notes.add(cr2);
		return new NoteDisplay(notes, R.drawable.un_temps_triolet_ds_cr_cr, activity);
	}
	
	/**
	 * The 53 object is reused at both ends around a flagged 54 in the middle.
	 */
	public static NoteDisplay beatTripletCrDsCr(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note ds = new Note(54, true);
		Note cr1 = new Note(53, false);
		notes.add(cr1);
		notes.add(ds);
		notes.add(cr1);
		return new NoteDisplay(notes, R.drawable.un_temps_triolet_cr_ds_cr, activity);
	}
	
	/**
	 * 53, 54, then a flagged 53 in the last slot.
	 */
	public static NoteDisplay beatTripletCrCrDs(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note ds = new Note(53, true);
		Note cr1 = new Note(53, false);
		Note cr2 = new Note(54, false);
		notes.add(cr1);
		notes.add(cr2);
		notes.add(ds);
		return new NoteDisplay(notes, R.drawable.un_temps_triolet_cr_cr_ds, activity);
	}
	
	/**
	 * 107 + 53 = 160: two triplet slots, then one. computeTicks counts 107 as two slots, so this
	 * closes a group of three.
	 */
	public static NoteDisplay beatTripletNCr(Activity activity) {
		// Traced through computeTicks, when the scaled values are not whole steps: the 107 yields
		// 200 and one held 202, and the 53 yields 200. The pointer then reaches three, so a single
		// 500 follows.
		List<Note> notes = new ArrayList<Note>();
		Note n = new Note(107, false);
		Note cr = new Note(53, false);
		notes.add(n);
		notes.add(cr);
		return new NoteDisplay(notes, R.drawable.un_temps_triolet_n_cr, activity);
	}
	
	/**
	 * Same 160 total in the other order. The 53 opens the triplet group at pointer 1, and the 107
	 * raises the pointer from 2 to 3. The output is 200, 200, 202, 500.
	 */
	public static NoteDisplay beatTripletCrN(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note cr = new Note(53, false);
		Note n = new Note(107, false);
		notes.add(cr);
		notes.add(n);
		return new NoteDisplay(notes, R.drawable.un_temps_triolet_cr_n, activity);
	}
	
	/**
	 * Two flagged entries, 53 and 54, then an unflagged 53.
	 */
	public static NoteDisplay beatTripletDsDsCr(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note ds1 = new Note(53, true);
		Note ds2 = new Note(54, true);
		Note cr1 = new Note(53, false);
		notes.add(ds1);
		notes.add(ds2);
		notes.add(cr1);
		return new NoteDisplay(notes, R.drawable.un_temps_triolet_ds_ds_cr, activity);
	}
	
	/**
	 * The flagged 53 object fills the first and third slots around an unflagged 54.
	 */
	public static NoteDisplay beatTripletDsCrDs(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note ds1 = new Note(53, true);
		Note cr1 = new Note(54, false);
		notes.add(ds1);
		notes.add(cr1);
		notes.add(ds1);
		return new NoteDisplay(notes, R.drawable.un_temps_triolet_ds_cr_ds, activity);
	}
	

	
	/**
	 * A single 160 entry. Every swing pattern here totals the same one beat.
	 */
	public static NoteDisplay beatSwingN(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note n = new Note(160, false);
		notes.add(n);
		return new NoteDisplay(notes, R.drawable.un_temps_swing_n, activity);
	}
	
	/**
	 * Same 160 length with the flag set.
	 */
	public static NoteDisplay beatSwingS(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note s = new Note(160, true);
		notes.add(s);
		return new NoteDisplay(notes, R.drawable.un_temps_swing_s, activity);
	}
	
	
	/**
	 * Swing eighths are written as 107 + 53, a two-thirds and one-third split of 160, rather than
	 * 80 + 80.
	 */
	public static NoteDisplay beatSwingCrCr(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note cr1 = new Note(107, false);
		Note cr2 = new Note(53, false);
		notes.add(cr1);
		notes.add(cr2);
		return new NoteDisplay(notes, R.drawable.un_temps_swing_cr_cr, activity);
	}
	
	
	/**
	 * Same 107 + 53 split, with the flag on the long part.
	 */
	public static NoteDisplay beatSwingDsCr(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note ds = new Note(107, true);
		Note cr = new Note(53, false);
		notes.add(ds);
		notes.add(cr);
		return new NoteDisplay(notes, R.drawable.un_temps_swing_ds_cr, activity);
	}
	
	/**
	 * 53, 53, 54: the triplet total of 160 with the 54 placed last. The 53 object is added twice.
	 */
	public static NoteDisplay beatSwingTripletCrCrCr(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note cr1 = new Note(53, false);
		Note cr2 = new Note(54, false);
		notes.add(cr1);
		notes.add(cr1);
		notes.add(cr2);
		return new NoteDisplay(notes, R.drawable.un_temps_swing_triolet_cr_cr_cr, activity);
	}
	
	/**
	 * Flagged 53, then 53 and 54. The 160 total is kept with three separate objects.
	 */
	public static NoteDisplay beatSwingTripletDsCrCr(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note ds = new Note(53, true);
		Note cr1 = new Note(53, false);
		Note cr2 = new Note(54, false);
		notes.add(ds);
		notes.add(cr1);
		notes.add(cr2);
		return new NoteDisplay(notes, R.drawable.un_temps_swing_triolet_ds_cr_cr, activity);
	}
	
	/**
	 * Two equal 80 halves of the 160 beat: the straight split, set against the 107 + 53 swing
	 * pair.
	 */
	public static NoteDisplay beatSwingDuoletCrCr(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note cr = new Note(80, false);
		notes.add(cr);
		notes.add(cr);
		return new NoteDisplay(notes, R.drawable.un_temps_swing_duolet_cr_cr, activity);
	}
	
	/**
	 * Two 120 entries fill the 240 total of a ternary beat.
	 */
	public static NoteDisplay beatTernDuoletCrCr(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note cr = new Note(120, false);
		notes.add(cr);
		notes.add(cr);
		return new NoteDisplay(notes, R.drawable.un_temps_tern_duolet_cr_cr, activity);
	}
	
	
	
	/**
	 * A single 240 entry spans the whole ternary beat.
	 */
	public static NoteDisplay beatTernNp(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note n = new Note(240, false);
		notes.add(n);
		return new NoteDisplay(notes, R.drawable.un_temps_tern_np, activity);
	}
	
	/**
	 * The same 240 length with the flag set.
	 */
	public static NoteDisplay beatTernSoupirPointe(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note n = new Note(240, true);
		notes.add(n);
		return new NoteDisplay(notes, R.drawable.soupir_pointe_tern, activity);
	}
	
	/**
	 * 160 + 80 = 240, splitting the ternary beat into two thirds then one third.
	 */
	public static NoteDisplay beatTernNCr(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note n = new Note(160, false);
		Note cr = new Note(80, false);
		notes.add(n);
		notes.add(cr);
		return new NoteDisplay(notes, R.drawable.un_temps_tern_n_cr, activity);
	}
	
	/**
	 * The 80 comes first here, then the 160.
	 */
	public static NoteDisplay beatTernCrN(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note n = new Note(160, false);
		Note cr = new Note(80, false);
		notes.add(cr);
		notes.add(n);
		return new NoteDisplay(notes, R.drawable.un_temps_tern_cr_n, activity);
	}
	
	/**
	 * One 80 object added three times: 3 × 80 = 240.
	 */
	public static NoteDisplay beatTernCrCrCr(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note cr = new Note(80, false);
		notes.add(cr);
		notes.add(cr);
		notes.add(cr);
		return new NoteDisplay(notes, R.drawable.un_temps_tern_cr_cr_cr, activity);
	}
	
	/**
	 * The flagged 80 comes first. The unflagged 80 object is reused for the two following slots.
	 */
	public static NoteDisplay beatTernDsCrCr(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note cr = new Note(80, false);
		Note ds = new Note(80, true);
		notes.add(ds);
		notes.add(cr);
		notes.add(cr);
		return new NoteDisplay(notes, R.drawable.un_temps_tern_ds_cr_cr, activity);
	}
	
	/**
	 * The flagged 80 sits between two uses of the same unflagged object.
	 */
	public static NoteDisplay beatTernCrDsCr(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note cr = new Note(80, false);
		Note ds = new Note(80, true);
		notes.add(cr);
		notes.add(ds);
		notes.add(cr);
		return new NoteDisplay(notes, R.drawable.un_temps_tern_cr_ds_cr, activity);
	}
	
	/**
	 * Flagged 80 plus 160 = 240.
	 */
	public static NoteDisplay beatTernDsN(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note n = new Note(160, false);
		Note ds = new Note(80, true);
		notes.add(ds);
		notes.add(n);
		return new NoteDisplay(notes, R.drawable.un_temps_tern_ds_n, activity);
	}
	
	/**
	 * 160 + 40 + 40 = 240.
	 */
	public static NoteDisplay beatTernNDbcrDbcr(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note n = new Note(160, false);
		Note dbcr = new Note(40, false);
		notes.add(n);
		notes.add(dbcr);
		notes.add(dbcr);
		return new NoteDisplay(notes, R.drawable.un_temps_tern_n_dbcr_dbcr, activity);
	}
	
	public static NoteDisplay beatTernDbcrDbcrN(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note n = new Note(160, false);
		Note dbcr = new Note(40, false);
		notes.add(dbcr);
		notes.add(dbcr);
		notes.add(n);
		return new NoteDisplay(notes, R.drawable.un_temps_tern_dbcr_dbcr_n, activity);
	}
	
	/**
	 * 80 + 80 + 40 + 40 = 240. The 80 and 40 objects are each added twice.
	 */
	public static NoteDisplay beatTernCrCrDbcrDbcr(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note cr = new Note(80, false);
		Note dbcr = new Note(40, false);
		notes.add(cr);
		notes.add(cr);
		notes.add(dbcr);
		notes.add(dbcr);
		return new NoteDisplay(notes, R.drawable.un_temps_tern_cr_cr_dbcr_dbcr, activity);
	}
	
	/**
	 * 80, 40, 40, 80 = 240, with the 40 pair in the middle.
	 */
	public static NoteDisplay beatTernCrDbcrDbcrCr(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note cr = new Note(80, false);
		Note dbcr = new Note(40, false);
		notes.add(cr);
		notes.add(dbcr);
		notes.add(dbcr);
		notes.add(cr);
		return new NoteDisplay(notes, R.drawable.un_temps_tern_cr_dbcr_dbcr_cr, activity);
	}
	
	public static NoteDisplay beatTernDbcrDbcrCrCr(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note cr = new Note(80, false);
		Note dbcr = new Note(40, false);
		notes.add(dbcr);
		notes.add(dbcr);
		notes.add(cr);
		notes.add(cr);
		return new NoteDisplay(notes, R.drawable.un_temps_tern_dbcr_dbcr_cr_cr, activity);
	}
	
	/**
	 * 80 followed by four 40s: 80 + 160 = 240.
	 */
	public static NoteDisplay beatTernCrDbcrx4(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note cr = new Note(80, false);
		Note dbcr = new Note(40, false);
		notes.add(cr);
		notes.add(dbcr);
		notes.add(dbcr);
		notes.add(dbcr);
		notes.add(dbcr);
		return new NoteDisplay(notes, R.drawable.un_temps_tern_cr_dbcr_dbcr_dbcr_dbcr, activity);
	}
	
	/**
	 * 40, 40, 80, 40, 40 = 240. The five slots share two objects.
	 */
	public static NoteDisplay beatTernDbcrDbcrCrDbcrDbcr(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note cr = new Note(80, false);
		Note dbcr = new Note(40, false);
		notes.add(dbcr);
		notes.add(dbcr);
		notes.add(cr);
		notes.add(dbcr);
		notes.add(dbcr);
		return new NoteDisplay(notes, R.drawable.un_temps_tern_dbcr_dbcr_cr_dbcr_dbcr, activity);
	}
	
	/**
	 * Four 40s then 80 = 240.
	 */
	public static NoteDisplay beatTernDbcrx4Cr(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note cr = new Note(80, false);
		Note dbcr = new Note(40, false);
		notes.add(dbcr);
		notes.add(dbcr);
		notes.add(dbcr);
		notes.add(dbcr);
		notes.add(cr);
		return new NoteDisplay(notes, R.drawable.un_temps_tern_dbcr_dbcr_dbcr_dbcr_cr, activity);
	}
	
	/**
	 * One 40 object used six times: 6 × 40 = 240.
	 */
	public static NoteDisplay beatTernDbcrx6(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note dbcr = new Note(40, false);
		notes.add(dbcr);
		notes.add(dbcr);
		notes.add(dbcr);
		notes.add(dbcr);
		notes.add(dbcr);
		notes.add(dbcr);
		return new NoteDisplay(notes, R.drawable.un_temps_tern_dbcr_dbcr_dbcr_dbcr_dbcr_dbcr, activity);
	}
	
	/**
	 * 120 + 40 + 80 = 240.
	 */
	public static NoteDisplay beatTernCrpDbcrCr(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note cr = new Note(80, false);
		Note crp = new Note(120, false);
		Note dbcr = new Note(40, false);
		notes.add(crp);
		notes.add(dbcr);
		notes.add(cr);
		return new NoteDisplay(notes, R.drawable.un_temps_tern_crp_dbcr_cr, activity);
	}
	
	/**
	 * 40 + 120 + 80 = 240.
	 */
	public static NoteDisplay beatTernDbcrCrpCr(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note dbcr = new Note(40, false);
		Note crp = new Note(120, false);
		Note cr = new Note(80, false);
		notes.add(dbcr);
		notes.add(crp);
		notes.add(cr);
		return new NoteDisplay(notes, R.drawable.un_temps_tern_dbcr_crp_cr, activity);
	}
	
	/**
	 * 640 is four 160 beats. The single-value patterns below are multiples of 80: 320 is two
	 * beats, 480 three, 240 one and a half, 120 three quarters.
	 */
	public static NoteDisplay beatRonde(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note ronde = new Note(640, false);
		notes.add(ronde);
		return new NoteDisplay(notes, R.drawable.ronde, activity);
	}
	
	public static NoteDisplay beatBlanche(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note blanche = new Note(320, false);
		notes.add(blanche);
		return new NoteDisplay(notes, R.drawable.blanche, activity);
	}
	
	public static NoteDisplay beatBlanchePointee(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note blanche = new Note(480, false);
		notes.add(blanche);
		return new NoteDisplay(notes, R.drawable.blanche_pointee, activity);
	}
	
	public static NoteDisplay beatNoire(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note noire = new Note(160, false);
		notes.add(noire);
		return new NoteDisplay(notes, R.drawable.noire, activity);
	}
	
	public static NoteDisplay beatNoirePointee(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note noirePointee = new Note(240, false);
		notes.add(noirePointee);
		return new NoteDisplay(notes, R.drawable.binaire_noire_pointee, activity);
	}
	
	public static NoteDisplay beatNoirePointeeCroche(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note noirePointee = new Note(240, false);
		Note croche = new Note(80, false);
		notes.add(noirePointee);
		notes.add(croche);
		return new NoteDisplay(notes, R.drawable.binaire_noire_pointee_croche, activity);
	}
	
	
	public static NoteDisplay beatCroche(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note croche = new Note(80, false);
		notes.add(croche);
		return new NoteDisplay(notes, R.drawable.croche, activity);
	}
	
	public static NoteDisplay beatCrochePointee(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note crochePointee = new Note(120, false);
		notes.add(crochePointee);
		return new NoteDisplay(notes, R.drawable.croche_pointee, activity);
	}
	
	/**
	 * A lone 40 entry, the step that computeTicks scales and that computeNoteEvents divides by.
	 */
	public static NoteDisplay beatDoubleCroche(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note noire = new Note(40, false);
		notes.add(noire);
		return new NoteDisplay(notes, R.drawable.double_croche, activity);
	}
	
	/**
	 * 640 with the flag set, the same length as beatRonde.
	 */
	public static NoteDisplay beatPause(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note pause = new Note(640, true);
		notes.add(pause);
		return new NoteDisplay(notes, R.drawable.pause, activity);
	}
	
	public static NoteDisplay beatDemiPause(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note demiPause = new Note(320, true);
		notes.add(demiPause);
		return new NoteDisplay(notes, R.drawable.demi_pause, activity);
	}
	
	public static NoteDisplay beatDemiPausePointee(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note demiPause = new Note(480, true);
		notes.add(demiPause);
		return new NoteDisplay(notes, R.drawable.demi_pause_pointee, activity);
	}

	
	public static NoteDisplay beatSoupir(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note soupir = new Note(160, true);
		notes.add(soupir);
		return new NoteDisplay(notes, R.drawable.soupir, activity);
	}
	
	public static NoteDisplay beatSoupirPointee(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note soupirPointee = new Note(240, true);
		notes.add(soupirPointee);
		return new NoteDisplay(notes, R.drawable.soupir_pointe, activity);
	}
	
	/**
	 * 80 with the flag set, half of a 160 beat.
	 */
	public static NoteDisplay beatDemiSoupir(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note soupirPointee = new Note(80, true);
		notes.add(soupirPointee);
		return new NoteDisplay(notes, R.drawable.demi_soupir, activity);
	}
	
	/**
	 * 40 with the flag set, a quarter of the beat.
	 */
	public static NoteDisplay beatQuartSoupir(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note doublecroche = new Note(40, true);
		notes.add(doublecroche);
		return new NoteDisplay(notes, R.drawable.quart_soupir, activity);
	}
	
	
	/**
	 * Two-beat triplet: 106 + 107 + 107 = 320. The leading 106 matters to computeTicks. Because
	 * 106 is not an eighth-triplet size, the group is counted as a quarter-note triplet. A leading
	 * 107 would be read as an eighth-note triplet instead.
	 */
	public static NoteDisplay beatDeuxTripletNNN(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note n = new Note(106, false);
		Note tn = new Note(107, false);
		notes.add(n);
		notes.add(tn);
		notes.add(tn);
		return new NoteDisplay(notes, R.drawable.deux_temps_triolet_n_n_n, activity);
	}
	
	/**
	 * 106, then 107 flagged, then 107. The flagged and unflagged 107 entries need separate
	 * objects.
	 */
	public static NoteDisplay beatDeuxTripletNSN(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note n = new Note(106, false);
		Note s = new Note(107, true);
		Note tn = new Note(107, false);
		notes.add(n);
		notes.add(s);
		notes.add(tn);
		return new NoteDisplay(notes, R.drawable.deux_temps_triolet_n_s_n, activity);
	}
	
	/**
	 * Same parts as the pattern above, with the flagged 107 moved to the last slot.
	 */
	public static NoteDisplay beatDeuxTripletNNS(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note n = new Note(106, false);
		Note s = new Note(107, true);
		Note tn = new Note(107, false);
		notes.add(n);
		notes.add(tn);
		notes.add(s);
		return new NoteDisplay(notes, R.drawable.deux_temps_triolet_n_n_s, activity);
	}
	
	/**
	 * The 106 starting the group is flagged. The 107 object is added twice.
	 */
	public static NoteDisplay beatDeuxTripletSNN(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note n = new Note(106, true);
		Note tn = new Note(107, false);
		notes.add(n);
		notes.add(tn);
		notes.add(tn);
		return new NoteDisplay(notes, R.drawable.deux_temps_triolet_s_n_n, activity);
	}
	
	/**
	 * Ties the first slot to the second. tn1 and tn2 hold the same 107 value but are separate
	 * objects, so setTieEnd marks only the middle slot. Both computeTicks and computeNoteEvents
	 * emit a tie-end note as a held code ending in 2, not as a new onset.
	 */
	public static NoteDisplay beatDeuxTripletBN(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note b = new Note(106, false);
		b.setTieStart(true);
		Note tn1 = new Note(107, false);
		tn1.setTieEnd(true);
		Note tn2 = new Note(107, false);
		notes.add(b);
		notes.add(tn1);
		notes.add(tn2);
		return new NoteDisplay(notes, R.drawable.deux_temps_triolet_b_n, activity);
	}
	
	/**
	 * The tie runs from the second slot to the third. Each slot needs its own object, because a
	 * shared one would carry both the start and end flags.
	 */
	public static NoteDisplay beatDeuxTripletNB(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note tn1 = new Note(106, false);
		Note tn2 = new Note(107, false);
		tn2.setTieStart(true);
		Note tn3 = new Note(107, false);
		tn3.setTieEnd(true);
		notes.add(tn1);
		notes.add(tn2);
		notes.add(tn3);
		return new NoteDisplay(notes, R.drawable.deux_temps_triolet_n_b, activity);
	}
	
	/**
	 * One 80 object added twice: 80 + 80 = 160.
	 */
	public static NoteDisplay beatUnCrCr(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note c = new Note(80, false);
		notes.add(c);
		notes.add(c);
		return new NoteDisplay(notes, R.drawable.un_temps_cr_cr, activity);
	}
	
	/**
	 * Four uses of one 40 object = 160.
	 */
	public static NoteDisplay beatUnDbcrx4(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note c = new Note(40, false);
		notes.add(c);
		notes.add(c);
		notes.add(c);
		notes.add(c);
		return new NoteDisplay(notes, R.drawable.un_temps_dbcr_dbcr_dbcr_dbcr, activity);
	}
	
	/**
	 * 80 + 40 + 40 = 160.
	 */
	public static NoteDisplay beatUnCrDbcrDbcr(Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		Note dbcr = new Note(40, false);
		Note cr = new Note(80, false);
		notes.add(cr);
		notes.add(dbcr);
		notes.add(dbcr);
		return new NoteDisplay(notes, R.drawable.un_temps_cr_dbcr_dbcr, activity);
	}
	
	/**
	 * Builds a standalone view showing the liaison drawable. No layout parameters are set here, so
	 * where it goes is left to the caller.
	 */
	public static ImageView createLiaisonImage(Activity activity) {
		ImageView imageView = new ImageView(activity);
		imageView.setImageResource(R.drawable.liaison);
		return(imageView);
	}
	
	/**
	 * Chooses one drawable for the ternary explanation and returns it with a one-entry note list.
	 * From strongest to weakest, the image is decided by twoSounds with i from 1 to 4, then
	 * directPlay with i from 1 to 4, then touchedCroche, touchedDBCR and playSound. The triplet
	 * image picked earlier stays only when none of those branches assigns. touchedTripletNoire
	 * changes only the note, never the image.
	 */
	public static NoteDisplay createTernaryExplanation(boolean playSound, boolean twoSounds, boolean directPlay, int i, boolean touchedCroche, boolean touchedDBCR, boolean touchedTriole, boolean touchedTripletNoire, Activity activity) {
		List<Note> notes = new ArrayList<Note>();
		int resource = R.drawable.explication_temps_rien_ternaire;
		Note noteSymbol = null;
		

		// Triplet screens get no reference note. Every other case shows a 40 step.
		if (!touchedTriole && !touchedTripletNoire) { 
			noteSymbol = new Note(40, false);
		}
		// The symbol is added even when it stays null for triplets
		notes.add(noteSymbol);
		
		// Never taken when twoSounds is set. playSound false selects the image without the no_play
		// suffix, and playSound true selects the no_play one.
		if (touchedTriole && !twoSounds) {
			if (!playSound)
				resource = R.drawable.explication_triolet_croche;
			else 
				resource = R.drawable.explication_triolet_croche_no_play;
		}
		
		
		
    	
		if (twoSounds) {
            // i is the beat number, 1 to 4. Any other value keeps the image set above. With
            // twoSounds set, that is the default image, since the triplet branch was skipped.
            switch (i) {
                case 1: 
                    {
                    	resource = R.drawable.explication_temps1_ternaire;
                        break;
                    }

                case 2: 
                    {
                    	resource = R.drawable.explication_temps2_ternaire;
                        break;
                    }

                case 3: 
                    {
                    	resource = R.drawable.explication_temps3_ternaire;
                        break;
                    }

                case 4: 
                    {
                    	resource = R.drawable.explication_temps4_ternaire;
                        break;
                    }

            }
        } else if (directPlay) {
            // Same beat mapping, using the no_play images. For i outside 1 to 4, a triplet image
            // chosen above is kept.
            switch (i) {
                case 1: 
                    {
                    	resource = R.drawable.explication_temps1_ternaire_no_play;
                        break;
                    }

                case 2: 
                    {
                    	resource = R.drawable.explication_temps2_ternaire_no_play;
                        break;
                    }

                case 3: 
                    {
                    	resource = R.drawable.explication_temps3_ternaire_no_play;
                        break;
                    }

                case 4: 
                    {
                    	resource = R.drawable.explication_temps4_ternaire_no_play;
                        break;
                    }

            }
        } else if (touchedCroche) {
        	resource = R.drawable.explication_temps_croche_ternaire;
        } else if (touchedDBCR) {
        	resource = R.drawable.explication_temps_double_croche_ternaire;
        } else if (playSound) {
        	// Resets the image to the default. With playSound set and no earlier branch matching,
        	// this replaces a triplet image picked above.
        	resource = R.drawable.explication_temps_rien_ternaire;
        }
        
        NoteDisplay nd = new NoteDisplay(notes, resource, activity);
        return (nd);
	}
	
	/**
	 * Binary counterpart of createTernaryExplanation. The reference note is 53 for triolet,
	 * otherwise 106 for tripletNoire, otherwise 40, so the list never holds null. Each stage of
	 * the image choice can overwrite the one before: first the triplet kind with playSound, then a
	 * per-beat image when twoSounds or directPlay is set and i is 1 to 4, then touchedNoire or
	 * touchedCroche when neither of those is set. With both triolet and tripletNoire true, the
	 * note is 53 but every image follows tripletNoire.
	 */
	public static NoteDisplay createExplanation(boolean playSound, boolean twoSounds, boolean directPlay, int i, boolean touchedNoire, boolean touchedCroche, boolean triolet, boolean tripletNoire, boolean doubleTripletNoire, Activity activity) {

		
		List<Note> notes = new ArrayList<Note>();
		int resource = R.drawable.explication_temps_rien;
		Note noteSymbol = null;
		
		// The images set here are only starting points for the triplet cases. The blocks below can
		// replace them.
		if (triolet) {
			noteSymbol = new Note(53, false);
			resource = R.drawable.explication_triolet_croche_no_play;
		} else if (tripletNoire) {
			noteSymbol = new Note(106, false);
			resource = R.drawable.explication_2temps_triolet_noires_no_play;
		} else {
			noteSymbol = new Note(40, false);
		}
		
    	notes.add(noteSymbol);
		
		// Skipped under twoSounds. Otherwise playSound false gives the image without the no_play
		// suffix and playSound true gives the no_play one.
		if (triolet) {
			if (!twoSounds) {
				if (!playSound)
					resource = R.drawable.explication_triolet_croche;
				else 
					resource = R.drawable.explication_triolet_croche_no_play;
			}
		}
		
		// Runs after the triolet block, so it wins when both flags are true. playSound false
		// selects the image without no_play.
		if (tripletNoire) {
			if (!playSound) {
				if (doubleTripletNoire)
					resource = R.drawable.explication_2temps_triolet_noires;
				else 
					resource = R.drawable.explication_2temps_triolet_noires;
			} else {
				if (doubleTripletNoire)
					resource = R.drawable.explication_2temps_triolet_noires_no_play;
				else 
					resource = R.drawable.explication_2temps_triolet_noires_no_play;
			}
		}
		
    	
		
		// Per-beat images for i from 1 to 4, chosen by triplet kind with tripletNoire tested
		// before triolet. Other values of i keep the earlier choice.
		if (twoSounds) {
            switch (i) {

                case 1: {
                    	if ( !tripletNoire && !triolet)
                    		resource = R.drawable.explication_temps1;
                    	else if ( tripletNoire)
                    		resource = R.drawable.explication_temps1_triolet_noire;
                    	else if (triolet) 
                    		resource = R.drawable.explication_temps1_triolet_croche;
                        break;
                    }

                case 2: 
                	{
                	if ( !tripletNoire && !triolet)
                		resource = R.drawable.explication_temps2;
                	else if ( tripletNoire)
                		resource = R.drawable.explication_temps2_triolet_noire;
                	else if (triolet) 
                		resource = R.drawable.explication_temps2_triolet_croche;
                    break;
                	}

                case 3: {
                	if ( !tripletNoire && !triolet)
                		resource = R.drawable.explication_temps3;
                	else if ( tripletNoire)
                		resource = R.drawable.explication_temps3_triolet_noire;
                	else if (triolet) 
                		resource = R.drawable.explication_temps3_triolet_croche;
                    break;
                	}
                case 4: {
                	if ( !tripletNoire && !triolet)
                		resource = R.drawable.explication_temps4;
                	else if ( tripletNoire)
                		resource = R.drawable.explication_temps4_triolet_noire;
                	else if (triolet) 
                		resource = R.drawable.explication_temps4_triolet_croche;
                    break;
                	}

            }
        } else if (directPlay) {
            // Same mapping with the no_play images, reached only when twoSounds is false.
            switch (i) {
                case 1: {
                	if ( !tripletNoire && !triolet)
                		resource = R.drawable.explication_temps1_no_play;
                	else if ( tripletNoire)
                		resource = R.drawable.explication_temps1_triolet_noire_no_play;
                	else if (triolet) 
                		resource = R.drawable.explication_temps1_triolet_croche_no_play;
                    break;
               }
               case 2: {
            	   if ( !tripletNoire && !triolet)
            		   resource = R.drawable.explication_temps2_no_play;
            	   else if ( tripletNoire)
            		   resource = R.drawable.explication_temps2_triolet_noire_no_play;
            	   else if (triolet) 
            		   resource = R.drawable.explication_temps2_triolet_croche_no_play;
                    break;
                }
               case 3: {
            	   if ( !tripletNoire && !triolet)
            		   resource = R.drawable.explication_temps3_no_play;
            	   else if ( tripletNoire)
            		   resource = R.drawable.explication_temps3_triolet_noire_no_play;
            	   else if (triolet) 
            		   resource = R.drawable.explication_temps3_triolet_croche_no_play;
                   break;
               }
	        	case 4: {
            	   if ( !tripletNoire && !triolet)
            		   resource = R.drawable.explication_temps4_no_play;
            	   else if ( tripletNoire)
            		   resource = R.drawable.explication_temps4_triolet_noire_no_play;
            	   else if (triolet) 
            		   resource = R.drawable.explication_temps4_triolet_croche_no_play;
            	   break;
	        	}
            }
        } else if (touchedNoire) {
        	// Reached only when neither twoSounds nor directPlay is set. It replaces any triplet
        	// image chosen above.
        	resource = R.drawable.explication_temps_demi;
        } else if (touchedCroche) {
        	resource = R.drawable.explication_temps_quart;
        }
        
        NoteDisplay nd = new NoteDisplay(notes, resource, activity);
        return (nd);
	}
	
	
	// Ticks: 100 for plain notes, 200 inside eighth-note triplets, 300 inside quarter-note triplets;
	// +1 marks a rest, +2 a held tick; 500 entries close a triplet group.
	public static List<Integer> computeTicks(List<NoteDisplay> everyNoteDisplay, Activity activity, int tempo) {
		// pixel is the tempo-scaled length of one 40-unit step. Every note's scaled duration is
		// measured against it.
		final int pixel = Note.scaleDuration(40, tempo);
		// pointer counts the triplet slots filled in the open group. It lives outside both loops,
		// so a group can start in one display and close in the next.
		int pointer = 0;
		// triole and dbcrNoire record which kind of group is open. They are set only at a group's
		// first slot and cleared only when the group reaches three slots.
		boolean triole = false;
		boolean dbcrNoire = false;
		// fast marks that the open group has produced 200 or 300 codes and needs closing 500
		// entries. fastnb is set to 1 each time fast is set.
		boolean fast = false;
		int fastnb = 0;
		List<Integer> ticks = new ArrayList<Integer>();
		for (int i = 0; i < everyNoteDisplay.size(); i++) {
			for (int j = 0; j < everyNoteDisplay.get(i).getNotes().size(); j++) {
				// duration is scaled by tempo and picks the branch. nbrComplete is the raw value
				// and identifies triplet sizes the same way at every tempo.
				int duration = everyNoteDisplay.get(i).getNotes().get(j).getScaledDuration(tempo);
				int nb = 0;
				int nbrComplete = everyNoteDisplay.get(i).getNotes().get(j).getDuration();
				// round is true when the scaled note is not a whole number of steps, the path
				// triplet sizes take when they do not divide evenly. A note that divides evenly is
				// cut into nb steps instead.
				boolean round = duration % pixel != 0;
				int value = 100;
				if (round == false) {
	    			// For example, a note scaled to four times pixel gives nb = 4: one onset code,
	    			// then three 102 entries. An even note also resets pointer and fast, which
	    			// drops an unfinished group without emitting a 500.
	    			nb = duration / pixel;
	    			pointer = 0;
	    			fast = false;
	    			
	    		} else {
	    			// The group kind is decided only at the first slot. 53 or 107 is tested first
	    			// and opens an eighth-note triplet. 106 or 213 opens the quarter-note kind.
	    			// Any other uneven value leaves both flags false but still advances pointer,
	    			// with code 100.
	    			if (pointer == 0 && (checkRoundTriplet(nbrComplete))) {
	    				triole = true;
	    			} else if (pointer == 0 && (checkRoundTripletNoire(nbrComplete))) {
	    				dbcrNoire = true;
	    			}
	    			pointer++;
	    			if (triole == true) {
	    				// A 107 takes two eighth-triplet slots. nb = 2 adds one held 202 after the
	    				// onset, and pointer moves twice so the group still closes at three.
	    				if (nbrComplete == 107) {
	    					nb = 2;
	    					pointer++;
	    				}
	    				value = 200;
	    				fast = true;
	    				fastnb = 1;
	    			}
	    			if (dbcrNoire == true) {
	    				// A 213 takes two quarter-triplet slots. nb = 6 gives one onset plus five
	    				// 302 entries, and pointer moves twice.
	    				if (nbrComplete == 213) {
	    					nb = 6;
	    					pointer++;
	    				}
	    				value = 300;
	    				fast = true;
	    				fastnb = 1;
	    			}
	    		}
	    			// A note that is both silent and a tie end gets the rest code, because the
	    			// silence test comes first.
	    			if (!everyNoteDisplay.get(i).getNotes().get(j).isSilence() && !everyNoteDisplay.get(i).getNotes().get(j).isTieEnd()) {
	    				ticks.add(value);
	    			} else if (everyNoteDisplay.get(i).getNotes().get(j).isSilence()) {

	    				ticks.add(value + 1);
	    			} else if (everyNoteDisplay.get(i).getNotes().get(j).isTieEnd()) {
	    				ticks.add(value + 2);
	    			}
                    // Adds nb - 1 held codes. nb stays 0 for an uneven note other than 107 or 213,
                    // so such a note produces a single entry.
                    for (int n = 1; n < nb; n++) {
                    	ticks.add(value + 2);
                    }
				if (round == true) {
	    			// Closing happens only at exactly three. With 106, 107, 107 not dividing
	    			// evenly, pointer goes 1, 2, 3 and the list gets 300, 300, 300, 500.
	    			if (pointer == 3) {
	    				triole = dbcrNoire = false;
	    				pointer = 0;
	    				if (fast) {
	    					fast = false;
	    					for (int f = 0; f < fastnb; f++) {
	    					    ticks.add(500);
	    					}
	    				}
	    			}
				}
			}
		}
		return (ticks);
	}

	/**
	 * Raw sizes of eighth-note triplet slots: 53 fills one slot, 107 fills two.
	 */
	private static boolean checkRoundTriplet(int nbrComplete) {
		return (nbrComplete == 53 || nbrComplete == 107);
	}
	
	/**
	 * Raw sizes of quarter-note triplet slots: 106 fills one slot, 213 fills two.
	 */
	private static boolean checkRoundTripletNoire(int nbrComplete) {
		return (nbrComplete == 106 || nbrComplete == 213);
	}
	

	/**
	 * Emits one code per 40-unit step of each raw duration. 400 is an onset, 401 a rest, and 402 a
	 * tie end or a held step. For example, 160 gives 400, 402, 402, 402.
	 */
	public static List<Integer> computeNoteEvents(List<NoteDisplay> everyNoteDisplay, Activity activity, int tempo) {
		List<Integer> ticks = new ArrayList<Integer>();
		for (int i = 0; i < everyNoteDisplay.size(); i++) {
			for (int j = 0; j < everyNoteDisplay.get(i).getNotes().size(); j++) {
				int nb = 0;
				// Integer division drops the remainder, so 53, 106 and 107 give 1, 2 and 2 steps.
				// A 106, 107, 107 group therefore yields six codes, not the eight that 320 / 40
				// would suggest. Any value under 80 still yields its one first entry.
				nb = everyNoteDisplay.get(i).getNotes().get(j).getDuration() / 40;
    			// The silence test comes before the tie test, so a silent tie end is coded 401.
    			if (!everyNoteDisplay.get(i).getNotes().get(j).isSilence() && !everyNoteDisplay.get(i).getNotes().get(j).isTieEnd()) {
    				ticks.add(400);
    			} else if (everyNoteDisplay.get(i).getNotes().get(j).isSilence()) {
    				ticks.add(401);
    			} else if (everyNoteDisplay.get(i).getNotes().get(j).isTieEnd()) {
    				ticks.add(402);
    			}
                for (int n = 1; n < nb; n++) {
                	ticks.add(402);
                }
			}
		}
		return (ticks);
	}
	
}

/*
 * Builds every playable item of the rhythm game from fixed tables and exposes its play rules
 * through getters. getSections lists a level's section ids. getExercises turns one section into a
 * lesson, three exercises and a final exam, all sharing one signature and one weighted cell list
 * taken from sectionSignature and sectionCells. listAll and randomExercise rebuild those lists to
 * collect every lesson or to draw one exercise. Presets 0 to 9 pair presetSignature with
 * presetCells and back the custom modes and the signature-recognition game, where regenerate swaps
 * signature and cells together. Each catalogue call creates new Exercise and GameSection objects,
 * so editing a returned item never reaches later calls.
 */
package com.welritia.rythmmaster.playback;

import android.app.Activity;

import com.welritia.rythmmaster.R;
import com.welritia.rythmmaster.notes.RhythmSheet;
import com.welritia.rythmmaster.notes.TimeSignature;
import com.welritia.rythmmaster.utils.MenuItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * One playable item of a section (type 1 exercise, 2 lesson, 3 final exam), with the rules the
 * game draws its rhythms from, and the static catalogue: sections per level, items per section,
 * lessons, time-signature recognition and the signature presets. Rhythm cells come from
 * RhythmSheet, their draw weight is the NoteDisplay position. Section ids are the R.id values
 * pinned in res/values/sections.xml, consecutive within a level.
 */
public class Exercise implements Serializable {

	/** Pass mark of every score lock, in percent. */
	public static final int PASS_MARK = 40;
	/** From this score on a percent score shows in the good colour. */
	public static final int GOOD_MARK = 70;

	/** Level kind the exercise belongs to (random game), and its section id. */
	public int rangeKind;
	/**
	 * Only getExercises assigns rangeKind and rangeIndex. Presets, recognition exercises and the
	 * lessons from listAll keep 0, which makes isAvailable false for them.
	 */
	public int rangeIndex;
	/** Level used for the tap tolerance. */
	public int difficulty;

	/**
	 * Set after construction by the list builders to position + 1. Presets keep the constructor's
	 * preset index, and recognition exercises keep their level.
	 */
	private int id;
	private int index;
	/**
	 * Fixed by the constructor; getName, getDescription, getPlayMode, getTempoMode and the lesson
	 * getters all branch on it.
	 */
	private int type;
	/**
	 * Set only for the three section exercises (1 to 3); getName appends it to the exercise label.
	 */
	private int number;
	private TimeSignature timeSignature;
	/**
	 * Held by reference: every item from one getExercises call points at the same list, so a
	 * change to one item's pool shows in the lesson, exercises and exam alike. regenerate replaces
	 * it with an entry of noteGroups.
	 */
	private List notes;
	/**
	 * Non-null only on recognition exercises, where it runs parallel to noteGroups: entry i here
	 * pairs with cell group i there.
	 */
	private List timeSignatures;
	private List noteGroups;
	private int barCount = 2;
	private int tempo = 80;
	private int questionCount = 10;
	private boolean chrono = false;
	private int timeLimit = 0;
	/**
	 * Default of 2 is kept by the section exercises; exams set 3, while lessons and presets set 4.
	 */
	private int repeatMode = 2;
	private int repetitionCount = 3;
	private boolean ties = false;
	private int tieFrequency = 0;
	private boolean syncopated = false;
	private boolean clickEnabled = true;
	private boolean premium = false;
	private String sku = "";
	private boolean custom = false;
	/**
	 * Stays -1 until setScore. Because -1 is below every low mark, an unscored item colours as
	 * bad.
	 */
	private int score = -1;
	private String name = "";
	private List explanationTexts = new ArrayList();
	private List explanationImages = new ArrayList();

	/**
	 * Leaves index, number, name and the play settings at their field defaults; every factory
	 * adjusts them after this call.
	 */
	private Exercise(int id, int type, int level, TimeSignature timeSignature, List notes) {
		this.id = id;
		this.type = type;
		this.difficulty = level;
		this.timeSignature = timeSignature;
		this.notes = notes;
	}

	/**
	 * Full custom: the cells the user weighted (one group), the bar count, and the id and level of
	 * the signature preset they came from; the preset id gives the time signature back.
	 */
	public Exercise(int id, int barCount, List<List<NoteDisplay>> noteGroups, int level) {
		// presetSignature turns any id outside 1 to 9 into plain 4/4, and get(0) needs at least
		// one group in noteGroups.
		this(id, 1, level, presetSignature(id), noteGroups.get(0));
		this.noteGroups = noteGroups;
		this.barCount = barCount;
		this.custom = true;
		this.repeatMode = 4;
	}

	// ---------------------------------------------------------------- catalogue

	/** Sections of a level in display order; level 4 holds the custom sections 50, 51 and 52. */
	public static List<GameSection> getSections(int levelKind, Activity activity) {
		List<GameSection> sections = new ArrayList<GameSection>();
		// first is the level's first section id, and the loop below derives the others by adding 0
		// to count - 1.
		int first;
		int count;
		if (levelKind == 1) {
			first = R.id.sectionIdBeginner1;
			count = 5;
		} else if (levelKind == 2) {
			first = R.id.sectionIdAdvanced1;
			count = 4;
		} else if (levelKind == 3) {
			first = R.id.sectionIdExpert1;
			count = 4;
		} else {
			// Any kind other than 1 to 4 also falls through here and gets an empty list.
			if (levelKind == 4) {
				sections.add(new GameSection(4, R.id.sectionIdCustomRandom, new ArrayList(), false, 50));
				sections.add(new GameSection(4, R.id.sectionIdCustomWrite, new ArrayList(), false, 51));
				sections.add(new GameSection(4, R.id.sectionIdFullCustom, new ArrayList(), false, 52));
			}
			return sections;
		}
		// first + i works only because the section ids of one level are consecutive R.id values.
		// Example: the five beginner sections are first to first + 4.
		for (int i = 0; i < count; i++) {
			GameSection section = new GameSection(levelKind, first + i, new ArrayList());
			// each section opens once the previous section's exam scores PASS_MARK
			section.setDone(true);
			// levels 2 and 3 come with the levels pack (or premium)
			if (levelKind >= 2)
				section.setLockedWithLabel(true, "com.welritia.rythmmaster.pack1.levels.lessons");
			sections.add(section);
		}
		return sections;
	}

	/** The special games of the misc menu; only time-signature recognition is playable. */
	public static List<GameSection> getSpecialSections(Activity activity) {
		// The special sections take no level kind, and every entry starts with an empty item list.
		List<GameSection> sections = new ArrayList<GameSection>();
		sections.add(new GameSection(R.id.sectionIdRecoSignature, new ArrayList(), false, 8));
		sections.add(new GameSection(R.id.sectionIdErrorDetection, new ArrayList(), false, 5));
		sections.add(new GameSection(R.id.sectionIdRegularity, new ArrayList(), false, 10));
		sections.add(new GameSection(R.id.sectionIdWorldRhythms, new ArrayList(), false, 9));
		sections.add(new GameSection(R.id.sectionIdFamousSongs, new ArrayList(), false, 12));
		sections.add(new GameSection(R.id.sectionId2VoicesDictation, new ArrayList(), false, 6));
		return sections;
	}

	/** The section with its items for this game kind, or null when the level has no such id. */
	public static GameSection findSection(int kindOfGame, int levelKind, int sectionId, Activity activity) {
		List<GameSection> sections = getSections(levelKind, activity);
		// indexOf compares each section with a probe built from the id alone. The list is rebuilt
		// on every call, so the returned section is a new object each time.
		int position = sections.indexOf(new GameSection(sectionId));
		if (position < 0)
			return null;
		GameSection section = sections.get(position);
		// getSections leaves items empty; they are filled only here, from a fresh getExercises
		// call.
		section.setItems(getExercises(kindOfGame, levelKind, sectionId, activity));
		return section;
	}

	/** "Section N" for a section of a level, empty when there is none (game 8 uses -1). */
	public static String getSectionLabel(int kindOfGame, int levelKind, int sectionId, Activity activity) {
		List<GameSection> sections = getSections(levelKind, activity);
		int position = sections.indexOf(new GameSection(sectionId));
		// An id from another level gives an empty label rather than null.
		return position < 0 ? "" : sections.get(position).describe(activity, kindOfGame);
	}

	/**
	 * A section's items in order: its lesson, three exercises (the third timed), the final exam
	 * last. The position in this list is the exercise index of the intents; ids are position + 1.
	 * The game kinds that play sections (0, 1, 21, 32, 33) share these items.
	 */
	public static List getExercises(int kindOfGame, int levelKind, int sectionId, Activity activity) {
		List items = new ArrayList();
		int position = getSections(levelKind, activity).indexOf(new GameSection(sectionId));
		// Custom level 4 and unknown ids yield an empty list, because their sections have no
		// lesson or cell tables.
		if (levelKind < 1 || levelKind > 3 || position < 0)
			return items;
		TimeSignature signature = sectionSignature(levelKind, position);
		List cells = sectionCells(levelKind, position, activity);
		// Example: level 2 gives 80 bpm, so exercises 1 to 3 play at 80, 85 and 90 and the exam at
		// 90.
		int tempo = 60 + 10 * levelKind;

		// The lesson goes first, so exercises occupy positions 1 to 3 and the exam position 4,
		// which the intents use as indexes.
		items.add(createLesson(levelKind, position, cells, signature, activity));
		for (int n = 1; n <= 3; n++) {
			// The id of 0 is a placeholder overwritten by the loop below; signature and cells are
			// shared with every other item of the section.
			Exercise e = new Exercise(0, 1, levelKind, signature, cells);
			e.number = n;
			// Exercise 1 uses one bar; exercises 2 and 3 use two.
			e.barCount = n == 1 ? 1 : 2;
			e.tempo = tempo + 5 * (n - 1);
			// The timed third exercise is the one randomExercise skips, since isHidden reads
			// chrono.
			if (n == 3) {
				e.chrono = true;
				e.timeLimit = 60;
			}
			items.add(e);
		}
		Exercise exam = new Exercise(0, 3, levelKind, signature, cells);
		exam.barCount = 2;
		exam.tempo = tempo + 10;
		// Mode 3 takes one replay away per question, starting from 2.
		exam.repeatMode = 3;
		exam.repetitionCount = 2;
		// the expert exams are played without metronome clicks
		exam.clickEnabled = levelKind != 3;
		items.add(exam);

		for (int i = 0; i < items.size(); i++) {
			Exercise e = (Exercise) items.get(i);
			// Example: the exam at position 4 gets id 5 and index 4.
			e.id = i + 1;
			e.index = i;
			e.rangeKind = levelKind;
			e.rangeIndex = sectionId;
			// Only section 32's cell list starts with beatCroche, so only its items can come out
			// syncopated; an empty pool gives false.
			e.syncopated = cells.size() > 0 && ((NoteDisplay) cells.get(0)).getNoteResId() == R.drawable.croche;
		}
		return items;
	}

	/** All lessons (game kind 4) in order: the lesson of every section of levels 1 to 3. */
	public static List listAll(Activity activity) {
		List lessons = new ArrayList();
		// Numbering runs on across levels: level 1 lessons get ids 1 to 5, level 2 ids 6 to 9 and
		// level 3 ids 10 to 13.
		for (int level = 1; level <= 3; level++) {
			List<GameSection> sections = getSections(level, activity);
			for (int i = 0; i < sections.size(); i++) {
				Exercise lesson = createLesson(level, i, sectionCells(level, i, activity), sectionSignature(level, i), activity);
				lesson.id = lessons.size() + 1;
				lesson.index = lessons.size();
				lessons.add(lesson);
			}
		}
		return lessons;
	}

	public static GameSection loadLessonCourse(Activity activity) {
		// Level kind 4 and section 0 label the lesson course, which is not a level section.
		return new GameSection(4, 0, listAll(activity));
	}

	/**
	 * A random exercise (type 1, untimed) between (fromLevel, fromSection, fromIndex) and
	 * (toLevel, toSection, toIndex), levels then section ids then item positions in order.
	 */
	public static Exercise randomExercise(Activity activity, Random random, int kindOfGame, int fromLevel, int toLevel,
			int fromSection, int toSection, int fromIndex, int toIndex) {
		List candidates = new ArrayList();
		for (int level = fromLevel; level <= toLevel; level++) {
			List<GameSection> sections = getSections(level, activity);
			for (int s = 0; s < sections.size(); s++) {
				int sectionId = sections.get(s).getIndex();
				// Sections are cut by id comparison, which relies on ids rising within a level.
				// Sections between the end levels are always kept.
				if (level == fromLevel && sectionId < fromSection || level == toLevel && sectionId > toSection)
					continue;
				List items = getExercises(kindOfGame, level, sectionId, activity);
				for (int i = 0; i < items.size(); i++) {
					Exercise e = (Exercise) items.get(i);
					// Item positions are cut only in the first and last sections. Example:
					// fromIndex 2 skips the lesson and exercise 1 of the first section.
					if (level == fromLevel && sectionId == fromSection && i < fromIndex
							|| level == toLevel && sectionId == toSection && i > toIndex)
						continue;
					// Only exercises 1 and 2 of each section qualify: lessons and exams have
					// another type, and exercise 3 is timed.
					if (e.getType() == 1 && !e.isHidden())
						candidates.add(e);
				}
			}
		}
		if (candidates.isEmpty())
			candidates.add(getExercises(kindOfGame, fromLevel, fromSection, activity).get(1));
		Exercise picked = (Exercise) candidates.get(random.nextInt(candidates.size()));
		// The picked item is a new object, so marking it custom changes no catalogue entry. It
		// gives tempo mode 2 and drops the previous-score rule.
		picked.custom = true;
		return picked;
	}

	/**
	 * The four time-signature recognition exercises (game 8) for levels 1, 2, 6 and 3, in that
	 * order; their id is the level. Each asks, in a timed game, which signature a generated
	 * rhythm is in. Levels 6 and 3 need the custom-mode purchase.
	 */
	public static List getTimeSignatureExercises(Activity activity) {
		// Each row holds the level first, then the preset indexes it asks about. Example: level 2
		// offers presets 0, 2 and 6.
		int[][] levels = { { 1, 0, 2 }, { 2, 0, 2, 6 }, { 6, 0, 2, 3, 6, 7 }, { 3, 0, 2, 3, 4, 5, 6, 7 } };
		List exercises = new ArrayList();
		for (int l = 0; l < levels.length; l++) {
			List signatures = new ArrayList();
			List groups = new ArrayList();
			// The signatures and groups lists are filled in the same order, which keeps index i of
			// both lists on the same preset for regenerate.
			for (int p = 1; p < levels[l].length; p++) {
				signatures.add(presetSignature(levels[l][p]));
				groups.add(presetCells(levels[l][p], activity));
			}
			// The level doubles as id and difficulty, and the first preset of the row supplies the
			// starting signature and pool.
			Exercise e = new Exercise(levels[l][0], 1, levels[l][0], (TimeSignature) signatures.get(0), (List) groups.get(0));
			e.timeSignatures = signatures;
			e.noteGroups = groups;
			e.tempo = 90;
			e.chrono = true;
			e.timeLimit = 60;
			e.custom = true;
			// Rows 2 and 3 are levels 6 and 3; those two need the purchase.
			e.premium = l >= 2;
			e.sku = "com.welritia.rythmmaster.mode.custom";
			exercises.add(e);
		}
		return exercises;
	}

	/** Default custom-write exercise: the 4/4 preset. */
	public static Exercise createCustom(Activity activity) {
		// createCustom returns the same item as createFourFour, preset 0.
		return createFourFour(activity);
	}

	/**
	 * The signature presets, in the fixed order 4/4, 2/2, 3/4, 5/4, 7/4, 9/4, 6/8, 12/8, 4/4
	 * swing, 3/8: the time signature and every cell that fits it. Full custom maps the user's
	 * weights onto getNotes() by index, so the cell order of a preset never changes.
	 */
	public static Exercise createFourFour(Activity activity) {
		return createPreset(0, activity);
	}

	public static Exercise createTwoTwo(Activity activity) {
		return createPreset(1, activity);
	}

	public static Exercise createThreeFour(Activity activity) {
		return createPreset(2, activity);
	}

	public static Exercise createFiveFour(Activity activity) {
		return createPreset(3, activity);
	}

	public static Exercise createSevenFour(Activity activity) {
		return createPreset(4, activity);
	}

	public static Exercise createNineFour(Activity activity) {
		return createPreset(5, activity);
	}

	public static Exercise createSixEight(Activity activity) {
		return createPreset(6, activity);
	}

	public static Exercise createTwelveEight(Activity activity) {
		return createPreset(7, activity);
	}

	public static Exercise createFourFourSwing(Activity activity) {
		return createPreset(8, activity);
	}

	public static Exercise createThreeEight(Activity activity) {
		return createPreset(9, activity);
	}

	/** The preset of a signature, found by its image and swing flag (every caller passes true). */
	public static Exercise create(TimeSignature signature, boolean allCells, Activity activity) {
		// Presets 0 and 8 share one image, so the swing flag is what separates them.
		return createFullCustom(signature.getImageId(), signature.isSwing(), allCells, activity);
	}

	public static Exercise createFullCustom(int signatureImageId, boolean swing, boolean allCells, Activity activity) {
		int preset = 0;
		// If several presets match, the last one wins; if none matches, preset 0 is used.
		for (int i = 0; i < 10; i++) {
			if (presetSignature(i).getImageId() == signatureImageId && presetSignature(i).isSwing() == swing)
				preset = i;
		}
		return createPreset(preset, activity);
	}

	private static Exercise createPreset(int preset, Activity activity) {
		// Level 4 puts presets among the custom items, and the preset index becomes the id.
		Exercise e = new Exercise(preset, 1, 4, presetSignature(preset), presetCells(preset, activity));
		e.custom = true;
		e.repeatMode = 4;
		return e;
	}

	// ---------------------------------------------------------------- scores

	/** Bad below the low mark, good from the high mark on, neutral in between. */
	public static int getScoreColorRes(int score, int low, int high) {
		// Example: with marks 40 and 70, a score of 39 is bad, 40 to 69 neutral and 70 good.
		return score < low ? R.color.mauvais_score : score >= high ? R.color.bon_score : R.color.blanc;
	}

	/** Percent scores pass at 40 %; timed scores are point counts, scaled by the time limit. */
	public static int scoreColor(int score, boolean timed, int timeLimitSeconds) {
		return getScoreColorRes(score, lowMark(timed, timeLimitSeconds), highMark(timed, timeLimitSeconds));
	}

	/** Whole stars (0 to 3) of MenuItem.multiplierFor, a timed pass counting as 40. */
	public static int computeStars(int score, boolean timed, int timeLimitSeconds) {
		// Example: a timed score of 30 in 60 s becomes 30 * 40 / 20 = 60. Integer division drops
		// any remainder before multiplierFor sees the value.
		return (int) MenuItem.multiplierFor(timed ? score * PASS_MARK / lowMark(true, timeLimitSeconds) : score);
	}

	/** The word for a score band: bad, passed or good. */
	public static int getScoreLabelRes(int score) {
		// The bands are fixed at PASS_MARK and GOOD_MARK and do not scale for timed scores.
		return score < PASS_MARK ? R.string.score_label_bad : score < GOOD_MARK ? R.string.score_label_passed : R.string.score_label_good;
	}

	/** addNote's user-action flag for notes laid out from a saved rhythm: they are not user taps. */
	public static boolean layoutFor(List measures, TimeSignature signature) {
		return false;
	}

	private static int lowMark(boolean timed, int timeLimitSeconds) {
		// Example: a 60 s limit gives a low mark of 20 and a high mark of 30, and a 0 s limit
		// gives 1 for both, so the divisor in computeStars is never zero.
		return timed ? Math.max(1, timeLimitSeconds / 3) : PASS_MARK;
	}

	private static int highMark(boolean timed, int timeLimitSeconds) {
		return timed ? Math.max(1, timeLimitSeconds / 2) : GOOD_MARK;
	}

	// ---------------------------------------------------------------- content tables

	private static NoteDisplay w(NoteDisplay cell, int weight) {
		// The cell is changed in place: the weight is written into its position and the same
		// object is returned.
		cell.setPosition(weight);
		return cell;
	}

	private static TimeSignature presetSignature(int preset) {
		TimeSignature signature;
		// Presets 0 and 8 both use the default branch and differ only by the swing flag; any other
		// unknown index also becomes 4/4.
		switch (preset) {
		case 1:
			signature = new TimeSignature(2, 320, R.drawable.signature_22);
			break;
		case 2:
			signature = new TimeSignature(3, 160, R.drawable.signature_34);
			break;
		case 3:
			signature = new TimeSignature(5, 160, R.drawable.signature_54);
			break;
		case 4:
			signature = new TimeSignature(7, 160, R.drawable.signature_74);
			break;
		case 5:
			signature = new TimeSignature(9, 160, R.drawable.signature_94);
			break;
		case 6:
			signature = new TimeSignature(2, 240, R.drawable.signature_68);
			signature.setTernary(true);
			break;
		case 7:
			signature = new TimeSignature(4, 240, R.drawable.signature_128);
			signature.setTernary(true);
			break;
		case 9:
			signature = new TimeSignature(1, 240, R.drawable.signature_38);
			signature.setTernary(true);
			break;
		default:
			signature = new TimeSignature(4, 160, R.drawable.signature_44);
			// Only preset 8 sets swing, and presetCells checks that index directly.
			signature.setSwing(preset == 8);
			break;
		}
		return signature;
	}

	/** Every cell of the preset's family that fits in one measure of its signature. */
	private static List presetCells(int preset, Activity a) {
		List cells = new ArrayList();
		// The family is chosen by preset: 8 takes the swing cells, the ternary signatures (6, 7
		// and 9) take the ternary cells, and the rest take the binary cells.
		if (preset == 8) {
			cells.add(w(RhythmSheet.beatSwingN(a), 4));
			cells.add(w(RhythmSheet.beatSwingS(a), 2));
			cells.add(w(RhythmSheet.beatSwingCrCr(a), 4));
			cells.add(w(RhythmSheet.beatSwingDsCr(a), 1));
			cells.add(w(RhythmSheet.beatSwingTripletCrCrCr(a), 1));
			cells.add(w(RhythmSheet.beatSwingTripletDsCrCr(a), 1));
			cells.add(w(RhythmSheet.beatSwingDuoletCrCr(a), 1));
			cells.add(w(RhythmSheet.beatBlanche(a), 1));
			cells.add(w(RhythmSheet.beatDemiPause(a), 1));
		} else if (presetSignature(preset).isTernary()) {
			cells.add(w(RhythmSheet.beatTernNp(a), 4));
			cells.add(w(RhythmSheet.beatTernSoupirPointe(a), 1));
			cells.add(w(RhythmSheet.beatTernNCr(a), 2));
			cells.add(w(RhythmSheet.beatTernCrN(a), 1));
			cells.add(w(RhythmSheet.beatTernCrCrCr(a), 4));
			cells.add(w(RhythmSheet.beatTernDsCrCr(a), 1));
			cells.add(w(RhythmSheet.beatTernCrDsCr(a), 1));
			cells.add(w(RhythmSheet.beatTernDsN(a), 1));
			cells.add(w(RhythmSheet.beatTernNDbcrDbcr(a), 1));
			cells.add(w(RhythmSheet.beatTernDbcrDbcrN(a), 1));
			cells.add(w(RhythmSheet.beatTernDuoletCrCr(a), 1));
			cells.add(w(RhythmSheet.beatTernCrCrDbcrDbcr(a), 1));
			cells.add(w(RhythmSheet.beatTernCrDbcrDbcrCr(a), 1));
			cells.add(w(RhythmSheet.beatTernDbcrDbcrCrCr(a), 1));
			cells.add(w(RhythmSheet.beatTernCrDbcrx4(a), 1));
			cells.add(w(RhythmSheet.beatTernDbcrDbcrCrDbcrDbcr(a), 1));
			cells.add(w(RhythmSheet.beatTernDbcrx4Cr(a), 1));
			cells.add(w(RhythmSheet.beatTernDbcrx6(a), 1));
			cells.add(w(RhythmSheet.beatTernCrpDbcrCr(a), 1));
			cells.add(w(RhythmSheet.beatTernDbcrCrpCr(a), 1));
			cells.add(w(RhythmSheet.beatBlanchePointee(a), 2));
			cells.add(w(RhythmSheet.beatDemiPausePointee(a), 1));
		} else {
			cells.add(w(RhythmSheet.beatNoire(a), 4));
			cells.add(w(RhythmSheet.beatSoupir(a), 2));
			cells.add(w(RhythmSheet.beatUnCrCr(a), 4));
			cells.add(w(RhythmSheet.beatCrDs(a), 1));
			cells.add(w(RhythmSheet.beatDsCr(a), 1));
			cells.add(w(RhythmSheet.beatUnDbcrx4(a), 2));
			cells.add(w(RhythmSheet.beatUnCrDbcrDbcr(a), 1));
			cells.add(w(RhythmSheet.beatDbcrDbcrCr(a), 1));
			cells.add(w(RhythmSheet.beatBlanche(a), 2));
			cells.add(w(RhythmSheet.beatDemiPause(a), 1));
			cells.add(w(RhythmSheet.beatTripletCrCrCr(a), 1));
			cells.add(w(RhythmSheet.beatDbcrCrDbcr(a), 1));
			cells.add(w(RhythmSheet.beatCrpDbcr(a), 1));
			cells.add(w(RhythmSheet.beatDbcrCrp(a), 1));
			cells.add(w(RhythmSheet.beatNoirePointeeCroche(a), 1));
			cells.add(w(RhythmSheet.beatDsDbcrDbcr(a), 1));
			cells.add(w(RhythmSheet.beatDbcrDbcrDs(a), 1));
			cells.add(w(RhythmSheet.beatQsDbcrCr(a), 1));
			cells.add(w(RhythmSheet.beatQsCrDbcr(a), 1));
			cells.add(w(RhythmSheet.beatQsDbcrDbcrDbcr(a), 1));
			cells.add(w(RhythmSheet.beatDspDbcr(a), 1));
			cells.add(w(RhythmSheet.beatQsCrp(a), 1));
			cells.add(w(RhythmSheet.beatTripletDsCrCr(a), 1));
			cells.add(w(RhythmSheet.beatTripletCrDsCr(a), 1));
			cells.add(w(RhythmSheet.beatTripletCrCrDs(a), 1));
			cells.add(w(RhythmSheet.beatTripletNCr(a), 1));
			cells.add(w(RhythmSheet.beatTripletCrN(a), 1));
			cells.add(w(RhythmSheet.beatTripletDsDsCr(a), 1));
			cells.add(w(RhythmSheet.beatTripletDsCrDs(a), 1));
			cells.add(w(RhythmSheet.beatDeuxTripletNNN(a), 1));
			cells.add(w(RhythmSheet.beatDeuxTripletNSN(a), 1));
			cells.add(w(RhythmSheet.beatDeuxTripletNNS(a), 1));
			cells.add(w(RhythmSheet.beatDeuxTripletSNN(a), 1));
			cells.add(w(RhythmSheet.beatBlanchePointee(a), 1));
			cells.add(w(RhythmSheet.beatDemiPausePointee(a), 1));
			cells.add(w(RhythmSheet.beatRonde(a), 1));
			cells.add(w(RhythmSheet.beatPause(a), 1));
		}
		TimeSignature signature = presetSignature(preset);
		// measure is beats per measure times beat value, read back from the signature and compared
		// with each cell's countUnits.
		int measure = signature.getBeatsPerMeasure() * signature.getBeatValue();
		// Removing from the end leaves the indexes still to be visited unchanged, and the kept
		// cells keep their relative order.
		for (int i = cells.size() - 1; i >= 0; i--) {
			if (((NoteDisplay) cells.get(i)).countUnits() > measure)
				cells.remove(i);
		}
		return cells;
	}

	/** Signature of a section: the level 1 finale is in 3/4, then 6/8, swing, else 4/4. */
	private static TimeSignature sectionSignature(int levelKind, int position) {
		// Example: level 1 position 4 gives key 14 and preset 2; key 23 gives preset 6 and key 31
		// gives preset 8.
		int key = levelKind * 10 + position;
		return presetSignature(key == 14 ? 2 : key == 23 ? 6 : key == 31 ? 8 : 0);
	}

	/** The cells of a section: the new figures weighted 3, with the section's basics. */
	private static List sectionCells(int levelKind, int position, Activity a) {
		List cells = new ArrayList();
		// The key packs level and position, as in sectionSignature; positions stay below 10.
		switch (levelKind * 10 + position) {
		case 10:
			cells.add(w(RhythmSheet.beatNoire(a), 3));
			cells.add(w(RhythmSheet.beatSoupir(a), 1));
			break;
		case 11:
			cells.add(w(RhythmSheet.beatBlanche(a), 3));
			cells.add(w(RhythmSheet.beatDemiPause(a), 1));
			cells.add(w(RhythmSheet.beatNoire(a), 2));
			cells.add(w(RhythmSheet.beatSoupir(a), 1));
			break;
		case 12:
			cells.add(w(RhythmSheet.beatUnCrCr(a), 3));
			cells.add(w(RhythmSheet.beatNoire(a), 2));
			cells.add(w(RhythmSheet.beatSoupir(a), 1));
			cells.add(w(RhythmSheet.beatBlanche(a), 1));
			break;
		case 13:
			cells.add(w(RhythmSheet.beatCrDs(a), 3));
			cells.add(w(RhythmSheet.beatDsCr(a), 3));
			cells.add(w(RhythmSheet.beatUnCrCr(a), 2));
			cells.add(w(RhythmSheet.beatNoire(a), 2));
			break;
		case 14:
			cells.add(w(RhythmSheet.beatBlanchePointee(a), 2));
			cells.add(w(RhythmSheet.beatNoire(a), 3));
			cells.add(w(RhythmSheet.beatUnCrCr(a), 2));
			cells.add(w(RhythmSheet.beatSoupir(a), 1));
			break;
		case 20:
			cells.add(w(RhythmSheet.beatUnDbcrx4(a), 3));
			cells.add(w(RhythmSheet.beatUnCrDbcrDbcr(a), 3));
			cells.add(w(RhythmSheet.beatDbcrDbcrCr(a), 3));
			cells.add(w(RhythmSheet.beatNoire(a), 2));
			cells.add(w(RhythmSheet.beatUnCrCr(a), 2));
			break;
		case 21:
			cells.add(w(RhythmSheet.beatCrpDbcr(a), 3));
			cells.add(w(RhythmSheet.beatDbcrCrp(a), 2));
			cells.add(w(RhythmSheet.beatNoirePointeeCroche(a), 3));
			cells.add(w(RhythmSheet.beatNoire(a), 2));
			cells.add(w(RhythmSheet.beatUnDbcrx4(a), 1));
			break;
		case 22:
			cells.add(w(RhythmSheet.beatTripletCrCrCr(a), 3));
			cells.add(w(RhythmSheet.beatTripletNCr(a), 2));
			cells.add(w(RhythmSheet.beatTripletCrN(a), 2));
			cells.add(w(RhythmSheet.beatNoire(a), 2));
			cells.add(w(RhythmSheet.beatUnCrCr(a), 2));
			break;
		case 23:
			cells.add(w(RhythmSheet.beatTernNp(a), 3));
			cells.add(w(RhythmSheet.beatTernCrCrCr(a), 3));
			cells.add(w(RhythmSheet.beatTernNCr(a), 3));
			cells.add(w(RhythmSheet.beatTernCrN(a), 2));
			cells.add(w(RhythmSheet.beatTernSoupirPointe(a), 1));
			break;
		case 30:
			cells.add(w(RhythmSheet.beatQsDbcrCr(a), 3));
			cells.add(w(RhythmSheet.beatQsCrDbcr(a), 2));
			cells.add(w(RhythmSheet.beatDsDbcrDbcr(a), 3));
			cells.add(w(RhythmSheet.beatDbcrDbcrDs(a), 2));
			cells.add(w(RhythmSheet.beatDspDbcr(a), 2));
			cells.add(w(RhythmSheet.beatUnDbcrx4(a), 2));
			break;
		case 31:
			cells.add(w(RhythmSheet.beatSwingN(a), 2));
			cells.add(w(RhythmSheet.beatSwingCrCr(a), 3));
			cells.add(w(RhythmSheet.beatSwingDsCr(a), 3));
			cells.add(w(RhythmSheet.beatSwingTripletCrCrCr(a), 2));
			cells.add(w(RhythmSheet.beatSwingS(a), 1));
			break;
		case 32:
			// A lone eighth first: it marks the syncopation section (see getExercises).
			cells.add(w(RhythmSheet.beatCroche(a), 3));
			cells.add(w(RhythmSheet.beatUnCrCr(a), 3));
			cells.add(w(RhythmSheet.beatNoire(a), 2));
			cells.add(w(RhythmSheet.beatDsCr(a), 2));
			break;
		// Key 33, the last expert section, is the only regular section that lands here.
		default:
			cells.add(w(RhythmSheet.beatDeuxTripletNNN(a), 3));
			cells.add(w(RhythmSheet.beatDeuxTripletNSN(a), 2));
			cells.add(w(RhythmSheet.beatDeuxTripletNNS(a), 2));
			cells.add(w(RhythmSheet.beatDeuxTripletSNN(a), 2));
			cells.add(w(RhythmSheet.beatTripletCrCrCr(a), 2));
			cells.add(w(RhythmSheet.beatNoire(a), 2));
			break;
		}
		return cells;
	}

	/** The lesson of a section: its title, text and explanation image, played automatically. */
	private static Exercise createLesson(int levelKind, int position, List cells, TimeSignature signature, Activity a) {
		int[] titles = { R.string.lesson_title_1_1, R.string.lesson_title_1_2, R.string.lesson_title_1_3,
				R.string.lesson_title_1_4, R.string.lesson_title_1_5, R.string.lesson_title_2_1, R.string.lesson_title_2_2,
				R.string.lesson_title_2_3, R.string.lesson_title_2_4, R.string.lesson_title_3_1, R.string.lesson_title_3_2,
				R.string.lesson_title_3_3, R.string.lesson_title_3_4 };
		int[] texts = { R.string.lesson_text_1_1, R.string.lesson_text_1_2, R.string.lesson_text_1_3,
				R.string.lesson_text_1_4, R.string.lesson_text_1_5, R.string.lesson_text_2_1, R.string.lesson_text_2_2,
				R.string.lesson_text_2_3, R.string.lesson_text_2_4, R.string.lesson_text_3_1, R.string.lesson_text_3_2,
				R.string.lesson_text_3_3, R.string.lesson_text_3_4 };
		int[] images = { R.drawable.explication_temps1, R.drawable.explication_temps2, R.drawable.explication_temps_demi,
				R.drawable.explication_temps3, R.drawable.explication_temps4, R.drawable.explication_temps_quart,
				R.drawable.explication_temps_rien, R.drawable.explication_triolet_croche,
				R.drawable.explication_temps_rien_ternaire, R.drawable.explication_temps_quart,
				R.drawable.explication_temps1_triolet_croche, R.drawable.explication_temps_demi,
				R.drawable.explication_2temps_triolet_noires };
		// The arrays hold 5 + 4 + 4 entries, one per section. Example: level 2 position 3 gives
		// index 8.
		int i = (levelKind == 1 ? 0 : levelKind == 2 ? 5 : 9) + position;
		// The id of 0 is replaced by getExercises or listAll.
		Exercise lesson = new Exercise(0, 2, levelKind, signature, cells);
		lesson.name = a.getString(titles[i]);
		lesson.explanationTexts.add(a.getString(texts[i]));
		lesson.explanationImages.add(Integer.valueOf(images[i]));
		lesson.tempo = 60 + 10 * levelKind;
		lesson.barCount = 2;
		// A single question, played automatically through getPlayMode.
		lesson.questionCount = 1;
		lesson.repeatMode = 4;
		// the lessons of levels 2 and 3 come with the lessons pack
		lesson.premium = levelKind >= 2;
		lesson.sku = "com.welritia.rythmmaster.pack1.lessons";
		return lesson;
	}

	// ---------------------------------------------------------------- identity

	/** Id within its section, part of the score key (game 8: the level). */
	public int getId() {
		return id;
	}

	/** Position within its section's list. */
	public int getIndex() {
		return index;
	}

	/** 1 exercise, 2 lesson, 3 final exam. */
	public int getType() {
		return type;
	}

	public int getLevel() {
		return difficulty;
	}

	/** The lesson title, or "Exercise N" / "Final exam". */
	public String getName(Activity activity) {
		if (type == 2)
			return name;
		// Items that are neither lessons nor exams use number, which only the three section
		// exercises set.
		return type == 3 ? activity.getString(R.string.final_exam) : activity.getString(R.string.exercice) + " " + number;
	}

	/** Detail line of the section list: bars and tempo, and the time of a timed exercise. */
	public String getDescription(Activity activity) {
		if (type == 2)
			return name;
		// Example: exercise 3 of level 2 reads 2, the bars string, then "- 90 bpm - 60 s".
		String text = barCount + " " + activity.getString(barCount > 1 ? R.string.bars : R.string.bar) + " - " + tempo + " bpm";
		return chrono ? text + " - " + timeLimit + " s" : text;
	}

	/** Generated, random and custom exercises: they have no "next" in a section. */
	public boolean isCustom() {
		return custom;
	}

	/** Timed exercises are left out of the random picker, which sets its own series or time. */
	public boolean isHidden() {
		return chrono;
	}

	public boolean isPremium() {
		return premium;
	}

	public String getSku() {
		return sku;
	}

	/** Section items open once the previous untimed exercise scored the pass mark. */
	public boolean requiresPreviousScore() {
		// Presets, random picks and recognition exercises are custom, so none of them waits for a
		// prior score.
		return !custom;
	}

	/** Tap tolerance: exercises outside the regular levels get the medium one. */
	public boolean isAvailable() {
		// Only items built by getExercises have a rangeKind of 1 to 3.
		return rangeKind >= 1 && rangeKind <= 3;
	}

	// ---------------------------------------------------------------- score

	public void setScore(int score) {
		this.score = score;
	}

	public int getScore() {
		return score;
	}

	/** Colour resource of the saved score. */
	public int getScoreColorRes() {
		// The colour uses the saved score with the item's own timing, so a timed item with a 60 s
		// limit is judged against marks of 20 and 30.
		return scoreColor(score, chrono, timeLimit);
	}

	public int getLowScoreThreshold() {
		return lowMark(chrono, timeLimit);
	}

	public int getHighScoreThreshold() {
		return highMark(chrono, timeLimit);
	}

	/** Lessons are not graded: their average always shows in the good colour. */
	public boolean isMastered() {
		return type == 2;
	}

	// ---------------------------------------------------------------- timed or series

	public boolean isChrono() {
		return chrono;
	}

	/** Length of a timed game in seconds. */
	public int getTimeLimit() {
		return timeLimit;
	}

	/** Generated exercises announce the timer without a game name. */
	public boolean hasGenericChrono() {
		return custom;
	}

	public int getQuestionCount() {
		return questionCount;
	}

	public void setQuestionCount(int questionCount) {
		this.questionCount = questionCount;
	}

	public void setSerieLength(int questionCount) {
		// Switching to a series also makes the item untimed, which in turn clears isHidden.
		this.chrono = false;
		this.questionCount = questionCount;
	}

	public void setChronoLength(Activity activity, int seconds) {
		this.chrono = true;
		// questionCount is kept, so switching back with setSerieLength restores a series.
		this.timeLimit = seconds;
	}

	public void setCountdown(Activity activity, boolean on, int seconds) {
		this.chrono = on;
		// Turning the countdown off also zeroes the limit, which drops both timed marks to 1.
		this.timeLimit = on ? seconds : 0;
	}

	public void setRandomCount(boolean on, int questionCount) {
		// When off, the current count is left unchanged.
		if (on)
			this.questionCount = questionCount;
	}

	// ---------------------------------------------------------------- tempo

	public int getTempo() {
		return tempo;
	}

	public void setTempo(int tempo) {
		this.tempo = tempo;
	}

	/**
	 * The bounds of the tempo in exams and auto play, named as the tempo dialogs use them: the
	 * lowest accepted tempo is the item's own (getMaxTempo, also the reset value), the highest
	 * is 60 bpm above (getMinTempo).
	 */
	public int getMaxTempo() {
		return tempo;
	}

	public int getMinTempo() {
		return tempo + 60;
	}

	/** 1: the first question takes the item's tempo, 3: exams keep their fixed tempo, 2: manual. */
	public int getTempoMode() {
		// custom is checked first, so a random pick drawn from a section is manual even though its
		// type is 1.
		return custom ? 2 : type == 3 ? 3 : 1;
	}

	public boolean isTempoCalibrated() {
		return !custom;
	}

	/** Lessons play at their own tempo. */
	public boolean isTempoLocked() {
		return type == 2;
	}

	/** Metronome clicks during the count-in. */
	public boolean isClickEnabled() {
		return clickEnabled;
	}

	/** No item sets its own count-in length. */
	public boolean isDelayed() {
		return false;
	}

	public int getDelay() {
		return 0;
	}

	// ---------------------------------------------------------------- rhythm content

	/** The weighted cell pool, which is also the answer buttons. */
	public List getNotes() {
		return notes;
	}

	public TimeSignature getTimeSignature() {
		return timeSignature;
	}

	public int getBarCount(int kindOfGame) {
		return barCount;
	}

	public boolean hasTies() {
		return ties;
	}

	public int getTieFrequency() {
		return tieFrequency;
	}

	public void setBonus(boolean ties, int tieFrequency) {
		this.ties = ties;
		this.tieFrequency = tieFrequency;
	}

	/** Triplet members never start a tie. */
	public List getExcludedTieValues() {
		List values = new ArrayList();
		values.add(Integer.valueOf(53));
		values.add(Integer.valueOf(54));
		values.add(Integer.valueOf(106));
		values.add(Integer.valueOf(107));
		return values;
	}

	public boolean isSyncopated() {
		return syncopated;
	}

	/** Beginners never get two lone rests in a row. */
	public boolean avoidsConsecutiveRests() {
		// Reads the level passed to the constructor, so only level 1 items qualify.
		return difficulty == 1;
	}

	/** Notes can be written, except in lessons, which play on their own. */
	public boolean isNoteAllowed() {
		return type != 2;
	}

	// ---------------------------------------------------------------- replays and play mode

	/** 1 no replay, 2 limited (unlimited with the purchase), 3 one fewer per question, 4 unlimited. */
	public int getRepeatMode() {
		return repeatMode;
	}

	public int getRepetitionCount() {
		return repetitionCount;
	}

	public void setRepetitionCount(int repetitionCount) {
		this.repetitionCount = repetitionCount;
	}

	/** 2: lessons play automatically. */
	public int getPlayMode() {
		return type == 2 ? 2 : 1;
	}

	public boolean isAutoPlay() {
		// True for lessons only, since getPlayMode returns 2 just for type 2.
		return getPlayMode() == 2;
	}

	/** A game that is not timed is a series of getQuestionCount() questions. */
	public boolean isQuestionSeries() {
		return !chrono;
	}

	// ---------------------------------------------------------------- lesson content

	public List getExplanationTexts() {
		return explanationTexts;
	}

	public List getExplanationImages() {
		return explanationImages;
	}

	public boolean hasLessonContent() {
		// Lessons from createLesson always carry one text, so this is true for them.
		return type == 2 && !explanationTexts.isEmpty();
	}

	public boolean isExplanationHidden() {
		return type != 2;
	}

	// ---------------------------------------------------------------- time-signature recognition

	/** The signatures offered as answers (game 8), null otherwise. */
	public List getTimeSignatures() {
		return timeSignatures;
	}

	public boolean isTimeSignatureMode() {
		return timeSignatures != null;
	}

	/** Picks the signature of the next question, with the cells that fit it. */
	public void regenerate() {
		// Call only when isTimeSignatureMode() is true, or timeSignatures is null. The same index
		// picks both the signature and its group, so the pool always fits the signature.
		int i = new Random().nextInt(timeSignatures.size());
		timeSignature = (TimeSignature) timeSignatures.get(i);
		notes = (List) noteGroups.get(i);
	}
}

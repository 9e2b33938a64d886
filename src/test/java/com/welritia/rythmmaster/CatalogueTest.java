/*
 * Checks the exercise catalogue under Robolectric: each level's sections and their exercise lists,
 * the ten preset time signatures and their note grids, seeded random picks inside a section range,
 * scores generated by a running game, and the ticks of triplet beats. Most tests call the static
 * Exercise and RhythmSheet methods with one plain Activity as context, built fresh by setUp before
 * each test. Only the generated-rhythm test starts MainActivity itself and reads the scores its
 * session produces.
 */
package com.welritia.rythmmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.welritia.rythmmaster.notes.Partition;
import com.welritia.rythmmaster.notes.RhythmSheet;
import com.welritia.rythmmaster.notes.TimeSignature;
import com.welritia.rythmmaster.playback.Exercise;
import com.welritia.rythmmaster.playback.GameSection;
import com.welritia.rythmmaster.playback.NoteDisplay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/** The exercise catalogue the game plays: sections, items, presets, random picks, generated rhythms. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

	private Activity a;

	@Before
	public void setUp() {
		// Pausing the choreographer keeps frame callbacks from running on their own, so setup-time
		// animations only move when a test advances the clock.
		ShadowChoreographer.setPaused(true);
		// A bare Activity is enough context for the static catalogue calls; setup() takes it
		// through create, start and resume.
		a = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void everySectionHasItemsForEachSectionGameWithTheExamLast() {
		// The game kinds checked in every section of levels 1 to 3. Each list needs at least two
		// items, unique ids, types 1 to 3, and type 3 only as the last item.
		int[] kinds = { 0, 1, 21, 32, 33 };
		for (int level = 1; level <= 3; level++) {
			List<GameSection> sections = Exercise.getSections(level, a);
			assertFalse(sections.isEmpty());
			for (int s = 0; s < sections.size(); s++) {
				// A section's getIndex is its id. Within a level, ids must rise by exactly one,
				// which the section-1-plus-5 arithmetic below relies on.
				int id = sections.get(s).getIndex();
				if (s > 0)
					assertEquals("ids consecutive in level " + level, sections.get(s - 1).getIndex() + 1, id);
				for (int kind : kinds) {
					String where = "kind " + kind + " level " + level + " section " + s;
					List items = Exercise.getExercises(kind, level, id, a);
					assertTrue(where, items.size() >= 2);
					Set<Integer> ids = new HashSet<Integer>();
					for (int i = 0; i < items.size(); i++) {
						Exercise e = (Exercise) items.get(i);
						assertTrue(where + " duplicate id", ids.add(e.getId()));
						// The equality binds both ways. For a list of 4 items, i = 3 must be type
						// 3, and i = 0 to 2 must not be.
						assertEquals(where + " exam only last", i == items.size() - 1, e.getType() == 3);
						assertTrue(where, e.getType() == 1 || e.getType() == 2 || e.getType() == 3);
					}
				}
			}
		}
		// The ids AppUtils' legacy migration names: 2131231764 is level 1 section 2, and 2131231768
		// (section 1's id + 5) is no live section.
		List<GameSection> beginner = Exercise.getSections(1, a);
		assertEquals(2131231764, beginner.get(1).getIndex());
		assertEquals(2131231768, beginner.get(0).getIndex() + 5);
		// Pinning the first, second and last beginner ids fixes the level-1 id block, so
		// reordering or adding beginner sections fails here.
		assertEquals(2131231767, beginner.get(beginner.size() - 1).getIndex());
	}

	@Test
	public void theTenPresetsKeepTheirSignaturesAndCellOrder() {
		// The presets are listed in the same order as the rows of expected, and index 8 is the
		// only swing preset.
		Exercise[] presets = { Exercise.createFourFour(a), Exercise.createTwoTwo(a), Exercise.createThreeFour(a),
				Exercise.createFiveFour(a), Exercise.createSevenFour(a), Exercise.createNineFour(a),
				Exercise.createSixEight(a), Exercise.createTwelveEight(a), Exercise.createFourFourSwing(a),
				Exercise.createThreeEight(a) };
		// beats x beat value, and image
		int[][] expected = { { 640, R.drawable.signature_44 }, { 640, R.drawable.signature_22 },
				{ 480, R.drawable.signature_34 }, { 800, R.drawable.signature_54 }, { 1120, R.drawable.signature_74 },
				{ 1440, R.drawable.signature_94 }, { 480, R.drawable.signature_68 }, { 960, R.drawable.signature_128 },
				{ 640, R.drawable.signature_44 }, { 240, R.drawable.signature_38 } };
		for (int p = 0; p < presets.length; p++) {
			TimeSignature t = presets[p].getTimeSignature();
			// The check compares a product, so 4/4 and 2/2 both give 640 and are told apart only
			// by their image id.
			int measure = t.getBeatsPerMeasure() * t.getBeatValue();
			assertEquals("preset " + p, expected[p][0], measure);
			assertEquals("preset " + p, expected[p][1], t.getImageId());
			assertEquals("preset " + p, p == 8, t.isSwing());
			assertFalse("preset " + p, presets[p].getNotes().isEmpty());
			// The full-custom grid (Exercise.create) and the game (createFullCustom) see the same
			// cells in the same order, since the user's weights are matched by index.
			List grid = Exercise.create(t, true, a).getNotes();
			List game = Exercise.createFullCustom(t.getImageId(), t.isSwing(), true, a).getNotes();
			// The preset, the full-custom grid and the game list are compared by note resource id
			// in list order, so a reorder in any one of the three fails.
			assertEquals("preset " + p, resIds(presets[p].getNotes()), resIds(grid));
			assertEquals("preset " + p, resIds(grid), resIds(game));
			// Every grid cell must fit inside one bar of its signature, so a cell longer than the
			// measure would break generation.
			for (Object cell : grid)
				assertTrue("preset " + p + " cell fits a bar", ((NoteDisplay) cell).countUnits() <= measure);
		}
	}

	/**
	 * Maps cells to their note resource ids, keeping order. Every element must be a NoteDisplay,
	 * or the cast throws.
	 */
	private static List<Integer> resIds(List cells) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Object cell : cells)
			ids.add(((NoteDisplay) cell).getNoteResId());
		return ids;
	}

	@Test
	public void randomExerciseStaysInsideTheRange() {
		List<GameSection> beginner = Exercise.getSections(1, a);
		List<GameSection> advanced = Exercise.getSections(2, a);
		// from is the id of the fourth beginner section and to is the id of the second advanced
		// section, so the range spans two levels.
		int from = beginner.get(3).getIndex();
		int to = advanced.get(1).getIndex();
		// A fixed seed of 7 makes the 300 picks repeatable from run to run.
		Random random = new Random(7);
		Set<String> seen = new HashSet<String>();
		for (int n = 0; n < 300; n++) {
			Exercise e = Exercise.randomExercise(a, random, 1, 1, 2, from, to, 2, 1);
			assertEquals(1, e.getType());
			assertFalse(e.isChrono());
			assertTrue(e.isCustom());
			// A pick is inside when it is in level 1 after the from section, or in the from
			// section at exercise 2 or later. It is also inside when it is in level 2 before the
			// to section, or in the to section at exercise 1 or earlier.
			boolean inside = e.rangeKind == 1 && (e.rangeIndex > from || e.rangeIndex == from && e.getIndex() >= 2)
					|| e.rangeKind == 2 && (e.rangeIndex < to || e.rangeIndex == to && e.getIndex() <= 1);
			assertTrue(e.rangeKind + "/" + e.rangeIndex + "/" + e.getIndex(), inside);
			// MainActivity.loadRandomExercise finds the picked exercise's section again
			assertNotNull(Exercise.findSection(1, e.rangeKind, e.rangeIndex, a));
			seen.add(e.rangeKind + "/" + e.rangeIndex);
		}
		// sections 4 and 5 of level 1 and 1 and 2 of level 2
		assertEquals(4, seen.size());
		// a range holding only a timed exercise falls back to the first section's first exercise
		Exercise fallback = Exercise.randomExercise(a, random, 1, 1, 1, from, from, 3, 3);
		// The fallback stays in the from section at exercise index 1 and is not timed.
		assertEquals(from, fallback.rangeIndex);
		assertEquals(1, fallback.getIndex());
		assertFalse(fallback.isChrono());
	}

	@Test
	public void generatedRhythmsFillWholeBarsOfTheirSignature() {
		// Each pair is a level and a zero-based section position. Each one opens MainActivity on
		// exercise 2 of kind 1 in that section.
		int[][] picks = { { 1, 0 }, { 1, 4 }, { 2, 2 }, { 2, 3 }, { 3, 1 }, { 3, 2 } };
		for (int[] pick : picks) {
			int level = pick[0];
			int sectionId = Exercise.getSections(level, a).get(pick[1]).getIndex();
			Intent intent = new Intent().putExtra("INTENT_EXTRA_KIND_OF_GAME", 1).putExtra("INTENT_EXTRA_KIND_OF_LEVEL", level)
					.putExtra("INTENT_EXTRA_ID_OF_SECTION", sectionId).putExtra("INTENT_EXTRA_INDEX_OF_EXERCICE", 2);
			MainActivity game = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
			for (int n = 0; n < 20; n++) {
				Partition p = game.session.generateScore();
				TimeSignature t = p.getTimeSignature();
				int measure = t.getBeatsPerMeasure() * t.getBeatValue();
				// The total units placed must equal one measure times the lesson's bar count for
				// kind 1.
				int bars = game.session.lesson.getBarCount(1);
				int position = 0;
				for (Object cell : p.getMeasures()) {
					int units = ((NoteDisplay) cell).countUnits();
					// A cell stays within a bar when its first and last units fall in the same
					// bar. With measure 480, a 240-unit cell at position 360 covers 360 to 599,
					// and 360/480 = 0 but 599/480 = 1, so it fails.
					assertTrue("level " + level + " section " + pick[1] + ": a cell crosses a bar line",
							position / measure == (position + units - 1) / measure);
					position += units;
				}
				assertEquals("level " + level + " section " + pick[1], measure * bars, position);
			}
		}
	}

	@Test
	public void aLongShortTripletBeatClosesItsGroupOfThree() {
		// 200 per eighth-note triplet slot, 202 held, 500 closing each group of three
		List cells = Arrays.asList(RhythmSheet.beatTripletNCr(a), RhythmSheet.beatTripletCrCrCr(a));
		assertEquals(Arrays.asList(200, 202, 200, 500, 200, 200, 200, 500), RhythmSheet.computeTicks(cells, a, 10));
	}
}

/*
 * Tests the rule that closes the following section through AppUtils.getSectionLockState, which
 * reports 1 while that section is still closed and -1 once it is open. Scores are written through
 * finish, the same save call the game screen makes, and the exam is taken as the last item of
 * Exercise.getExercises. The loop test covers every section but the last, in several games and all
 * three levels. The menu test then checks that the grid refuses the second section at 39 and opens
 * it at 40. Frames are paused before each test, and owned purchases are cleared after each one.
 */
package com.welritia.rythmmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.welritia.rythmmaster.billing.IabHelper;
import com.welritia.rythmmaster.playback.Exercise;
import com.welritia.rythmmaster.playback.GameSection;
import com.welritia.rythmmaster.utils.AppUtils;
import com.welritia.rythmmaster.utils.MenuItem;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** Issue 5: the next section opens once the previous section's final exam scores 40, not 39. */
@RunWith(RobolectricTestRunner.class)
public class SectionLockTest {

	@Before
	public void pauseFrames() {
		// Paused frames keep animations from running unless the looper clock is advanced.
		ShadowChoreographer.setPaused(true);
	}

	/** Saves a score the way MainActivity does at the end of a game: the exam also sets the section score. */
	private static void finish(Activity a, int kind, int level, int sectionId, Exercise item, int score) {
		// The flag argument is true only for items of type 3; the score goes under the item's own
		// id.
		AppUtils.saveExamScore(a, kind, level, sectionId, item.getId(), item.getType() == 3, score);
	}

	private static Exercise exam(Activity a, int kind, int level, int sectionId) {
		List items = Exercise.getExercises(kind, level, sectionId, a);
		// The exam is the last item in the list, so an empty list would make get(-1) throw.
		return (Exercise) items.get(items.size() - 1);
	}

	@After
	public void clearHooks() {
		IabHelper.clearOwned();
	}

	@Test
	public void everySectionOfLevelsOneToThreeOpensAtFortyNotThirtyNine() {
		// levels 2 and 3 come with the levels pack
		MenuNavigationTest.buy("com.welritia.rythmmaster.pack1.levels.lessons");
		// A plain Activity is enough here; it serves only as the Context for prefs and for the
		// section lists.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		int[] kinds = { 0, 1, 21, 32, 33 };
		for (int kind : kinds) {
			for (int level = 1; level <= 3; level++) {
				List<GameSection> sections = Exercise.getSections(level, a);
				// The loop stops one short of the last section, which has no following section to
				// open.
				for (int i = 0; i + 1 < sections.size(); i++) {
					int id = sections.get(i).getIndex();
					String where = "kind " + kind + " level " + level + " section " + i;
					// Each section is checked three times: 1 before any score, still 1 after 39,
					// and -1 after 40, so the threshold is exactly 40.
					assertEquals(where + " unplayed", 1, AppUtils.getSectionLockState(a, kind, level, id));
					finish(a, kind, level, id, exam(a, kind, level, id), 39);
					assertEquals(where + " at 39", 1, AppUtils.getSectionLockState(a, kind, level, id));
					finish(a, kind, level, id, exam(a, kind, level, id), 40);
					assertEquals(where + " at 40", -1, AppUtils.getSectionLockState(a, kind, level, id));
				}
			}
		}
	}

	@Test
	public void onlyTheFinalExamOpensTheNextSection() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		int first = Exercise.getSections(1, a).get(0).getIndex();
		List items = Exercise.getExercises(1, 1, first, a);
		// Every item except the last exam is scored 100, and the lock stays 1 because only the
		// exam counts.
		for (int i = 0; i < items.size() - 1; i++)
			finish(a, 1, 1, first, (Exercise) items.get(i), 100);
		assertEquals(1, AppUtils.getSectionLockState(a, 1, 1, first));
		// the last section has no next one to lock
		List<GameSection> sections = Exercise.getSections(1, a);
		// The last section of level 1 already reads -1 with no score at all, since there is
		// nothing after it to close.
		assertEquals(-1, AppUtils.getSectionLockState(a, 1, 1, sections.get(sections.size() - 1).getIndex()));
	}

	private MenuChooseSectionActivity sectionMenu(int kind, int level) {
		Intent intent = new Intent().putExtra("INTENT_EXTRA_KIND_OF_GAME", kind).putExtra("INTENT_EXTRA_KIND_OF_LEVEL", level);
		return Robolectric.buildActivity(MenuChooseSectionActivity.class, intent).setup().get();
	}

	private static void clickSection(MenuChooseSectionActivity menu, int position) {
		GridView grid = (GridView) menu.findViewById(R.id.gridView1);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		// Idling runs work the click posted, such as the refusal dialog, before the caller checks
		// it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void sectionMenuRefusesTheSecondSectionAt39AndOpensItAt40() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		List<GameSection> sections = Exercise.getSections(1, a);
		int first = sections.get(0).getIndex();
		finish(a, 1, 1, first, exam(a, 1, 1, first), 39);

		MenuChooseSectionActivity menu = sectionMenu(1, 1);
		// The row is read from the activity's sections field, the same list the grid shows.
		MenuItem second = (MenuItem) menu.sections.get(1);
		assertTrue(second.isHighlighted());
		Dialog before = ShadowDialog.getLatestDialog();
		clickSection(menu, 1);
		assertNull(shadowOf(menu).getNextStartedActivity());
		assertNotSame(before, ShadowDialog.getLatestDialog());

		finish(a, 1, 1, first, exam(a, 1, 1, first), 40);
		menu = sectionMenu(1, 1);
		clickSection(menu, 1);
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(ListeDetailSectionActivity.class.getName(), next.getComponent().getClassName());
		// At 40 the tap starts the exercise list for the second section's own id.
		assertEquals(sections.get(1).getIndex(), next.getIntExtra("INTENT_EXTRA_ID_OF_SECTION", 0));
	}
}

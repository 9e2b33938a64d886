/*
 * Robolectric tests that start the About, FAQ and Settings screens and check what the user sees
 * and where each action leads. Each test starts its activity through one helper, which runs the
 * full create-to-visible lifecycle and then lets the main looper run for a short span. About-grid
 * taps are checked through the shadow's queue of started activities or through the latest dialog.
 * The FAQ test checks that rows expand and collapse. The Settings test seeds shared preferences,
 * then starts the screen in normal, lesson and exam modes.
 */
package com.welritia.rythmmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutFaqSettingsTest {

	@Before
	public void pauseFrames() {
		// With frames paused, the choreographer's frame callbacks run only when the looper clock
		// is advanced, so idleFor below controls when they happen.
		ShadowChoreographer.setPaused(true);
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start, resume and visible, so the grids are
		// attached and laid out before any child is read.
		T a = Robolectric.buildActivity(type, intent).setup().get();
		// Runs main-looper work posted up to 100 ms ahead, so delayed work is done before the
		// assertions.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return a;
	}

	private static void tap(GridView grid, int position) {
		// The item view is built here and passed in, because performItemClick hands that view and
		// the id straight to the item-click listener.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, grid.getItemIdAtPosition(position));
	}

	private static Intent chosen(Intent chooser) {
		// The action is asserted first, so a direct intent fails here with a clear message rather
		// than yielding a null extra.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void aboutShowsNameYearVersionAndItsEightEntriesWork() {
		AboutActivity about = start(AboutActivity.class, null);
		assertTrue(((TextView) about.findViewById(R.id.titre_menu_about)).getText().toString().startsWith("About Rythm Master"));
		assertEquals("V1.0", ((TextView) about.findViewById(R.id.appVersion)).getText().toString());
		assertTrue(((TextView) about.findViewById(R.id.appDetails)).getText().toString().startsWith("© 20"));
		GridView grid = about.gridView;
		assertEquals(8, grid.getCount());

		// getNextStartedActivity removes the intent it returns, so each check below reads the
		// intent started by the tap just before it.
		tap(grid, 0); // rate
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.rate_yes_rate));
		tap(grid, 1); // FAQ
		assertEquals(FaqActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
		tap(grid, 2); // suggestion
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.suggestion_by_mail_linear_layout));
		tap(grid, 3); // share
		Intent share = chosen(shadowOf(about).getNextStartedActivity());
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("com.welritia.rythmmaster"));
		tap(grid, 4); // support: the extras offer
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.choose_yes_choose));
		tap(grid, 5); // free bonus list
		assertEquals(ListeBonusActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
		tap(grid, 6); // technical problem by mail
		assertEquals("message/rfc822", chosen(shadowOf(about).getNextStartedActivity()).getType());
		tap(grid, 7); // other apps
		Intent store = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().startsWith("market://search?q=pub:"));

		about.onBackPressed();
		// Back does not simply close the screen: it starts the main menu and then finishes.
		assertEquals(MainMenuActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
		assertTrue(about.isFinishing());
	}

	@Test
	public void faqListsTenAnswersThatExpandAndCollapse() {
		FaqActivity faq = start(FaqActivity.class, null);
		GridView grid = faq.gridView;
		assertEquals(10, grid.getCount());
		// Child 0 exists only because setup laid out the grid; it is the row view for answer 0.
		View row = grid.getChildAt(0);
		TextView answer = (TextView) row.findViewById(R.id.item_reponse);
		ImageView loupe = (ImageView) row.findViewById(R.id.loupe_reponse);

		// Tapping the question turns the answer to multi-line and swaps the magnifier icon to its
		// minus form.
		row.findViewById(R.id.item_layout_question).performClick();
		assertFalse(answer.isSingleLine());
		assertEquals(R.drawable.magnify_icon_minus, shadowOf(loupe.getDrawable()).getCreatedFromResId());
		// The expanded row, recycled for a collapsed answer and back, shows each one's own state.
		grid.getAdapter().getView(1, row, grid);
		assertTrue(answer.isSingleLine());
		assertEquals(R.drawable.magnify_icon_plus, shadowOf(loupe.getDrawable()).getCreatedFromResId());
		grid.getAdapter().getView(0, row, grid);
		assertFalse(answer.isSingleLine());
		assertEquals(R.drawable.magnify_icon_minus, shadowOf(loupe.getDrawable()).getCreatedFromResId());
		// A tap on the answer text itself collapses it again, showing that both views toggle the
		// same state.
		answer.performClick();
		assertTrue(answer.isSingleLine());
		assertEquals(R.drawable.magnify_icon_plus, shadowOf(loupe.getDrawable()).getCreatedFromResId());

		faq.onBackPressed();
		assertTrue(faq.isFinishing());
	}

	@Test
	public void settingsModesShowTheirPreferencesWithSummaries() {
		// commit() writes at once, so the values are in place before the screen builds its
		// summaries.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("kind_of_music_list", "one_flute_note").putInt("volume_effects", 40).commit();

		SettingsActivity normal = start(SettingsActivity.class, settingsIntent(false, false));
		assertNotNull(normal.findPreference("duree_pre_tempo_listen_and_write_list"));
		assertNotNull(normal.findPreference("required_accuracy_list"));
		assertNotNull(normal.findPreference("different_first_beat"));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pref_music_one_flute_note),
				normal.findPreference("kind_of_music_list").getSummary().toString());
		// The summary is the stored int followed by a space and a percent sign, so 40 becomes "40
		// %".
		assertEquals("40 %", normal.findPreference("volume_effects").getSummary().toString());
		// Not premium: these stay locked.
		assertFalse(normal.findPreference("unlock_all").isEnabled());
		assertFalse(normal.findPreference("required_accuracy_list").isEnabled());

		SettingsActivity lesson = start(SettingsActivity.class, settingsIntent(true, false));
		// Lesson mode drops the listen-and-write pre-tempo preference but keeps the
		// different-first-beat option.
		assertNull(lesson.findPreference("duree_pre_tempo_listen_and_write_list"));
		assertNotNull(lesson.findPreference("different_first_beat"));

		SettingsActivity exam = start(SettingsActivity.class, settingsIntent(false, true));
		// Exam mode drops the read-and-tap pre-tempo preference and the different-first-beat
		// option, while the effects volume keeps its summary.
		assertNull(exam.findPreference("duree_pre_tempo_read_and_tap_list"));
		assertNull(exam.findPreference("different_first_beat"));
		assertEquals("40 %", exam.findPreference("volume_effects").getSummary().toString());
	}

	private static Intent settingsIntent(boolean lesson, boolean exam) {
		// Both flags false gives the normal screen; each mode test sets exactly one of them to
		// true.
		return new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
				.putExtra("INTENT_EXTRA_IS_SETTINGS_FOR_LESSON", lesson)
				.putExtra("INTENT_EXTRA_IS_SETTINGS_FOR_EXAM", exam);
	}
}

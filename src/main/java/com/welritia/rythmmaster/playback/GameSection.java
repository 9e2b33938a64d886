/*
 * Groups catalogue items into one section and turns its state into display labels. describeAt
 * walks the items as Exercise cards and numbers the selected one among items of its own type.
 * describeFull picks a section, custom-game or write-mode label from the stored kind and gameType.
 * In the section case it finds this section's position by looking its index up in
 * Exercise.getSections.
 */
package com.welritia.rythmmaster.playback;

import android.app.Activity;

import com.welritia.rythmmaster.R;

import java.util.List;

/**
 * A section holding a list of items, with count, index, done, lock and label state. Two sections
 * are equal when their indexes match. In the catalogue (Exercise.getSections) count is the level
 * kind, index the section id, done means the score lock applies, and locked with its label means
 * premium with that SKU.
 */
public class GameSection {
	private boolean custom;
	private boolean done = false;
	private int gameType;
	private int count;
	private int index;
	private List items;
	private boolean locked = false;
	private String label = "";
	private int kind;
	private boolean repeatable;

	/**
	 * Builds a lookup key that holds only the index. describeFull makes one to find this section's
	 * position, which needs nothing else because equals compares only indexes.
	 */
	public GameSection(int index) {
		this.repeatable = false;
		this.kind = -1;
		this.custom = false;
		this.gameType = -1;
		this.index = index;
	}

	public GameSection(int count, int index, List items) {
		this.repeatable = false;
		this.kind = -1;
		this.custom = false;
		this.gameType = -1;
		this.count = count;
		this.index = index;
		this.items = items;
	}

	public GameSection(int count, int index, List items, boolean repeatable, int kind) {
		this.repeatable = false;
		this.kind = -1;
		this.custom = false;
		this.gameType = -1;
		this.count = count;
		this.index = index;
		this.items = items;
		this.repeatable = repeatable;
		this.kind = kind;
	}

	/**
	 * Custom-game form: count is fixed at 5 and kind at 0, while custom and gameType come from the
	 * caller. gameType is the value the write-mode labels switch on.
	 */
	public GameSection(int index, List items, boolean custom, int gameType) {
		this.repeatable = false;
		this.custom = false;
		this.gameType = -1;
		this.count = 5;
		this.index = index;
		this.items = items;
		this.repeatable = false;
		this.kind = 0;
		this.custom = custom;
		this.gameType = gameType;
	}

	public int getCount() {
		return this.count;
	}

	// Labels the item at selectedIndex with its number among the items of the same type
	public String describeAt(int selectedIndex, int mode, Activity activity) {
		String label = "";
		try {
			int i = 0;
			boolean found = false;
			int exerciseNumber = 0;
			int lessonNumber = 0;

			// The loop stops after handling selectedIndex, so the running counts and label belong
			// to that item. For example, types 2, 1, 1 with selectedIndex 2 give the exercise
			// label with number 2. An index past the end leaves the label of the last item.
			while (!found && i < this.items.size()) {
				Exercise exCard = (Exercise) this.items.get(i);
				if (i == selectedIndex)
					found = true;

				if (exCard.getType() == 1) {
					exerciseNumber++;
					label = activity.getString(R.string.exercice) + " " + exerciseNumber;
				} else if (exCard.getType() == 2) {
					lessonNumber++;
					label = activity.getString(R.string.lesson) + " " + lessonNumber;

				} else if (exCard.getType() == 3) {
					// A final exam is not counted; it carries this section's own section label
					// instead of a number.
					label = activity.getString(R.string.final_exam) + " " + describe(activity, -1);
				}
				i++;
			}
		} catch (Exception e) {

		}
		// If the walk throws, for example on a non-Exercise item or null items, the method returns
		// whatever label was built so far, possibly empty.
		return label;
	}

	public String describe(Activity activity, int repeatType) {
		return this.describeFull(activity, false, false, false, repeatType);
	}

	public String describeFull(Activity activity, boolean custom, boolean isWriteListen, boolean isWriteMode,
			int repeatType) {
		String label = "";
		// Section labels are used only when neither custom nor write mode is requested.
		if (!isWriteMode & !custom) {
			List sections = Exercise.getSections(this.count, activity);
			// indexOf gives -1 when this index is absent from the catalogue for this count, which
			// produces "section 0". Otherwise the number is 1-based, so the third position shows
			// 3.
			label = activity.getString(R.string.section) + " " + (sections.indexOf(new GameSection(this.index)) + 1);
		} else {
			if (custom) {
				switch (this.kind) {
				case 50:
					label = activity.getString(R.string.kind_of_game_custom_random);
					break;
				case 51:
					// Kind 51 has a label only for write-and-listen, repeatType 1 (tap) or
					// repeatType 21 (clap). Any other repeatType leaves the label empty.
					if (isWriteListen)
						label = activity.getString(R.string.kind_of_game_write_and_listen);
					else if (repeatType == 1)
						label = activity.getString(R.string.kind_of_game_write_and_tap);
					else if (repeatType == 21)
						label = activity.getString(R.string.kind_of_game_write_and_clap);
					break;
				case 52:
					label = activity.getString(R.string.kind_of_game_custom_full_custom);
					break;
				default:
					break;
				}
			} else if (isWriteMode) {
				// Reached only for non-custom write mode. An unlisted gameType, including the
				// default -1, yields an empty label.
				switch (this.gameType) {
				case 5:
					label = activity.getString(R.string.kind_of_game_error_detection);
					break;
				case 8:
					label = activity.getString(R.string.kind_of_game_signature_recognition);
					break;
				case 10:
					label = activity.getString(R.string.kind_of_game_regularity);
					break;
				case 9:
					label = activity.getString(R.string.kind_of_game_world_rhythms);
					break;
				case 12:
					label = activity.getString(R.string.kind_of_game_famous_songs);
					break;
				case 6:
					label = activity.getString(R.string.kind_of_game_2_voices_dictation);
					break;
				default:
					break;
				}
			}
		}
		return label;
	}

	public void setItems(List items) {
		this.items = items;
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	public void setLockedWithLabel(boolean locked, String label) {
		this.locked = locked;
		this.label = label;
	}

	public int getIndex() {
		return this.index;
	}

	public List getItems() {
		return this.items;
	}

	public boolean isDone() {
		return this.done;
	}

	public boolean isLocked() {
		return this.locked;
	}

	@Override
	public boolean equals(Object other) {
		if (other instanceof GameSection && ((GameSection) other).getIndex() == this.getIndex()) {
			return true;
		} else {
			return false;
		}
	}

	public String getLabel() {
		return this.label;
	}

	public int getKind() {
		return this.kind;
	}
}

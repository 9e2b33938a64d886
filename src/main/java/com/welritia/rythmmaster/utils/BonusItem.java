package com.welritia.rythmmaster.utils;

import com.welritia.rythmmaster.R;

/**
 * Row model for the bonus list. The adapter checks kind for 0 or 1 to choose how the done
 * state is computed.
 */
public class BonusItem {
	private int kind;

	private String title;
	private String subtitle;

	private boolean done = false;

	public BonusItem(BonusInfo main) {
		kind = main.getKind();
		title = main.getTitle();
		subtitle = main.getSubtitle();
	}

	public int getKind() {
		return kind;
	}

	public void setDone(boolean v) {
		done = v;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Every bonus row uses black text.
	 */
	public int getColorRes() {
		return R.color.noir;
	}

	public boolean isDone() {
		return done;
	}

}

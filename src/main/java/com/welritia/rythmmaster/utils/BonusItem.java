package com.welritia.rythmmaster.utils;

import com.welritia.rythmmaster.R;

/**
 * Row model for the bonus list. The adapter checks titleRes for 0 or 1 to choose how the done
 * state is computed.
 */
public class BonusItem {
	private int titleRes;

	private String title;
	private String subtitle;

	private boolean done = false;

	public BonusItem(BonusInfo main) {
		titleRes = main.getTitleRes();
		title = main.getTitle();
		subtitle = main.getSubtitle();
	}

	public int getTitleRes() {
		return titleRes;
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

/*
 * Immutable holder of one bonus row's title, subtitle and kind. The kind is set once in the
 * constructor and returned unchanged by getKind, getPosition and getId alike.
 */
package com.welritia.rythmmaster.utils;

/**
 * Descriptor of one free bonus of the bonus list. The index is the bonus kind:
 * AppUtils.AD_TYPE_FOR_BONUS_REPEATS (0) or AppUtils.AD_TYPE_FOR_BONUS_CUSTOM_WRITE (1).
 */
public class BonusInfo {
	private String title;
	private String subtitle;
	/**
	 * The only number this class keeps, so the three accessors below always agree.
	 */
	private int index;

	public BonusInfo(String title, String subtitle, int index) {
		this.title = title;
		this.subtitle = subtitle;
		this.index = index;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	/**
	 * The bonus kind; BonusAdapter tells the rows apart by it.
	 */
	public int getKind() {
		return index;
	}

	/**
	 * The bonus kind, kept as the selected position for the ad callbacks.
	 */
	public int getPosition() {
		return index;
	}

	public int getId() {
		return index;
	}
}

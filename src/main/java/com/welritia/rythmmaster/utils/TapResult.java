/*
 * Immutable pair of a tap's mark drawable resource id and its timing offset in milliseconds, built
 * once and only read afterwards.
 */
package com.welritia.rythmmaster.utils;

/**
 * The grade of one tap: the drawable of its mark and its offset from the note in ms.
 */
public class TapResult {

	private int imageResource;
	private long timeOffset;

	public TapResult(int imageResource, long timeOffset) { this.imageResource = imageResource; this.timeOffset = timeOffset; }
	public int getImageResource() { return this.imageResource; }
	public long getTimeOffset() { return this.timeOffset; }
}

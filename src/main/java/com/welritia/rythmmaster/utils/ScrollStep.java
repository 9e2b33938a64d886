/*
 * Immutable timing record read by the cursor and scroll animations: a horizontal span in x
 * coordinates, a start delay and a duration, both in milliseconds.
 */
package com.welritia.rythmmaster.utils;

/**
 * One step of the reading cursor and of the score scroll: from the left x of its first measure
 * to the right x of its last one, starting after delay ms and lasting duration ms.
 */
public class ScrollStep {

	private int from;
	private int to;
	private long delay;
	/**
	 * Stored as int but widened to long by getDuration, so callers get the same type as from
	 * getDelay.
	 */
	private int duration;

	public ScrollStep(int from, int to, long delay, int duration) { this.from = from; this.to = to; this.delay = delay; this.duration = duration; }
	public int getFrom() { return this.from; }
	public int getTo() { return this.to; }
	// The scroll ends the step where the cursor ends it.
	public int getTargetX() { return this.to; }
	public long getDelay() { return this.delay; }
	public long getDuration() { return this.duration; }
}

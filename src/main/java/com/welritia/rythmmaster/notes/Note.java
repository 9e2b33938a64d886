/*
 * Holds one rhythmic value: a duration in ticks, whether it is a rest, and tie-start and tie-end
 * flags. Static and instance helpers scale a duration by a factor and then divide by ten, and map
 * tick counts to a time-signature divisor.
 */
package com.welritia.rythmmaster.notes;

import java.io.Serializable;

public class Note implements Serializable {
	private int duration;
	private boolean silence;
	private boolean tieEnd;
	private boolean tieStart;

	public Note(int pDuration, boolean silence) {
		this.tieEnd = false;
		this.tieStart = false;
		this.duration = pDuration;
		this.silence = silence;
	}

	public float getScaledDuration(float factor) {
		// Multiplies before dividing, so 160 ticks at factor 2.5 gives 40.0.
		return (this.duration * factor) / 10;
	}

	public static float scaleDuration(int pDuration, float factor) {
		return (pDuration * factor) / 10;
	}

	public static int scaleDuration(int pDuration, int factor) {
		// Integer division truncates, so 155 ticks at factor 3 gives 465/10 = 46.
		return (pDuration * factor) / 10;
	}
	public int getDuration() {
		return this.duration;
	}

	public void setTieEnd(boolean tieEnd) {
		this.tieEnd = tieEnd;
	}

	public void setTieStart(boolean tieStart) {
		this.tieStart = tieStart;
	}

	public boolean isSilence() {
		return silence;
	}

	public boolean isTieEnd() {
		return tieEnd;
	}

	// Maps a duration in ticks to the lower number of a time signature (0 if unknown)
	public static int ticksToDivisor(int ticks) {
		// Only the four listed tick counts map to a divisor, so 240 or 480 return 0. Partition's
		// ternary formatting passes 80 or 160 instead.
		int divisor = 0;
		switch (ticks) {
		case 640:
			divisor = 1;
			break;
		case 320:
			divisor = 2;
			break;
		case 160:
			divisor = 4;
			break;
		case 80:
			divisor = 8;
			break;
		}
		return divisor;
	}

	public int getScaledDuration(int factor) {
		return (this.duration * factor) / 10;
	}

	/**
	 * Copies through the constructor and setters, so both tie flags carry over.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		Note noteCopy = new Note(this.duration, this.silence);
		noteCopy.setTieStart(this.tieStart);
		noteCopy.setTieEnd(this.tieEnd);
		return noteCopy;
	}

	public boolean isTieStart() {
		return tieStart;
	}

	/**
	 * Tie flags are ignored, so a tied note and an untied note of the same kind and duration
	 * compare equal.
	 */
	@Override
	public boolean equals(Object n) {
		boolean result = false;
		if ((n != null) && (n instanceof Note)) {
			Note note = (Note) n;
			if ((this.silence == note.silence) && (this.duration == note.duration)) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public String toString() {
		String result = "";
		if (this.silence) {
			result += "Silence duree=[" + this.duration + "]";
		} else {
			result += "Note duree=[" + this.duration + "]";
		}
		if (isTieStart()) {
			result += " [debut liaison]";
		}
		if (isTieEnd()) {
			result += " [fin liaison]";
		}
		return result;
	}
}

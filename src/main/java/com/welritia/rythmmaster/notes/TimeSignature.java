/*
 * Holds a meter as beats per measure and a beat value in ticks, plus an image id and ternary and
 * swing flags that default to false. Partition multiplies the first two to get the measure length,
 * so 4 beats of 160 give 640.
 */
package com.welritia.rythmmaster.notes;

import java.io.Serializable;

public class TimeSignature implements Serializable {

	private int beatsPerMeasure;
	private int beatValue;
	/**
	 * When set, Partition prints the numerator tripled over a smaller divisor.
	 */
	private boolean ternary = false;
	private boolean swing = false;
	private int imageId;

	public TimeSignature(int nombreTempsParSequence, int valeurDeTemps,
						 int idImageTimeSignature) {
		this.beatsPerMeasure = nombreTempsParSequence;
		this.beatValue = valeurDeTemps;
		this.imageId = idImageTimeSignature;
	}

	public int getBeatsPerMeasure() {
		return beatsPerMeasure;
	}

	public void setBeatsPerMeasure(int beatsPerMeasure) {
		this.beatsPerMeasure = beatsPerMeasure;
	}

	public void setTernary(boolean ternary) {
		this.ternary = ternary;
	}

	public int getBeatValue() {
		return beatValue;
	}

	public void setSwing(boolean swing) {
		this.swing = swing;
	}

	public int getImageId() {
		return imageId;
	}

	public boolean isTernary() {
		return ternary;
	}

	public boolean isSwing() {
		return swing;
	}

	@Override
	public String toString() {
		return "TimeSignature [nombreTempsParMesure=" + beatsPerMeasure
				+ ", valeurDeTemps=" + beatValue + ", idImageTimeSignature="
				+ imageId + ", ternaire=" + ternary + ", swing=" + swing + "]";
	}
}

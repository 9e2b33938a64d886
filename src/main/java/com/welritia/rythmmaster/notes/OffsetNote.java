/*
 * Pairs a Note with a long offset that starts at 0. Partition.assignOffsets later sets it to a
 * running sum of scaled durations.
 */
package com.welritia.rythmmaster.notes;

import java.io.Serializable;

public class OffsetNote implements Serializable {
	private Note note;
	private long offset;

	public OffsetNote(Note pNote) {
		this.note = pNote;
		this.offset = 0;
	}

	public Note getNote() {
		return this.note;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}

	public long getOffset() {
		return this.offset;
	}

	@Override
	public String toString() {
		return note.toString() + " offset = [" + offset + "]";
	}
}

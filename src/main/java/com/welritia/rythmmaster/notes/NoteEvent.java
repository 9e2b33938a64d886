/*
 * Binds a Note to its absolute start and to the index of the display element it came from, so
 * Partition.evaluate can compare played notes and reference notes by position. Equality checks
 * start, duration, rest flag and both tie flags, but not the index.
 */
package com.welritia.rythmmaster.notes;

public class NoteEvent {
	private int start = 0;
	private int index = 0;
	private Note note;

	public NoteEvent(int start,Note note, int index) {
		this.start = start;
		this.note = note;
		this.index = index;
	}

	public int getStart() {
		return this.start;
	}


	public boolean matches(int start, int duration,boolean silence,boolean debutLiaison,boolean finLiaison){
		return start==this.start&&duration==getDuration()&&silence==isSilence()&&debutLiaison==note.isTieStart()&& finLiaison==note.isTieEnd();

	}

	public int getDuration() {
		return note.getDuration();
	}

	public boolean isSilence() {
		return note.isSilence();
	}

	public boolean isTieStart() {
		return note.isTieStart();
	}

	public boolean isTieEnd(){
		return note.isTieEnd();
	}


	public boolean equals(Object o){
		if(!(o instanceof NoteEvent))
			return false;
		NoteEvent n = (NoteEvent) o;
		// equals is routed through matches, so the two agree. List.contains in Partition depends
		// on this.
		return matches(n.start,n.getDuration(),n.isSilence(),n.note.isTieStart(),n.note.isTieEnd());
	}

	public int getIndex(){
		return this.index;
	}

	public String toString() {
		return "\n[duree=" + note.getDuration() +
				"start=" +start  +
				",  indexDeListeDeDepart=" + index +
				",  isDebutLiaison=" + note.isTieStart() +
				",  isFinLiaison=" + note.isTieEnd() +
				"]";
	}
}

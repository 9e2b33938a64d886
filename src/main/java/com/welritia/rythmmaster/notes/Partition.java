/*
 * Holds a reference rhythm as a list of NoteDisplay elements with its time signature, flattens it
 * into offset notes for timing, and scores a played list of NoteDisplay against it. evaluate walks
 * both lists one measure at a time and turns each note into a NoteEvent with an absolute start. It
 * then decides, for each played event, whether it agrees with the reference directly or through
 * one of three alignment helpers for rests and ties. The helpers only read the event lists, while
 * evaluate and markMatched update the id lists and the counter, which evaluate resets on each
 * call. setMeasures fills measures and placedNotes, which the offset, duration and lookup methods
 * read.
 */
package com.welritia.rythmmaster.notes;

import com.welritia.rythmmaster.R;
import com.welritia.rythmmaster.playback.NoteDisplay;
import com.welritia.rythmmaster.playback.RhythmSegment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Partition implements Serializable {

	/**
	 * Flat list of OffsetNote wrappers, one for each note of every measure element in order.
	 * setMeasures rebuilds it.
	 */
	private List placedNotes;
	private int measureCount;
	private TimeSignature timeSignature;
	/**
	 * Reference NoteDisplay elements. Each can hold several notes, and evaluate only ends a
	 * measure between elements.
	 */
	private List measures;
	/**
	 * Rebuilt on every evaluate pass, so after evaluate it holds only the final pass.
	 */
	private List currentEvents = new ArrayList();
	private  List referenceEvents = new ArrayList();
	/**
	 * Display indexes of played events that disagreed with the reference. Each index is added
	 * once.
	 */
	private List  matchedIds = new ArrayList();
	/**
	 * Indexes credited as agreeing. mismatchCount rises with credits and falls by one when
	 * markMatched withdraws a credit.
	 */
	private List  pendingIds = new ArrayList();
	/**
	 * Indexes of played elements that fell into passes with no reference notes left.
	 */
	private List  unresolvedIds = new ArrayList();
	private int mismatchCount = 0;


	public Partition() {
		super();
	}

	public Partition(TimeSignature sequenceTimeSignature) {
		this.timeSignature = sequenceTimeSignature;
	}

	/**
	 * Rounds up. With 4 beats of 160 ticks a measure is 640, so 1600 ticks gives 2 with remainder
	 * 320 and returns 3. It reads timeSignature, which only the one-argument constructor sets.
	 */
	public int computeMeasureCount() {
		int count = getTotalDuration()
				/ (this.timeSignature.getBeatsPerMeasure() * this.timeSignature
				.getBeatValue());

		if (this.getTotalDuration()
				% (this.timeSignature.getBeatsPerMeasure() * this.timeSignature
				.getBeatValue()) != 0) {
			return count + 1;
		} else {
			return count;
		}
	}

	public int getScaledDuration(int factor) {
		return sumDuration(true, factor);
	}

	/**
	 * The scaled sum adds each note's truncated value, so two 155-tick notes at factor 3 give
	 * 46+46 = 92 rather than 93. factor is ignored when scaled is false.
	 */
	public int sumDuration(boolean scaled, int factor) {
		int duree = 0;
		for (int i = 0; i < placedNotes.size(); i++) {
			if (scaled) {
				duree += ((OffsetNote) this.placedNotes
						.get(i)).getNote().getScaledDuration(factor);
			} else {
				duree += ((OffsetNote) this.placedNotes
						.get(i)).getNote().getDuration();
			}
		}
		return duree;
	}

	public void setPlacedNotes(List placedNotes) {
		this.placedNotes = placedNotes;
	}

	public int getTotalDuration() {
		return sumDuration(false, 0);
	}

	// Returns -9999 when no event of na starts together with nb[j] under a tie
	private int alignTieRun(java.util.List na, java.util.List nb, int j) {
		// Finds the first reference event in na that shares nb[j]'s start and where exactly one of
		// the two starts a tie, or both do. Same-start events where neither starts a tie are
		// passed over. Each run's total then adds its tie-end durations up to and including the
		// first later event that does not itself start a tie.
		boolean bonneNote = false;
		int sa = 0, sb = 0;
		int aa = 0, bb = 0;
		boolean onlyNbStartsTie = false;
		boolean bisDebutLiaison = false;
		for (int i = 0; !bonneNote && i < na.size() && j < nb.size(); i++) {
			if (((NoteEvent) na.get(i)).getStart() == ((NoteEvent) nb.get(j))
					.getStart()) {
				if (((NoteEvent) na.get(i)).isTieStart() != ((NoteEvent) nb
						.get(j)).isTieStart()) {
					sa = ((NoteEvent) na.get(i)).getDuration();
					sb = ((NoteEvent) nb.get(j)).getDuration();
					onlyNbStartsTie = ((NoteEvent) nb.get(j)).isTieStart();
					bonneNote = true;
					aa = i;
				} else {
					if (((NoteEvent) na.get(i)).isTieStart()
							&& ((NoteEvent) nb.get(j)).isTieStart()) {
						sa = ((NoteEvent) na.get(i)).getDuration();
						sb = ((NoteEvent) nb.get(j)).getDuration();
						bisDebutLiaison = true;
						bonneNote = true;
						aa = i;
					}
				}
			}
		}
		if (!bonneNote) {
			return -9999;
		}

		// Both start ties: the result is the number of tie-end events in the played run, or 0 when
		// the reference run closes with a different total.
		if (bisDebutLiaison) {
			boolean binfini = false;
			int jc = 0;
			for (int i = j + 1; !binfini && i < nb.size(); i++) {
				if (((NoteEvent) nb.get(i)).isTieEnd()) {
					jc++;
					sb += ((NoteEvent) nb.get(i)).getDuration();
				}
				if (!((NoteEvent) nb.get(i)).isTieStart()) {
					binfini = true;
				}
			}

			boolean ainfini = false;
			for (int i = aa + 1; !ainfini && i < na.size(); i++) {
				if (((NoteEvent) na.get(i)).isTieEnd()) {
					sa += ((NoteEvent) na.get(i)).getDuration();
				}
				if (!((NoteEvent) na.get(i)).isTieStart()) {
					ainfini = true;
				}
			}
			if (ainfini) {
				if (sa != sb) {
					jc = 0;
					int fc = 0;
					for (; !ainfini && fc <= sa && j < nb.size(); j++) {
						if (((NoteEvent) nb.get(j)).isTieEnd()) {
							jc--;
							fc += ((NoteEvent) nb.get(j)).getDuration();
						}
						if (!((NoteEvent) nb.get(j)).isTieStart()) {
							ainfini = true;
						}
					}
				} else {
					return jc;
				}
			}
			return jc;
		} else if (onlyNbStartsTie) {
			int jc = 0;
			boolean binfini = false;
			for (int i = j + 1; !binfini && i < nb.size(); i++) {
				if (((NoteEvent) nb.get(i)).isTieEnd()) {
					jc++;
					sb += ((NoteEvent) nb.get(i)).getDuration();
				}
				if (!((NoteEvent) nb.get(i)).isTieStart()) {
					binfini = true;
					if (sa != sb) {
						jc = -jc;
					}
				}
			}
			return jc;
		} else {
			int jc = -1;
			boolean ainfini = false;
			for (int i = aa + 1; !ainfini && i < na.size(); i++) {
				if (((NoteEvent) na.get(i)).isTieEnd()) {
					sa += ((NoteEvent) na.get(i)).getDuration();
				}
				if (!((NoteEvent) na.get(i)).isTieStart()) {
					ainfini = true;
					if (sa != sb) {
						jc = -1;
					} else {
						jc = 0;
					}
				}
			}

			return jc;
		}
	}

	/**
	 * Detects several played rests filling one longer reference rest that starts with nb[nbIndex],
	 * and returns how many played events that took. A reference rest of 320 at 0 against played
	 * rests of 160 at 0 and 160 at 160 returns 2. A played non-rest, an overshoot, running out of
	 * played events or any exception gives -1.
	 */
	private int measureTieSpan(java.util.List na, java.util.List nb,
                           int   nbIndex)
	{
		int n = nbIndex;
		int foundAt = -1;
		try
		{
			int targetStart = 0;
			int targetOffset = 0;
			int refIndex = 0;
			boolean found = false;

			for (int i = 0; !found && i < na.size() && n < nb.size(); i++)
			{
				if (((NoteEvent) na.get(i)).isSilence()
						&& ((NoteEvent) na.get(i)).getStart() == ((NoteEvent) nb.get(n))
						.getStart()
						&& ((NoteEvent) na.get(i)).getDuration() > ((NoteEvent) nb
						.get(n)).getDuration())
				{
					targetOffset = ((NoteEvent) nb.get(n)).getDuration();
					targetStart = ((NoteEvent) nb.get(n)).getStart();
					n++;
					found = true;
					refIndex = i;
				}
			}
			if (!found)
			{
				foundAt = -1;
			} else
			{
				boolean outcome = false;
				boolean jOver = false;
				int convergeLen = 1;
				// targetStart plus targetOffset is where the played rests so far end. Each further
				// rest must stop short of the reference rest's end or land exactly on it.
				while (!jOver && n < nb.size())
				{
					if (!((NoteEvent) nb.get(n)).isSilence())
					{
						outcome = false;
						jOver = true;
					} else if (((NoteEvent) na.get(refIndex)).getStart()
							+ ((NoteEvent) na.get(refIndex)).getDuration() > ((NoteEvent) nb
							.get(n)).getDuration() + targetOffset + targetStart)
					{
						targetOffset += ((NoteEvent) nb.get(n)).getDuration();
					} else if (((NoteEvent) na.get(refIndex)).getStart()
							+ ((NoteEvent) na.get(refIndex)).getDuration() == ((NoteEvent) nb
							.get(n)).getDuration() + targetOffset + targetStart)
					{
						outcome = true;
						jOver = true;
					} else
					{
						outcome = false;
						jOver = true;
					}
					convergeLen++;
					n++;
				}
				if (outcome)
				{
					foundAt = convergeLen;
				} else
				{
					foundAt = -1;
				}
			}
		} catch (Exception ignored)
		{
		}
		return foundAt;
	}

	/**
	 * The reverse case: one played rest nb[nbIndex] covering several shorter reference rests, the
	 * first sharing its start. Reference rests are added in list order, skipping non-rests, until
	 * their sum equals the played duration, and the result counts them. A played 320 against
	 * reference rests of 160 and 160 returns 2. No starting rest, or an exception, gives -1, and
	 * an overshoot sets the tally to -1.
	 */
	private int countLinkedRun(java.util.List na, java.util.List nb,
                           int   nbIndex)
	{
		int n = nbIndex;
		int outcome = -1;
		try
		{
			int tally = 0;
			boolean opened = false;
			boolean found = false;
			int targetOffset = 0;

			for (int i = 0; i < na.size() && n < nb.size(); i++)
			{
				if (!opened)
				{
					if (((NoteEvent) na.get(i)).isSilence()
							&& ((NoteEvent) na.get(i)).getStart() == ((NoteEvent) nb.get(n))
							.getStart()
							&& ((NoteEvent) na.get(i)).getDuration() < ((NoteEvent) nb
							.get(n)).getDuration())
					{
						tally++;
						targetOffset = ((NoteEvent) na.get(i)).getDuration();
						found = true;
						opened = true;
					} else
					{
						continue;
					}
				} else
				{
					if (((NoteEvent) na.get(i)).isSilence())
					{
						targetOffset += ((NoteEvent) na.get(i)).getDuration();
						tally++;
						if (targetOffset == ((NoteEvent) nb.get(n)).getDuration())
						{
							opened = false;
						} else if (targetOffset > ((NoteEvent) nb.get(n))
								.getDuration())
						{
							tally = -1;
						}
					}
				}
			}
			if (found)
			{
				outcome = tally;
			} else
			{
				outcome = -1;
			}
		} catch (Exception ignored)
		{
		}
		return outcome;
	}

	/**
	 * Flags the played element behind currentEvents[n] once. If that element was credited earlier,
	 * the credit is withdrawn, so an element with one agreeing note and one disagreeing note ends
	 * up only in matchedIds.
	 */
	private void markMatched(int n)
	{
		if (!matchedIds.contains(((NoteEvent) currentEvents.get(n)).getIndex()))
		{
			matchedIds.add(((NoteEvent) currentEvents.get(n)).getIndex());
			if (pendingIds.contains(((NoteEvent) currentEvents.get(n)).getIndex()))
			{
				try
				{
					mismatchCount--;
					// indexOf gives a position, so remove(int) drops that entry rather than
					// searching for the value.
					int   idx =
							pendingIds.indexOf(((NoteEvent) currentEvents.get(n)).getIndex());
					pendingIds.remove(idx);
				} catch (Exception ignored)
				{
				}
			}
		}
	}

	/**
	 * Scores the played displays np against the reference measures. The result carries the flagged
	 * indexes, the credit count, the number of reference display elements, the count of played
	 * elements with no reference left, and whether the last played measure is shorter than the
	 * last reference one.
	 */
	public RhythmSegment evaluate(List np)
	{
		// Reset on every call, so results never carry over between evaluations.
		mismatchCount = 0;
		matchedIds = new ArrayList();
		pendingIds = new ArrayList();
		unresolvedIds = new ArrayList();
		boolean isIncompleteAndTimeOut;
		int numMeasures = 0;
		int unresolvedTotal = 0;

		// A missing or empty list on either side returns zero counts with the freshly emptied
		// lists.
		if (this.measures == null || this.measures.size() <= 0
				|| np == null || np.size() <= 0)
		{
			return new RhythmSegment(matchedIds, mismatchCount, numMeasures, unresolvedTotal, false);
		}

		numMeasures = measures.size();

		int i = 0;
		int j = 0;
		int startTime = 0;
		int startTimeR = 0;

		float sez = 0;
		float sezp = 0;
		// Each side's length in measures as a float. The larger one, rounded up, sets the number
		// of passes, so 2.0 and 2.5 give 3.
		for (int jj = 0; jj < measures.size(); jj++)
		{
			sez = sez + ((NoteDisplay) measures.get(jj)).countUnits()
					/ (float) (getBeatsPerMeasure() * getBeatValue());
		}
		for (int kk = 0; kk < np.size(); kk++)
		{
			sezp = sezp + ((NoteDisplay) np.get(kk)).countUnits()
					/ (float) (getBeatsPerMeasure() * getBeatValue());
		}
		int measuresNum = sez > sezp ? (int) Math.ceil(sez)
				: (int) Math.ceil(sezp);

		currentEvents = new ArrayList();
		referenceEvents = new ArrayList();
		// i, j, startTime and startTimeR carry across passes, so start times are absolute from the
		// beginning of the piece.
		for (int k = 0; k < measuresNum; k++)
		{
			currentEvents = new ArrayList();
			boolean foundEnd = false;
			while (i < np.size() && !foundEnd)
			{
				for (int l = 0; l < ((NoteDisplay) np.get(i)).getNotes()
						.size(); l++)
				{
					Note note = ((NoteDisplay) np.get(i))
							.getNotes().get(l);
					NoteEvent noteEvent = new NoteEvent(
							startTime, note, i);
					currentEvents.add(noteEvent);
					startTime = startTime + note.getDuration();
				}
				// Tested only after a whole display element, so an element is never split. A pass
				// ends once the running start lands exactly on a multiple of the measure length,
				// such as 640 or 1280. If it never lands exactly, the pass takes the rest of the
				// list.
				if (startTime
						/ (getBeatsPerMeasure() * getBeatValue()) >= 1
						&& startTime
						% (getBeatsPerMeasure() * getBeatValue()) == 0)
				{
					foundEnd = true;
				}
				i++;
			}
			foundEnd = false;
			referenceEvents = new ArrayList();
			while (j < measures.size() && !foundEnd)
			{
				for (int l = 0; l < ((NoteDisplay) measures.get(j))
						.getNotes().size(); l++)
				{
					Note note = ((NoteDisplay) measures
							.get(j)).getNotes().get(l);

					NoteEvent noteEvent = new NoteEvent(
							startTimeR, note, j);
					referenceEvents.add(noteEvent);
					startTimeR += note.getDuration();
				}
				if (startTimeR
						/ (getBeatsPerMeasure() * getBeatValue()) >= 1
						&& startTimeR
						% (getBeatsPerMeasure() * getBeatValue()) == 0)
				{
					foundEnd = true;
				}
				j++;
			}
			for (int ev = 0; ev < currentEvents.size(); ev++)
			{
				// contains uses NoteEvent.equals, so a played event agrees when its start,
				// duration, kind and tie flags match some reference event in this pass.
				if (referenceEvents.contains(currentEvents.get(ev)))
				{
					// Each display index is credited at most once, and never after it has been
					// flagged.
					if (!pendingIds.contains(((NoteEvent) currentEvents.get(ev))
							.getIndex())
							&& !matchedIds.contains(((NoteEvent) currentEvents
							.get(ev)).getIndex()))
					{
						mismatchCount++;
						pendingIds.add(((NoteEvent) currentEvents.get(ev))
								.getIndex());
					}
				} else
				{
					// Rests first try the two rest-splitting helpers and then fall through to tie
					// alignment.
					if (((NoteEvent) currentEvents.get(ev)).isSilence())
					{
						try
						{
							int silenceSpan = measureTieSpan(referenceEvents,
									currentEvents, ev);
							if (silenceSpan != -1)
							{
								if (!pendingIds.contains(((NoteEvent) currentEvents
										.get(ev)).getIndex())
										&& !matchedIds
										.contains(((NoteEvent) currentEvents
												.get(ev)).getIndex()))
								{
									mismatchCount++;
									pendingIds.add(((NoteEvent) currentEvents
											.get(ev)).getIndex());
								}
								// Moves to the last rest of the span. The for loop's own increment
								// then steps past it.
								ev += silenceSpan - 1;
								continue;
							}
							int ligatureLen = countLinkedRun(referenceEvents,
									currentEvents, ev);
							if (ligatureLen != -1)
							{
								if (!pendingIds.contains(((NoteEvent) currentEvents
										.get(ev)).getIndex())
										&& !matchedIds
										.contains(((NoteEvent) currentEvents
												.get(ev)).getIndex()))
								{
									// Credits by the number of reference rests covered. ev is not
									// advanced.
									mismatchCount += ligatureLen;
									pendingIds.add(((NoteEvent) currentEvents
											.get(ev)).getIndex());
								}
								continue;
							}
						} catch (Exception ignored)
						{
						}
					}
					try
					{
						int realignCount = alignTieRun(referenceEvents,
								currentEvents, ev);
						// A non-negative result credits ev and skips that many following events,
						// such as the tie end of a played tied pair.
						if (realignCount >= 0)
						{
							if (!pendingIds.contains(((NoteEvent) currentEvents.get(ev)).getIndex())
									&& !matchedIds.contains(((NoteEvent) currentEvents.get(ev)).getIndex()))
							{
								mismatchCount++;
								pendingIds.add(((NoteEvent) currentEvents.get(ev))
										.getIndex());
							}
							ev += realignCount;
							continue;
						} else if (realignCount != -9999)
						{
							// A negative result -k flags k consecutive played events: k-1 here
							// plus the markMatched below. -9999 or a swallowed exception flags
							// only ev.
							for (int rb = 1; rb < -realignCount; rb++)
							{
								markMatched(ev);
								ev++;
							}
						}
					} catch (Exception ignored)
					{
					}
					markMatched(ev);
				}
			}
			// A pass with no reference events left means the played list ran longer, so every
			// element in it is recorded as unresolved.
			if (referenceEvents.size() == 0)
			{
				for (int ix = 0; ix < currentEvents.size(); ix++)
				{
					if (!unresolvedIds.contains(((NoteEvent) currentEvents
							.get(ix)).getIndex()))
					{
						unresolvedIds.add(((NoteEvent) currentEvents.get(ix))
								.getIndex());
					}
				}
				unresolvedTotal = unresolvedIds.size();
			}
		}

		// The lists now hold only the final pass, so this compares the last measure's total
		// durations.
		int timeC = 0;
		int timeN = 0;
		for (int eb = 0; eb < currentEvents.size(); eb++)
		{
			timeC += ((NoteEvent) currentEvents.get(eb)).getDuration();
		}
		for (int eb = 0; eb < referenceEvents.size(); eb++)
		{
			timeN += ((NoteEvent) referenceEvents.get(eb)).getDuration();
		}
		isIncompleteAndTimeOut = timeC < timeN;

		return new RhythmSegment(matchedIds, mismatchCount, numMeasures,
				unresolvedTotal, isIncompleteAndTimeOut);
	}

	public void setMeasureCount(int measureCount) {
		this.measureCount = measureCount;
	}

	/**
	 * Counts sounded notes that begin a new attack. Rests and tie ends are skipped, so two tied
	 * notes count once.
	 */
	public int countFreeNotes() {
		int numNoTie = 0;
		for (int i = 0; i < getPlacedNotes().size(); i++) {
			if (!((OffsetNote) getPlacedNotes().get(i)).getNote()
					.isSilence()
					&& !((OffsetNote) getPlacedNotes().get(i)).getNote()
					.isTieEnd()) {
				numNoTie++;
			}
		}
		return numNoTie;
	}

	/**
	 * Offsets are running sums of truncated scaled durations starting at 0, so durations 160 and
	 * 80 at dp 3 give offsets 0 and 48.
	 */
	public void assignOffsets(int dp) {
		long offset = 0;
		for (int i = 0; i < placedNotes.size(); i++) {
			((OffsetNote) placedNotes.get(i)).setOffset(offset);
			offset += ((OffsetNote) placedNotes
					.get(i)).getNote().getScaledDuration(dp);
		}
	}

	/**
	 * Replaces the reference and rebuilds placedNotes with zero-offset wrappers around the Note
	 * objects from getNotes. It then recomputes measureCount, which needs the time signature.
	 */
	public void setMeasures(List measures)
	{
		this.measures = measures;
		placedNotes = new ArrayList();
		for (int i = 0; i < measures.size(); i++)
		{
			for (int j = 0;
				 j < ((NoteDisplay) measures.get(i)).getNotes().size(); j++)
			{
				placedNotes.add(new OffsetNote(
						((NoteDisplay) measures.get(i)).getNotes().get(j)));
			}
		}
		setMeasureCount(computeMeasureCount());
	}

	/**
	 * Sums each display's totalWidth at dp. Unlike getScaledDuration, it reads measures rather
	 * than placedNotes.
	 */
	public int scaledTotalDuration(int dp)
	{
		int total = 0;
		for (int i = 0; i < measures.size(); i++)
		{
			total += ((NoteDisplay) measures.get(i)).totalWidth((float) dp);
		}
		return total;
	}

	public List getPlacedNotes() {
		return this.placedNotes;
	}

	/**
	 * Ternary beats print as three times as many smaller notes: 2 beats of 240 give 6/8, and beats
	 * of 480 use 4. Any other ternary beat value leaves 0 as the divisor. Binary meters show beats
	 * over ticksToDivisor, so 4 beats of 160 give 4/4.
	 */
	private String formatTimeSignature() {
		int duration = 0;
		String time = "";
		if (this.timeSignature.isTernary()) {
			if (this.timeSignature.getBeatValue() == 240) {
				duration = Note.ticksToDivisor(80);
			} else if (this.timeSignature.getBeatValue() == 480) {
				duration = Note.ticksToDivisor(160);
			}
			time = this.timeSignature.getBeatsPerMeasure() * 3 + "/"
					+ duration;
		} else {
			time = (this.timeSignature.getBeatsPerMeasure() + "/"
					+ Note.ticksToDivisor(this.timeSignature.getBeatValue()));
		}
		return time;
	}

	public int getBeatsPerMeasure() {
		return timeSignature.getBeatsPerMeasure();
	}

	/**
	 * Maps a flat note position, in placedNotes order, to the display element holding it. With
	 * elements of 3 and 2 notes, 4 gives 1 and 5 gives -1.
	 */
	public int getMeasureIndexOf(int i) {
		int index = 0;
		for (int j = 0; j < measures.size(); j++) {
			for (int k = 0; k < ((NoteDisplay) measures.get(j)).getNotes()
					.size(); k++) {
				if (index == i) {
					return j;
				}
				index++;
			}
		}
		return -1;
	}

	public int getBeatValue() {
		return timeSignature.getBeatValue();
	}

	public int getMeasureCount() {
		return measureCount;
	}

	public List getMeasures() {
		return measures;
	}

	/**
	 * Drawable id for the beat value, or 0 for any value not listed.
	 */
	public int getBeatImageId() {
		int idImageBeat = 0;
		switch (getBeatValue()) {
			case 80:
				idImageBeat = R.drawable.croche;
				break;
			case 160:
				idImageBeat = R.drawable.noire_for_button;
				break;
			case 240:
				idImageBeat = R.drawable.noire_pointee_for_button;
				break;
			case 320:
				idImageBeat = R.drawable.blanche_for_button;
				break;
			case 480:
				idImageBeat = R.drawable.blanche_pointee_for_button;
				break;
			case 640:
				idImageBeat = R.drawable.ronde;
				break;
		}
		return idImageBeat;
	}

	public TimeSignature getTimeSignature() {
		return this.timeSignature;
	}

	@Override
	public String toString() {
		return "Partition : " + "\n" + "\t-Chiffrage Mesure=["
				+ formatTimeSignature() + "]" + "\n" + "\t-nombreDeMesure=["
				+ measureCount + "]" + "\n" + "\t-listeNotes=" + placedNotes;
	}
}

/*
 * Holds a list of notes with beat, bar and remainder counts and a flag, and decides once, in the
 * constructor, whether the segment is whole.
 */
package com.welritia.rythmmaster.playback;

import java.util.List;

public class RhythmSegment
{
    /**
     * Stored as given; getNotes returns this same reference.
     */
    private List notes;
    private int beats          = 0;
    private int bars           = 0;
    private int remainder      = 0;
    private boolean flag;
    /**
     * Set only in the constructor, so a later setFlag changes flag but not whole.
     */
    private boolean whole;

    public RhythmSegment( List notes, int beats, int bars, int remainder, boolean flag )
    {
        this.beats = beats;
        this.bars = bars;
        this.remainder = remainder;
        // Whole only when both counts match, are positive, nothing remains and the flag is off
        if ( beats == bars && bars > 0 && remainder == 0 && (!flag) )
        {
            // For example, beats 4, bars 4, remainder 0 and flag false give true; a remainder of 1
            // or a flag of true leaves false.
            whole = true;
        }
        this.notes = notes;
        // The flag is stored after whole is decided, so the check above uses the argument
        // directly.
        setFlag( flag );
    }

    public void setFlag( boolean flag )
    {
        this.flag = flag;
    }

    public boolean isWhole()
    {
        return whole;
    }

    public List getNotes()
    {
        return notes;
    }

    public int getBeats()
    {
        return beats;
    }

    public int getBars()
    {
        return bars;
    }

    public int getRemainder()
    {
        return remainder;
    }

    public boolean isFlag()
    {
        return flag;
    }

}

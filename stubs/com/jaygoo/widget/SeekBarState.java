// Replacement for jaygoo RangeSeekBar's com.jaygoo.widget.SeekBarState (not served here): a snapshot of
// one thumb, returned by RangeSeekBar.getRangeSeekBarState().
package com.jaygoo.widget;

public class SeekBarState {

    /** The thumb's value, in the bar's range units. */
    public float value;

    SeekBarState(float value) {
        this.value = value;
    }
}

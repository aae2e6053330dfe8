// Replacement for jaygoo RangeSeekBar's com.jaygoo.widget.OnRangeChangedListener (not served here):
// what a RangeSeekBar reports while its thumbs move.
package com.jaygoo.widget;

public interface OnRangeChangedListener {

    /** Both thumb values; isFromUser is true when a touch moved them. */
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    /** A touch picked up the left (isLeft) or the right thumb. */
    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    /** The touch that moved the left (isLeft) or the right thumb ended. */
    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}

// Replacement for jaygoo RangeSeekBar's com.jaygoo.widget.SeekBar (not served here): one thumb of a
// RangeSeekBar, holding its value and its size (setThumbWidth/setThumbHeight, px), and drawing itself.
package com.jaygoo.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class SeekBar {

    private final RangeSeekBar owner;
    private final boolean isLeft;
    float progress;
    int thumbWidth;
    int thumbHeight;
    private final RectF rect = new RectF();

    SeekBar(RangeSeekBar owner, boolean isLeft, int defaultThumbSize) {
        this.owner = owner;
        this.isLeft = isLeft;
        this.thumbWidth = defaultThumbSize;
        this.thumbHeight = defaultThumbSize;
    }

    /** The thumb's value, between the bar's min and max. */
    public float getProgress() {
        return progress;
    }

    /** Sets the thumb width in px. */
    public void setThumbWidth(int width) {
        thumbWidth = Math.max(1, width);
        owner.requestLayout();
        owner.invalidate();
    }

    /** Sets the thumb height in px. */
    public void setThumbHeight(int height) {
        thumbHeight = Math.max(1, height);
        owner.requestLayout();
        owner.invalidate();
    }

    boolean isLeft() {
        return isLeft;
    }

    void draw(Canvas canvas, float centerX, float centerY, Paint fill, Paint stroke) {
        rect.set(centerX - thumbWidth / 2f, centerY - thumbHeight / 2f,
                centerX + thumbWidth / 2f, centerY + thumbHeight / 2f);
        float radius = Math.min(thumbWidth, thumbHeight) / 2f;
        canvas.drawRoundRect(rect, radius, radius, fill);
        canvas.drawRoundRect(rect, radius, radius, stroke);
    }
}

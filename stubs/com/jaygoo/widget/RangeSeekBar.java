// Replacement for jaygoo RangeSeekBar's com.jaygoo.widget.RangeSeekBar (not served here): a
// layout-inflatable bar with two thumbs on a track, drawn in onDraw. A touch moves the nearer thumb,
// keeping the two at least the minimum interval apart, and reports start, change and stop to the
// OnRangeChangedListener.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {

    private float minValue = 0f;
    private float maxValue = 100f;
    private float minInterval = 0f;
    private final SeekBar leftSeekBar;
    private final SeekBar rightSeekBar;
    private SeekBar touchedSeekBar;
    private OnRangeChangedListener listener;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float trackHeight;

    /**
     * Only the View base receives attrs here, unlike jaygoo's RangeSeekBar, which reads its rsb_
     * layout attributes (range, mode, colours, thumb drawables). So every bar in this stub starts
     * at 0..100, uses the fixed grey and pink colours, and has 20 dp rounded thumbs drawn with
     * Paint instead of drawables.
     */
    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        int thumbSize = Math.round(20 * density);
        leftSeekBar = new SeekBar(this, true, thumbSize);
        rightSeekBar = new SeekBar(this, false, thumbSize);
        leftSeekBar.progress = minValue;
        rightSeekBar.progress = maxValue;
        trackHeight = Math.max(2f, 4 * density);
        trackPaint.setColor(Color.parseColor("#BDBDBD"));
        rangePaint.setColor(Color.parseColor("#FF4081"));
        thumbPaint.setColor(Color.WHITE);
        thumbStrokePaint.setStyle(Paint.Style.STROKE);
        thumbStrokePaint.setStrokeWidth(Math.max(1f, density));
        thumbStrokePaint.setColor(Color.parseColor("#C2185B"));
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    public SeekBar getRightSeekBar() {
        return rightSeekBar;
    }

    public float getMinProgress() {
        return minValue;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the bar's range and the least distance between the thumbs, moving the thumbs into it.
     */
    public void setRange(float min, float max, float minInterval) {
        // A reversed range is taken the right way round, and the interval is kept within it.
        this.minValue = Math.min(min, max);
        this.maxValue = Math.max(min, max);
        this.minInterval = clamp(minInterval, 0f, maxValue - minValue);
        setProgress(leftSeekBar.progress, rightSeekBar.progress);
    }

    /** Puts the thumbs at these values (clamped to the range and kept the interval apart). */
    public void setProgress(float leftValue, float rightValue) {
        float left = clamp(Math.min(leftValue, rightValue), minValue, maxValue - minInterval);
        float right = clamp(Math.max(leftValue, rightValue), left + minInterval, maxValue);
        leftSeekBar.progress = left;
        rightSeekBar.progress = right;
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, left, right, false);
        }
    }

    /** The two thumbs' values, left first. */
    public SeekBarState[] getRangeSeekBarState() {
        return new SeekBarState[]{new SeekBarState(leftSeekBar.progress), new SeekBarState(rightSeekBar.progress)};
    }

    private static float clamp(float value, float low, float high) {
        return Math.max(low, Math.min(high, value));
    }

    private int maxThumbWidth() {
        return Math.max(leftSeekBar.thumbWidth, rightSeekBar.thumbWidth);
    }

    private float trackLeft() {
        return getPaddingLeft() + maxThumbWidth() / 2f;
    }

    private float trackWidth() {
        return Math.max(1f, getWidth() - getPaddingLeft() - getPaddingRight() - maxThumbWidth());
    }

    private float xOf(float value) {
        float span = maxValue - minValue;
        return trackLeft() + (span > 0 ? (value - minValue) / span * trackWidth() : 0f);
    }

    private float valueAt(float x) {
        return minValue + (x - trackLeft()) / trackWidth() * (maxValue - minValue);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = Math.max(leftSeekBar.thumbHeight, rightSeekBar.thumbHeight) + getPaddingTop() + getPaddingBottom();
        int height = resolveSize(wanted, heightMeasureSpec);
        int width = resolveSize(getSuggestedMinimumWidth() + maxThumbWidth() * 2, widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float left = trackLeft();
        float right = left + trackWidth();
        float half = trackHeight / 2f;
        canvas.drawRoundRect(left, centerY - half, right, centerY + half, half, half, trackPaint);
        float leftX = xOf(leftSeekBar.progress);
        float rightX = xOf(rightSeekBar.progress);
        canvas.drawRect(leftX, centerY - half, rightX, centerY + half, rangePaint);
        // The thumb being dragged is drawn last, on top.
        SeekBar first = touchedSeekBar == leftSeekBar ? rightSeekBar : leftSeekBar;
        SeekBar last = first == leftSeekBar ? rightSeekBar : leftSeekBar;
        first.draw(canvas, xOf(first.progress), centerY, thumbPaint, thumbStrokePaint);
        last.draw(canvas, xOf(last.progress), centerY, thumbPaint, thumbStrokePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchedSeekBar = nearerSeekBar(x);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                setPressed(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this, touchedSeekBar.isLeft());
                }
                moveTouched(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchedSeekBar != null) {
                    moveTouched(x);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchedSeekBar != null) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        moveTouched(x);
                    }
                    boolean isLeft = touchedSeekBar.isLeft();
                    touchedSeekBar = null;
                    setPressed(false);
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    invalidate();
                    if (listener != null) {
                        listener.onStopTrackingTouch(this, isLeft);
                    }
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        performClick();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** The thumb nearer to x; when both sit at the same place, the one that can move toward x. */
    private SeekBar nearerSeekBar(float x) {
        float leftDistance = Math.abs(x - xOf(leftSeekBar.progress));
        float rightDistance = Math.abs(x - xOf(rightSeekBar.progress));
        if (leftDistance == rightDistance) {
            return x < xOf(leftSeekBar.progress) ? leftSeekBar : rightSeekBar;
        }
        return leftDistance < rightDistance ? leftSeekBar : rightSeekBar;
    }

    private void moveTouched(float x) {
        float value = valueAt(x);
        float before = touchedSeekBar.progress;
        if (touchedSeekBar == leftSeekBar) {
            leftSeekBar.progress = clamp(value, minValue, Math.max(minValue, rightSeekBar.progress - minInterval));
        } else {
            rightSeekBar.progress = clamp(value, Math.min(maxValue, leftSeekBar.progress + minInterval), maxValue);
        }
        invalidate();
        if (touchedSeekBar.progress != before && listener != null) {
            listener.onRangeChanged(this, leftSeekBar.progress, rightSeekBar.progress, true);
        }
    }
}

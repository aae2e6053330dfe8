/*
 * A custom view that traces a square outline inside its bounds, with optional rounded corners, and
 * strokes only the share of that outline given by the progress. The setters store their value and
 * call invalidate, and onDraw rebuilds the outline path on each draw.
 */
package elravia.video.edit.music.video.maker.Utils.RoundedCornerProgressBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the outline of a square around the view's edge, clockwise from the top centre, for the
 * share of the outline given by the progress (0-100).
 */
public class SquareProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path outline = new Path();
    private final Path segment = new Path();
    /**
     * Held in the range 0 to 100 by setProgress.
     */
    private double progress;
    private boolean roundedCorners;
    private float cornerRadius;
    /**
     * Stroke width in pixels. onDraw also uses half of it as the inset from the view's edges.
     */
    private float strokeWidth;

    public SquareProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.parseColor("#2ECC71"));
        // The default stroke is 2 dp.
        setWidthInDp(2);
    }

    public void setProgress(double progress) {
        // Out-of-range values are clamped, so 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setRoundedCorners(boolean roundedCorners, float radius) {
        this.roundedCorners = roundedCorners;
        this.cornerRadius = radius;
        invalidate();
    }

    public void setWidthInDp(int widthDp) {
        // Converts dp to pixels. For example, 2 dp at density 3 gives 6 px.
        strokeWidth = widthDp * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so insetting the path by half the stroke keeps the
        // whole line inside the view.
        float inset = strokeWidth / 2;
        // w and h are the right and bottom coordinates of the path, not its size.
        float w = getWidth() - inset;
        float h = getHeight() - inset;
        // Nothing is drawn at zero progress, or when the view is too small to hold the inset
        // rectangle.
        if (progress <= 0 || w <= inset || h <= inset) {
            return;
        }
        // The radius is capped at half the shorter side. For a 100x60 view with a 4 px stroke, the
        // inset is 2, w is 98 and h is 58, so the cap is min(96, 56) / 2 = 28.
        float r = roundedCorners ? Math.min(cornerRadius, Math.min(w - inset, h - inset) / 2) : 0;
        outline.reset();
        outline.moveTo(getWidth() / 2f, inset);
        outline.lineTo(w - r, inset);
        if (r > 0) outline.arcTo(new RectF(w - 2 * r, inset, w, inset + 2 * r), 270, 90);
        outline.lineTo(w, h - r);
        if (r > 0) outline.arcTo(new RectF(w - 2 * r, h - 2 * r, w, h), 0, 90);
        outline.lineTo(inset + r, h);
        if (r > 0) outline.arcTo(new RectF(inset, h - 2 * r, inset + 2 * r, h), 90, 90);
        outline.lineTo(inset, inset + r);
        if (r > 0) outline.arcTo(new RectF(inset, inset, inset + 2 * r, inset + 2 * r), 180, 90);
        // The path ends where it began, so its measured length covers the whole loop.
        outline.lineTo(getWidth() / 2f, inset);

        PathMeasure measure = new PathMeasure(outline, false);
        segment.reset();
        // Takes the first progress percent of the length. At 25 on a 400 px loop, that is the
        // first 100 px clockwise from the top centre.
        measure.getSegment(0, (float) (measure.getLength() * progress / 100), segment, true);
        canvas.drawPath(segment, paint);
    }
}

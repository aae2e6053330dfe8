// Replacement for naver's com.naver.android.helloyako.imagecrop.view.ImageCropView (imagecropview
// library, not served here): a layout-inflatable ImageView that shows an image file under a crop
// frame of a given aspect ratio, lets the user pan (drag) and zoom (pinch) the image behind the frame,
// saves and restores that framing, and returns the framed part of the image as a Bitmap.
package com.naver.android.helloyako.imagecrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class ImageCropView extends ImageView {

    private static final String TAG = "ImageCropView";
    private static final int MAX_IMAGE_SIDE = 2048;
    private static final float MAX_ZOOM = 5f;

    private Bitmap bitmap;
    private int aspectX;
    private int aspectY;
    private final RectF frame = new RectF();
    /** Fits the image to cover the frame. */
    private final Matrix baseMatrix = new Matrix();
    /** The user's pan and zoom, applied after baseMatrix. */
    private final Matrix userMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private float[] savedUserValues;
    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;
    private int lastPointerCount;
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Only the ImageView base receives attrs here, unlike the imagecropview library, which reads
     * its own layout attributes such as the outside-layer colour and grid settings. In this stub
     * the dim colour and the white frame border are fixed, and no grid is drawn.
     */
    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = currentUserScale();
                float factor = detector.getScaleFactor();
                float target = Math.max(1f, Math.min(MAX_ZOOM, current * factor));
                factor = target / current;
                userMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        dimPaint.setColor(Color.argb(0x99, 0, 0, 0));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(Math.max(1f, 2 * context.getResources().getDisplayMetrics().density));
    }

    /** Loads the image file (scaled down to at most 2048 px a side, turned upright) under the frame. */
    public void setImageFilePath(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_IMAGE_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            Log.e(TAG, "Cannot decode " + path);
        } else {
            int degrees = exifRotation(path);
            if (degrees != 0) {
                Matrix rotation = new Matrix();
                rotation.postRotate(degrees);
                Bitmap rotated = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), rotation, true);
                if (rotated != decoded) decoded.recycle();
                decoded = rotated;
            }
        }
        bitmap = decoded;
        setImageBitmap(decoded);
        userMatrix.reset();
        updateFrame();
    }

    private static int exifRotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /** The frame keeps this width:height ratio; 0 in either leaves the frame the whole view. */
    public void setAspectRatio(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        updateFrame();
    }

    /** True while a pinch zoom is in progress; the framing is then still moving. */
    public boolean isChangingScale() {
        return scaleDetector.isInProgress();
    }

    /** Remembers the current pan and zoom for restoreState. */
    public void saveState() {
        savedUserValues = new float[9];
        userMatrix.getValues(savedUserValues);
    }

    /** Goes back to the pan and zoom saveState remembered, or to the initial framing if none. */
    public void restoreState() {
        if (savedUserValues != null) {
            userMatrix.setValues(savedUserValues);
        } else {
            userMatrix.reset();
        }
        applyMatrix();
    }

    /** The part of the image inside the frame, as a new Bitmap; null when no image is loaded. */
    public Bitmap getCroppedImage() {
        if (bitmap == null || bitmap.isRecycled() || frame.isEmpty()) {
            return null;
        }
        Matrix inverse = new Matrix();
        if (!displayMatrix.invert(inverse)) {
            return null;
        }
        RectF source = new RectF(frame);
        inverse.mapRect(source);
        Rect crop = new Rect(Math.round(source.left), Math.round(source.top),
                Math.round(source.right), Math.round(source.bottom));
        if (!crop.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) || crop.isEmpty()) {
            return null;
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
        // The caller may recycle the result, so it must never be the displayed bitmap itself.
        if (cropped == bitmap) {
            cropped = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
        }
        return cropped;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateFrame();
    }

    /** Places the frame (largest rect of the aspect ratio, centred) and refits the image to it. */
    private void updateFrame() {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            frame.setEmpty();
            return;
        }
        float frameWidth = width;
        float frameHeight = height;
        if (aspectX > 0 && aspectY > 0) {
            float ratio = (float) aspectX / aspectY;
            if (width / height > ratio) {
                frameWidth = height * ratio;
            } else {
                frameHeight = width / ratio;
            }
        }
        float left = getPaddingLeft() + (width - frameWidth) / 2f;
        float top = getPaddingTop() + (height - frameHeight) / 2f;
        frame.set(left, top, left + frameWidth, top + frameHeight);
        baseMatrix.reset();
        if (bitmap != null) {
            float scale = Math.max(frameWidth / bitmap.getWidth(), frameHeight / bitmap.getHeight());
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2f,
                    frame.centerY() - bitmap.getHeight() * scale / 2f);
        }
        applyMatrix();
    }

    private float currentUserScale() {
        float[] values = new float[9];
        userMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Keeps the zoom within 1..5 and the image covering the frame, then shows it. */
    private void applyMatrix() {
        if (bitmap != null && !frame.isEmpty()) {
            float scale = currentUserScale();
            if (scale < 1f || scale > MAX_ZOOM) {
                float target = Math.max(1f, Math.min(MAX_ZOOM, scale));
                userMatrix.postScale(target / scale, target / scale, frame.centerX(), frame.centerY());
            }
            displayMatrix.set(baseMatrix);
            displayMatrix.postConcat(userMatrix);
            RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            displayMatrix.mapRect(image);
            float dx = 0;
            float dy = 0;
            if (image.left > frame.left) dx = frame.left - image.left;
            else if (image.right < frame.right) dx = frame.right - image.right;
            if (image.top > frame.top) dy = frame.top - image.top;
            else if (image.bottom < frame.bottom) dy = frame.bottom - image.bottom;
            if (dx != 0 || dy != 0) {
                userMatrix.postTranslate(dx, dy);
                displayMatrix.postTranslate(dx, dy);
            }
        } else {
            displayMatrix.set(baseMatrix);
        }
        setImageMatrix(displayMatrix);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        int pointerCount = event.getPointerCount();
        float x = 0;
        float y = 0;
        for (int i = 0; i < pointerCount; i++) {
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && i == event.getActionIndex()) continue;
            x += event.getX(i);
            y += event.getY(i);
        }
        int counted = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? pointerCount - 1 : pointerCount;
        if (counted > 0) {
            x /= counted;
            y /= counted;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (counted == lastPointerCount && !scaleDetector.isInProgress()) {
                    userMatrix.postTranslate(x - lastX, y - lastY);
                    applyMatrix();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                if (event.getActionMasked() == MotionEvent.ACTION_UP) performClick();
                counted = 0;
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        lastPointerCount = counted;
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame.isEmpty()) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, frame.top, dimPaint);
        canvas.drawRect(0, frame.bottom, width, height, dimPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, dimPaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, dimPaint);
        canvas.drawRect(frame, framePaint);
    }
}

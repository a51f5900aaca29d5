/*
 * Lets the user draw freehand strokes over an image. onTouchEvent feeds touch_start, touch_move
 * and touch_up, which build a smoothed Path, paint each finished stroke into an offscreen bitmap
 * created in onSizeChanged, and record the stroke with its color in drawnPathsWithColors. onDraw
 * paints that bitmap and then the stroke in progress. undo drops the last record, gets a blank
 * bitmap from refreshCanvas and repaints the remaining strokes, so the list, not the bitmap, is
 * the lasting record. The bitmap must exist, meaning the view has had a nonzero size, before a
 * stroke ends, because touch_up draws into mCanvas.
 */
package com.talletra.ai._legacy.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.talletra.ai.utils.analytics.AnalyticsUtils;

import java.util.ArrayList;

public class DrawView extends AppCompatImageView {
    /**
     * Each entry keeps the Path object that was live while the stroke was drawn; touch_up replaces
     * mPath with a new Path afterwards, so later strokes never change a stored one.
     */
    public ArrayList<PathWithColor> drawnPathsWithColors = new ArrayList<>();
    private Paint mPaint;
    private Paint mBitmapPaint;
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Path mPath;
    private float mX;
    private float mY;
    /**
     * Minimum movement along either axis before a segment is added; smaller moves are ignored so
     * the path does not collect tiny segments.
     */
    private static final float TOUCH_TOLERANCE = 4;
    private OnDrawingStateChangeListener onDrawingStateChangeListener;
    /**
     * When true, every move event commits the current segment to the bitmap and starts a new path
     * at the touch point.
     */
    private boolean drawToCanvasWithoutTouchUp = false;

    public DrawView(Context context) {
        super(context);
        init();
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DrawView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPath = new Path();
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setFilterBitmap(true);
        mPaint.setColor(ContextCompat.getColor(getContext(), android.R.color.black));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(22.0f);

    }

    /**
     * Fires only from touch_up(true), that is on a real finger lift, never on the forced splits
     * made in touch_move.
     */
    @Deprecated
    private void onLineFinished() {
        if (onDrawingStateChangeListener != null) {
            onDrawingStateChangeListener.onLineFinished();
        }
    }

    private void onLineStarted() {
        if (onDrawingStateChangeListener != null) {
            onDrawingStateChangeListener.onLineStarted();
        }
    }

    /**
     * Each accepted point adds a quadratic curve with the previous point as control and the
     * midpoint as end, e.g. from (0,0) a move to (10,0) ends the curve at (5,0); a move of 3 on
     * both axes is skipped.
     */
    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {

            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }

        // Once the path is longer than 10000 units, or the flag is set, the stroke is committed
        // without finishing and a new path starts at the current touch point, so the line
        // continues unbroken.
        PathMeasure pathMeasure = new PathMeasure(mPath, false/* forceClosed */);
        if (drawToCanvasWithoutTouchUp || pathMeasure.getLength() > 10000) {
            touch_up(false);
            invalidate();
            touch_start(x, y);
        }
    }

    private void touch_start(float x, float y) {
        mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;

        // Also runs on the forced restarts in touch_move, so a listener can see several starts for
        // one finish.
        onLineStarted();
    }

    private void touch_up(boolean isFinished) {
        // Tracked only while no strokes are recorded, i.e. on the first stroke after creation,
        // clear, or undoing every stroke.
        if (drawnPathsWithColors.size() == 0) {
            AnalyticsUtils.track("Drew on Camera Photo/Video");
        }

        // Closes the gap between the last curve's midpoint end and the last accepted point.
        mPath.lineTo(mX, mY);
        mCanvas.drawPath(mPath, mPaint);
        drawnPathsWithColors.add(new PathWithColor(mPath, mPaint.getColor()));

        if (isFinished) {
            onLineFinished();
        }
        mPath = new Path();
    }

    /**
     * Empties the record and swaps in a blank bitmap; the current color is kept.
     */
    public void clear() {
        drawnPathsWithColors.clear();
        refreshCanvas();
    }

    public void colorChanged(int color) {
        mPaint.setColor(color);
    }

    public boolean isUndoDataExists() {
        return drawnPathsWithColors.size() > 0;
    }

    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // Nothing is drawn until onSizeChanged has created a bitmap.
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
            canvas.drawPath(mPath, mPaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero dimension keeps the previous bitmap; any positive size replaces it with an empty
        // one, discarding painted pixels.
        if (w > 0 && h > 0) {
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touch_start(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touch_move(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touch_up(true);
                invalidate();
                break;
        }
        // Returning true for every event keeps this view receiving the move and up events of the
        // gesture.
        return true;
    }

    /**
     * Calls onSizeChanged with the current size only to get a fresh blank bitmap; recorded strokes
     * are not repainted here.
     */
    public void refreshCanvas() {
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        invalidate();
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    public void setDrawToCanvasWithoutTouchUp(boolean isDrawWithoutTouchUp) {
        drawToCanvasWithoutTouchUp = isDrawWithoutTouchUp;
    }

    public void setOnDrawingStateChangeListener(OnDrawingStateChangeListener onDrawingStateChangeListener) {
        this.onDrawingStateChangeListener = onDrawingStateChangeListener;
    }

    /**
     * Each remaining stroke is repainted in its own stored color, then the paint is set back to
     * the color the user had chosen.
     */
    public void undo() {
        if (isUndoDataExists()) {
            drawnPathsWithColors.remove(drawnPathsWithColors.size() - 1);
            refreshCanvas();
            final int oldColor = mPaint.getColor();
            for (final PathWithColor pathWithColor : drawnPathsWithColors) {
                mPaint.setColor(pathWithColor.color);
                mCanvas.drawPath(pathWithColor.path, mPaint);
            }
            mPaint.setColor(oldColor);
        }
    }

    public interface OnDrawingStateChangeListener {
        void onLineFinished();

        void onLineStarted();
    }

    /**
     * An inner class, so each instance keeps a reference to its DrawView.
     */
    public class PathWithColor {
        public Path path;
        public int color;

        public PathWithColor(Path path, int color) {
            this.path = path;
            this.color = color;
        }
    }
}

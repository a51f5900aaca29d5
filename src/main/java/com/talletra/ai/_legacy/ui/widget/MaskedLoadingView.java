/*
 * Renders a spinning loader by rotating a patterned bitmap, clipping it with a mask bitmap and
 * centering the result in the view. While the view is attached, a java.util.Timer fires every 20
 * ms on its own thread. Each tick works out an eased angle within a one-second cycle, stores it in
 * rotation and posts invalidate to the UI thread. onDraw then rebuilds the masked frame through
 * prepareMaskedBitmap, reusing one buffer sized to the mask. Detaching cancels and drops the
 * timer, so the next attach starts a fresh one.
 */
package com.talletra.ai._legacy.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import com.talletra.ai._legacy.ui.utils.BezierInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.talletra.ai.R;

import java.util.Timer;
import java.util.TimerTask;

public class MaskedLoadingView extends androidx.appcompat.widget.AppCompatImageView {

    private Bitmap image;
    private Paint imagePaint;
    private Bitmap mask;
    private Paint maskPaint;
    private Interpolator interpolator = new BezierInterpolator();
    /**
     * Current angle in degrees; the timer thread writes it and the UI thread reads it while
     * drawing.
     */
    private int rotation;
    /**
     * Frame buffer the size of the mask; it is allocated on the first draw, then cleared and
     * reused for every later frame.
     */
    private Bitmap maskedBitmap;
    private TimerTask tickTask;
    private Timer timer;

    public MaskedLoadingView(Context context) {
        super(context);
        init(context);
    }

    public MaskedLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MaskedLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void clearBitmap(Bitmap bitmap){
        Canvas canvas = new Canvas(bitmap);
        // CLEAR makes every pixel transparent, so the last frame's pixels don't show through the
        // next one.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
    }

    private void init(Context context) {
        maskPaint = new Paint();
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        imagePaint = new Paint();
        imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));

        image = BitmapFactory.decodeResource(getResources() , R.drawable.reg_loader_triangles);
        mask = BitmapFactory.decodeResource(getResources() , R.drawable.reg_loader_mask);

        TimerTask doAsynchronousTask = new TimerTask() {

            // Zero means the task has not started yet; the first tick records the clock, and each
            // cycle is measured from that moment.
            public long startTime = 0;

            @Override
            public void run() {

                if(startTime == 0){
                    startTime = System.currentTimeMillis();
                }

                // Folds elapsed time into a one-second cycle. For example, 2350 ms elapsed gives
                // 350, which normalizes to 0.35 and is then eased and scaled to degrees.
                long time = (System.currentTimeMillis() - startTime) % 1000;

                float normalized = (float)time / 1000;

                rotation = (int)(interpolator.getInterpolation(normalized) * 360);

                // run executes on the Timer thread, so the redraw request is posted to the view's
                // UI thread.
                post(() -> invalidate());
            }
        };

        // Runs only while the view is attached to a window.
        tickTask = doAsynchronousTask;

        invalidate();
    }

    private Bitmap prepareMaskedBitmap(){

        if(maskedBitmap == null){
            maskedBitmap = Bitmap.createBitmap(mask.getWidth() , mask.getHeight() , Bitmap.Config.ARGB_8888);
        }
        else{
            clearBitmap(maskedBitmap);
        }

        Canvas canvas = new Canvas(maskedBitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        // Half the width difference between image and mask, applied on both axes. For example, a
        // 200 px image over a 160 px mask gives 20, and shifting by -20 puts the image's center
        // over the mask's center.
        int deltaOffset = (image.getWidth() - mask.getWidth()) / 2;

        Matrix matrix = new Matrix();

        canvas.translate(-deltaOffset , - deltaOffset);
        // Rotating about the image's own center keeps the pattern spinning in place rather than
        // orbiting.
        matrix.setRotate(rotation, image.getWidth() / 2, image.getHeight() / 2);

        canvas.drawBitmap(image, matrix, null);
        // Undoes the shift so the mask is drawn at the buffer origin.
        canvas.translate(deltaOffset , deltaOffset);

        // DST_IN keeps the already drawn image only where the mask has alpha, cutting the frame to
        // the mask's shape.
        canvas.drawBitmap(mask , 0 , 0 , paint);

        paint.setXfermode(null);

        return maskedBitmap;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (timer == null) {
            timer = new Timer();
            // A TimerTask can be scheduled only once, so each attach wraps the long-lived tickTask
            // in a new task; tickTask keeps its startTime across attaches.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    tickTask.run();
                }
            } , 0 , 20);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) {
            // A cancelled Timer cannot take new tasks, so it is nulled to let the next attach
            // create one.
            timer.cancel();
            timer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // Drawing goes into an offscreen layer, which restore then composites back onto the view.
        canvas.saveLayer(0 , 0 , getWidth() , getHeight() , null , Canvas.ALL_SAVE_FLAG);

        Bitmap bitmap = prepareMaskedBitmap();

        // Centers the frame using integer division; a frame larger than the view gets negative
        // offsets and is cropped evenly on both sides.
        canvas.drawBitmap(bitmap , (getWidth() - bitmap.getWidth()) / 2 , (getHeight() - bitmap.getHeight()) / 2 , new Paint());

        canvas.restore();
    }
}

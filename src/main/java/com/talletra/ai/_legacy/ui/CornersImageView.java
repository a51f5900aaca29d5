/*
 * Image view that rounds its visible corners. It draws the image first and then paints opaque
 * white over every pixel outside a rounded rectangle that covers the whole canvas.
 */
package com.talletra.ai._legacy.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.talletra.ai.R;

public class CornersImageView extends AppCompatImageView {

    /**
     * Reused on every draw. onDraw resets the path each time so shapes from earlier frames don't
     * pile up.
     */
    private Path path = new Path();
    private Paint paint = new Paint();

    public CornersImageView(Context context) {
        super(context);
    }

    public CornersImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CornersImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The image must be drawn before the mask, otherwise it would cover the white corners.
        super.onDraw(canvas);
        try {
            // Paint white everywhere outside the rounded rectangle to mask the image corners
            float radius = getContext().getResources().getDimension(R.dimen.button_bubble_corner_radius);
            path.reset();
            path.addRoundRect(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), radius, radius, Path.Direction.CCW);
            // INVERSE_WINDING fills everything outside the rounded rectangle, so only the four
            // corner regions get white paint.
            path.setFillType(Path.FillType.INVERSE_WINDING);
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            canvas.drawPath(path, paint);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}

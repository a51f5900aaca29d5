/*
 * Vertical hue strip that picks a color by touch and reports it when the finger lifts. init builds
 * a seven-stop gradient whose first and last stops are equal, and onDraw fills an inset rounded
 * rectangle with it. A touch on the strip maps its Y position to a color interpolated between
 * neighboring stops. A touch far enough left of the strip instead sets saturation from X and
 * brightness from how far below the strip the finger is, applied to the last picked hue. The
 * button and draw view setters must be called before the first touch.
 */
package com.talletra.ai._legacy.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorInt;

import com.talletra.ai.R;
import com.talletra.ai._legacy.ui.utils.ViewUtils;

public class ColorPickerView extends View {
    private RectF boundingRectangle;
    private View container;
    private float cornerRadius;
    private float gradientSectionSize;
    private ImageView mColorPickerButton;
    private int[] mColors;
    private DrawView mDrawView;
    private Paint mPaint;
    private OnColorChangedListener onColorChangedListener;
    private float outlinePadding;
    /**
     * -1 marks the zone geometry as not yet measured. It needs laid-out views, so getTouchedColor
     * computes it on the first touch and reuses it after that.
     */
    private float saturationZoneWidth = -1.0f;
    private int saturationZoneRightX;
    private int saturationZoneLeftX;
    private int brightnessZoneTopY = -1;
    private int brightnessZoneBottomY = -1;
    private int brightnessZoneHeight = -1;
    @ColorInt
    private int currentColor = -16777216;
    /**
     * Holds the RGB of the last hue picked on the strip. Only hue picks write it, so saturation
     * and brightness never compound on earlier adjustments.
     */
    private int[] currentColorRGB = {0, 0, 0};
    private boolean withoutBackground;

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorPickerView(Context context) {
        super(context);
        init();
    }

    /**
     * Linear blend of one channel: ratio 0 gives color1 and ratio 1 gives color2; for example (0,
     * 255, 0.5) gives 0 + round(127.5) = 128.
     */
    private int averageUsingRatio(int color1, int color2, float ratio) {
        return color1 + Math.round(((float) (color2 - color1)) * ratio);
    }

    private int getTouchedColor(float touchedX, float touchedY) {
        View colorHolderView;
        if (this.saturationZoneWidth == -1.0f || this.brightnessZoneHeight == -1) {
            if (this.container == null) {
                colorHolderView = this;
            } else {
                colorHolderView = this.container;
            }
            // The saturation zone ends 64dp left of the anchor (the container if set, else this
            // view) and starts one third of the way across the draw view. The brightness zone runs
            // from the anchor's bottom to the draw view's bottom.
            this.saturationZoneRightX = colorHolderView.getLeft() - ViewUtils.getPxFromDP(getContext(), 64.0f);
            this.saturationZoneLeftX = this.mDrawView.getLeft() + Math.round(0.33333334f * ((float) (this.mDrawView.getRight() - this.mDrawView.getLeft())));
            this.saturationZoneWidth = (float) (this.saturationZoneRightX - this.saturationZoneLeftX);
            this.brightnessZoneTopY = colorHolderView.getBottom();
            this.brightnessZoneBottomY = this.mDrawView.getBottom();
            this.brightnessZoneHeight = this.brightnessZoneBottomY - this.brightnessZoneTopY;
        }
        // A raw screen X at or left of the zone's right edge selects saturation mode. Example:
        // with left 100 and width 400, X 300 gives saturation 0.5.
        if (touchedX <= ((float) this.saturationZoneRightX)) {
            float[] hsvColor = new float[3];
            Color.RGBToHSV(this.currentColorRGB[0], this.currentColorRGB[1], this.currentColorRGB[2], hsvColor);
            hsvColor[1] = Math.max((touchedX - ((float) this.saturationZoneLeftX)) / this.saturationZoneWidth, 0.0f);
            // Brightness changes only when the finger is below the view's layout height. With
            // height 600 and zone height 300, Y 750 gives value 1 - 0.5 = 0.5, and anything past
            // 900 gives 0.
            if (touchedY > ((float) getLayoutParams().height)) {
                hsvColor[2] = 1.0f - Math.min((touchedY - ((float) getLayoutParams().height)) / ((float) this.brightnessZoneHeight), 1.0f);
            }
            return Color.HSVToColor(hsvColor);
        } else if (touchedY < 0.0f) {
            return this.mColors[0];
        } else {
            // Seven stops make six sections; with height 600 each section is 100, so Y 250 picks
            // stops 2 and 3 with ratio 0.5.
            int color1Pos = (int) Math.floor((double) (touchedY / this.gradientSectionSize));
            // At or past the last section's end, the color clamps to the last stop instead of
            // reading beyond the array.
            if (color1Pos + 1 >= this.mColors.length) {
                return this.mColors[this.mColors.length - 1];
            }
            int color1 = this.mColors[color1Pos];
            int color2 = this.mColors[color1Pos + 1];
            float ratio = (touchedY - (((float) color1Pos) * this.gradientSectionSize)) / this.gradientSectionSize;
            this.currentColorRGB[0] = averageUsingRatio(Color.red(color1), Color.red(color2), ratio);
            this.currentColorRGB[1] = averageUsingRatio(Color.green(color1), Color.green(color2), ratio);
            this.currentColorRGB[2] = averageUsingRatio(Color.blue(color1), Color.blue(color2), ratio);
            return Color.rgb(this.currentColorRGB[0], this.currentColorRGB[1], this.currentColorRGB[2]);
        }
    }

    private void init() {
        Resources resources = getResources();
        float height = resources.getDimension(R.dimen.color_picker_height);
        this.outlinePadding = resources.getDimension(R.dimen.color_picker_outline_padding);
        this.mColors = new int[]{-65536, -65281, -16776961, -16711681, -16711936, -256, -65536};
        // The gradient is vertical over the strip's height, starting at outlinePadding; null
        // positions spread the stops evenly, which matches gradientSectionSize.
        Shader shader = new LinearGradient(0.0f, this.outlinePadding, 0.0f, this.outlinePadding + height, this.mColors, (float[]) null, Shader.TileMode.CLAMP);
        this.gradientSectionSize = height / ((float) (this.mColors.length - 1));
        this.mPaint = new Paint(1);
        this.mPaint.setShader(shader);
        this.mPaint.setStyle(Paint.Style.FILL);
        this.mPaint.setStrokeWidth(32.0f);
        // The fill is inset by outlinePadding, so its corner radius shrinks by the same amount to
        // follow the outer rounded shape.
        this.cornerRadius = resources.getDimension(R.dimen.color_picker_padding_corner_radius) - this.outlinePadding;
    }

    private void refreshColorPickerBackground() {
        if (this.withoutBackground) {
            return;
        }
        // A color value of -1 gets the light gray button background; any other value gets the
        // gray-stroke one.
        if (this.currentColor == -1) {
            this.mColorPickerButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_light_gray_button));
        } else {
            this.mColorPickerButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_gray_stroke_button));
        }
    }

    public int getCurrentColor() {
        return this.currentColor;
    }

    @Override // android.view.View
    public void onDraw(Canvas canvas) {
        // Built once, on the first draw, from the view's size inset by outlinePadding on every
        // side.
        if (this.boundingRectangle == null) {
            this.boundingRectangle = new RectF(this.outlinePadding, this.outlinePadding, ((float) getWidth()) - this.outlinePadding, ((float) getHeight()) - this.outlinePadding);
        }
        canvas.drawRoundRect(this.boundingRectangle, this.cornerRadius, this.cornerRadius, this.mPaint);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Down and move track the color live. Up only re-tints the button and notifies the
        // listener, once per gesture.
        switch (event.getAction()) {
            case 0:
            case 2:
                this.currentColor = getTouchedColor(event.getRawX(), event.getY());
                this.mColorPickerButton.setColorFilter(this.currentColor);
                refreshColorPickerBackground();
                break;
            case 1:
                this.mColorPickerButton.setColorFilter(this.currentColor);
                if (this.onColorChangedListener != null) {
                    this.onColorChangedListener.colorChanged(this.currentColor);
                    break;
                }
                break;
        }
        // Always consumes the event so that the view keeps receiving the rest of the gesture.
        return true;
    }

    public void setColorPickerButton(ImageView imageView) {
        this.mColorPickerButton = imageView;
    }

    public void setContainer(View view) {
        this.container = view;
    }

    /**
     * Only stores the value; the button tint, the background and the hue base stay unchanged until
     * the next touch.
     */
    public void setCurrentColor(int currentColor) {
        this.currentColor = currentColor;
    }

    public void setDrawView(DrawView drawView) {
        this.mDrawView = drawView;
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.onColorChangedListener = listener;
    }

    public void setWithoutBackground() {
        this.withoutBackground = true;
    }

    public interface OnColorChangedListener {
        void colorChanged(int color);
    }
}

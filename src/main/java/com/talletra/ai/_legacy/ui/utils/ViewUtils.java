/*
 * Static helpers for Android views and windows: recoloring background drawables, blending colors,
 * converting dp and sp to pixels, reading screen size, detecting ellipsized text and toggling
 * title bar, status bar and fullscreen window flags. The only state is a static preferred width
 * for location items, set by setPrefferedLocationWidth and read by getLocationSize, which falls
 * back to 300dp while it is still zero. The ellipsis check feeds updateComplexEllipsize, which
 * resizes a TextView inside a LinearLayout after it is laid out.
 */
package com.talletra.ai._legacy.ui.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.Layout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.StandaloneActionMode;

import com.talletra.ai.R;

import java.lang.reflect.Field;

public class ViewUtils {

    private static double prefferedLocationWidth;

    /**
     * Recolors the TextView's current background; a background of another type, or none, is left
     * unchanged.
     */
    public static void initBackgroundColor(TextView textView, int newColor){
        initBackgroundColor(textView.getBackground(), newColor);
    }

    /**
     * Only shape, gradient and solid-color drawables are recolored; for any other drawable,
     * including null, no branch matches and nothing happens.
     */
    public static void initBackgroundColor(Drawable drawable, int newColor){
        if(drawable instanceof ShapeDrawable)
            ((ShapeDrawable)drawable).getPaint().setColor(newColor);
        else if(drawable instanceof GradientDrawable)
            ((GradientDrawable)drawable).setColor(newColor);
        else if (drawable instanceof ColorDrawable)
            ((ColorDrawable)drawable).setColor(newColor);
    }

    /**
     * Mixes each RGB channel linearly: ratio 0 gives from, 1 gives to. From red (255,0,0) to blue
     * (0,0,255) at 0.25 gives r=191.25 and b=63.75, truncated to (191,0,63). Alpha is dropped, so
     * the result is opaque.
     */
    public static int blendColors(int from, int to, float ratio) {
        final float inverseRatio = 1.0f - ratio;

        final float r = Color.red(to) * ratio + Color.red(from) * inverseRatio;
        final float g = Color.green(to) * ratio + Color.green(from) * inverseRatio;
        final float b = Color.blue(to) * ratio + Color.blue(from) * inverseRatio;

        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * Size of the default display in pixels, x being the width and y the height.
     */
    public static Point getDisplaySize(Activity activity){

        Display display = activity.getWindowManager().getDefaultDisplay();

        Point size = new Point();

        display.getSize(size);

        return size;
    }

    public static double getLocationSize(Context context){
        double result = prefferedLocationWidth;

        // Zero means no width has been set; 300dp is used instead, e.g. 600px at density 2.
        if(result == 0)
        { //in case it hasn't been initialized
            result = getPxFromDP(context, 300);
        }

        return result;
    }

    public static int getPxFromDP(Context context, float DPs){
        // The cast truncates, so 1.5dp at density 1.0 gives 1px, not 2.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DPs, context.getResources().getDisplayMetrics());
    }

    public static int getPxFromSP(Context context, float SPs){
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,SPs, context.getResources().getDisplayMetrics());
    }

    public static int getScreenHeight(Activity runningActivity){
        return ViewUtils.getDisplaySize(runningActivity).y;
    }

    public static int getScreenWidth(Activity runningActivity){
        return ViewUtils.getDisplaySize(runningActivity).x;
    }

    /**
     * True only when ellipsizing is on and not marquee, a layout exists and at least one line has
     * ellipsized characters; null views and views not yet laid out report false.
     */
    public static boolean isEllipsized(TextView tv) {
        if (tv == null) {
            return false;
        }
        TextUtils.TruncateAt ellipsize = tv.getEllipsize();
        if (ellipsize == null || TextUtils.TruncateAt.MARQUEE.equals(ellipsize)) {
            // Text is not ellipsized
            return false;
        }

        boolean ellipsized = false;
        Layout l = tv.getLayout();
        if (l != null) {
            for (int i=0; i<l.getLineCount(); i++) {
                ellipsized = l.getEllipsisCount(i) > 0;
                if (ellipsized) {
                    break;
                }
            }
        }
        return ellipsized;
    }



    public static void makeFullScreenWithoutTitleBar(Activity activity){
        // requestWindowFeature must run before the activity sets its content view, otherwise
        // Android throws.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void makeStatusBarTranslucent(Dialog dialog){

        // Any exception, such as from a dialog without a window, is swallowed and the flag is
        // simply not set.
        try{
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }catch (Exception e){
        }
    }

    public static View prepareEmojiBasedCustomDialogTitle(Activity runningActivity, String title) {
        // Inflated with no parent, so the returned view is unattached and ready to serve as a
        // dialog's custom title.
        TextView tv_title = (TextView) runningActivity.getLayoutInflater().inflate(R.layout.emoji_dialog_title, null);
        tv_title.setText(title);

        return tv_title;
    }

    public static void removeExitAnimation(Activity runningActivity) {
        // Zero resources disable both enter and exit animations for the pending transition.
        runningActivity.overridePendingTransition(0,0);
    }

    public static void setActionModeTheme(ActionMode actionMode, int newColor){

        // Reaches the private mContextView of StandaloneActionMode by reflection; another
        // ActionMode type or a missing field throws, and the color is silently left unchanged.
        try {
            StandaloneActionMode standaloneActionMode = (StandaloneActionMode) actionMode;
            Field field = StandaloneActionMode.class.getDeclaredField("mContextView");
            field.setAccessible(true);
            View mContextView = (View) field.get(standaloneActionMode);
            mContextView.setBackground(new ColorDrawable(newColor));
        }catch(Throwable e){

        }
    }

    /**
     *
     * @param preferredWidth width to use for location items
     */
    public static void setPrefferedLocationWidth(double preferredWidth){
        prefferedLocationWidth = preferredWidth;
    }

    public static void setStatusBarColor(Activity activity, int color){
        // Window.setStatusBarColor is available from API 21 onward.
        activity.getWindow().setStatusBarColor(color);
    }


    public static void setStatusBarTransparent(Activity activity, boolean showStatusBarTransparent){

        if(showStatusBarTransparent){
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }else{
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * The last flag chooses the mechanism: system UI visibility on the decor view when true, the
     * window's FLAG_FULLSCREEN otherwise.
     */
    public static void setStatusBarVisible(Activity activity, boolean show, boolean secondVersionOfAndroid){
        if(show){
            if(secondVersionOfAndroid)
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            else
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }else{
            if(secondVersionOfAndroid)
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            else
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }


    public static void updateComplexEllipsize(final TextView tv) {
        // Posting defers the check until after the pending layout pass, so isEllipsized sees a
        // real Layout; the view's layout params must be LinearLayout params, or the cast throws.
        tv.post(() -> {
            if(!isEllipsized(tv)) {
                // Text that fits wraps its content with no weight, while ellipsized text takes the
                // remaining row width through weight 1.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv.getLayoutParams();
                params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                params.weight = 0;
                tv.setLayoutParams(params);
            } else {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv.getLayoutParams();
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                params.weight = 1;
                tv.setLayoutParams(params);
            }
        });
    }

}

/*
 * Styles team channels and manages a progress dialog. Static helpers set a channel label's text
 * and a tinted lock or channel icon, color the action bar and status bar, and build a short names
 * title. The instance holds a context, which updateContext replaces. It uses that context to show
 * and cancel one progress dialog and to build a congratulations view sized from the screen width.
 * Both icon drawables are cached statically on first use and copied before each tint.
 */
package com.talletra.ai._legacy.ui.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.utils.AndroidUtil;

import java.util.List;

public class TeamsUIHelper {
    private static final int CHANNEL_ICON_HORIZONTAL_PADDING = 6;
    private static Drawable publicChannelDrawable;
    private static Drawable privateChannelDrawable;
    private Context context;
    private ProgressDialog progressDialog;

    public static void applyTeamThemeToTextView(Resources resources, TextView textView, ContactObj contactObj, boolean showTeamNameOnly) {
        TeamsUIHelper.applyTeamThemeToTextView(textView, contactObj, contactObj.getResolvedColor(resources), showTeamNameOnly);
    }

    /**
     * Returns the contact's parsed color, or -1 when the contact or its color is null, and applies
     * the theme only when the result isn't -1. Opaque white also parses to -1, so a white team
     * color is returned without theming.
     */
    public static int initChannelTheme(BaseProximityActionBarActivity baseProximityActionBarActivity, ContactObj contactObj) {
        int color;
        block3: {
            block2: {
                color = -1;
                if (contactObj == null) break block2;
                if (contactObj.getColor() != null) {
                    color = Color.parseColor(contactObj.getColor());
                } else {
                    color = -1;
                }
                if (color == -1) break block3;
                TeamsUIHelper.initChannelTheme(baseProximityActionBarActivity, color);
            }
        }
        return color;
    }

    public static void applyLeftDrawable(TextView textView, Drawable drawable, int tintColor) {
        // The 6 dp gap is converted to pixels for this view's density.
        textView.setCompoundDrawablePadding(ViewUtils.getPxFromDP(textView.getContext(), CHANNEL_ICON_HORIZONTAL_PADDING));
        // The cached drawable is shared, so a new instance is made and mutated before tinting.
        // Tinting the shared one would recolor every view that uses it.
        Drawable tinted = drawable.getConstantState().newDrawable().mutate();
        tinted.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        textView.setCompoundDrawablesWithIntrinsicBounds(tinted, null, null, null);
    }

    public static void applyTeamThemeToTextView(TextView textView, ContactObj contactObj, int color, boolean showTeamNameOnly) {
        if (contactObj == null) return;
        if (textView == null) {
            return;
        }
        // A contact without a team name is shown by its name, with any icon removed.
        String teamName = contactObj.getTeamNameForChannel();
        if (teamName == null) {
            textView.setText(contactObj.getDisplayableName());
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            return;
        }
        try {
            Drawable drawable;
            block5: {
                // When showTeamNameOnly is set, the team name replaces the channel name and no
                // icon is applied.
                if (!showTeamNameOnly) break block5;
                textView.setText(contactObj.getTeamNameForChannel());
                return;
            }
            textView.setText(contactObj.getDisplayableName());
            drawable = null;
            // Private channels get the lock icon and public channels get the channel icon, each
            // loaded once. For other types the drawable stays null, applyLeftDrawable throws on
            // it, and the catch returns, leaving the name set and the previous icons in place.
            switch (ContactObj.ChatType.fromInt(contactObj.getType())) {
                case PRIVATE_CHANNEL: {
                    if (privateChannelDrawable == null) {
                        privateChannelDrawable = textView.getResources().getDrawable(R.drawable.team_lock);
                    }
                    drawable = privateChannelDrawable;
                    break;
                }
                case PUBLIC_CHANNEL: {
                    if (publicChannelDrawable == null) {
                        publicChannelDrawable = textView.getResources().getDrawable(R.drawable.team_channel);
                    }
                    drawable = publicChannelDrawable;
                    break;
                }
                default:
                    break;
            }
            TeamsUIHelper.applyLeftDrawable(textView, drawable, color);
            return;
        }
        catch (Exception exception) {
            return;
        }
    }

    /**
     * Runs on the UI thread because it changes the action bar and the status bar. The status bar
     * color is derived from the team color by calcStatusBarColor.
     */
    public static void initChannelTheme(AppCompatActivity appCompatActivity, int color) {
        appCompatActivity.runOnUiThread(() -> {
            appCompatActivity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
            ViewUtils.setStatusBarColor(appCompatActivity, AndroidUtil.calcStatusBarColor(color));
        });
    }

    public TeamsUIHelper(Context context) {
        this.context = context;
    }

    /**
     * Shrinks the text 1px at a time until its measured bounds fit within maxWidth px. It applies
     * and returns the size in pixels. Empty text is left unchanged.
     */
    private float correctWidth(TextView textView, int maxWidth) {
        Paint paint = new Paint();
        Rect rect = new Rect();
        paint.setTypeface(textView.getTypeface());
        float textSize = textView.getTextSize();
        paint.setTextSize(textSize);
        String text = textView.getText().toString();
        paint.getTextBounds(text, 0, text.length(), rect);
        while (rect.width() > maxWidth) {
            textSize -= 1.0f;
            paint.setTextSize(textSize);
            paint.getTextBounds(text, 0, text.length(), rect);
        }
        // getTextSize is in pixels, so the result is applied with COMPLEX_UNIT_PX to avoid scaling
        // it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        return textSize;
    }

    /**
     * Joins first names with commas and stops after maxNames, adding the remainder as a count.
     * Five contacts with maxNames 3 give "A, B, C, +2 more", and exactly three give no suffix.
     * With maxNames 0 the counter never matches, so every name is listed.
     */
    @NonNull
    public static String getNamesTitle(List<ContactObj> list, int maxNames) {
        StringBuilder stringBuilder = new StringBuilder();
        boolean first = true;
        int count = 0;
        for (ContactObj contactObj : list) {
            if (!first) {
                stringBuilder.append(", ");
            }
            stringBuilder.append(contactObj.getFirstName());
            if (++count != maxNames) {
                first = false;
                continue;
            }
            if (list.size() > maxNames) {
                stringBuilder.append(", +");
                stringBuilder.append(list.size() - maxNames);
                stringBuilder.append(" more");
            }
            break;
        }
        return stringBuilder.toString();
    }

    public View prepareSuperGroupCongratsView() {
        View view = LayoutInflater.from(this.context).inflate(R.layout.super_groups_congrats, null);
        // The context must be an Activity for the screen-width lookups. The image gets 6/8 of the
        // screen width and keeps its measured aspect ratio: on a 1080 px screen a 400 by 300 image
        // becomes 810 by 607 px.
        int imageWidth = (int) (ViewUtils.getScreenWidth((Activity) this.context) * 6.0 / 8.0);
        ImageView imageView = (ImageView) view.findViewById(R.id.super_groups_image);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        imageView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layoutParams.width = imageWidth;
        layoutParams.height = imageWidth * imageView.getMeasuredHeight() / imageView.getMeasuredWidth();
        imageView.setLayoutParams(layoutParams);

        // Text may take 5.5/8 of the screen width, which is 742 px on a 1080 px screen. Each
        // second line gets the size computed for the first line of its pair, so the two lines
        // match.
        int maxTextWidth = (int) (ViewUtils.getScreenWidth((Activity) this.context) * 5.5f / 8.0f);
        float textSize = this.correctWidth((TextView) view.findViewById(R.id.super_groups_title_1), maxTextWidth);
        ((TextView) view.findViewById(R.id.super_groups_title_2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textSize = this.correctWidth((TextView) view.findViewById(R.id.super_groups_message_1), maxTextWidth);
        ((TextView) view.findViewById(R.id.super_groups_message_2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        return view;
    }

    /**
     * The user cannot cancel the dialog, so it stays until stopProgressDialog is called. Any
     * failure while creating or showing it is printed and otherwise ignored.
     */
    public void showProgressDialog(String message) {
        try {
            this.progressDialog = new ProgressDialog(this.context);
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setMessage(message);
            this.progressDialog.show();
            return;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    /**
     * Does nothing when no dialog is open. It also clears the field, so a second call does nothing
     * as well.
     */
    public void stopProgressDialog() {
        try {
            if (this.progressDialog != null) {
                this.progressDialog.cancel();
                this.progressDialog = null;
            }
            return;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    /**
     * Later dialogs and inflated views use the new context. A dialog already showing is still
     * cancelled by stopProgressDialog, because the field keeps it.
     */
    public void updateContext(Context context) {
        this.context = context;
    }
}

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

    public static void applyTeamThemeToTextView(Resources resources, TextView textView, ContactObj contactObj, boolean bl) {
        TeamsUIHelper.applyTeamThemeToTextView(textView, contactObj, contactObj.getResolvedColor(resources), bl);
    }

    public static int initChannelTheme(BaseProximityActionBarActivity baseProximityActionBarActivity, ContactObj contactObj) {
        int n;
        block3: {
            block2: {
                n = -1;
                // A color that parses to -1 (opaque white) is treated like no color: the theme is
                // not applied and -1 is returned. Color.parseColor throws on an unparseable
                // string.
                if (contactObj == null) break block2;
                if (contactObj.getColor() != null) {
                    n = Color.parseColor((String) contactObj.getColor());
                } else {
                    n = -1;
                }
                if (n == -1) break block3;
                TeamsUIHelper.initChannelTheme(baseProximityActionBarActivity, n);
            }
        }
        return n;
    }

    public static void applyLeftDrawable(TextView textView, Drawable drawable, int n) {
        textView.setCompoundDrawablePadding(ViewUtils.getPxFromDP(textView.getContext(), CHANNEL_ICON_HORIZONTAL_PADDING));
        // A new, mutated copy is tinted so the color filter does not reach the shared static
        // drawables.
        Drawable tinted = drawable.getConstantState().newDrawable().mutate();
        tinted.setColorFilter(n, PorterDuff.Mode.SRC_ATOP);
        textView.setCompoundDrawablesWithIntrinsicBounds(tinted, null, null, null);
    }

    public static void applyTeamThemeToTextView(TextView textView, ContactObj contactObj, int n, boolean bl) {
        if (contactObj == null) return;
        if (textView == null) {
            return;
        }
        String string = contactObj.getTeamNameForChannel();
        // Without a team name the plain name is shown and any left icon is cleared.
        if (string == null) {
            textView.setText((CharSequence) contactObj.getDisplayableName());
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            return;
        }
        try {
            Drawable drawable;
            block5: {
                // When bl is set, the team name replaces the channel name and no icon is applied.
                if (!bl) break block5;
                textView.setText((CharSequence) contactObj.getTeamNameForChannel());
                return;
            }
            textView.setText((CharSequence) contactObj.getDisplayableName());
            drawable = null;
            // Other chat types leave drawable null. applyLeftDrawable then throws inside this try,
            // so only the text changes.
            switch (ContactObj.ChatType.fromInt(contactObj.getType())) {
                case PRIVATE_CHANNEL: {
                    // Icons are loaded once from the first TextView's resources and reused
                    // afterwards.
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
            TeamsUIHelper.applyLeftDrawable(textView, drawable, n);
            return;
        }
        catch (Exception exception) {
            return;
        }
    }

    public static void initChannelTheme(AppCompatActivity appCompatActivity, int n) {
        // Posted to the UI thread so it can be called from network callbacks.
        appCompatActivity.runOnUiThread(() -> {
            appCompatActivity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(n));
            ViewUtils.setStatusBarColor(appCompatActivity, AndroidUtil.calcStatusBarColor((int) n));
        });
    }

    public TeamsUIHelper(Context context) {
        this.context = context;
    }

    /**
     * Shrinks the text 1px at a time until its measured bounds fit within n px. It applies and
     * returns the size in pixels (unit 0). Empty text is left unchanged.
     */
    private float correctWidth(TextView textView, int n) {
        Paint paint = new Paint();
        Rect rect = new Rect();
        paint.setTypeface(textView.getTypeface());
        float f = textView.getTextSize();
        paint.setTextSize(f);
        String string = textView.getText().toString();
        paint.getTextBounds(string, 0, string.length(), rect);
        while (rect.width() > n) {
            f -= 1.0f;
            paint.setTextSize(f);
            paint.getTextBounds(string, 0, string.length(), rect);
        }
        textView.setTextSize(0, f);
        return f;
    }

    @NonNull
    public static String getNamesTitle(List<ContactObj> list, int n) {
        StringBuilder stringBuilder = new StringBuilder();
        boolean first = true;
        int count = 0;
        for (ContactObj contactObj : list) {
            if (!first) {
                stringBuilder.append(", ");
            }
            stringBuilder.append((String) contactObj.getFirstName());
            if (++count != n) {
                first = false;
                continue;
            }
            if (list.size() > n) {
                stringBuilder.append((CharSequence) ", +");
                stringBuilder.append(list.size() - n);
                stringBuilder.append((CharSequence) " more");
            }
            break;
        }
        return stringBuilder.toString();
    }

    public View prepareSuperGroupCongratsView() {
        View view = LayoutInflater.from(this.context).inflate(R.layout.super_groups_congrats, null);
        // Image width is 6/8 of the screen, and height keeps the intrinsic aspect ratio measured
        // with UNSPECIFIED specs. For example a 1080px screen and a 400x300 image give 810x607.
        int n = (int) (ViewUtils.getScreenWidth((Activity) this.context) * 6.0 / 8.0);
        ImageView imageView = (ImageView) view.findViewById(R.id.super_groups_image);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        imageView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        layoutParams.width = n;
        layoutParams.height = n * imageView.getMeasuredHeight() / imageView.getMeasuredWidth();
        imageView.setLayoutParams(layoutParams);

        // Text fits within 5.5/8 of the screen (1080 gives 742). Each second line copies the
        // fitted size of the first, so the pairs match.
        int n2 = (int) (ViewUtils.getScreenWidth((Activity) this.context) * 5.5f / 8.0f);
        float f = this.correctWidth((TextView) view.findViewById(R.id.super_groups_title_1), n2);
        ((TextView) view.findViewById(R.id.super_groups_title_2)).setTextSize(0, f);
        f = this.correctWidth((TextView) view.findViewById(R.id.super_groups_message_1), n2);
        ((TextView) view.findViewById(R.id.super_groups_message_2)).setTextSize(0, f);
        return view;
    }

    public void showProgressDialog(String string) {
        try {
            // A non-cancelable spinner that replaces the field. Failures such as a missing window
            // are printed and swallowed.
            this.progressDialog = new ProgressDialog(this.context);
            this.progressDialog.setProgressStyle(0);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setMessage((CharSequence) string);
            this.progressDialog.show();
            return;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    public void stopProgressDialog() {
        try {
            // No-op when nothing is showing. Clearing the field makes repeated calls harmless.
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

    public void updateContext(Context context) {
        this.context = context;
    }
}

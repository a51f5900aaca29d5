/*
 * Shows a fixed palette of team colors as a grid of tappable circles and returns the chosen color
 * string to the caller as the activity result. onCreate reads an optional starting color, tints
 * the action bar with it, builds the grid in initUI and then marks the starting color with
 * chooseColor, which needs colorsContainers to be filled first. A tap or the Up button ends the
 * screen through finishWithNewColor, which puts the current color under COLOR_RESULT with
 * RESULT_OK.
 */
package com.talletra.ai._legacy.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talletra.ai.R;
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity;
import com.talletra.ai._legacy.ui.utils.TeamsUIHelper;
import com.talletra.ai._legacy.ui.utils.ViewUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

public class ColorChooserActivity extends BaseProximityActionBarActivity {

    /**
     * Number of swatches placed in each horizontal row; it also divides the screen width when each
     * swatch is sized.
     */
    public static final int COLORS_COUNT_IN_COLUMN = 5;

    public static final String COLOR_RESULT = "COLOR_RESULT";
    public static final String INITIAL_COLOR = "INITIAL_COLOR";

    //step 1
    public static final String [] TEAM_COLORS = new String [] {
            "#833706", "#CE6902", "#F8900C", "#FCAF10", "#FDCE42",
    //step 2
            "#A70A0A", "#F00E0B", "#FF573D", "#FF7E5E", "#FAA089",
    //step 3
            "#9E014E", "#D90759", "#F4396A", "#FF659A", "#FF90B2",
    //step 4
            "#3200B9", "#550FE9", "#703DFF", "#785FFF", "#A392FF",
    //step 5
            "#004297", "#0868C8", "#0A82EC", "#52ADF8", "#78BBF8",
    //step 6
            "#0A5564", "#0D6F83", "#0495B3", "#14B0D1", "#3CCEED",
    //step 7
            "#1A854F", "#1CA963", "#34CB7F", "#56D394", "#8AE6B8",
    //step 8
            "#128D71", "#18AE8C", "#19CFA6", "#6BE0C5", "#99EFDC"};

    @Override
    public String getScreenName() {
        return "Color Chooser View";
    }

    private LinearLayout root;

    private int commonWidthHeight;
    /**
     * Maps each palette string to the square frame that holds its circle, so chooseColor can find
     * a swatch by its color; it is empty until initUI runs.
     */
    private HashMap<String, FrameLayout> colorsContainers = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.color_chooser);

        // Null when the caller sends no INITIAL_COLOR; chooseColor(null) then finds no frame and
        // leaves it null.
        currentColor = getIntent().getStringExtra(INITIAL_COLOR);
        removeActionBarElevation();


        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(R.string.super_group_color_title);

            if (currentColor != null) {
                TeamsUIHelper.initChannelTheme(this, Color.parseColor(currentColor));
            }
        }

        initUI();
        chooseColor(currentColor);
    }

    private void initUI() {
        root = (LinearLayout) findViewById(R.id.root);

        int dif = (int) getResources().getDimension(R.dimen.color_circle_padding);
        // Side of one square swatch: screen width less one outer padding, split five ways, less
        // the right margin each cell carries; e.g. 1080 px with 20 px padding gives (1080 - 20) /
        // 5 - 20 = 192 px, and five cells of 192 + 20 fill 1060 px.
        commonWidthHeight = (ViewUtils.getScreenWidth(this) - dif) / COLORS_COUNT_IN_COLUMN - dif;

        LayoutInflater inflater = getLayoutInflater();

        // A row is attached to root only once it holds COLORS_COUNT_IN_COLUMN cells, so
        // TEAM_COLORS must keep a length that is a multiple of that count; 40 entries give 8 full
        // rows.
        LinearLayout curLine = null;
        for (int i = 0; i < TEAM_COLORS.length; i++) {

            if (curLine == null) {
                curLine = new LinearLayout(this);
                LinearLayout.LayoutParams lpLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                lpLine.weight = 1;
                curLine.setLayoutParams(lpLine);
                curLine.setOrientation(LinearLayout.HORIZONTAL);
            }
            
            FrameLayout bg = new FrameLayout(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(commonWidthHeight, commonWidthHeight);
            lp.topMargin = dif;
            lp.rightMargin = dif;
            bg.setLayoutParams(lp);
            
            ImageView v = (ImageView) inflater.inflate(R.layout.color_circle, null);
            LinearLayout.LayoutParams lpImage = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            v.setLayoutParams(lpImage);
            // The tag carries the color string to the click listener, which uses it as the key
            // into colorsContainers.
            v.setTag(TEAM_COLORS[i]);
            v.setColorFilter(Color.parseColor(TEAM_COLORS[i]));
            // A tap records the color and closes the screen at once, with no separate confirm
            // step.
            v.setOnClickListener((view) -> {
                chooseColor((String) view.getTag());
                finishWithNewColor(currentColor);
            });
            
            bg.addView(v);
            
            curLine.addView(bg);
            colorsContainers.put(TEAM_COLORS[i], bg);

            if (curLine.getChildCount() == COLORS_COUNT_IN_COLUMN) {
                root.addView(curLine);
                curLine = null;
            }
        }
    }

    private String currentColor;

    public void finishWithNewColor(String  currentColor) {
        Intent intent = new Intent();
        intent.putExtra(COLOR_RESULT, currentColor);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Colors not in the palette, null included, are ignored and currentColor stays as it was;
     * otherwise the second child, if any, is removed from every frame before the new pick is
     * recorded.
     */
    private void chooseColor(String chosenColor) {
        FrameLayout selected = colorsContainers.get(chosenColor);
        if (selected == null) {
            return;
        }

        for (FrameLayout l : colorsContainers.values()) {
            if (l.getChildCount() > 1) {
                l.removeViewAt(1);
            }
        }

        currentColor = chosenColor;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finishWithNewColor(currentColor);
                break;
        }
        // Every menu item is reported as handled, so none reach the superclass.
        return true;
    }


    /**
     * Seeds a Random with the clock and reduces the absolute value of nextInt modulo the palette
     * length to an index, e.g. 1234 % 40 = 34; calls in the same millisecond share a seed and
     * return the same color.
     */
    public static String getRandomTeamColor() {
        Random generator = new Random(System.currentTimeMillis());
        return ColorChooserActivity.TEAM_COLORS[Math.abs(generator.nextInt()) % ColorChooserActivity.TEAM_COLORS.length];
    }


}

/*
 * Recording indicator made of seven level bars, a mic icon, a title and a cancel icon, all
 * inflated into this LinearLayout. setMicLevelValue lights bars according to each incoming level.
 * showReleaseToCancel and hideReleaseToCancel switch between the level display and the cancel
 * prompt. The only state kept between calls is previousMicLevel, which setMicLevelValue uses to
 * filter out sudden jumps.
 */
package com.talletra.ai._legacy.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletra.ai.R;

public class SoundLevelView extends LinearLayout {
    private ImageView micIcon;
    private LinearLayout soundLevelsContainer;
    private TextView soundStateTitle;
    private ImageView soundCloseIcon;
    private View soundItem1;
    private View soundItem2;
    private View soundItem3;
    private View soundItem4;
    private View soundItem5;
    private View soundItem6;
    private View soundItem7;

    /**
     * Starts at 0 and changes only when a reading is rejected as a jump. Readings within 10 of it
     * keep being compared against the same stored value.
     */
    private int previousMicLevel;

    public SoundLevelView(Context context) {
        super(context);
        init();
    }

    public SoundLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SoundLevelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Inflating with this view as root attaches the layout's views directly to it, so the
        // lookups below search the inflated children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.soundlevel, this);
        soundItem1 = view.findViewById(R.id.sounditem1);
        soundItem2 = view.findViewById(R.id.sounditem2);
        soundItem3 = view.findViewById(R.id.sounditem3);
        soundItem4 = view.findViewById(R.id.sounditem4);
        soundItem5 = view.findViewById(R.id.sounditem5);
        soundItem6 = view.findViewById(R.id.sounditem6);
        soundItem7 = view.findViewById(R.id.sounditem7);
        soundStateTitle = view.findViewById(R.id.sound_state_title);
        micIcon = view.findViewById(R.id.sound_mic_big);
        soundLevelsContainer = view.findViewById(R.id.sound_levels);
        soundCloseIcon = view.findViewById(R.id.sound_cancel_icon);
        // All bars start in the normal colour.
        resetValue();
    }

    private void resetValue() {
        soundItem1.setBackgroundColor(getResources().getColor(R.color.sound_level_item_normal));
        soundItem2.setBackgroundColor(getResources().getColor(R.color.sound_level_item_normal));
        soundItem3.setBackgroundColor(getResources().getColor(R.color.sound_level_item_normal));
        soundItem4.setBackgroundColor(getResources().getColor(R.color.sound_level_item_normal));
        soundItem5.setBackgroundColor(getResources().getColor(R.color.sound_level_item_normal));
        soundItem6.setBackgroundColor(getResources().getColor(R.color.sound_level_item_normal));
        soundItem7.setBackgroundColor(getResources().getColor(R.color.sound_level_item_normal));
    }

    public void hideReleaseToCancel() {
        // Undoes showReleaseToCancel, restoring the slide-up prompt, the mic icon and the level
        // bars.
        soundStateTitle.setText(R.string.slide_up_to_cancel);
        soundCloseIcon.setVisibility(View.GONE);
        micIcon.setVisibility(View.VISIBLE);
        soundLevelsContainer.setVisibility(View.VISIBLE);
    }

    public void setMicLevelValue(int dbValue) {
        // A reading more than 10 away from the stored level is not drawn. It becomes the new
        // reference, and the bars keep their last colours. For example, with 0 stored, a reading
        // of 35 is skipped and stored, and a following 40 is drawn.
        if (Math.abs(dbValue - previousMicLevel) > 10) {
            previousMicLevel = dbValue;
            return;
        } else {
            // Clears all bars before relighting, so a lower level turns off bars that a higher one
            // lit.
            resetValue();
        }
        // Thresholds are cumulative: each bar lights when the level is above its threshold. So 55
        // lights bars one to four, and 10 or less lights none.
        if (dbValue > 10)
            soundItem1.setBackgroundColor(getResources().getColor(R.color.sound_level_item_active));
        if (dbValue > 30)
            soundItem2.setBackgroundColor(getResources().getColor(R.color.sound_level_item_active));
        if (dbValue > 40)
            soundItem3.setBackgroundColor(getResources().getColor(R.color.sound_level_item_active));
        if (dbValue > 50)
            soundItem4.setBackgroundColor(getResources().getColor(R.color.sound_level_item_active));
        if (dbValue > 60)
            soundItem5.setBackgroundColor(getResources().getColor(R.color.sound_level_item_active));
        if (dbValue > 70)
            soundItem6.setBackgroundColor(getResources().getColor(R.color.sound_level_item_active));
        if (dbValue > 80)
            soundItem7.setBackgroundColor(getResources().getColor(R.color.sound_level_item_active));
    }

    public void showReleaseToCancel() {
        // The mic icon and levels become INVISIBLE, not GONE, so they keep their space and the
        // layout doesn't shift while the prompt shows.
        soundStateTitle.setText(R.string.release_to_cancel);
        soundCloseIcon.setVisibility(View.VISIBLE);
        micIcon.setVisibility(View.INVISIBLE);
        soundLevelsContainer.setVisibility(View.INVISIBLE);
    }
}

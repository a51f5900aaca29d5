/*
 * Renders a chat message's reactions as rows of chips, each showing an emoji with its sender
 * count, and ends the last row with an "add reaction" button. initReactions is the single entry
 * point: it clears and rebuilds the four public collections from a list of ReactionEventObj, then
 * replaces the child views from the emoji map. Numeric reaction strings are counted separately and
 * never become chips. Every chip and the add button report clicks and long clicks through the
 * optional OnReactionsClickedListener. The cached colours and paddings from init must be set
 * before any chip is built, which is why all three constructors call it.
 */
package com.talletra.ai.chatview.message.ui;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.MyInfo;
import com.talletra.ai._legacy.dal.ReactionEventObj;
import com.talletra.ai._legacy.ui.utils.ViewUtils;
import com.talletra.ai._legacy.utils.AndroidUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class ReactionsView extends LinearLayout {

    public static final String TAG = "ReactionsView";

    public LinkedHashMap<String, ArrayList<String>> reactionsJids = new LinkedHashMap<>(); // актуально только после initReactions()
    /**
     * Emoji reactions sent by the current user (matched against MyInfo.getMyJID()). Rebuilt by
     * initReactions and used to choose the blue stroke and the "with my" counter colour.
     */
    public Set<String> myReactions = new HashSet<>();
    /**
     * Numeric reaction strings mapped to the JIDs that sent them, in arrival order. initReactions
     * fills this map, but this class does not draw it.
     */
    public HashMap<String, ArrayList<String>> magicWordsOptionsVotesJids = new HashMap<>();
    /**
     * Numeric reaction strings sent by the current user, filled alongside
     * magicWordsOptionsVotesJids.
     */
    public Set<String> myMagicWordOptionVotes = new HashSet<>();

    private OnReactionsClickedListener onReactionsClickedListener;

    /**
     * Resolved once in init so that building each chip does not look up resources again.
     */
    private int reactionCounterColorWithMy, reactionCounterColorWithoutMy, topPadding, bottomPadding, leftPadding, rightPadding;

    public ReactionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ReactionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ReactionsView(Context context) {
        super(context);
        init();
    }

    /**
     * Adds a fixed-width gap, sized by R.dimen.reaction_delimiter_width, between chips in one row.
     */
    private void addHorizontalDelimiterView(LinearLayout linearLayout) {
        View view = new View(getContext());
        int dSectorWidthScaled = (int) getResources().getDimension(R.dimen.reaction_delimiter_width);
        view.setLayoutParams(new LinearLayout.LayoutParams(dSectorWidthScaled, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.addView(view);
    }

    /**
     * Adds a full-width spacer of height R.dimen.reaction_top_shift to this vertical layout.
     * initReactions calls it just before adding each row, so every row sits below its own spacer.
     */
    private void addVerticalDelimiterView() {
        View view = new View(getContext());
        int dSectorWidthScaled = (int) getResources().getDimension(R.dimen.reaction_top_shift);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dSectorWidthScaled));
        addView(view);
    }

    /**
     * Builds a 43x29 dp frame with a gray stroke that holds the react icon. The icon's background
     * comes from the theme's borderless selectable attribute, which gives touch feedback.
     */
    private View createAddNewReactionView() {
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils.getPxFromDP(getContext(), 43.0F), ViewUtils.getPxFromDP(getContext(), 29.0F)));
        frameLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.reaction_gray_stroke));

        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.react_icon));
        imageView.setPadding(0, ViewUtils.getPxFromDP(getContext(), 4.0F), 0, ViewUtils.getPxFromDP(getContext(), 3.0F));

        TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);
        imageView.setBackgroundResource(outValue.resourceId);

        frameLayout.addView(imageView);
        // A tap asks the listener to open the add-reaction flow.
        frameLayout.setOnClickListener(v -> {
            notifyAddNewEmojiClicked();
        });
        // Returning true consumes the long click, so no tap is also reported after it.
        frameLayout.setOnLongClickListener(v -> {
            notifyLongClicked();
            return true;
        });
        return frameLayout;
    }

    @NonNull
    private LinearLayout createNewReactionsLineContainer(boolean alignRight) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        if(alignRight)
            linearLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        return linearLayout;
    }

    /**
     * Builds the text as the reaction followed by " " + count, and colours only the count part.
     * For example, reaction "X" with count 3 gives "X 3", with the span over " 3" (indices 0 to 2
     * of countStr).
     */
    private View createReactionView(String reaction, int count, boolean reactionFromMe) {
        TextView textView = new TextView(getContext());

        SpannableStringBuilder str = new SpannableStringBuilder();
        str.append(reaction);
        SpannableStringBuilder countStr = new SpannableStringBuilder(" " + count);
        countStr.setSpan(new ForegroundColorSpan(reactionFromMe ? reactionCounterColorWithMy : reactionCounterColorWithoutMy),
                0, (" " + count).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.append(countStr);
        textView.setText(str);
        // Chips that include the user's own reaction get the blue stroke, and all others get the
        // gray one.
        textView.setBackgroundDrawable(getResources().getDrawable(reactionFromMe ? R.drawable.reaction_blue_stroke : R.drawable.reaction_gray_stroke));
        textView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);

        // The lambda captures the reaction string, so the listener receives the exact key from
        // reactionsJids.
        textView.setOnClickListener(v -> notifyEmojiClicked(reaction));
        textView.setOnLongClickListener(v -> {
                notifyLongClicked();
                return true;
                });

        return textView;
    }

    /**
     * Converts the 4 dp vertical and 6 dp horizontal chip padding to pixels for this device's
     * density.
     */
    private void init() {
        reactionCounterColorWithMy = getResources().getColor(R.color.reaction_counter_color_with_my);
        reactionCounterColorWithoutMy = getResources().getColor(R.color.reaction_counter_color_without_my);
        topPadding = ViewUtils.getPxFromDP(getContext(), 4.0F);
        bottomPadding = ViewUtils.getPxFromDP(getContext(), 4.0F);
        leftPadding = ViewUtils.getPxFromDP(getContext(), 6.0F);
        rightPadding = ViewUtils.getPxFromDP(getContext(), 6.0F);
    }

    /**
     * Each notify method checks for null, so taps made before setOnReactionsClickedListener are
     * ignored.
     */
    private void notifyAddNewEmojiClicked() {
        if (onReactionsClickedListener != null)
            onReactionsClickedListener.onAddNewReactionClicked();
    }

    private void notifyEmojiClicked(String emoji) {
        if (onReactionsClickedListener != null)
            onReactionsClickedListener.onReactionClicked(emoji);
    }

    private void notifyLongClicked() {
        if (onReactionsClickedListener != null)
            onReactionsClickedListener.onLongClicked();
    }

    /**
     * Empties only the data collections. Child views are left as they are until initReactions
     * rebuilds them.
     */
    public void clearReactions() {
        reactionsJids.clear();
        myReactions.clear();
        magicWordsOptionsVotesJids.clear();
        myMagicWordOptionVotes.clear();
    }

    /**
     * Returns false when the list has no emoji reactions, including when it holds only numeric
     * ones. In that case the current child views are not touched. Chips appear in the order each
     * reaction was first seen, because reactionsJids is a LinkedHashMap. A sender listed twice for
     * the same reaction is added twice and counted twice.
     */
    public boolean initReactions(List<ReactionEventObj> reactions, boolean alignRight) {
        clearReactions();

        // The current JID is read once and compared against every sender.
        String myJid = MyInfo.getMyJID();
        for (ReactionEventObj reactionEventObj : reactions) {
            String reaction = reactionEventObj.getReaction();
            String fromID = reactionEventObj.getFromID();

            if(AndroidUtil.isInteger(reaction)) { // это ID некого голоса из Magic Words?
                if("200".equals(reaction)) // "200" is not counted as an option vote
                    continue;
                if (myJid.equals(fromID))
                    myMagicWordOptionVotes.add(reaction);
                ArrayList<String> strings = magicWordsOptionsVotesJids.get(reaction);
                if (strings != null)
                    strings.add(fromID);
                else {
                    strings = new ArrayList<>(1);
                    strings.add(fromID);
                    magicWordsOptionsVotesJids.put(reaction, strings);
                }
            } else { // нет, это обычная реакция (Emoji)
                if (myJid.equals(fromID))
                    myReactions.add(reaction);
                ArrayList<String> strings = reactionsJids.get(reaction);
                if (strings != null)
                    strings.add(fromID);
                else {
                    strings = new ArrayList<>(1);
                    strings.add(fromID);
                    reactionsJids.put(reaction, strings);
                }
            }
        }
        if (reactionsJids.size() == 0)
            return false;
        removeAllViews();
        Set<String> strings = reactionsJids.keySet();

        LinearLayout linearLayout = createNewReactionsLineContainer(alignRight);
        // i counts chips from 1, so every fifth chip closes a row. With 7 reactions, row one holds
        // chips 1 to 5 with four gaps. Row two holds chips 6 and 7, each followed by a gap, and
        // then the add button. With exactly 5 reactions, the second row holds only the add button.
        int i = 1;
        for (String reaction : strings) {
            linearLayout.addView(createReactionView(reaction, reactionsJids.get(reaction).size(), myReactions.contains(reaction)));
            if (i % 5 == 0) {
                // The spacer goes in before the row, so it sits above the row.
                addVerticalDelimiterView();
                addView(linearLayout);
                linearLayout = createNewReactionsLineContainer(alignRight);
            } else
                addHorizontalDelimiterView(linearLayout);
            i++;
        }
        // The add button always ends the last row, whether that row is partly filled or empty.
        linearLayout.addView(createAddNewReactionView());
        // The last row always holds at least the add button, so it also gets a spacer above it.
        if (linearLayout.getChildCount()>0) addVerticalDelimiterView();
        addView(linearLayout);

        // Right-aligns the stacked rows inside this view, matching the right alignment set within
        // each row.
        if(alignRight)
            setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        return true;
    }

    /**
     * Set listener for reactions or add new reaction button
     */
    public void setOnReactionsClickedListener(OnReactionsClickedListener onReactionsClickedListener) {
        this.onReactionsClickedListener = onReactionsClickedListener;
    }

    public interface OnReactionsClickedListener {
        void onReactionClicked(String reactionEmoji);

        void onAddNewReactionClicked();

        void onLongClicked();
    }
}

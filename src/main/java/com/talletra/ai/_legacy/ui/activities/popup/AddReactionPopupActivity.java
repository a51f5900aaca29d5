/*
 * Shows a popup grid of emoji for picking a reaction and returns the choice to the caller.
 * onCreate sizes a RecyclerView from the screen width, fills it from emojis() and hands the
 * adapter the SELECTED_XMPP_ID extra it was started with. EmojiAdapter builds one square cell per
 * emoji, and a tap sets RESULT_OK with the emoji and that id, then finishes. The home action
 * closes the popup without setting a result.
 */
package com.talletra.ai._legacy.ui.activities.popup;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.icu.lang.UCharacter;
import android.icu.lang.UProperty;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talletra.ai.R;
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity;
import com.talletra.ai._legacy.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class AddReactionPopupActivity extends BaseProximityActionBarActivity {

    @Override
    public String getScreenName() {
        return "Add Reaction View";
    }

    public static final String SELECTED_XMPP_ID = "xmppid";
    public static final String SELECTED_REACTION = "selected_reaction";
    public static final String THEME_COLOR = "theme_color";

    /**
     * Rows visible at once; the fraction makes the grid height a non-whole multiple of cellSize.
     */
    private final float EMOJI_ROW_COUNT = 4.625f;
    /**
     * Columns per row, and also the divisor for the cell width, so eight cells span the screen
     * width apart from the integer-division remainder.
     */
    private static final int EMOJI_COLUMN_COUNT = 8;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addreaction);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.removeActionBarElevation();

        LinearLayout root = (LinearLayout)findViewById(R.id.root);
        // The grid shows EMOJI_ROW_COUNT rows at once; the half row at its foot shows that it scrolls.
        int cellSize = getResources().getDisplayMetrics().widthPixels / EMOJI_COLUMN_COUNT;
        RecyclerView grid = new RecyclerView(this);
        grid.setLayoutManager(new GridLayoutManager(this, EMOJI_COLUMN_COUNT));
        // The height is cellSize times 4.625, cut to int: on a 1080 px wide screen cellSize is
        // 135, so the grid is (int) 624.375 = 624 px tall, while its width follows the parent.
        grid.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (cellSize * EMOJI_ROW_COUNT)));
        grid.setBackgroundColor(Color.WHITE);
        // The list is built again on each onCreate. A missing SELECTED_XMPP_ID extra gives null
        // here, and that null is what a tap later puts back in the result.
        grid.setAdapter(new EmojiAdapter(emojis(), cellSize, getIntent().getStringExtra(SELECTED_XMPP_ID)));
        root.addView(grid);
    }

    /** The emoji the platform draws as emoji by default, faces and hands first. */
    private static List<String> emojis() {
        // Each pair is an inclusive range of code points, scanned in array order, so the result
        // holds the first range's emoji before those of the others.
        int[][] blocks = {{0x1F600, 0x1F64F}, {0x1F300, 0x1F5FF}, {0x1F900, 0x1F9FF}, {0x1F680, 0x1F6FF}, {0x2600, 0x27BF}};
        List<String> emojis = new ArrayList<>();
        for (int[] block : blocks) {
            for (int codePoint = block[0]; codePoint <= block[1]; codePoint++) {
                // Only code points with the EMOJI_PRESENTATION property are kept, so the rest of
                // each range is skipped.
                if (UCharacter.hasBinaryProperty(codePoint, UProperty.EMOJI_PRESENTATION)) {
                    // Character.toChars gives a surrogate pair for code points above 0xFFFF and a
                    // single char below it, so each string holds one whole code point.
                    emojis.add(new String(Character.toChars(codePoint)));
                }
            }
        }
        return emojis;
    }

    /** One tappable cell an emoji; a tap returns it with the row's xmppid and closes the popup. */
    private class EmojiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<String> emojis;
        private final int cellSize;
        private final String xmppId;

        EmojiAdapter(List<String> emojis, int cellSize, String xmppId) {
            this.emojis = emojis;
            this.cellSize = cellSize;
            this.xmppId = xmppId;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView cell = new TextView(parent.getContext());
            // Each cell is a cellSize square, so the eight columns and the computed grid height
            // line up.
            cell.setLayoutParams(new ViewGroup.LayoutParams(cellSize, cellSize));
            cell.setGravity(Gravity.CENTER);
            // The text size is in pixels, at 60% of the cell: a 135 px cell draws its emoji at 81
            // px.
            cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, cellSize * 0.6f);
            return new RecyclerView.ViewHolder(cell) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            String emoji = emojis.get(position);
            ((TextView) holder.itemView).setText(emoji);
            // The listener is set on every bind because recycled cells are reused for other
            // positions; each lambda captures the emoji bound this time.
            holder.itemView.setOnClickListener(v -> {
                // The caller gets back the same xmppId it passed in, together with the emoji, so
                // it can match the reaction to its request.
                setResult(RESULT_OK, new Intent().putExtra(SELECTED_XMPP_ID, xmppId).putExtra(SELECTED_REACTION, emoji));
                finish();
            });
        }

        @Override
        public int getItemCount() {
            return emojis.size();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            // Home closes the popup; every item, handled or not, is reported as consumed.
            case android.R.id.home:
                finish();
                return true;
        }
        return true;
    }

    @Override
    public void onPause(){
        super.onPause();
        ViewUtils.removeExitAnimation(this);
    }
}

package com.talletra.ai._legacy.ui.activities.popup;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.talletra.ai.R;
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity;
import com.talletra.ai._legacy.ui.utils.ViewUtils;

public class AddReactionPopupActivity extends BaseProximityActionBarActivity {

    @Override
    public String getScreenName() {
        return "Add Reaction View";
    }

    public static final String SELECTED_XMPP_ID = "xmppid";
    public static final String SELECTED_REACTION = "selected_reaction";
    public static final String THEME_COLOR = "theme_color";

    private final float EMOJI_ROW_COUNT = 4.625f;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addreaction);
        // A transparent window background lets the screen underneath show around the popup layout.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.removeActionBarElevation();

        LinearLayout root = (LinearLayout)findViewById(R.id.root);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item finishes the popup. True is returned for every item, so no menu
        // selection reaches the superclass handler.
        switch(item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
        }
        return true;
    }

    @Override
    public void onPause(){
        super.onPause();
        // This runs on every pause, including the one caused by finish() above.
        ViewUtils.removeExitAnimation(this);
    }
}

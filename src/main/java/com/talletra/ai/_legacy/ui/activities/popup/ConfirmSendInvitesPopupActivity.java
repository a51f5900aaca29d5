/*
 * Asks the user to confirm sending invites and shows the count from EXTRA_INVITE_COUNT in the
 * title. Confirm finishes with RESULT_OK and undo finishes without setting a result. Back presses
 * and unhandled touches are swallowed, so those two buttons are the only way out.
 */
package com.talletra.ai._legacy.ui.activities.popup;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextView;

import com.talletra.ai.R;
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity;

public class ConfirmSendInvitesPopupActivity extends BaseProximityActionBarActivity {
    @Override
    public String getScreenName() {
        return "Invites Confirm View";
    }

    public static final String EXTRA_INVITE_COUNT = "invite_count";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_send_invites_popup);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        findViewById(R.id.send_invites_confirm).setOnClickListener((v) -> {
            setResult(RESULT_OK);
            finish();
        });
        findViewById(R.id.send_invites_undo).setOnClickListener((v) -> {
            finish();
        });
        int inviteCount = getIntent().getIntExtra(EXTRA_INVITE_COUNT, 0);
        // A count of 1 uses the singular string; any other count, including 0 when the extra is
        // missing, is formatted into the plural one.
        String title = inviteCount == 1 ? getString(R.string.look_will_send_one_invite_for_you) : getString(R.string.look_will_send_invites_for_you, inviteCount);
        ((TextView)findViewById(R.id.title)).setText(title);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Not calling super keeps Activity's default touch handling, which can finish a popup on a
        // touch outside it, from closing this one.
        return true;
    }

    @Override
    public void onBackPressed() {
        //do nothing
    }
}

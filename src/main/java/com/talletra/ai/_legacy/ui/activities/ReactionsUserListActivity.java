/*
 * Builds a screen listing who reacted with each emoji, from a map passed in the starting intent
 * under REACTIONS_DATA. onCreate inflates the layout and calls init. init either reveals the
 * empty-text view or, for each emoji key, adds a header with a count followed by one row per user
 * the contacts state manager can find. Each row shows a cached avatar, or a placeholder while a
 * background task loads the image, and tapping it opens that contact's profile; the action bar's
 * up button finishes the screen.
 */
package com.talletra.ai._legacy.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.tasks.ContactImageDisplayTask;
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity;
import com.talletra.ai._legacy.ui.utils.ViewUtils;
import com.talletra.ai._legacy.utils.AndroidUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ReactionsUserListActivity extends BaseProximityActionBarActivity {

    /**
     * Intent extra key whose value is read as a serialized HashMap from emoji text to the JIDs or
     * public tokens of the users who reacted with it.
     */
    public static final String REACTIONS_DATA = "reactions";

    @Override
    public String getScreenName() {
        return "Reactions User List";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reaction_users);

        // init reads the intent and fills the root layout before the action bar is set up.
        init();

        removeActionBarElevation();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.votes));
        }
    }

    private void init() {
        LinearLayout rootView = (LinearLayout) findViewById(R.id.root);

        HashMap<String, ArrayList<String>> reactions = (HashMap<String, ArrayList<String>>) getIntent().getSerializableExtra(REACTIONS_DATA);

        // A missing or empty map adds no rows and shows the empty-results text instead.
        if (reactions == null || reactions.size() <= 0) {
            TextView emptyResults = (TextView) findViewById(R.id.empty_text);
            emptyResults.setVisibility(View.VISIBLE);
        } else {
            // Sections follow HashMap iteration order, which is unspecified, so the emoji order
            // can differ from the order the map was filled in.
            for (String emoji : reactions.keySet()) {
                ArrayList<String> reactionsForEmoji = reactions.get(emoji);

                TextView emojiText = (TextView) getLayoutInflater().inflate(R.layout.contactsectionheader, null, false);
                // The list size picks singular or plural: a list of 1 gives the emoji followed by
                // "(1 " and the person string, while a list of 3 gives "(3 " and the people string
                // lower-cased.
                if (reactionsForEmoji.size() == 1)
                    emojiText.setText(emoji + " (" + reactionsForEmoji.size() + " " + getResources().getString(R.string.person) + ")");
                else
                    emojiText.setText(emoji + " (" + reactionsForEmoji.size() + " " + getResources().getString(R.string.people).toLowerCase() + ")");
                rootView.addView(emojiText);

                // Keeps the last row inflated for this emoji so its bottom divider can be hidden
                // after the loop.
                View userRow = null;

                for (String userJid : reactionsForEmoji) {
                    userRow = getLayoutInflater().inflate(R.layout.userlistrow_noinfo, null, false);

                    TextView userName = userRow.findViewById(R.id.user_name);
                    ImageView userAvatar = userRow.findViewById(R.id.user_avatar);

                    final ContactObj userContactObj = getContactsStateManager().getContactByJIDOrPublicToken(userJid);
                    // Users the contacts state manager cannot resolve get no row, yet they are
                    // still counted in the header.
                    if (userContactObj != null) {
                        userName.setText(userContactObj.getDisplayableName());

                        Bitmap cachedBitmap = userContactObj.getSmallAvatar();
                        if (cachedBitmap != null) {
                            userAvatar.setImageBitmap(cachedBitmap);
                        } else {
                            // Without a cached small avatar, a task on the shared thread pool
                            // loads the image into this ImageView while the placeholder is shown.
                            ContactImageDisplayTask diplayImageTaks = new ContactImageDisplayTask(userAvatar);
                            diplayImageTaks.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userContactObj);

                            Bitmap placeholderBitmap = userContactObj.getPlaceholderAvatar(this, userAvatar);
                            userAvatar.setImageBitmap(placeholderBitmap);
                        }

                        userRow.setBackgroundDrawable(AndroidUtil.generateClickableDrawable(this));
                        userRow.setClickable(true);
                        // The contact is captured as final so the listener can open
                        // ProfileActivity with its id under CONTACT_ID.
                        userRow.setOnClickListener(v -> {
                            Intent profileActivity = new Intent(this, ProfileActivity.class);
                            profileActivity.putExtra("CONTACT_ID", userContactObj.getId());
                            startActivity(profileActivity);
                        });

                        // Each row is full width and 76 dp tall, converted to pixels for this
                        // display.
                        rootView.addView(userRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.getPxFromDP(this, 76)));
                    }
                }

                // Hides the divider under the last row inflated for this emoji, so there is no
                // separator before the next header.
                if (userRow != null)
                    userRow.findViewById(R.id.bottom_divider).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

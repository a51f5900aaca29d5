/*
 * Presents a bot contact as a modal screen with its name, avatar, a settings sheet, three
 * response-rate choices and action buttons. The contact id comes from the USER_CONTACT_ID extra.
 * onCreate resolves it, then initUI binds views and listeners before initData fills them. Nudge
 * hands the bot id back to the caller through the activity result, while clone and share only
 * close the screen. Picking a response rate only switches which of three check marks is visible.
 */
package com.talletra.ai._legacy.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity;
import com.talletra.ai._legacy.ui.widget.SidekickPopupBottomSheetDialog;
import com.talletra.ai.utils.images.CoilImageUtils;

public class BotModalActivity extends BaseProximityActionBarActivity {


    /**
     * Result extra set to true when the nudge button closes the screen.
     */
    public static final String NUDGE_PRESSED = "nudge_pressed";
    /**
     * Result extra carrying the bot contact's id.
     */
    public static final String BOT_ID = "bot_id";

    private ContactObj userContact;

    private TextView name;
    private TextView nick;
    private ImageView avatar;

    private ImageView settings;
    private Button nudge;
    private Button clone;
    private Button share;

    private View rateEveryMessage;
    private View rateMentions;
    private View rateNatural;

    private ImageView rateEveryMessageCheckbox;
    private ImageView rateMentionsCheckbox;
    private ImageView rateNaturalCheckbox;


    @Override
    public String getScreenName() {
        return "Sidekick Popup View";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The contact is looked up from the USER_CONTACT_ID extra, which is 0 when absent. initUI
        // must run before initData, because initData writes into the views that initUI finds.
        setContentView(R.layout.activity_bot_modal);
        // A transparent window background lets whatever lies outside the layout's own views show
        // through.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Get params
        int userId = getIntent().getIntExtra("USER_CONTACT_ID", 0);

        // Load the bot contact
        userContact = getContactsStateManager().getContactByID(userId);

        // init UI
        initUI();

        // Init data
        initData();

        removeActionBarElevation();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            // The title comes from prepareTitle and does not depend on the loaded contact.
            getSupportActionBar().setTitle(prepareTitle());
        }
    }

    /* UI related */

    private String prepareTitle() {
        // Returns a constant string whatever the contact is.
        return "Sidekick Bot";
    }

    private void initUI() {
        // Name + nick
        name = findViewById(R.id.name);
        nick = findViewById(R.id.nick);

        // Avatar
        avatar = findViewById(R.id.avatar);

        // Action buttons: settings, nudge, clone, share
        settings = findViewById(R.id.settings);
        nudge = findViewById(R.id.nudge);
        clone = findViewById(R.id.clone);
        share = findViewById(R.id.share);

        rateEveryMessage = findViewById(R.id.response_rate_every_message);
        rateMentions = findViewById(R.id.response_rate_mentions);
        rateNatural = findViewById(R.id.response_rate_natural);

        rateEveryMessageCheckbox = findViewById(R.id.response_rate_every_message_checkbox);
        rateMentionsCheckbox = findViewById(R.id.response_rate_mentions_checkbox);
        rateNaturalCheckbox = findViewById(R.id.response_rate_natural_checkbox);


        // Allow on click rate to be set
        rateEveryMessage.setOnClickListener(view -> setNewRateAndRefreshUI("rate_every_message"));
        // Each row passes a key that matches a case in setNewRateAndRefreshUI. Within this class
        // the choice is neither stored nor sent anywhere.
        rateMentions.setOnClickListener(view -> setNewRateAndRefreshUI("rate_only_mentions"));
        rateNatural.setOnClickListener(view -> setNewRateAndRefreshUI("rate_natural"));

        // Open the settings sheet
        settings.setOnClickListener(view -> {
            // The sheet is shown only when canCommitFragment allows it; otherwise the tap does
            // nothing.
            if (canCommitFragment()) {
                SidekickPopupBottomSheetDialog sidekickPopupBottomSheet = new SidekickPopupBottomSheetDialog();
                sidekickPopupBottomSheet.setBaseProximityActivity(this);
                // The sheet receives this activity and the bot contact before it is shown.
                sidekickPopupBottomSheet.setContactObj(userContact);
                sidekickPopupBottomSheet.show(getSupportFragmentManager(), sidekickPopupBottomSheet.getTag());
            }
        });


        nudge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Return the result with the bot id
                Intent returnIntent = new Intent();
                returnIntent.putExtra(NUDGE_PRESSED, true);
                returnIntent.putExtra(BOT_ID, userContact.getId());
                // Only this button sets RESULT_OK with both extras, so the caller can tell a nudge
                // apart from the other ways of closing, which set no result.
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });

        // Closes the screen without setting a result, and the share button below does the same.
        clone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close the activity
                finish();
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close the activity
                finish();
            }
        });
    }

    private void initData() {
        // Set up name and nick
        name.setText(userContact.getDisplayableName());


        // The same dimension radius clips the ImageView and rounds the rendered bitmap, so both
        // corners match.
        float radius = getResources().getDimension(R.dimen.explore_image_round_corner_radius);

        CoilImageUtils.applyRoundedCornersToImageView(avatar, radius);
        // Set up the image, falling back to a placeholder
        Bitmap ivBasic = userContact.getFullAvatar();
        // The full avatar is preferred. When it is null, a big placeholder built for this view is
        // rendered with the same radius.
        if (ivBasic != null) {
            CoilImageUtils.renderBitmapWithRoundedCorners(this, avatar, ivBasic, radius);
        } else {
            Bitmap ivPlaceHolder = userContact.getBigPlaceholderAvatar(this, avatar);
            // Render the image in the AvatarView.
            CoilImageUtils.renderBitmapWithRoundedCorners(this, avatar, ivPlaceHolder, radius);
        }
    }

    private void setNewRateAndRefreshUI(String newRate) {
        // Each known key shows one check mark and hides the other two, so exactly one stays
        // visible. An unknown key leaves the check marks as they are.
        switch (newRate) {
            case "rate_natural":
                rateEveryMessageCheckbox.setVisibility(View.GONE);
                rateMentionsCheckbox.setVisibility(View.GONE);
                rateNaturalCheckbox.setVisibility(View.VISIBLE);
                break;

            case "rate_every_message":
                rateEveryMessageCheckbox.setVisibility(View.VISIBLE);
                rateMentionsCheckbox.setVisibility(View.GONE);
                rateNaturalCheckbox.setVisibility(View.GONE);
                break;

            case "rate_only_mentions":
                rateEveryMessageCheckbox.setVisibility(View.GONE);
                rateMentionsCheckbox.setVisibility(View.VISIBLE);
                rateNaturalCheckbox.setVisibility(View.GONE);
                break;
        }
    }


}

/*
 * Displays one group member as an avatar and a shortened name. The child views are found in
 * onFinishInflate, so setContact works only on an inflated instance; it stores the contact and
 * fills both views.
 */
package com.talletra.ai._legacy.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.ContactObj;

public class GroupInfoUser extends FrameLayout {
    private ImageView userAvatarImageView;
    private TextView userNameTextView;

    private ContactObj contact;

    public GroupInfoUser(final Context context) {
        super(context);
    }

    public GroupInfoUser(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupInfoUser(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Joins the first name with the uppercase initial of the last name, adding a period when the
     * last name is longer than one character: "Ann" and "lee" give "Ann L.", "Ann" and "x" give
     * "Ann X", an empty last name gives "Ann". The last name must not be null.
     */
    public static String getCompactName(final ContactObj contact) {
        String compactName = contact.getFirstName();
        final String contactLastName = contact.getLastName();
        if (contactLastName.length() > 0) {
            compactName = compactName + " " + contactLastName.substring(0, 1).toUpperCase();
            if (contactLastName.length() != 1) {
                compactName = compactName + ".";
            }
        }
        return compactName;
    }

    private void initAvatar(final ImageView imageView, final ContactObj contact) {
        // Uses the small avatar when one exists, otherwise a placeholder built for this image
        // view.
        final Bitmap avatar = contact.getSmallAvatar();
        if (avatar != null) {
            imageView.setImageBitmap(avatar);
        } else {
            imageView.setImageBitmap(contact.getMediumPlaceholderAvatar(getContext(), imageView));
        }
    }

    private void initUI() {
        userAvatarImageView = findViewById(R.id.user_avatar_left);
        userNameTextView = findViewById(R.id.user_name);
    }

    /**
     * Returns the contact last passed to setContact, or null before the first call.
     */
    public ContactObj getContact() {
        return contact;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initUI();
    }

    public void setContact(final ContactObj contact) {
        this.contact = contact;

        userNameTextView.setText(getCompactName(contact));
        initAvatar(userAvatarImageView, contact);
    }
}

/*
 * Binds the registration_welcome_single_chat layout, a ConstraintLayout root with two button
 * containers (phone and X), each with its own title and icon, plus an animation image, a close
 * icon with a companion view, two title texts and a terms text. bind looks up all twelve children
 * in declaration order, with one nested null check per lookup, and returns a binding only when
 * every one is present. The first absent ID is reported by resource name in a
 * NullPointerException. Both inflate overloads end in bind, and every field is final, fixed at
 * that moment.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class RegistrationWelcomeSingleChatBinding implements ViewBinding {
    public final LinearLayout continueWithPhoneButton;
    public final TextView continueWithPhoneButtonTitle;
    public final ImageView continueWithPhoneIcon;
    public final LinearLayout continueWithXButton;
    public final TextView continueWithXButtonTitle;
    public final ImageView continueWithXIcon;
    public final ImageView regWelcomeAnim;
    public final ImageView regWelcomeClose;
    /**
     * Typed as plain View, so whatever widget class the layout uses for this ID is accepted and
     * its lookup carries no cast.
     */
    public final View regWelcomeCloseHandlingMask;
    public final TextView regWelcomeTitle;
    public final TextView regWelcomeToChannel;
    /**
     * Unlike the public fields, the root is private and reached through getRoot with its
     * ConstraintLayout type.
     */
    private final ConstraintLayout rootView;
    public final TextView termsPrivacyPolicyTitle;

    /**
     * Private, so instances are built only by bind once all its lookups have succeeded.
     */
    private RegistrationWelcomeSingleChatBinding(ConstraintLayout rootView, LinearLayout continueWithPhoneButton, TextView continueWithPhoneButtonTitle, ImageView continueWithPhoneIcon, LinearLayout continueWithXButton, TextView continueWithXButtonTitle, ImageView continueWithXIcon, ImageView regWelcomeAnim, ImageView regWelcomeClose, View regWelcomeCloseHandlingMask, TextView regWelcomeTitle, TextView regWelcomeToChannel, TextView termsPrivacyPolicyTitle) {
        this.rootView = rootView;
        this.continueWithPhoneButton = continueWithPhoneButton;
        this.continueWithPhoneButtonTitle = continueWithPhoneButtonTitle;
        this.continueWithPhoneIcon = continueWithPhoneIcon;
        this.continueWithXButton = continueWithXButton;
        this.continueWithXButtonTitle = continueWithXButtonTitle;
        this.continueWithXIcon = continueWithXIcon;
        this.regWelcomeAnim = regWelcomeAnim;
        this.regWelcomeClose = regWelcomeClose;
        this.regWelcomeCloseHandlingMask = regWelcomeCloseHandlingMask;
        this.regWelcomeTitle = regWelcomeTitle;
        this.regWelcomeToChannel = regWelcomeToChannel;
        this.termsPrivacyPolicyTitle = termsPrivacyPolicyTitle;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Delegates with a null parent and no attachment, giving a detached root with no container
     * layout params.
     */
    public static RegistrationWelcomeSingleChatBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RegistrationWelcomeSingleChatBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so inflate returns the layout's own root; when attachToParent is
        // true the view is added to parent afterwards, and bind still gets the inflated root.
        View root = inflater.inflate(R.layout.registration_welcome_single_chat, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RegistrationWelcomeSingleChatBinding bind(View rootView) {
        // id is set to each ID just before it is searched for, so on failure it holds that ID.
        // Example: if continue_with_x_icon is missing, the five lookups before it succeeded, the
        // chain stops there, and the message names continue_with_x_icon.
        int id = R.id.continue_with_phone_button;
        LinearLayout continueWithPhoneButton = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.continue_with_phone_button);
        if (continueWithPhoneButton != null) {
            id = R.id.continue_with_phone_button_title;
            TextView continueWithPhoneButtonTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.continue_with_phone_button_title);
            if (continueWithPhoneButtonTitle != null) {
                id = R.id.continue_with_phone_icon;
                ImageView continueWithPhoneIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.continue_with_phone_icon);
                if (continueWithPhoneIcon != null) {
                    id = R.id.continue_with_x_button;
                    LinearLayout continueWithXButton = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.continue_with_x_button);
                    if (continueWithXButton != null) {
                        id = R.id.continue_with_x_button_title;
                        TextView continueWithXButtonTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.continue_with_x_button_title);
                        if (continueWithXButtonTitle != null) {
                            id = R.id.continue_with_x_icon;
                            ImageView continueWithXIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.continue_with_x_icon);
                            if (continueWithXIcon != null) {
                                id = R.id.reg_welcome_anim;
                                ImageView regWelcomeAnim = (ImageView) ViewBindings.findChildViewById(rootView, R.id.reg_welcome_anim);
                                if (regWelcomeAnim != null) {
                                    id = R.id.reg_welcome_close;
                                    ImageView regWelcomeClose = (ImageView) ViewBindings.findChildViewById(rootView, R.id.reg_welcome_close);
                                    if (regWelcomeClose != null) {
                                        id = R.id.reg_welcome_close_handling_mask;
                                        // If this view is absent, the lookups after it (title,
                                        // channel text, terms) are skipped, so only the first
                                        // missing ID is ever reported.
                                        View regWelcomeCloseHandlingMask = ViewBindings.findChildViewById(rootView, R.id.reg_welcome_close_handling_mask);
                                        if (regWelcomeCloseHandlingMask != null) {
                                            id = R.id.reg_welcome_title;
                                            TextView regWelcomeTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.reg_welcome_title);
                                            if (regWelcomeTitle != null) {
                                                id = R.id.reg_welcome_to_channel;
                                                TextView regWelcomeToChannel = (TextView) ViewBindings.findChildViewById(rootView, R.id.reg_welcome_to_channel);
                                                if (regWelcomeToChannel != null) {
                                                    id = R.id.terms_privacy_policy_title;
                                                    TextView termsPrivacyPolicyTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.terms_privacy_policy_title);
                                                    if (termsPrivacyPolicyTitle != null) {
                                                        // The root is cast to ConstraintLayout only here,
                                                        // after all twelve children are found; a different
                                                        // root type throws ClassCastException instead of the
                                                        // missing-view message.
                                                        return new RegistrationWelcomeSingleChatBinding((ConstraintLayout) rootView, continueWithPhoneButton, continueWithPhoneButtonTitle, continueWithPhoneIcon, continueWithXButton, continueWithXButtonTitle, continueWithXIcon, regWelcomeAnim, regWelcomeClose, regWelcomeCloseHandlingMask, regWelcomeTitle, regWelcomeToChannel, termsPrivacyPolicyTitle);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only through a null lookup; getResourceName converts the recorded integer id to
        // its full resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}

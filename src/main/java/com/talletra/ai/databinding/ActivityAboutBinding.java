/*
 * View binding for R.layout.activity_about that holds the root LinearLayout and twelve required
 * child views. inflate builds the layout and hands its root to bind. bind looks up each child by
 * ID and, if every lookup succeeds, passes them all to the private constructor. If any child is
 * missing, no binding is created and a NullPointerException names the first missing ID.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class ActivityAboutBinding implements ViewBinding {

    @androidx.annotation.NonNull
    private final android.widget.LinearLayout rootView;

    @androidx.annotation.NonNull
    @Override
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }


    @NonNull
    public final TextView aboutActivityVersion;

    @NonNull
    public final FrameLayout codeBack;

    @NonNull
    public final Switch customServerConnectSwitch;

    @NonNull
    public final EditText customServerEntry;

    @NonNull
    public final LinearLayout customServerEntryContainer;

    @NonNull
    public final LinearLayout debugMode;

    @NonNull
    public final ImageView notificationsIcon;

    @NonNull
    public final TextView notificationsTitle;

    @NonNull
    public final ImageView privacyPolicy;

    @NonNull
    public final ConstraintLayout privacyPolicyRow;

    @NonNull
    public final TextView privacyPolicyTitle;

    @NonNull
    public final ConstraintLayout termsOfServiceRow;

    /**
     * The single-argument form inflates without a parent, so the root gets no parent layout params
     * and is not attached.
     */
    @NonNull
    public static ActivityAboutBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAboutBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with false and adding the view by hand keeps the layout's own root as the
        // result, which bind then casts to LinearLayout.
        View root = inflater.inflate(R.layout.activity_about, parent, false);
        if (attachToParent)
            parent.addView(root);
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static ActivityAboutBinding bind(@androidx.annotation.NonNull View rootView) {
        int id;
        // Any failed lookup breaks out of this labelled block. id still holds the failing ID at
        // that point, and the code after the block turns it into the error message.
        missingId: {
            // The lookups run in a fixed order, so only the first missing ID is reported even if
            // several are absent. ViewBindings.findChildViewById searches the root's descendants,
            // not the root itself.
            id = R.id.about_activity_version;
            TextView aboutActivityVersion = ViewBindings.findChildViewById(rootView, id);
            if (aboutActivityVersion == null) {
                break missingId;
            }

            id = R.id.code_back;
            FrameLayout codeBack = ViewBindings.findChildViewById(rootView, id);
            if (codeBack == null) {
                break missingId;
            }

            id = R.id.custom_server_connect_switch;
            Switch customServerConnectSwitch = ViewBindings.findChildViewById(rootView, id);
            if (customServerConnectSwitch == null) {
                break missingId;
            }

            id = R.id.custom_server_entry;
            EditText customServerEntry = ViewBindings.findChildViewById(rootView, id);
            if (customServerEntry == null) {
                break missingId;
            }

            id = R.id.custom_server_entry_container;
            LinearLayout customServerEntryContainer = ViewBindings.findChildViewById(rootView, id);
            if (customServerEntryContainer == null) {
                break missingId;
            }

            id = R.id.debug_mode;
            LinearLayout debugMode = ViewBindings.findChildViewById(rootView, id);
            if (debugMode == null) {
                break missingId;
            }

            id = R.id.notifications_icon;
            ImageView notificationsIcon = ViewBindings.findChildViewById(rootView, id);
            if (notificationsIcon == null) {
                break missingId;
            }

            id = R.id.notifications_title;
            TextView notificationsTitle = ViewBindings.findChildViewById(rootView, id);
            if (notificationsTitle == null) {
                break missingId;
            }

            id = R.id.privacy_policy;
            ImageView privacyPolicy = ViewBindings.findChildViewById(rootView, id);
            if (privacyPolicy == null) {
                break missingId;
            }

            id = R.id.privacy_policy_row;
            ConstraintLayout privacyPolicyRow = ViewBindings.findChildViewById(rootView, id);
            if (privacyPolicyRow == null) {
                break missingId;
            }

            id = R.id.privacy_policy_title;
            TextView privacyPolicyTitle = ViewBindings.findChildViewById(rootView, id);
            if (privacyPolicyTitle == null) {
                break missingId;
            }

            id = R.id.terms_of_service_row;
            ConstraintLayout termsOfServiceRow = ViewBindings.findChildViewById(rootView, id);
            if (termsOfServiceRow == null) {
                break missingId;
            }

            // The root is cast without a check, so the layout's top-level element has to be a
            // LinearLayout.
            return new ActivityAboutBinding((android.widget.LinearLayout) rootView,
                    aboutActivityVersion,
                    codeBack,
                    customServerConnectSwitch,
                    customServerEntry,
                    customServerEntryContainer,
                    debugMode,
                    notificationsIcon,
                    notificationsTitle,
                    privacyPolicy,
                    privacyPolicyRow,
                    privacyPolicyTitle,
                    termsOfServiceRow);
        }
        // getResourceName returns package:type/entry, so the message reads e.g. "Missing required
        // view with ID: com.talletra.ai:id/code_back".
        String missingId = rootView.getResources().getResourceName(id);
        // This is reached only through a break, never after a successful return.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Private, so instances come only from bind, which has already checked every argument for
     * null.
     */
    private ActivityAboutBinding(@NonNull LinearLayout rootView,
                                                         @NonNull TextView aboutActivityVersion,
                                                         @NonNull FrameLayout codeBack,
                                                         @NonNull Switch customServerConnectSwitch,
                                                         @NonNull EditText customServerEntry,
                                                         @NonNull LinearLayout customServerEntryContainer,
                                                         @NonNull LinearLayout debugMode,
                                                         @NonNull ImageView notificationsIcon,
                                                         @NonNull TextView notificationsTitle,
                                                         @NonNull ImageView privacyPolicy,
                                                         @NonNull ConstraintLayout privacyPolicyRow,
                                                         @NonNull TextView privacyPolicyTitle,
                                                         @NonNull ConstraintLayout termsOfServiceRow) {
        this.rootView = rootView;
        this.aboutActivityVersion = aboutActivityVersion;
        this.codeBack = codeBack;
        this.customServerConnectSwitch = customServerConnectSwitch;
        this.customServerEntry = customServerEntry;
        this.customServerEntryContainer = customServerEntryContainer;
        this.debugMode = debugMode;
        this.notificationsIcon = notificationsIcon;
        this.notificationsTitle = notificationsTitle;
        this.privacyPolicy = privacyPolicy;
        this.privacyPolicyRow = privacyPolicyRow;
        this.privacyPolicyTitle = privacyPolicyTitle;
        this.termsOfServiceRow = termsOfServiceRow;
    }
}

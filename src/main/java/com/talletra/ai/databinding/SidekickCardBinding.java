/*
 * Holds typed references to the five named child views of the sidekick card layout, whose top view
 * is a FrameLayout. inflate creates the tree and hands it to bind. bind resolves each child by id
 * in a fixed order and throws on the first one it cannot find, so every public field of a built
 * binding is set.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class SidekickCardBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView interactionsText;

    @NonNull
    public final FrameLayout sidekickGradient;

    @NonNull
    public final FrameLayout sidekickStub;

    @NonNull
    public final ImageView userAvatar;

    @NonNull
    public final TextView userName;

    @NonNull
    public static SidekickCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SidekickCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // The inflater is told not to attach, so it returns the card's own root. Attaching happens
        // below only when asked, and then parent must be non-null.
        View root = inflater.inflate(R.layout.sidekick_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    private SidekickCardBinding(@NonNull FrameLayout rootView, @NonNull TextView interactionsText,
            @NonNull FrameLayout sidekickGradient, @NonNull FrameLayout sidekickStub,
            @NonNull ImageView userAvatar, @NonNull TextView userName) {
        this.rootView = rootView;
        this.interactionsText = interactionsText;
        this.sidekickGradient = sidekickGradient;
        this.sidekickStub = sidekickStub;
        this.userAvatar = userAvatar;
        this.userName = userName;
    }

    @NonNull
    public static SidekickCardBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup records its id before searching. A null result breaks out of this block past
        // the return, leaving id set to the view that was missing.
        missingId: {
            id = R.id.interactions_text;
            TextView interactionsText = ViewBindings.findChildViewById(rootView, id);
            if (interactionsText == null) {
                break missingId;
            }

            id = R.id.sidekick_gradient;
            FrameLayout sidekickGradient = ViewBindings.findChildViewById(rootView, id);
            if (sidekickGradient == null) {
                break missingId;
            }

            id = R.id.sidekick_stub;
            FrameLayout sidekickStub = ViewBindings.findChildViewById(rootView, id);
            if (sidekickStub == null) {
                break missingId;
            }

            id = R.id.user_avatar;
            ImageView userAvatar = ViewBindings.findChildViewById(rootView, id);
            if (userAvatar == null) {
                break missingId;
            }

            id = R.id.user_name;
            TextView userName = ViewBindings.findChildViewById(rootView, id);
            if (userName == null) {
                break missingId;
            }

            // The unchecked cast means a root that is not a FrameLayout throws ClassCastException
            // even after all five children were found.
            return new SidekickCardBinding((FrameLayout) rootView, interactionsText, sidekickGradient,
                    sidekickStub, userAvatar, userName);
        }
        // For instance, if interactions_text, sidekick_gradient and sidekick_stub are found but
        // user_avatar is not, the message names the resource ending in id/user_avatar, and
        // user_name is never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Holds typed references to the six named child views of the sidekick banner layout, whose top
 * view is a ConstraintLayout. inflate builds the view tree and passes it to bind. bind looks up
 * each child by id and fails fast if any is absent, so a constructed binding never holds a null
 * field. Callers then read the public fields instead of repeating findViewById.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class SidekickBannerBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView sidekickAvatarImage;

    @NonNull
    public final ImageView sidekickBannerImage;

    @NonNull
    public final FrameLayout sidekickGradient;

    @NonNull
    public final TextView sidekickInteractions;

    @NonNull
    public final TextView sidekickName;

    @NonNull
    public final FrameLayout sidekickStub;

    @NonNull
    public static SidekickBannerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because the new root is added with
     * parent.addView. The inflater itself is told not to attach, so it returns the inflated root
     * rather than parent.
     */
    @NonNull
    public static SidekickBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        View root = inflater.inflate(R.layout.sidekick_banner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    private SidekickBannerBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView sidekickAvatarImage,
            @NonNull ImageView sidekickBannerImage, @NonNull FrameLayout sidekickGradient,
            @NonNull TextView sidekickInteractions, @NonNull TextView sidekickName,
            @NonNull FrameLayout sidekickStub) {
        this.rootView = rootView;
        this.sidekickAvatarImage = sidekickAvatarImage;
        this.sidekickBannerImage = sidekickBannerImage;
        this.sidekickGradient = sidekickGradient;
        this.sidekickInteractions = sidekickInteractions;
        this.sidekickName = sidekickName;
        this.sidekickStub = sidekickStub;
    }

    @NonNull
    public static SidekickBannerBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets each failed lookup jump straight to the error path below. id
        // always holds the id of the lookup just tried, so the exception names the first missing
        // view in this order.
        missingId: {
            id = R.id.sidekick_avatar_image;
            ImageView sidekickAvatarImage = ViewBindings.findChildViewById(rootView, id);
            if (sidekickAvatarImage == null) {
                break missingId;
            }

            id = R.id.sidekick_banner_image;
            ImageView sidekickBannerImage = ViewBindings.findChildViewById(rootView, id);
            if (sidekickBannerImage == null) {
                break missingId;
            }

            id = R.id.sidekick_gradient;
            FrameLayout sidekickGradient = ViewBindings.findChildViewById(rootView, id);
            if (sidekickGradient == null) {
                break missingId;
            }

            id = R.id.sidekick_interactions;
            TextView sidekickInteractions = ViewBindings.findChildViewById(rootView, id);
            if (sidekickInteractions == null) {
                break missingId;
            }

            id = R.id.sidekick_name;
            TextView sidekickName = ViewBindings.findChildViewById(rootView, id);
            if (sidekickName == null) {
                break missingId;
            }

            id = R.id.sidekick_stub;
            FrameLayout sidekickStub = ViewBindings.findChildViewById(rootView, id);
            if (sidekickStub == null) {
                break missingId;
            }

            // The root is cast without a check, so a view whose top is not a ConstraintLayout ends
            // in ClassCastException even when every child was found.
            return new SidekickBannerBinding((ConstraintLayout) rootView, sidekickAvatarImage,
                    sidekickBannerImage, sidekickGradient, sidekickInteractions, sidekickName, sidekickStub
            );
        }
        // getResourceName gives a package:type/entry string. For example, if the avatar is found
        // but the banner image is not, id is still R.id.sidekick_banner_image here and the message
        // ends in id/sidekick_banner_image.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

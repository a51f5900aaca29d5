/*
 * Binds the views of a video screen layout to typed, final fields so callers can skip repeated
 * lookups. Both inflate overloads end in bind, which resolves six child views under a FrameLayout
 * root and builds the holder. The root is stored twice: as the private rootView returned by
 * getRoot, and as the public root field. If any required child is absent, construction stops with
 * an exception naming that view's resource ID.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

public final class ActivityVideoBinding implements ViewBinding {
    /**
     * Backing field for getRoot; it holds the same object as root.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout root;

    @NonNull
    public final ImageView videoCancel;

    @NonNull
    public final View videoCircle;

    @NonNull
    public final ImageView videoPlay;

    @NonNull
    public final ImageView videoPreview;

    @NonNull
    public final ProgressBar videoProgressBar;

    @NonNull
    public final SimpleExoPlayerView videoView;

    private ActivityVideoBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout root, @NonNull ImageView videoCancel, @NonNull View videoCircle, @NonNull ImageView videoPlay, @NonNull ImageView videoPreview, @NonNull ProgressBar videoProgressBar, @NonNull SimpleExoPlayerView videoView) {
        this.rootView = rootView;
        this.root = root;
        this.videoCancel = videoCancel;
        this.videoCircle = videoCircle;
        this.videoPlay = videoPlay;
        this.videoPreview = videoPreview;
        this.videoProgressBar = videoProgressBar;
        this.videoView = videoView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the layout root's XML layout params are not resolved against
        // any container and nothing gets attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attachToParent false and attaches by hand, so the returned view is always
        // the layout root; inflating with true would return the parent instead. When
        // attachToParent is true, parent must not be null, or addView throws a
        // NullPointerException.
        View root = inflater.inflate(R.layout.activity_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityVideoBinding bind(@NonNull View rootView) {
        // Each required child view is looked up in turn; the first missing one is reported by its ID.
        int id;
        missingId: {
            // The cast assumes the layout's root is a FrameLayout; any other root type throws a
            // ClassCastException before any child lookup.
            FrameLayout root = (FrameLayout) rootView;
            // id is set before each lookup so that a break leaves the last attempted ID for the
            // error message.
            id = R.id.video_cancel;
            ImageView videoCancel = ViewBindings.findChildViewById(rootView, id);
            if (videoCancel == null) {
                break missingId;
            }

            id = R.id.video_circle;
            View videoCircle = ViewBindings.findChildViewById(rootView, id);
            if (videoCircle == null) {
                break missingId;
            }

            id = R.id.video_play;
            ImageView videoPlay = ViewBindings.findChildViewById(rootView, id);
            if (videoPlay == null) {
                break missingId;
            }

            id = R.id.video_preview;
            ImageView videoPreview = ViewBindings.findChildViewById(rootView, id);
            if (videoPreview == null) {
                break missingId;
            }

            id = R.id.video_progress_bar;
            ProgressBar videoProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (videoProgressBar == null) {
                break missingId;
            }

            id = R.id.video_view;
            SimpleExoPlayerView videoView = ViewBindings.findChildViewById(rootView, id);
            if (videoView == null) {
                break missingId;
            }

            // The same root view is passed twice, filling both rootView and root.
            return new ActivityVideoBinding((FrameLayout) rootView, root, videoCancel, videoCircle, videoPlay,
                    videoPreview, videoProgressBar, videoView);
        }
        // getResourceName yields the full package:type/entry name, so the message identifies the
        // exact layout view that was missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

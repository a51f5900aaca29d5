/*
 * Wraps the message_live_video layout in typed references to its root frame, a drawee image and
 * five other widgets (eyes, live label, play, unread and progress bar). Both inflate overloads
 * lead into bind, which looks up each child by ID in a fixed order and either builds the binding
 * or throws naming the first ID it could not find. The fields are final and set once, so the
 * binding reflects the view tree as it stood when bind ran.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;
import com.facebook.drawee.view.SimpleDraweeView;

public final class MessageLiveVideoBinding implements ViewBinding {
    /**
     * Holds the same object as rootView, since bind passes the root for both constructor
     * arguments.
     */
    public final FrameLayout messageImageContainer;
    public final SimpleDraweeView messageImageContent;
    private final FrameLayout rootView;
    public final ImageView videoLookEyes;
    public final TextView videoLookLive;
    public final ImageView videoLookPlay;
    public final ImageView videoLookUnread;
    public final ProgressBar videoProgressBar;

    private MessageLiveVideoBinding(FrameLayout rootView, FrameLayout messageImageContainer, SimpleDraweeView messageImageContent, ImageView videoLookEyes, TextView videoLookLive, ImageView videoLookPlay, ImageView videoLookUnread, ProgressBar videoProgressBar) {
        this.rootView = rootView;
        this.messageImageContainer = messageImageContainer;
        this.messageImageContent = messageImageContent;
        this.videoLookEyes = videoLookEyes;
        this.videoLookLive = videoLookLive;
        this.videoLookPlay = videoLookPlay;
        this.videoLookUnread = videoLookUnread;
        this.videoProgressBar = videoProgressBar;
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates without a parent, so the root gets no layout params from a container and is not
     * attached anywhere.
     */
    public static MessageLiveVideoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MessageLiveVideoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater derive layout params from
        // parent without adding the view; attaching is done by hand below, so bind always receives
        // the inflated root rather than the parent.
        View root = inflater.inflate(R.layout.message_live_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MessageLiveVideoBinding bind(View rootView) {
        // The root is cast before any lookup, so a root that is not a FrameLayout fails with
        // ClassCastException rather than the missing-view message.
        FrameLayout messageImageContainer = (FrameLayout) rootView;
        // id is set just before each lookup, so when a lookup returns null it still names that
        // view; e.g. if video_look_live is absent, the drawee and eyes were found and the
        // exception reports video_look_live.
        int id = R.id.messageImageContent;
        SimpleDraweeView messageImageContent = (SimpleDraweeView) ViewBindings.findChildViewById(rootView, R.id.messageImageContent);
        if (messageImageContent != null) {
            id = R.id.video_look_eyes;
            ImageView videoLookEyes = (ImageView) ViewBindings.findChildViewById(rootView, R.id.video_look_eyes);
            if (videoLookEyes != null) {
                id = R.id.video_look_live;
                TextView videoLookLive = (TextView) ViewBindings.findChildViewById(rootView, R.id.video_look_live);
                if (videoLookLive != null) {
                    id = R.id.video_look_play;
                    ImageView videoLookPlay = (ImageView) ViewBindings.findChildViewById(rootView, R.id.video_look_play);
                    if (videoLookPlay != null) {
                        id = R.id.video_look_unread;
                        ImageView videoLookUnread = (ImageView) ViewBindings.findChildViewById(rootView, R.id.video_look_unread);
                        if (videoLookUnread != null) {
                            id = R.id.video_progress_bar;
                            ProgressBar videoProgressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.video_progress_bar);
                            if (videoProgressBar != null) {
                                return new MessageLiveVideoBinding(messageImageContainer, messageImageContainer, messageImageContent, videoLookEyes, videoLookLive, videoLookPlay, videoLookUnread, videoProgressBar);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the recorded id into its
        // full resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}

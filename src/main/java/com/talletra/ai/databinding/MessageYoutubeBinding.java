/*
 * Wraps the view tree of the message_youtube layout: a FrameLayout root holding a thumbnail image,
 * a duration label, an overlay with a play icon and a progress bar. The inflate methods load the
 * layout and pass its root to bind. bind resolves every child by ID or throws naming the first one
 * missing, so a returned binding has all its fields set.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class MessageYoutubeBinding implements ViewBinding {
  /**
   * Same object as messageImageContainer; bind passes the root for both.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout messageImageContainer;

  @NonNull
  public final ImageView messageImageContent;

  @NonNull
  public final TextView videoDuration;

  @NonNull
  public final RelativeLayout videoOverlay;

  @NonNull
  public final ImageView videoPlay;

  @NonNull
  public final ProgressBar videoProgressBar;

  private MessageYoutubeBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout messageImageContainer, @NonNull ImageView messageImageContent,
      @NonNull TextView videoDuration, @NonNull RelativeLayout videoOverlay,
      @NonNull ImageView videoPlay, @NonNull ProgressBar videoProgressBar) {
    this.rootView = rootView;
    this.messageImageContainer = messageImageContainer;
    this.messageImageContent = messageImageContent;
    this.videoDuration = videoDuration;
    this.videoOverlay = videoOverlay;
    this.videoPlay = videoPlay;
    this.videoProgressBar = videoProgressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageYoutubeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated without container layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageYoutubeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params to the inflater. Attaching happens on the next lines,
    // which need a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.message_youtube, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageYoutubeBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // Cast first, so a root of another type throws ClassCastException before any child lookup.
      FrameLayout messageImageContainer = (FrameLayout) rootView;

      id = R.id.messageImageContent;
      // Looks only below the root and returns null if the ID is absent, which leaves the block.
      ImageView messageImageContent = ViewBindings.findChildViewById(rootView, id);
      if (messageImageContent == null) {
        break missingId;
      }

      id = R.id.video_duration;
      TextView videoDuration = ViewBindings.findChildViewById(rootView, id);
      if (videoDuration == null) {
        break missingId;
      }

      id = R.id.video_overlay;
      RelativeLayout videoOverlay = ViewBindings.findChildViewById(rootView, id);
      if (videoOverlay == null) {
        break missingId;
      }

      id = R.id.video_play;
      ImageView videoPlay = ViewBindings.findChildViewById(rootView, id);
      if (videoPlay == null) {
        break missingId;
      }

      id = R.id.video_progress_bar;
      ProgressBar videoProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (videoProgressBar == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed.
      return new MessageYoutubeBinding((FrameLayout) rootView, messageImageContainer,
          messageImageContent, videoDuration, videoOverlay, videoPlay, videoProgressBar);
    }
    // For example, if video_overlay is missing, id holds R.id.video_overlay here, the message
    // names that resource, and video_play is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

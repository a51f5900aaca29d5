/*
 * Binds the message_video layout: a FrameLayout root exposed as messageImageContainer, holding a
 * preview image, a duration label, a play icon and a progress bar. bind casts the root first, then
 * finds the four children in order. The first absent ID ends the search and is named in the thrown
 * exception. Inflation always routes through bind.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class MessageVideoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The root itself, not a child, so it is the same view getRoot returns.
   */
  @NonNull
  public final FrameLayout messageImageContainer;

  @NonNull
  public final ImageView messageImageContent;

  @NonNull
  public final TextView videoDuration;

  @NonNull
  public final ImageView videoPlay;

  @NonNull
  public final ProgressBar videoProgressBar;

  private MessageVideoBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout messageImageContainer, @NonNull ImageView messageImageContent,
      @NonNull TextView videoDuration, @NonNull ImageView videoPlay,
      @NonNull ProgressBar videoProgressBar) {
    this.rootView = rootView;
    this.messageImageContainer = messageImageContainer;
    this.messageImageContent = messageImageContent;
    this.videoDuration = videoDuration;
    this.videoPlay = videoPlay;
    this.videoProgressBar = videoProgressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent requires a non-null parent, which receives the root through addView
   * after inflation.
   */
  @NonNull
  public static MessageVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.message_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageVideoBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block so the ID of the missing view can be reported.
    int id;
    missingId: {
      // The cast runs before any ID is assigned, so a root that is not a FrameLayout throws
      // ClassCastException ahead of any lookup.
      FrameLayout messageImageContainer = (FrameLayout) rootView;

      // Same ID constant as in the image binding; lookups are scoped to rootView, so the shared ID
      // does not clash across the two layouts.
      id = R.id.messageImageContent;
      ImageView messageImageContent = ViewBindings.findChildViewById(rootView, id);
      if (messageImageContent == null) {
        break missingId;
      }

      id = R.id.video_duration;
      TextView videoDuration = ViewBindings.findChildViewById(rootView, id);
      if (videoDuration == null) {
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

      return new MessageVideoBinding((FrameLayout) rootView, messageImageContainer,
          messageImageContent, videoDuration, videoPlay, videoProgressBar);
    }
    // id is left at the failed lookup: if video_play is absent, the message names video_play and
    // video_progress_bar is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

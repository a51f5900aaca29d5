/*
 * Wraps the message_gif layout, a FrameLayout root holding a progress bar and a Fresco
 * SimpleDraweeView for the image, behind typed fields. inflate passes the root to bind. bind
 * resolves the progress bar, takes the container from the root itself and then resolves the image
 * view.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;
import com.facebook.drawee.view.SimpleDraweeView;

public final class MessageGifBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar gifProgressBar;

  /**
   * Same object as rootView; the image container is the layout's root rather than a child, so bind
   * casts it instead of searching for it.
   */
  @NonNull
  public final FrameLayout messageImageContainer;

  @NonNull
  public final SimpleDraweeView messageImageContent;

  private MessageGifBinding(@NonNull FrameLayout rootView, @NonNull ProgressBar gifProgressBar,
      @NonNull FrameLayout messageImageContainer,
      @NonNull SimpleDraweeView messageImageContent) {
    this.rootView = rootView;
    this.gifProgressBar = gifProgressBar;
    this.messageImageContainer = messageImageContainer;
    this.messageImageContent = messageImageContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageGifBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageGifBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.message_gif, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageGifBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.gif_progress_bar;
      ProgressBar gifProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (gifProgressBar == null) {
        break missingId;
      }

      // Taken between the two lookups, so a wrong root type throws ClassCastException before
      // messageImageContent is checked; a missing progress bar is still reported first.
      FrameLayout messageImageContainer = (FrameLayout) rootView;

      // findChildViewById skips the root itself and searches its descendants, so the image view
      // must sit below the container.
      id = R.id.messageImageContent;
      SimpleDraweeView messageImageContent = ViewBindings.findChildViewById(rootView, id);
      if (messageImageContent == null) {
        break missingId;
      }

      return new MessageGifBinding((FrameLayout) rootView, gifProgressBar, messageImageContainer,
          messageImageContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

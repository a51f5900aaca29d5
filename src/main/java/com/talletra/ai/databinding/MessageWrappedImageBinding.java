/*
 * Wraps the view tree of the message_wrapped_image layout and gives typed access to an image
 * message's picture, its share, thumb and thumbs-down controls, a video-gen label and a
 * sensitive-content icon and text. Callers either use an inflate method, which loads the layout
 * and hands the root to bind, or call bind on a tree that already exists. bind looks up each child
 * by ID in a fixed order. It either returns a binding whose fields are all set or throws, so no
 * caller receives a binding with a null view.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.talletra.ai.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class MessageWrappedImageBinding implements ViewBinding {
  /**
   * Same object as messageImageContainer, since bind passes the root for both; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout messageImageContainer;

  @NonNull
  public final ShapeableImageView messageImageContent;

  @NonNull
  public final ImageView messageImageContentShare;

  @NonNull
  public final LottieAnimationView messageImageContentThumb;

  @NonNull
  public final ImageView messageImageContentThumbsDown;

  @NonNull
  public final TextView messageImageContentVideoGen;

  @NonNull
  public final ImageView sensitiveIcon;

  @NonNull
  public final TextView sensitiveText;

  private MessageWrappedImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout messageImageContainer,
      @NonNull ShapeableImageView messageImageContent,
      @NonNull ImageView messageImageContentShare,
      @NonNull LottieAnimationView messageImageContentThumb,
      @NonNull ImageView messageImageContentThumbsDown,
      @NonNull TextView messageImageContentVideoGen, @NonNull ImageView sensitiveIcon,
      @NonNull TextView sensitiveText) {
    this.rootView = rootView;
    this.messageImageContainer = messageImageContainer;
    this.messageImageContent = messageImageContent;
    this.messageImageContentShare = messageImageContentShare;
    this.messageImageContentThumb = messageImageContentThumb;
    this.messageImageContentThumbsDown = messageImageContentThumbsDown;
    this.messageImageContentVideoGen = messageImageContentVideoGen;
    this.sensitiveIcon = sensitiveIcon;
    this.sensitiveText = sensitiveText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageWrappedImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageWrappedImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // done by hand below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.message_wrapped_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageWrappedImageBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // The root doubles as the container. The cast runs before any lookup, so a root that is not
      // a ConstraintLayout fails with ClassCastException before any missing child is reported.
      ConstraintLayout messageImageContainer = (ConstraintLayout) rootView;

      id = R.id.messageImageContent;
      // findChildViewById searches the views below the root, not the root itself, and yields null
      // when no view has the ID; that null ends the block.
      ShapeableImageView messageImageContent = ViewBindings.findChildViewById(rootView, id);
      if (messageImageContent == null) {
        break missingId;
      }

      id = R.id.messageImageContentShare;
      ImageView messageImageContentShare = ViewBindings.findChildViewById(rootView, id);
      if (messageImageContentShare == null) {
        break missingId;
      }

      id = R.id.messageImageContentThumb;
      LottieAnimationView messageImageContentThumb = ViewBindings.findChildViewById(rootView, id);
      if (messageImageContentThumb == null) {
        break missingId;
      }

      id = R.id.messageImageContentThumbsDown;
      ImageView messageImageContentThumbsDown = ViewBindings.findChildViewById(rootView, id);
      if (messageImageContentThumbsDown == null) {
        break missingId;
      }

      id = R.id.messageImageContentVideoGen;
      TextView messageImageContentVideoGen = ViewBindings.findChildViewById(rootView, id);
      if (messageImageContentVideoGen == null) {
        break missingId;
      }

      id = R.id.sensitiveIcon;
      ImageView sensitiveIcon = ViewBindings.findChildViewById(rootView, id);
      if (sensitiveIcon == null) {
        break missingId;
      }

      id = R.id.sensitiveText;
      TextView sensitiveText = ViewBindings.findChildViewById(rootView, id);
      if (sensitiveText == null) {
        break missingId;
      }

      // Reached only when all seven lookups found their views.
      return new MessageWrappedImageBinding((ConstraintLayout) rootView, messageImageContainer,
          messageImageContent, messageImageContentShare, messageImageContentThumb,
          messageImageContentThumbsDown, messageImageContentVideoGen, sensitiveIcon, sensitiveText);
    }
    // id still holds the ID whose lookup failed. For example, if messageImageContentThumb is
    // absent, the exception message ends with that view's resource name, and the lookups after it
    // never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the message_link layout, a LinearLayout root holding an image, two info text views, a
 * RelativeLayout group, the body text and its container, behind typed fields. inflate builds the
 * tree and passes its root to bind. bind looks up the six children in field order, takes
 * messageBubbles from the root itself and builds the instance, throwing a NullPointerException
 * that names the first missing ID.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;
import com.facebook.drawee.view.SimpleDraweeView;

public final class MessageLinkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A Fresco SimpleDraweeView; a view with this ID of another type makes bind throw
   * ClassCastException rather than the missing-view exception.
   */
  @NonNull
  public final SimpleDraweeView magicWordsImage;

  @NonNull
  public final TextView magicWordsInfoBottom;

  @NonNull
  public final TextView magicWordsInfoTop;

  @NonNull
  public final RelativeLayout magicWordsMessage;

  @NonNull
  public final TextView messageBody;

  @NonNull
  public final LinearLayout messageBodyContainer;

  /**
   * Refers to the same LinearLayout as rootView, so changes made through either field affect one
   * view.
   */
  @NonNull
  public final LinearLayout messageBubbles;

  private MessageLinkBinding(@NonNull LinearLayout rootView,
      @NonNull SimpleDraweeView magicWordsImage, @NonNull TextView magicWordsInfoBottom,
      @NonNull TextView magicWordsInfoTop, @NonNull RelativeLayout magicWordsMessage,
      @NonNull TextView messageBody, @NonNull LinearLayout messageBodyContainer,
      @NonNull LinearLayout messageBubbles) {
    this.rootView = rootView;
    this.magicWordsImage = magicWordsImage;
    this.magicWordsInfoBottom = magicWordsInfoBottom;
    this.magicWordsInfoTop = magicWordsInfoTop;
    this.magicWordsMessage = magicWordsMessage;
    this.messageBody = messageBody;
    this.messageBodyContainer = messageBodyContainer;
    this.messageBubbles = messageBubbles;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageLinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is false so inflate only borrows layout parameters from parent; the addView
    // below needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.message_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageLinkBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // If the info views are missing but the image is present, the message names
    // magic_words_info_bottom, the first failing lookup in this order.
    missingId: {
      id = R.id.magic_words_image;
      SimpleDraweeView magicWordsImage = ViewBindings.findChildViewById(rootView, id);
      if (magicWordsImage == null) {
        break missingId;
      }

      id = R.id.magic_words_info_bottom;
      TextView magicWordsInfoBottom = ViewBindings.findChildViewById(rootView, id);
      if (magicWordsInfoBottom == null) {
        break missingId;
      }

      id = R.id.magic_words_info_top;
      TextView magicWordsInfoTop = ViewBindings.findChildViewById(rootView, id);
      if (magicWordsInfoTop == null) {
        break missingId;
      }

      id = R.id.magic_words_message;
      RelativeLayout magicWordsMessage = ViewBindings.findChildViewById(rootView, id);
      if (magicWordsMessage == null) {
        break missingId;
      }

      id = R.id.message_body;
      TextView messageBody = ViewBindings.findChildViewById(rootView, id);
      if (messageBody == null) {
        break missingId;
      }

      id = R.id.message_body_container;
      LinearLayout messageBodyContainer = ViewBindings.findChildViewById(rootView, id);
      if (messageBodyContainer == null) {
        break missingId;
      }

      // Cast after all six lookups, so a root that is not a LinearLayout is detected only when
      // every child exists.
      LinearLayout messageBubbles = (LinearLayout) rootView;

      return new MessageLinkBinding((LinearLayout) rootView, magicWordsImage, magicWordsInfoBottom,
          magicWordsInfoTop, magicWordsMessage, messageBody, messageBodyContainer, messageBubbles);
    }
    // getResourceName maps the numeric id back to its resource name so the exception message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

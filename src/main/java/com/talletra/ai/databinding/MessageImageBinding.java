/*
 * Binds the message_image layout: a ConstraintLayout root with an image view and a sensitive icon
 * and text. bind reuses the root as messageImageContainer, then finds the three children in order
 * and throws naming the first absent ID. Both inflate overloads end in bind.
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

import com.talletra.ai.R;

public final class MessageImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not looked up; bind assigns the root itself, so this and getRoot return the same layout.
   */
  @NonNull
  public final ConstraintLayout messageImageContainer;

  @NonNull
  public final ImageView messageImageContent;

  @NonNull
  public final ImageView sensitiveIcon;

  @NonNull
  public final TextView sensitiveText;

  private MessageImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout messageImageContainer, @NonNull ImageView messageImageContent,
      @NonNull ImageView sensitiveIcon, @NonNull TextView sensitiveText) {
    this.rootView = rootView;
    this.messageImageContainer = messageImageContainer;
    this.messageImageContent = messageImageContent;
    this.sensitiveIcon = sensitiveIcon;
    this.sensitiveText = sensitiveText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Parent supplies layout params only; the root is attached through addView when attachToParent
   * is true, which then needs a non-null parent.
   */
  @NonNull
  public static MessageImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.message_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageImageBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block so the ID of the missing view can be reported.
    int id;
    missingId: {
      // The cast comes before any ID is set, so a root that is not a ConstraintLayout throws
      // ClassCastException here instead of the missing-view exception.
      ConstraintLayout messageImageContainer = (ConstraintLayout) rootView;

      id = R.id.messageImageContent;
      ImageView messageImageContent = ViewBindings.findChildViewById(rootView, id);
      if (messageImageContent == null) {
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

      return new MessageImageBinding((ConstraintLayout) rootView, messageImageContainer,
          messageImageContent, sensitiveIcon, sensitiveText);
    }
    // id still holds the ID of the lookup that came back null; for example, with sensitiveIcon
    // absent the message names sensitiveIcon even if sensitiveText is also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the message_text layout, a LinearLayout root that is also exposed as messageBubbles and
 * holds the message_body text view. bind finds the body by ID and throws naming that ID if it is
 * absent. Both inflate overloads end in bind.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class MessageTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView messageBody;

  @NonNull
  public final LinearLayout messageBubbles;

  private MessageTextBinding(@NonNull LinearLayout rootView, @NonNull TextView messageBody,
      @NonNull LinearLayout messageBubbles) {
    this.rootView = rootView;
    this.messageBody = messageBody;
    this.messageBubbles = messageBubbles;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent adds the root through addView, so it needs a non-null parent; otherwise
   * parent only shapes layout params.
   */
  @NonNull
  public static MessageTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.message_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageTextBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block so the ID of the missing view can be reported.
    int id;
    missingId: {
      id = R.id.message_body;
      TextView messageBody = ViewBindings.findChildViewById(rootView, id);
      if (messageBody == null) {
        break missingId;
      }

      // No lookup: the root itself is the bubble container, cast after the body was found, so a
      // wrong root type shows up as ClassCastException.
      LinearLayout messageBubbles = (LinearLayout) rootView;

      return new MessageTextBinding((LinearLayout) rootView, messageBody, messageBubbles);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

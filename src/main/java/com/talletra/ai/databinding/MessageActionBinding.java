/*
 * Binds a message layout that shows an action prompt: a LinearLayout root with one TextView, id
 * actionprompt_button. inflate creates the tree from R.layout.message_action and calls bind. bind
 * finds the prompt view and stores the root both as the root view and as messageBubbles.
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

public final class MessageActionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView actionpromptButton;

  @NonNull
  public final LinearLayout messageBubbles;

  private MessageActionBinding(@NonNull LinearLayout rootView, @NonNull TextView actionpromptButton,
      @NonNull LinearLayout messageBubbles) {
    this.rootView = rootView;
    this.actionpromptButton = actionpromptButton;
    this.messageBubbles = messageBubbles;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens through addView, not the inflater, so bind always gets the layout root.
    // Attaching with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.message_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageActionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The prompt is the only child looked up, so it is the only id that can appear in the error.
      id = R.id.actionprompt_button;
      TextView actionpromptButton = ViewBindings.findChildViewById(rootView, id);
      if (actionpromptButton == null) {
        break missingId;
      }

      // No lookup is done for messageBubbles: it is the root itself, so messageBubbles and
      // getRoot() return the same LinearLayout.
      LinearLayout messageBubbles = (LinearLayout) rootView;

      return new MessageActionBinding((LinearLayout) rootView, actionpromptButton, messageBubbles);
    }
    // Reached only when the prompt view is missing, so the message always names
    // actionprompt_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

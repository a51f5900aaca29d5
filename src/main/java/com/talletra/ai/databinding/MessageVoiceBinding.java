/*
 * Binds the views of the message_voice layout into typed fields, so callers reach the root, body
 * container, main bubble and voice text without repeated lookups. Both inflate variants inflate
 * the layout unattached, add it to the parent only on request, then pass the root to bind. bind
 * resolves each child by ID and fails on the first one absent.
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

/**
 * Binding for the message_voice layout.
 */
public final class MessageVoiceBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final LinearLayout messageBodyContainer;
  @NonNull public final RelativeLayout messageMainBubble;
  /**
   * Always the same object as rootView, because bind passes the root for both constructor
   * arguments.
   */
  @NonNull public final LinearLayout messageVoiceContainer;
  @NonNull public final TextView voiceBody;

  private MessageVoiceBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout messageBodyContainer, @NonNull RelativeLayout messageMainBubble,
      @NonNull LinearLayout messageVoiceContainer, @NonNull TextView voiceBody) {
    this.rootView = rootView;
    this.messageBodyContainer = messageBodyContainer;
    this.messageMainBubble = messageMainBubble;
    this.messageVoiceContainer = messageVoiceContainer;
    this.voiceBody = voiceBody;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageVoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageVoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but never attaching lets the parent supply layout parameters while
    // the add stays explicit; passing attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.message_voice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageVoiceBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this block with id still holding the ID that failed, so the
    // code after the block reports exactly that one.
    missingId: {
      id = R.id.message_body_container;
      LinearLayout messageBodyContainer = ViewBindings.findChildViewById(rootView, id);
      if (messageBodyContainer == null) {
        break missingId;
      }
      id = R.id.message_main_bubble;
      RelativeLayout messageMainBubble = ViewBindings.findChildViewById(rootView, id);
      if (messageMainBubble == null) {
        break missingId;
      }

      // The root view itself serves as the voice container.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.voice_body;
      TextView voiceBody = ViewBindings.findChildViewById(rootView, id);
      if (voiceBody == null) {
        break missingId;
      }

      return new MessageVoiceBinding(root, messageBodyContainer, messageMainBubble, root, voiceBody);
    }
    // Reached only after a failed lookup; getResourceName turns the numeric ID into its resource
    // name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

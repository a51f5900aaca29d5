/*
 * Holds direct references to the views of the channel_permissions layout, so callers read the
 * check boxes, their row containers and two labels as fields instead of looking them up by ID.
 * Both inflate overloads create the layout and pass its root to bind. bind resolves every required
 * child once, in a fixed order, and either builds the holder or throws an exception naming the
 * first ID it could not find. The root must be a LinearLayout, and every field is final and set
 * once in the constructor.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class ChannelPermissionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * By name, the fields fall into four options, each with a LinearLayout and an AppCompatCheckBox.
   * The two multi-message options also have a TextView, which makes ten child views in all.
   */
  @NonNull
  public final LinearLayout permissionEveryoneSendMessages;

  @NonNull
  public final AppCompatCheckBox permissionEveryoneSendMessagesCb;

  @NonNull
  public final LinearLayout permissionEveryoneSendMultiMessages;

  @NonNull
  public final AppCompatCheckBox permissionEveryoneSendMultiMessagesCb;

  @NonNull
  public final TextView permissionEveryoneSendMultiMessagesText;

  @NonNull
  public final LinearLayout permissionModeratorSendMessages;

  @NonNull
  public final AppCompatCheckBox permissionModeratorSendMessagesCb;

  @NonNull
  public final LinearLayout permissionModeratorSendMultiMessages;

  @NonNull
  public final AppCompatCheckBox permissionModeratorSendMultiMessagesCb;

  @NonNull
  public final TextView permissionModeratorSendMultiMessagesText;

  /**
   * Private, so instances come only from bind, which has already confirmed that every argument was
   * found; the constructor stores the references without checking them.
   */
  private ChannelPermissionsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout permissionEveryoneSendMessages,
      @NonNull AppCompatCheckBox permissionEveryoneSendMessagesCb,
      @NonNull LinearLayout permissionEveryoneSendMultiMessages,
      @NonNull AppCompatCheckBox permissionEveryoneSendMultiMessagesCb,
      @NonNull TextView permissionEveryoneSendMultiMessagesText,
      @NonNull LinearLayout permissionModeratorSendMessages,
      @NonNull AppCompatCheckBox permissionModeratorSendMessagesCb,
      @NonNull LinearLayout permissionModeratorSendMultiMessages,
      @NonNull AppCompatCheckBox permissionModeratorSendMultiMessagesCb,
      @NonNull TextView permissionModeratorSendMultiMessagesText) {
    this.rootView = rootView;
    this.permissionEveryoneSendMessages = permissionEveryoneSendMessages;
    this.permissionEveryoneSendMessagesCb = permissionEveryoneSendMessagesCb;
    this.permissionEveryoneSendMultiMessages = permissionEveryoneSendMultiMessages;
    this.permissionEveryoneSendMultiMessagesCb = permissionEveryoneSendMultiMessagesCb;
    this.permissionEveryoneSendMultiMessagesText = permissionEveryoneSendMultiMessagesText;
    this.permissionModeratorSendMessages = permissionModeratorSendMessages;
    this.permissionModeratorSendMessagesCb = permissionModeratorSendMessagesCb;
    this.permissionModeratorSendMultiMessages = permissionModeratorSendMultiMessages;
    this.permissionModeratorSendMultiMessagesCb = permissionModeratorSendMultiMessagesCb;
    this.permissionModeratorSendMultiMessagesText = permissionModeratorSendMultiMessagesText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params that suit the
    // parent, while attachment is left to the next step. When attachToParent is true, parent must
    // be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.channel_permissions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the freshly inflated root, so a layout that lacks one of the required IDs
    // fails here rather than at first use of a field.
    return bind(root);
  }

  @NonNull
  public static ChannelPermissionsBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that it still holds the last ID tried when a lookup
    // breaks out; that value names the missing view in the exception.
    int id;
    // Each step sets id first and then searches below the root; a null result jumps past the
    // constructor call to the throw. The lookups run in field order, so if both moderator check
    // boxes were absent, the message would name permission_moderator_send_messages_cb, the first
    // of the two tried.
    missingId: {
      id = R.id.permission_everyone_send_messages;
      LinearLayout permissionEveryoneSendMessages = ViewBindings.findChildViewById(rootView, id);
      if (permissionEveryoneSendMessages == null) {
        break missingId;
      }

      id = R.id.permission_everyone_send_messages_cb;
      AppCompatCheckBox permissionEveryoneSendMessagesCb = ViewBindings.findChildViewById(rootView, id);
      if (permissionEveryoneSendMessagesCb == null) {
        break missingId;
      }

      id = R.id.permission_everyone_send_multi_messages;
      LinearLayout permissionEveryoneSendMultiMessages = ViewBindings.findChildViewById(rootView, id);
      if (permissionEveryoneSendMultiMessages == null) {
        break missingId;
      }

      id = R.id.permission_everyone_send_multi_messages_cb;
      AppCompatCheckBox permissionEveryoneSendMultiMessagesCb = ViewBindings.findChildViewById(rootView, id);
      if (permissionEveryoneSendMultiMessagesCb == null) {
        break missingId;
      }

      id = R.id.permission_everyone_send_multi_messages_text;
      TextView permissionEveryoneSendMultiMessagesText = ViewBindings.findChildViewById(rootView, id);
      if (permissionEveryoneSendMultiMessagesText == null) {
        break missingId;
      }

      id = R.id.permission_moderator_send_messages;
      LinearLayout permissionModeratorSendMessages = ViewBindings.findChildViewById(rootView, id);
      if (permissionModeratorSendMessages == null) {
        break missingId;
      }

      id = R.id.permission_moderator_send_messages_cb;
      AppCompatCheckBox permissionModeratorSendMessagesCb = ViewBindings.findChildViewById(rootView, id);
      if (permissionModeratorSendMessagesCb == null) {
        break missingId;
      }

      id = R.id.permission_moderator_send_multi_messages;
      LinearLayout permissionModeratorSendMultiMessages = ViewBindings.findChildViewById(rootView, id);
      if (permissionModeratorSendMultiMessages == null) {
        break missingId;
      }

      id = R.id.permission_moderator_send_multi_messages_cb;
      AppCompatCheckBox permissionModeratorSendMultiMessagesCb = ViewBindings.findChildViewById(rootView, id);
      if (permissionModeratorSendMultiMessagesCb == null) {
        break missingId;
      }

      id = R.id.permission_moderator_send_multi_messages_text;
      TextView permissionModeratorSendMultiMessagesText = ViewBindings.findChildViewById(rootView, id);
      if (permissionModeratorSendMultiMessagesText == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded. The cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new ChannelPermissionsBinding((LinearLayout) rootView, permissionEveryoneSendMessages,
          permissionEveryoneSendMessagesCb, permissionEveryoneSendMultiMessages,
          permissionEveryoneSendMultiMessagesCb, permissionEveryoneSendMultiMessagesText,
          permissionModeratorSendMessages, permissionModeratorSendMessagesCb,
          permissionModeratorSendMultiMessages, permissionModeratorSendMultiMessagesCb,
          permissionModeratorSendMultiMessagesText);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name for the message,
    // for example one ending in id/permission_everyone_send_messages_cb.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

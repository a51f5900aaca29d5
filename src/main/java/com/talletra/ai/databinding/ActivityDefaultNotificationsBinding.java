/*
 * Binds the default-notifications layout, whose LinearLayout root holds two group rows, all new
 * messages and mentions, each with a checkbox image, plus a state description text and a
 * state-notify row with its own description and cross line. inflate builds the layout and passes
 * the root to bind; bind checks eight ids below the root and builds an instance only if all are
 * present, else it throws a NullPointerException naming the first missing id. The
 * defaultNotificationRoot field is the root object itself, not a separate child.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

/**
 * All fields are final and non-null; instances come only from bind through the private
 * constructor.
 */
public final class ActivityDefaultNotificationsBinding implements ViewBinding {
  /**
   * Same object as defaultNotificationRoot; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Never found by id: bind stores the root here, because the child search does not match the root
   * view itself.
   */
  @NonNull
  public final LinearLayout defaultNotificationRoot;

  @NonNull
  public final LinearLayout groupNotificationAllNewMessages;

  @NonNull
  public final ImageView groupNotificationAllNewMessagesCheckbox;

  @NonNull
  public final LinearLayout groupNotificationMentions;

  @NonNull
  public final ImageView groupNotificationMentionsCheckbox;

  @NonNull
  public final TextView groupNotificationStateDescription;

  @NonNull
  public final View stateNotifyCrossLine;

  @NonNull
  public final TextView stateNotifyDescription;

  @NonNull
  public final LinearLayout stateNotifyRoot;

  /**
   * Private; bind is its only caller, so it stores the views without checking them.
   */
  private ActivityDefaultNotificationsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout defaultNotificationRoot,
      @NonNull LinearLayout groupNotificationAllNewMessages,
      @NonNull ImageView groupNotificationAllNewMessagesCheckbox,
      @NonNull LinearLayout groupNotificationMentions,
      @NonNull ImageView groupNotificationMentionsCheckbox,
      @NonNull TextView groupNotificationStateDescription, @NonNull View stateNotifyCrossLine,
      @NonNull TextView stateNotifyDescription, @NonNull LinearLayout stateNotifyRoot) {
    this.rootView = rootView;
    this.defaultNotificationRoot = defaultNotificationRoot;
    this.groupNotificationAllNewMessages = groupNotificationAllNewMessages;
    this.groupNotificationAllNewMessagesCheckbox = groupNotificationAllNewMessagesCheckbox;
    this.groupNotificationMentions = groupNotificationMentions;
    this.groupNotificationMentionsCheckbox = groupNotificationMentionsCheckbox;
    this.groupNotificationStateDescription = groupNotificationStateDescription;
    this.stateNotifyCrossLine = stateNotifyCrossLine;
    this.stateNotifyDescription = stateNotifyDescription;
    this.stateNotifyRoot = stateNotifyRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root gets no parent layout params and is attached nowhere.
   */
  @NonNull
  public static ActivityDefaultNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDefaultNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout's root, which bind needs, not the
    // parent.
    View root = inflater.inflate(R.layout.activity_default_notifications, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; a null parent throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDefaultNotificationsBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so on a break it identifies the missing view.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a LinearLayout fails with
      // ClassCastException even when every id exists.
      LinearLayout defaultNotificationRoot = (LinearLayout) rootView;

      id = R.id.group_notification_all_new_messages;
      // Searches the root's descendants at any depth and returns null if none has the id; a view
      // of another class under that id throws ClassCastException on assignment.
      LinearLayout groupNotificationAllNewMessages = ViewBindings.findChildViewById(rootView, id);
      if (groupNotificationAllNewMessages == null) {
        break missingId;
      }

      id = R.id.group_notification_all_new_messages_checkbox;
      ImageView groupNotificationAllNewMessagesCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (groupNotificationAllNewMessagesCheckbox == null) {
        break missingId;
      }

      id = R.id.group_notification_mentions;
      LinearLayout groupNotificationMentions = ViewBindings.findChildViewById(rootView, id);
      if (groupNotificationMentions == null) {
        break missingId;
      }

      id = R.id.group_notification_mentions_checkbox;
      ImageView groupNotificationMentionsCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (groupNotificationMentionsCheckbox == null) {
        break missingId;
      }

      id = R.id.group_notification_state_description;
      TextView groupNotificationStateDescription = ViewBindings.findChildViewById(rootView, id);
      if (groupNotificationStateDescription == null) {
        break missingId;
      }

      id = R.id.state_notify_cross_line;
      View stateNotifyCrossLine = ViewBindings.findChildViewById(rootView, id);
      if (stateNotifyCrossLine == null) {
        break missingId;
      }

      id = R.id.state_notify_description;
      TextView stateNotifyDescription = ViewBindings.findChildViewById(rootView, id);
      if (stateNotifyDescription == null) {
        break missingId;
      }

      id = R.id.state_notify_root;
      LinearLayout stateNotifyRoot = ViewBindings.findChildViewById(rootView, id);
      if (stateNotifyRoot == null) {
        break missingId;
      }

      // Passes the root twice, as rootView and as defaultNotificationRoot.
      return new ActivityDefaultNotificationsBinding((LinearLayout) rootView, defaultNotificationRoot,
          groupNotificationAllNewMessages, groupNotificationAllNewMessagesCheckbox,
          groupNotificationMentions, groupNotificationMentionsCheckbox,
          groupNotificationStateDescription, stateNotifyCrossLine, stateNotifyDescription,
          stateNotifyRoot);
    }
    // Example: with state_notify_root absent, the seven earlier lookups pass, id ends at
    // R.id.state_notify_root, and getResourceName resolves it through the root's Resources into
    // the name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

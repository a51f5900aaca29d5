/*
 * Gives typed, non-null access to the views of the group_notifications layout: three LinearLayout
 * rows, three ImageViews, two TextViews, a plain View and a nested LinearLayout, under a
 * LinearLayout root. Both inflate overloads build the tree from the layout and pass its root to
 * bind. bind finds every child by id and constructs the holder only when all are present. Every
 * reference is final and set once in bind, so one holder stays tied to one inflated tree.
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

public final class GroupNotificationsBinding implements ViewBinding {
  /**
   * Top of the bound tree, returned by getRoot; bind passes the same cast object here and to
   * groupNotificationRoot, so both fields refer to one view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout groupNotificationAllNewMessages;

  @NonNull
  public final ImageView groupNotificationAllNewMessagesCheckbox;

  @NonNull
  public final LinearLayout groupNotificationMentions;

  @NonNull
  public final ImageView groupNotificationMentionsCheckbox;

  @NonNull
  public final LinearLayout groupNotificationNothing;

  @NonNull
  public final ImageView groupNotificationNothingCheckbox;

  /**
   * Not found by id: it is the root itself, so changes made through it affect the view that
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout groupNotificationRoot;

  @NonNull
  public final TextView groupNotificationStateDescription;

  @NonNull
  public final View stateNotifyCrossLine;

  @NonNull
  public final TextView stateNotifyDescription;

  @NonNull
  public final LinearLayout stateNotifyRoot;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null;
   * the constructor itself only stores them.
   */
  private GroupNotificationsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout groupNotificationAllNewMessages,
      @NonNull ImageView groupNotificationAllNewMessagesCheckbox,
      @NonNull LinearLayout groupNotificationMentions,
      @NonNull ImageView groupNotificationMentionsCheckbox,
      @NonNull LinearLayout groupNotificationNothing,
      @NonNull ImageView groupNotificationNothingCheckbox,
      @NonNull LinearLayout groupNotificationRoot,
      @NonNull TextView groupNotificationStateDescription, @NonNull View stateNotifyCrossLine,
      @NonNull TextView stateNotifyDescription, @NonNull LinearLayout stateNotifyRoot) {
    this.rootView = rootView;
    this.groupNotificationAllNewMessages = groupNotificationAllNewMessages;
    this.groupNotificationAllNewMessagesCheckbox = groupNotificationAllNewMessagesCheckbox;
    this.groupNotificationMentions = groupNotificationMentions;
    this.groupNotificationMentionsCheckbox = groupNotificationMentionsCheckbox;
    this.groupNotificationNothing = groupNotificationNothing;
    this.groupNotificationNothingCheckbox = groupNotificationNothingCheckbox;
    this.groupNotificationRoot = groupNotificationRoot;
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
   * Inflates without a parent, so the root's layout attributes from the XML are not turned into
   * layout params; use the three-argument form when a container is known.
   */
  @NonNull
  public static GroupNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attach false and then adds the root itself, so bind receives the layout's
   * own root rather than the parent. If attachToParent is true, parent must be non-null, otherwise
   * addView throws NullPointerException.
   */
  @NonNull
  public static GroupNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent even without attaching lets the inflater build layout params for the root
    // that match the parent's type.
    View root = inflater.inflate(R.layout.group_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order and the first missing id wins: if both the mentions checkbox and
   * the nothing row are absent, only the checkbox id is reported, since the search stops there.
   */
  @NonNull
  public static GroupNotificationsBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id, reported below.
    int id;
    missingId: {
      id = R.id.group_notification_all_new_messages;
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

      id = R.id.group_notification_nothing;
      LinearLayout groupNotificationNothing = ViewBindings.findChildViewById(rootView, id);
      if (groupNotificationNothing == null) {
        break missingId;
      }

      id = R.id.group_notification_nothing_checkbox;
      ImageView groupNotificationNothingCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (groupNotificationNothingCheckbox == null) {
        break missingId;
      }

      // The root is the layout's top element, so it is cast instead of searched for; a root that
      // is not a LinearLayout throws ClassCastException here.
      LinearLayout groupNotificationRoot = (LinearLayout) rootView;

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

      return new GroupNotificationsBinding((LinearLayout) rootView, groupNotificationAllNewMessages,
          groupNotificationAllNewMessagesCheckbox, groupNotificationMentions,
          groupNotificationMentionsCheckbox, groupNotificationNothing,
          groupNotificationNothingCheckbox, groupNotificationRoot,
          groupNotificationStateDescription, stateNotifyCrossLine, stateNotifyDescription,
          stateNotifyRoot);
    }
    // Reached only through a break, so id holds the lookup that failed; getResourceName gives its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

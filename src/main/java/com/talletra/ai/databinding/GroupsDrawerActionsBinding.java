/*
 * Binds the groups_drawer_actions layout, whose root must be a GroupsDrawerActionsView, to 23
 * typed fields: 14 LinearLayouts and 9 TextViews. Each one is looked up under the id whose
 * snake_case name matches the field. inflate builds the tree and passes it to bind; bind may also
 * be called directly on an existing tree, as GroupsDrawerBinding does for the included block. bind
 * checks every id in turn and calls the private constructor only once all are found, so a returned
 * binding never has an empty field; otherwise it throws with the resource name of the first
 * missing id.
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
import com.talletra.ai._legacy.ui.widget.GroupsDrawerActionsView;

public final class GroupsDrawerActionsBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the return type to
   * GroupsDrawerActionsView so callers reach its own methods without a cast.
   */
  @NonNull
  private final GroupsDrawerActionsView rootView;

  /**
   * Each public field is final and set once in the constructor. A change to the layout's ids must
   * keep the field, the constructor argument and the lookup in bind in step.
   */
  @NonNull
  public final LinearLayout groupsDrawerBlock;

  @NonNull
  public final TextView groupsDrawerBlockText;

  @NonNull
  public final LinearLayout groupsDrawerClear;

  @NonNull
  public final LinearLayout groupsDrawerInfo;

  @NonNull
  public final TextView groupsDrawerInfoTitle;

  @NonNull
  public final LinearLayout groupsDrawerInstantInvite;

  @NonNull
  public final LinearLayout groupsDrawerLeave;

  @NonNull
  public final TextView groupsDrawerLeaveTitle;

  @NonNull
  public final LinearLayout groupsDrawerMedia;

  @NonNull
  public final LinearLayout groupsDrawerMute;

  @NonNull
  public final TextView groupsDrawerMuteText;

  @NonNull
  public final LinearLayout groupsDrawerNotification;

  @NonNull
  public final LinearLayout groupsDrawerRemove;

  @NonNull
  public final TextView groupsDrawerRemoveText;

  @NonNull
  public final LinearLayout groupsDrawerReport;

  @NonNull
  public final TextView groupsDrawerReportText;

  @NonNull
  public final LinearLayout groupsDrawerResetConversation;

  @NonNull
  public final LinearLayout groupsDrawerResetConversationGroup;

  @NonNull
  public final TextView groupsDrawerResetConversationGroupText;

  @NonNull
  public final TextView groupsDrawerResetConversationText;

  @NonNull
  public final LinearLayout groupsDrawerShare;

  @NonNull
  public final TextView groupsDrawerShareText;

  @NonNull
  public final LinearLayout groupsDrawerSoloRoot;

  /**
   * Arguments arrive in the same alphabetical order as the lookups in bind, and each is stored
   * unchanged. Two views of the same type given in swapped positions would still compile but bind
   * the fields to the wrong views.
   */
  private GroupsDrawerActionsBinding(@NonNull GroupsDrawerActionsView rootView,
      @NonNull LinearLayout groupsDrawerBlock, @NonNull TextView groupsDrawerBlockText,
      @NonNull LinearLayout groupsDrawerClear, @NonNull LinearLayout groupsDrawerInfo,
      @NonNull TextView groupsDrawerInfoTitle, @NonNull LinearLayout groupsDrawerInstantInvite,
      @NonNull LinearLayout groupsDrawerLeave, @NonNull TextView groupsDrawerLeaveTitle,
      @NonNull LinearLayout groupsDrawerMedia, @NonNull LinearLayout groupsDrawerMute,
      @NonNull TextView groupsDrawerMuteText, @NonNull LinearLayout groupsDrawerNotification,
      @NonNull LinearLayout groupsDrawerRemove, @NonNull TextView groupsDrawerRemoveText,
      @NonNull LinearLayout groupsDrawerReport, @NonNull TextView groupsDrawerReportText,
      @NonNull LinearLayout groupsDrawerResetConversation,
      @NonNull LinearLayout groupsDrawerResetConversationGroup,
      @NonNull TextView groupsDrawerResetConversationGroupText,
      @NonNull TextView groupsDrawerResetConversationText,
      @NonNull LinearLayout groupsDrawerShare, @NonNull TextView groupsDrawerShareText,
      @NonNull LinearLayout groupsDrawerSoloRoot) {
    this.rootView = rootView;
    this.groupsDrawerBlock = groupsDrawerBlock;
    this.groupsDrawerBlockText = groupsDrawerBlockText;
    this.groupsDrawerClear = groupsDrawerClear;
    this.groupsDrawerInfo = groupsDrawerInfo;
    this.groupsDrawerInfoTitle = groupsDrawerInfoTitle;
    this.groupsDrawerInstantInvite = groupsDrawerInstantInvite;
    this.groupsDrawerLeave = groupsDrawerLeave;
    this.groupsDrawerLeaveTitle = groupsDrawerLeaveTitle;
    this.groupsDrawerMedia = groupsDrawerMedia;
    this.groupsDrawerMute = groupsDrawerMute;
    this.groupsDrawerMuteText = groupsDrawerMuteText;
    this.groupsDrawerNotification = groupsDrawerNotification;
    this.groupsDrawerRemove = groupsDrawerRemove;
    this.groupsDrawerRemoveText = groupsDrawerRemoveText;
    this.groupsDrawerReport = groupsDrawerReport;
    this.groupsDrawerReportText = groupsDrawerReportText;
    this.groupsDrawerResetConversation = groupsDrawerResetConversation;
    this.groupsDrawerResetConversationGroup = groupsDrawerResetConversationGroup;
    this.groupsDrawerResetConversationGroupText = groupsDrawerResetConversationGroupText;
    this.groupsDrawerResetConversationText = groupsDrawerResetConversationText;
    this.groupsDrawerShare = groupsDrawerShare;
    this.groupsDrawerShareText = groupsDrawerShareText;
    this.groupsDrawerSoloRoot = groupsDrawerSoloRoot;
  }

  @Override
  @NonNull
  public GroupsDrawerActionsView getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent and no attaching, so the returned root stands alone until the
   * caller adds it somewhere.
   */
  @NonNull
  public static GroupsDrawerActionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent because addView is called on it. The inflater is
   * always told not to attach, yet still receives the parent so the root's layout params fit it;
   * attaching then happens in a separate addView call.
   */
  @NonNull
  public static GroupsDrawerActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.groups_drawer_actions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so a missing id throws after the root has already been added
    // to parent.
    return bind(root);
  }

  /**
   * Works on any tree whose root is a GroupsDrawerActionsView, not only one made by inflate, and
   * searches below rootView for each of the 23 ids.
   */
  @NonNull
  public static GroupsDrawerActionsBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    // Lookups follow the alphabetical order of the id names, so when several views are missing the
    // message names the alphabetically first. For example, with both groups_drawer_mute and
    // groups_drawer_share absent it reports groups_drawer_mute.
    missingId: {
      id = R.id.groups_drawer_block;
      // findChildViewById returns the type being assigned, so a view under this id that is not a
      // LinearLayout throws ClassCastException here instead of reaching the null check.
      LinearLayout groupsDrawerBlock = ViewBindings.findChildViewById(rootView, id);
      if (groupsDrawerBlock == null) {
        break missingId;
      }

      id = R.id.groups_drawer_block_text;
      // Text and row lookups are independent. Each TextView is searched for from the root, not
      // inside the LinearLayout whose name it shares.
      TextView groupsDrawerBlockText = ViewBindings.findChildViewById(rootView, id);
      if (groupsDrawerBlockText == null) {
        break missingId;
      }

      id = R.id.groups_drawer_clear;
      LinearLayout groupsDrawerClear = ViewBindings.findChildViewById(rootView, id);
      if (groupsDrawerClear == null) {
        break missingId;
      }

      id = R.id.groups_drawer_info;
      LinearLayout groupsDrawerInfo = ViewBindings.findChildViewById(rootView, id);
      if (groupsDrawerInfo == null) {
        break missingId;
      }

      id = R.id.groups_drawer_info_title;
      TextView groupsDrawerInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (groupsDrawerInfoTitle == null) {
        break missingId;
      }

      id = R.id.groups_drawer_instant_invite;
      LinearLayout groupsDrawerInstantInvite = ViewBindings.findChildViewById(rootView, id);
      if (groupsDrawerInstantInvite == null) {
        break missingId;
      }

      id = R.id.groups_drawer_leave;
      LinearLayout groupsDrawerLeave = ViewBindings.findChildViewById(rootView, id);
      if (groupsDrawerLeave == null) {
        break missingId;
      }

      id = R.id.groups_drawer_leave_title;
      TextView groupsDrawerLeaveTitle = ViewBindings.findChildViewById(rootView, id);
      if (groupsDrawerLeaveTitle == null) {
        break missingId;
      }

      id = R.id.groups_drawer_media;
      LinearLayout groupsDrawerMedia = ViewBindings.findChildViewById(rootView, id);
      if (groupsDrawerMedia == null) {
        break missingId;
      }

      id = R.id.groups_drawer_mute;
      LinearLayout groupsDrawerMute = ViewBindings.findChildViewById(rootView, id);
      if (groupsDrawerMute == null) {
        break missingId;
      }

      id = R.id.groups_drawer_mute_text;
      TextView groupsDrawerMuteText = ViewBindings.findChildViewById(rootView, id);
      if (groupsDrawerMuteText == null) {
        break missingId;
      }

      id = R.id.groups_drawer_notification;
      LinearLayout groupsDrawerNotification = ViewBindings.findChildViewById(rootView, id);
      if (groupsDrawerNotification == null) {
        break missingId;
      }

      id = R.id.groups_drawer_remove;
      LinearLayout groupsDrawerRemove = ViewBindings.findChildViewById(rootView, id);
      if (groupsDrawerRemove == null) {
        break missingId;
      }

      id = R.id.groups_drawer_remove_text;
      TextView groupsDrawerRemoveText = ViewBindings.findChildViewById(rootView, id);
      if (groupsDrawerRemoveText == null) {
        break missingId;
      }

      id = R.id.groups_drawer_report;
      LinearLayout groupsDrawerReport = ViewBindings.findChildViewById(rootView, id);
      if (groupsDrawerReport == null) {
        break missingId;
      }

      id = R.id.groups_drawer_report_text;
      TextView groupsDrawerReportText = ViewBindings.findChildViewById(rootView, id);
      if (groupsDrawerReportText == null) {
        break missingId;
      }

      id = R.id.groups_drawer_reset_conversation;
      LinearLayout groupsDrawerResetConversation = ViewBindings.findChildViewById(rootView, id);
      if (groupsDrawerResetConversation == null) {
        break missingId;
      }

      // Because the order is alphabetical, groups_drawer_reset_conversation_group_text is checked
      // before groups_drawer_reset_conversation_text. So the two reset rows and their texts do not
      // alternate as the other pairs do.
      id = R.id.groups_drawer_reset_conversation_group;
      LinearLayout groupsDrawerResetConversationGroup = ViewBindings.findChildViewById(rootView, id);
      if (groupsDrawerResetConversationGroup == null) {
        break missingId;
      }

      id = R.id.groups_drawer_reset_conversation_group_text;
      TextView groupsDrawerResetConversationGroupText = ViewBindings.findChildViewById(rootView, id);
      if (groupsDrawerResetConversationGroupText == null) {
        break missingId;
      }

      id = R.id.groups_drawer_reset_conversation_text;
      TextView groupsDrawerResetConversationText = ViewBindings.findChildViewById(rootView, id);
      if (groupsDrawerResetConversationText == null) {
        break missingId;
      }

      id = R.id.groups_drawer_share;
      LinearLayout groupsDrawerShare = ViewBindings.findChildViewById(rootView, id);
      if (groupsDrawerShare == null) {
        break missingId;
      }

      id = R.id.groups_drawer_share_text;
      TextView groupsDrawerShareText = ViewBindings.findChildViewById(rootView, id);
      if (groupsDrawerShareText == null) {
        break missingId;
      }

      // The last lookup: reaching the constructor below means all 23 lookups returned non-null
      // views.
      id = R.id.groups_drawer_solo_root;
      LinearLayout groupsDrawerSoloRoot = ViewBindings.findChildViewById(rootView, id);
      if (groupsDrawerSoloRoot == null) {
        break missingId;
      }

      // A root of any other type throws ClassCastException here, only after all 23 children were
      // found, so a missing-view message takes precedence over the type error.
      return new GroupsDrawerActionsBinding((GroupsDrawerActionsView) rootView,
          groupsDrawerBlock, groupsDrawerBlockText, groupsDrawerClear, groupsDrawerInfo,
          groupsDrawerInfoTitle, groupsDrawerInstantInvite, groupsDrawerLeave,
          groupsDrawerLeaveTitle, groupsDrawerMedia, groupsDrawerMute, groupsDrawerMuteText,
          groupsDrawerNotification, groupsDrawerRemove, groupsDrawerRemoveText, groupsDrawerReport,
          groupsDrawerReportText, groupsDrawerResetConversation, groupsDrawerResetConversationGroup,
          groupsDrawerResetConversationGroupText, groupsDrawerResetConversationText,
          groupsDrawerShare, groupsDrawerShareText, groupsDrawerSoloRoot);
    }
    // getResourceName gives the full resource name, such as
    // "com.talletra.ai:id/groups_drawer_share", so the message points at the layout id.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing is returned on this path: bind either yields a complete binding or throws, never
    // null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

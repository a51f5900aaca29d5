/*
 * Inflates a layout rooted in a LinearLayout and keeps typed references to twenty-four views
 * inside it: twelve LinearLayout containers, each paired by name with an AppCompatCheckBox. The
 * four pairs without Moderator in their names come first, followed by the eight Moderator pairs,
 * in the same order across fields, constructor parameters and lookups. Control runs from either
 * inflate overload into bind, which finds every view by id and only then calls the private
 * constructor, so a built object never holds a null field. bind can also wrap a view inflated
 * elsewhere.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class SuperGroupPermissionsBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as a LinearLayout rather
   * than a plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each LinearLayout field is followed by the AppCompatCheckBox with the same name plus Cb. A
   * null lookup for either one aborts the whole bind.
   */
  @NonNull
  public final LinearLayout permissionAddMembers;

  @NonNull
  public final AppCompatCheckBox permissionAddMembersCb;

  @NonNull
  public final LinearLayout permissionKickMembers;

  @NonNull
  public final AppCompatCheckBox permissionKickMembersCb;

  @NonNull
  public final LinearLayout permissionManageChannels;

  @NonNull
  public final AppCompatCheckBox permissionManageChannelsCb;

  @NonNull
  public final LinearLayout permissionMentionAll;

  @NonNull
  public final AppCompatCheckBox permissionMentionAllCb;

  /**
   * From here on the eight pairs carry Moderator in their names. They are looked up after the four
   * plain pairs, so a missing plain view is reported before any missing Moderator view.
   */
  @NonNull
  public final LinearLayout permissionModeratorAddMembers;

  @NonNull
  public final AppCompatCheckBox permissionModeratorAddMembersCb;

  @NonNull
  public final LinearLayout permissionModeratorAssignModerators;

  @NonNull
  public final AppCompatCheckBox permissionModeratorAssignModeratorsCb;

  @NonNull
  public final LinearLayout permissionModeratorBanMembers;

  @NonNull
  public final AppCompatCheckBox permissionModeratorBanMembersCb;

  @NonNull
  public final LinearLayout permissionModeratorDeleteMessages;

  @NonNull
  public final AppCompatCheckBox permissionModeratorDeleteMessagesCb;

  @NonNull
  public final LinearLayout permissionModeratorKickMembers;

  @NonNull
  public final AppCompatCheckBox permissionModeratorKickMembersCb;

  @NonNull
  public final LinearLayout permissionModeratorManageChannels;

  @NonNull
  public final AppCompatCheckBox permissionModeratorManageChannelsCb;

  @NonNull
  public final LinearLayout permissionModeratorManageSuperGroup;

  @NonNull
  public final AppCompatCheckBox permissionModeratorManageSuperGroupCb;

  @NonNull
  public final LinearLayout permissionModeratorMentionAll;

  @NonNull
  public final AppCompatCheckBox permissionModeratorMentionAllCb;

  /**
   * Private, so instances come only from bind, which has already checked each argument for null.
   * The constructor itself does no checks and only stores the references.
   */
  private SuperGroupPermissionsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout permissionAddMembers, @NonNull AppCompatCheckBox permissionAddMembersCb,
      @NonNull LinearLayout permissionKickMembers, @NonNull AppCompatCheckBox permissionKickMembersCb,
      @NonNull LinearLayout permissionManageChannels,
      @NonNull AppCompatCheckBox permissionManageChannelsCb,
      @NonNull LinearLayout permissionMentionAll,
      @NonNull AppCompatCheckBox permissionMentionAllCb,
      @NonNull LinearLayout permissionModeratorAddMembers,
      @NonNull AppCompatCheckBox permissionModeratorAddMembersCb,
      @NonNull LinearLayout permissionModeratorAssignModerators,
      @NonNull AppCompatCheckBox permissionModeratorAssignModeratorsCb,
      @NonNull LinearLayout permissionModeratorBanMembers,
      @NonNull AppCompatCheckBox permissionModeratorBanMembersCb,
      @NonNull LinearLayout permissionModeratorDeleteMessages,
      @NonNull AppCompatCheckBox permissionModeratorDeleteMessagesCb,
      @NonNull LinearLayout permissionModeratorKickMembers,
      @NonNull AppCompatCheckBox permissionModeratorKickMembersCb,
      @NonNull LinearLayout permissionModeratorManageChannels,
      @NonNull AppCompatCheckBox permissionModeratorManageChannelsCb,
      @NonNull LinearLayout permissionModeratorManageSuperGroup,
      @NonNull AppCompatCheckBox permissionModeratorManageSuperGroupCb,
      @NonNull LinearLayout permissionModeratorMentionAll,
      @NonNull AppCompatCheckBox permissionModeratorMentionAllCb) {
    this.rootView = rootView;
    this.permissionAddMembers = permissionAddMembers;
    this.permissionAddMembersCb = permissionAddMembersCb;
    this.permissionKickMembers = permissionKickMembers;
    this.permissionKickMembersCb = permissionKickMembersCb;
    this.permissionManageChannels = permissionManageChannels;
    this.permissionManageChannelsCb = permissionManageChannelsCb;
    this.permissionMentionAll = permissionMentionAll;
    this.permissionMentionAllCb = permissionMentionAllCb;
    this.permissionModeratorAddMembers = permissionModeratorAddMembers;
    this.permissionModeratorAddMembersCb = permissionModeratorAddMembersCb;
    this.permissionModeratorAssignModerators = permissionModeratorAssignModerators;
    this.permissionModeratorAssignModeratorsCb = permissionModeratorAssignModeratorsCb;
    this.permissionModeratorBanMembers = permissionModeratorBanMembers;
    this.permissionModeratorBanMembersCb = permissionModeratorBanMembersCb;
    this.permissionModeratorDeleteMessages = permissionModeratorDeleteMessages;
    this.permissionModeratorDeleteMessagesCb = permissionModeratorDeleteMessagesCb;
    this.permissionModeratorKickMembers = permissionModeratorKickMembers;
    this.permissionModeratorKickMembersCb = permissionModeratorKickMembersCb;
    this.permissionModeratorManageChannels = permissionModeratorManageChannels;
    this.permissionModeratorManageChannelsCb = permissionModeratorManageChannelsCb;
    this.permissionModeratorManageSuperGroup = permissionModeratorManageSuperGroup;
    this.permissionModeratorManageSuperGroupCb = permissionModeratorManageSuperGroupCb;
    this.permissionModeratorMentionAll = permissionModeratorMentionAll;
    this.permissionModeratorMentionAllCb = permissionModeratorMentionAllCb;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout that bind received, so changes made through it show in the
    // inflated hierarchy.
    return rootView;
  }

  @NonNull
  public static SuperGroupPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout attributes have no container to produce params
    // from, and the root is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SuperGroupPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given with attachToRoot false so it can supply the root's layout params while
    // inflate still returns the root itself. With true it would return parent, and bind would
    // search and cast the wrong view.
    View root = inflater.inflate(R.layout.super_group_permissions, parent, false);
    // Attaching happens here instead, through addView on parent, so a true flag requires a
    // non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding the root after it is attached gives the same result as binding it detached, since
    // the lookups only search beneath the root.
    return bind(root);
  }

  @NonNull
  public static SuperGroupPermissionsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Any break leaves this block, skipping the return, with id still set to the lookup that just
    // failed.
    missingId: {
      id = R.id.permission_add_members;
      // findChildViewById returns a generic type, so the assignment casts the result. A view with
      // this id but of another class throws ClassCastException here instead of the
      // NullPointerException below.
      LinearLayout permissionAddMembers = ViewBindings.findChildViewById(rootView, id);
      if (permissionAddMembers == null) {
        break missingId;
      }

      id = R.id.permission_add_members_cb;
      // The view found here must be an AppCompatCheckBox or a subclass of it, or the implicit cast
      // throws.
      AppCompatCheckBox permissionAddMembersCb = ViewBindings.findChildViewById(rootView, id);
      if (permissionAddMembersCb == null) {
        break missingId;
      }

      id = R.id.permission_kick_members;
      // If this lookup fails, the two views above were found but the rest are never searched for,
      // so only the first missing id reaches the message.
      LinearLayout permissionKickMembers = ViewBindings.findChildViewById(rootView, id);
      if (permissionKickMembers == null) {
        break missingId;
      }

      id = R.id.permission_kick_members_cb;
      AppCompatCheckBox permissionKickMembersCb = ViewBindings.findChildViewById(rootView, id);
      if (permissionKickMembersCb == null) {
        break missingId;
      }

      id = R.id.permission_manage_channels;
      // The lookups do not depend on each other; their order only decides which id is named when
      // several are absent. For example, with both manage-channels views missing, the message
      // names permission_manage_channels.
      LinearLayout permissionManageChannels = ViewBindings.findChildViewById(rootView, id);
      if (permissionManageChannels == null) {
        break missingId;
      }

      id = R.id.permission_manage_channels_cb;
      AppCompatCheckBox permissionManageChannelsCb = ViewBindings.findChildViewById(rootView, id);
      if (permissionManageChannelsCb == null) {
        break missingId;
      }

      id = R.id.permission_mention_all;
      LinearLayout permissionMentionAll = ViewBindings.findChildViewById(rootView, id);
      if (permissionMentionAll == null) {
        break missingId;
      }

      id = R.id.permission_mention_all_cb;
      AppCompatCheckBox permissionMentionAllCb = ViewBindings.findChildViewById(rootView, id);
      if (permissionMentionAllCb == null) {
        break missingId;
      }

      // This is the first Moderator lookup, so a missing view from here on means all eight plain
      // views above resolved.
      id = R.id.permission_moderator_add_members;
      LinearLayout permissionModeratorAddMembers = ViewBindings.findChildViewById(rootView, id);
      if (permissionModeratorAddMembers == null) {
        break missingId;
      }

      id = R.id.permission_moderator_add_members_cb;
      AppCompatCheckBox permissionModeratorAddMembersCb = ViewBindings.findChildViewById(rootView, id);
      if (permissionModeratorAddMembersCb == null) {
        break missingId;
      }

      id = R.id.permission_moderator_assign_moderators;
      LinearLayout permissionModeratorAssignModerators = ViewBindings.findChildViewById(rootView, id);
      if (permissionModeratorAssignModerators == null) {
        break missingId;
      }

      id = R.id.permission_moderator_assign_moderators_cb;
      AppCompatCheckBox permissionModeratorAssignModeratorsCb = ViewBindings.findChildViewById(rootView, id);
      if (permissionModeratorAssignModeratorsCb == null) {
        break missingId;
      }

      id = R.id.permission_moderator_ban_members;
      LinearLayout permissionModeratorBanMembers = ViewBindings.findChildViewById(rootView, id);
      if (permissionModeratorBanMembers == null) {
        break missingId;
      }

      id = R.id.permission_moderator_ban_members_cb;
      AppCompatCheckBox permissionModeratorBanMembersCb = ViewBindings.findChildViewById(rootView, id);
      if (permissionModeratorBanMembersCb == null) {
        break missingId;
      }

      id = R.id.permission_moderator_delete_messages;
      LinearLayout permissionModeratorDeleteMessages = ViewBindings.findChildViewById(rootView, id);
      if (permissionModeratorDeleteMessages == null) {
        break missingId;
      }

      id = R.id.permission_moderator_delete_messages_cb;
      AppCompatCheckBox permissionModeratorDeleteMessagesCb = ViewBindings.findChildViewById(rootView, id);
      if (permissionModeratorDeleteMessagesCb == null) {
        break missingId;
      }

      id = R.id.permission_moderator_kick_members;
      LinearLayout permissionModeratorKickMembers = ViewBindings.findChildViewById(rootView, id);
      if (permissionModeratorKickMembers == null) {
        break missingId;
      }

      id = R.id.permission_moderator_kick_members_cb;
      AppCompatCheckBox permissionModeratorKickMembersCb = ViewBindings.findChildViewById(rootView, id);
      if (permissionModeratorKickMembersCb == null) {
        break missingId;
      }

      id = R.id.permission_moderator_manage_channels;
      LinearLayout permissionModeratorManageChannels = ViewBindings.findChildViewById(rootView, id);
      if (permissionModeratorManageChannels == null) {
        break missingId;
      }

      id = R.id.permission_moderator_manage_channels_cb;
      AppCompatCheckBox permissionModeratorManageChannelsCb = ViewBindings.findChildViewById(rootView, id);
      if (permissionModeratorManageChannelsCb == null) {
        break missingId;
      }

      // Example: if only permission_moderator_manage_super_group_cb is absent, id holds its value
      // when break runs. The message then ends with that resource name in package:type/entry form.
      id = R.id.permission_moderator_manage_super_group;
      LinearLayout permissionModeratorManageSuperGroup = ViewBindings.findChildViewById(rootView, id);
      if (permissionModeratorManageSuperGroup == null) {
        break missingId;
      }

      id = R.id.permission_moderator_manage_super_group_cb;
      AppCompatCheckBox permissionModeratorManageSuperGroupCb = ViewBindings.findChildViewById(rootView, id);
      if (permissionModeratorManageSuperGroupCb == null) {
        break missingId;
      }

      id = R.id.permission_moderator_mention_all;
      LinearLayout permissionModeratorMentionAll = ViewBindings.findChildViewById(rootView, id);
      if (permissionModeratorMentionAll == null) {
        break missingId;
      }

      id = R.id.permission_moderator_mention_all_cb;
      // This is the last lookup; reaching the return means all twenty-four references are
      // non-null.
      AppCompatCheckBox permissionModeratorMentionAllCb = ViewBindings.findChildViewById(rootView, id);
      if (permissionModeratorMentionAllCb == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout only after all lookups succeed. A root of another type
      // therefore fails with ClassCastException even when every child exists.
      return new SuperGroupPermissionsBinding((LinearLayout) rootView, permissionAddMembers,
          permissionAddMembersCb, permissionKickMembers, permissionKickMembersCb,
          permissionManageChannels, permissionManageChannelsCb, permissionMentionAll,
          permissionMentionAllCb, permissionModeratorAddMembers, permissionModeratorAddMembersCb,
          permissionModeratorAssignModerators, permissionModeratorAssignModeratorsCb,
          permissionModeratorBanMembers, permissionModeratorBanMembersCb,
          permissionModeratorDeleteMessages, permissionModeratorDeleteMessagesCb,
          permissionModeratorKickMembers, permissionModeratorKickMembersCb,
          permissionModeratorManageChannels, permissionModeratorManageChannelsCb,
          permissionModeratorManageSuperGroup, permissionModeratorManageSuperGroupCb,
          permissionModeratorMentionAll, permissionModeratorMentionAllCb);
    }
    // getResourceName turns the integer id into its full resource name. It runs only after a
    // break, so id is always one of the ids assigned above.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the groupinfo_users layout, whose top element is a GroupInfoUsers view.
 * That layout holds a TextView, three plain Views, seven included user entries, eight numbered
 * FrameLayouts, views whose ids start with single, and two LinearLayout rows. Both inflate
 * overloads build the tree and pass its root to bind. bind looks up each child in a fixed order
 * and wraps each included entry in its own GroupinfoUserBinding. The holder is constructed only
 * after every lookup and nested bind succeeds; any failure throws, so a partly filled holder is
 * never returned.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;
import com.talletra.ai._legacy.ui.widget.GroupInfoUser;
import com.talletra.ai._legacy.ui.widget.GroupInfoUsers;

public final class GroupinfoUsersBinding implements ViewBinding {
  @NonNull
  private final GroupInfoUsers rootView;

  @NonNull
  public final TextView allGroupUsersText;

  @NonNull
  public final View blankSpaceBottom1;

  @NonNull
  public final View blankSpaceBottom2;

  @NonNull
  public final View blankSpaceBottom3;

  /**
   * Nested holders for the seven included entries rather than raw views; an entry's GroupInfoUser
   * root is reached through its getRoot, and its avatar and name through its own fields.
   */
  @NonNull
  public final GroupinfoUserBinding groupInfoUser1;

  @NonNull
  public final GroupinfoUserBinding groupInfoUser2;

  @NonNull
  public final GroupinfoUserBinding groupInfoUser3;

  @NonNull
  public final GroupinfoUserBinding groupInfoUser4;

  @NonNull
  public final GroupinfoUserBinding groupInfoUser5;

  @NonNull
  public final GroupinfoUserBinding groupInfoUser6;

  @NonNull
  public final GroupinfoUserBinding groupInfoUser7;

  /**
   * Same object as rootView: bind casts the root for this field instead of searching for it.
   */
  @NonNull
  public final GroupInfoUsers groupinfoUsersRoot;

  /**
   * These FrameLayout fields require FrameLayout views at their ids; findChildViewById returns
   * whatever view it finds, so a view of another type fails with ClassCastException when bind
   * assigns it.
   */
  @NonNull
  public final FrameLayout newGroupUser1;

  @NonNull
  public final FrameLayout newGroupUser2;

  @NonNull
  public final FrameLayout newGroupUserClick1;

  @NonNull
  public final FrameLayout newGroupUserClick2;

  @NonNull
  public final FrameLayout removeGroupUser1;

  @NonNull
  public final FrameLayout removeGroupUser2;

  @NonNull
  public final FrameLayout removeGroupUserClick1;

  @NonNull
  public final FrameLayout removeGroupUserClick2;

  @NonNull
  public final FrameLayout singleNewGroupUser;

  @NonNull
  public final ImageView singleUserAvatarLeft;

  /**
   * Found directly by id as a GroupInfoUser and not wrapped in GroupinfoUserBinding like the seven
   * entries, so no nested holder exists for it; singleUserAvatarLeft and singleUserName are
   * separate top-level lookups.
   */
  @NonNull
  public final GroupInfoUser singleUserContainer;

  @NonNull
  public final LinearLayout singleUserMainContainer;

  @NonNull
  public final TextView singleUserName;

  @NonNull
  public final LinearLayout users1Container;

  @NonNull
  public final LinearLayout users2Container;

  /**
   * Private; only bind calls it, once every view and nested holder has been resolved, and it only
   * stores the arguments.
   */
  private GroupinfoUsersBinding(@NonNull GroupInfoUsers rootView,
      @NonNull TextView allGroupUsersText, @NonNull View blankSpaceBottom1,
      @NonNull View blankSpaceBottom2, @NonNull View blankSpaceBottom3,
      @NonNull GroupinfoUserBinding groupInfoUser1, @NonNull GroupinfoUserBinding groupInfoUser2,
      @NonNull GroupinfoUserBinding groupInfoUser3, @NonNull GroupinfoUserBinding groupInfoUser4,
      @NonNull GroupinfoUserBinding groupInfoUser5, @NonNull GroupinfoUserBinding groupInfoUser6,
      @NonNull GroupinfoUserBinding groupInfoUser7, @NonNull GroupInfoUsers groupinfoUsersRoot,
      @NonNull FrameLayout newGroupUser1, @NonNull FrameLayout newGroupUser2,
      @NonNull FrameLayout newGroupUserClick1, @NonNull FrameLayout newGroupUserClick2,
      @NonNull FrameLayout removeGroupUser1, @NonNull FrameLayout removeGroupUser2,
      @NonNull FrameLayout removeGroupUserClick1, @NonNull FrameLayout removeGroupUserClick2,
      @NonNull FrameLayout singleNewGroupUser, @NonNull ImageView singleUserAvatarLeft,
      @NonNull GroupInfoUser singleUserContainer, @NonNull LinearLayout singleUserMainContainer,
      @NonNull TextView singleUserName, @NonNull LinearLayout users1Container,
      @NonNull LinearLayout users2Container) {
    this.rootView = rootView;
    this.allGroupUsersText = allGroupUsersText;
    this.blankSpaceBottom1 = blankSpaceBottom1;
    this.blankSpaceBottom2 = blankSpaceBottom2;
    this.blankSpaceBottom3 = blankSpaceBottom3;
    this.groupInfoUser1 = groupInfoUser1;
    this.groupInfoUser2 = groupInfoUser2;
    this.groupInfoUser3 = groupInfoUser3;
    this.groupInfoUser4 = groupInfoUser4;
    this.groupInfoUser5 = groupInfoUser5;
    this.groupInfoUser6 = groupInfoUser6;
    this.groupInfoUser7 = groupInfoUser7;
    this.groupinfoUsersRoot = groupinfoUsersRoot;
    this.newGroupUser1 = newGroupUser1;
    this.newGroupUser2 = newGroupUser2;
    this.newGroupUserClick1 = newGroupUserClick1;
    this.newGroupUserClick2 = newGroupUserClick2;
    this.removeGroupUser1 = removeGroupUser1;
    this.removeGroupUser2 = removeGroupUser2;
    this.removeGroupUserClick1 = removeGroupUserClick1;
    this.removeGroupUserClick2 = removeGroupUserClick2;
    this.singleNewGroupUser = singleNewGroupUser;
    this.singleUserAvatarLeft = singleUserAvatarLeft;
    this.singleUserContainer = singleUserContainer;
    this.singleUserMainContainer = singleUserMainContainer;
    this.singleUserName = singleUserName;
    this.users1Container = users1Container;
    this.users2Container = users2Container;
  }

  @Override
  @NonNull
  public GroupInfoUsers getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's XML layout attributes yield no layout params; use the
   * three-argument form when a container is known.
   */
  @NonNull
  public static GroupinfoUsersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupinfoUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false and adds the root itself, so bind gets the GroupInfoUsers
    // root; with attachToParent true, a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.groupinfo_users, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order and stop at the first absent view, so only that id is reported even
   * if later ones are missing too; a present view whose type does not match its field fails
   * instead with ClassCastException.
   */
  @NonNull
  public static GroupinfoUsersBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id, reported below.
    int id;
    missingId: {
      id = R.id.all_group_users_text;
      TextView allGroupUsersText = ViewBindings.findChildViewById(rootView, id);
      if (allGroupUsersText == null) {
        break missingId;
      }

      id = R.id.blankSpaceBottom1;
      View blankSpaceBottom1 = ViewBindings.findChildViewById(rootView, id);
      if (blankSpaceBottom1 == null) {
        break missingId;
      }

      id = R.id.blankSpaceBottom2;
      View blankSpaceBottom2 = ViewBindings.findChildViewById(rootView, id);
      if (blankSpaceBottom2 == null) {
        break missingId;
      }

      id = R.id.blankSpaceBottom3;
      View blankSpaceBottom3 = ViewBindings.findChildViewById(rootView, id);
      if (blankSpaceBottom3 == null) {
        break missingId;
      }

      // Each included entry is first found as a plain View so its presence can be checked with the
      // same break, and only then handed to GroupinfoUserBinding.bind.
      id = R.id.group_info_user_1;
      View groupInfoUser1 = ViewBindings.findChildViewById(rootView, id);
      if (groupInfoUser1 == null) {
        break missingId;
      }
      // A failure inside the nested bind does not reach the label: it throws its own
      // NullPointerException naming the missing avatar or name id, or a ClassCastException if the
      // entry root is not a GroupInfoUser.
      GroupinfoUserBinding binding_groupInfoUser1 = GroupinfoUserBinding.bind(groupInfoUser1);

      id = R.id.group_info_user_2;
      View groupInfoUser2 = ViewBindings.findChildViewById(rootView, id);
      if (groupInfoUser2 == null) {
        break missingId;
      }
      // The nested bind searches only inside the entry it is given, so all seven entries can reuse
      // the same inner ids without one entry's lookup returning another entry's views.
      GroupinfoUserBinding binding_groupInfoUser2 = GroupinfoUserBinding.bind(groupInfoUser2);

      id = R.id.group_info_user_3;
      View groupInfoUser3 = ViewBindings.findChildViewById(rootView, id);
      if (groupInfoUser3 == null) {
        break missingId;
      }
      GroupinfoUserBinding binding_groupInfoUser3 = GroupinfoUserBinding.bind(groupInfoUser3);

      id = R.id.group_info_user_4;
      View groupInfoUser4 = ViewBindings.findChildViewById(rootView, id);
      if (groupInfoUser4 == null) {
        break missingId;
      }
      GroupinfoUserBinding binding_groupInfoUser4 = GroupinfoUserBinding.bind(groupInfoUser4);

      id = R.id.group_info_user_5;
      View groupInfoUser5 = ViewBindings.findChildViewById(rootView, id);
      if (groupInfoUser5 == null) {
        break missingId;
      }
      GroupinfoUserBinding binding_groupInfoUser5 = GroupinfoUserBinding.bind(groupInfoUser5);

      id = R.id.group_info_user_6;
      View groupInfoUser6 = ViewBindings.findChildViewById(rootView, id);
      if (groupInfoUser6 == null) {
        break missingId;
      }
      GroupinfoUserBinding binding_groupInfoUser6 = GroupinfoUserBinding.bind(groupInfoUser6);

      id = R.id.group_info_user_7;
      View groupInfoUser7 = ViewBindings.findChildViewById(rootView, id);
      if (groupInfoUser7 == null) {
        break missingId;
      }
      GroupinfoUserBinding binding_groupInfoUser7 = GroupinfoUserBinding.bind(groupInfoUser7);

      // Cast instead of looked up; a root that is not a GroupInfoUsers throws ClassCastException
      // here, after the four views and seven entries above have already been bound.
      GroupInfoUsers groupinfoUsersRoot = (GroupInfoUsers) rootView;

      // Eight FrameLayout lookups follow for the numbered add and remove frames and their Click
      // counterparts; every one is required, so dropping any from the layout makes bind throw.
      id = R.id.newGroupUser1;
      FrameLayout newGroupUser1 = ViewBindings.findChildViewById(rootView, id);
      if (newGroupUser1 == null) {
        break missingId;
      }

      id = R.id.newGroupUser2;
      FrameLayout newGroupUser2 = ViewBindings.findChildViewById(rootView, id);
      if (newGroupUser2 == null) {
        break missingId;
      }

      id = R.id.newGroupUserClick1;
      FrameLayout newGroupUserClick1 = ViewBindings.findChildViewById(rootView, id);
      if (newGroupUserClick1 == null) {
        break missingId;
      }

      id = R.id.newGroupUserClick2;
      FrameLayout newGroupUserClick2 = ViewBindings.findChildViewById(rootView, id);
      if (newGroupUserClick2 == null) {
        break missingId;
      }

      id = R.id.removeGroupUser1;
      FrameLayout removeGroupUser1 = ViewBindings.findChildViewById(rootView, id);
      if (removeGroupUser1 == null) {
        break missingId;
      }

      id = R.id.removeGroupUser2;
      FrameLayout removeGroupUser2 = ViewBindings.findChildViewById(rootView, id);
      if (removeGroupUser2 == null) {
        break missingId;
      }

      id = R.id.removeGroupUserClick1;
      FrameLayout removeGroupUserClick1 = ViewBindings.findChildViewById(rootView, id);
      if (removeGroupUserClick1 == null) {
        break missingId;
      }

      id = R.id.removeGroupUserClick2;
      FrameLayout removeGroupUserClick2 = ViewBindings.findChildViewById(rootView, id);
      if (removeGroupUserClick2 == null) {
        break missingId;
      }

      id = R.id.single_newGroupUser;
      FrameLayout singleNewGroupUser = ViewBindings.findChildViewById(rootView, id);
      if (singleNewGroupUser == null) {
        break missingId;
      }

      id = R.id.single_user_avatar_left;
      ImageView singleUserAvatarLeft = ViewBindings.findChildViewById(rootView, id);
      if (singleUserAvatarLeft == null) {
        break missingId;
      }

      id = R.id.single_user_container;
      GroupInfoUser singleUserContainer = ViewBindings.findChildViewById(rootView, id);
      if (singleUserContainer == null) {
        break missingId;
      }

      id = R.id.single_user_main_container;
      LinearLayout singleUserMainContainer = ViewBindings.findChildViewById(rootView, id);
      if (singleUserMainContainer == null) {
        break missingId;
      }

      id = R.id.single_user_name;
      TextView singleUserName = ViewBindings.findChildViewById(rootView, id);
      if (singleUserName == null) {
        break missingId;
      }

      // Last lookup: if only this row is missing, every earlier lookup and all seven nested binds
      // have already run before the break discards them.
      id = R.id.users_1_container;
      LinearLayout users1Container = ViewBindings.findChildViewById(rootView, id);
      if (users1Container == null) {
        break missingId;
      }

      id = R.id.users_2_container;
      LinearLayout users2Container = ViewBindings.findChildViewById(rootView, id);
      if (users2Container == null) {
        break missingId;
      }

      // Passes the nested holders, not the raw entry views, so a caller reaches an entry's name as
      // groupInfoUser1.userName without another lookup.
      return new GroupinfoUsersBinding((GroupInfoUsers) rootView, allGroupUsersText, blankSpaceBottom1,
          blankSpaceBottom2, blankSpaceBottom3, binding_groupInfoUser1, binding_groupInfoUser2,
          binding_groupInfoUser3, binding_groupInfoUser4, binding_groupInfoUser5,
          binding_groupInfoUser6, binding_groupInfoUser7, groupinfoUsersRoot, newGroupUser1,
          newGroupUser2, newGroupUserClick1, newGroupUserClick2, removeGroupUser1, removeGroupUser2,
          removeGroupUserClick1, removeGroupUserClick2, singleNewGroupUser, singleUserAvatarLeft,
          singleUserContainer, singleUserMainContainer, singleUserName, users1Container,
          users2Container);
    }
    // Reached only through a break, so id is whichever top-level lookup failed; it never names an
    // id inside an included entry, because those failures throw from the nested bind first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

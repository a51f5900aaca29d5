/*
 * Binds the subgroups layout: a header LinearLayout with avatar, name and settings views, a
 * status-bar View and a RecyclerView, all under a LinearLayout root. inflate makes a detached root
 * and passes it to bind. bind resolves the children in a fixed order and throws, naming the first
 * one that is absent. The fields root and rootView hold the same LinearLayout.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class SubgroupsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView groupHeaderAvatar;

  @NonNull
  public final TextView groupHeaderName;

  @NonNull
  public final LinearLayout groupHeaderRoot;

  @NonNull
  public final ImageView groupHeaderSettings;

  /**
   * Same object as rootView and as the value from getRoot; bind sets it by casting the root.
   */
  @NonNull
  public final LinearLayout root;

  /**
   * Typed as plain View, so only View methods are available on it.
   */
  @NonNull
  public final View statusBar;

  @NonNull
  public final RecyclerView subgroups;

  private SubgroupsBinding(@NonNull LinearLayout rootView, @NonNull ImageView groupHeaderAvatar,
      @NonNull TextView groupHeaderName, @NonNull LinearLayout groupHeaderRoot,
      @NonNull ImageView groupHeaderSettings, @NonNull LinearLayout root, @NonNull View statusBar,
      @NonNull RecyclerView subgroups) {
    this.rootView = rootView;
    this.groupHeaderAvatar = groupHeaderAvatar;
    this.groupHeaderName = groupHeaderName;
    this.groupHeaderRoot = groupHeaderRoot;
    this.groupHeaderSettings = groupHeaderSettings;
    this.root = root;
    this.statusBar = statusBar;
    this.subgroups = subgroups;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubgroupsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's XML layout params are not applied and the caller must
    // attach the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubgroupsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root is returned; the parent only supplies layout
    // params.
    View root = inflater.inflate(R.layout.subgroups, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubgroupsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id changes before each search so a break reports the right view. For example, if status_bar
    // is absent, the four header lookups and the root cast succeed, then id is set to status_bar
    // before the break, so the message names status_bar.
    missingId: {
      id = R.id.group_header_avatar;
      ImageView groupHeaderAvatar = ViewBindings.findChildViewById(rootView, id);
      if (groupHeaderAvatar == null) {
        break missingId;
      }

      id = R.id.group_header_name;
      TextView groupHeaderName = ViewBindings.findChildViewById(rootView, id);
      if (groupHeaderName == null) {
        break missingId;
      }

      id = R.id.group_header_root;
      LinearLayout groupHeaderRoot = ViewBindings.findChildViewById(rootView, id);
      if (groupHeaderRoot == null) {
        break missingId;
      }

      id = R.id.group_header_settings;
      ImageView groupHeaderSettings = ViewBindings.findChildViewById(rootView, id);
      if (groupHeaderSettings == null) {
        break missingId;
      }

      // This cast sits between lookups. A root that is not a LinearLayout throws
      // ClassCastException before status_bar and subgroups are checked.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.status_bar;
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.subgroups;
      RecyclerView subgroups = ViewBindings.findChildViewById(rootView, id);
      if (subgroups == null) {
        break missingId;
      }

      return new SubgroupsBinding((LinearLayout) rootView, groupHeaderAvatar, groupHeaderName,
          groupHeaderRoot, groupHeaderSettings, root, statusBar, subgroups);
    }
    // Reached only through a break; the resource name of the missing id goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

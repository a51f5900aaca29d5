/*
 * Wraps one list row from the my_group_item layout: a LinearLayout holding a group avatar image
 * and a codename text. inflate loads the layout and passes the root to bind, which finds both
 * children by ID or throws naming the missing one.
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

public final class MyGroupItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView groupAvatar;

  @NonNull
  public final TextView groupCodename;

  private MyGroupItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView groupAvatar,
      @NonNull TextView groupCodename) {
    this.rootView = rootView;
    this.groupAvatar = groupAvatar;
    this.groupCodename = groupCodename;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyGroupItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyGroupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, because the view is added by hand after
    // inflating with attachToRoot false.
    View root = inflater.inflate(R.layout.my_group_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyGroupItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // There is no cast before this lookup, so a missing child is reported even when the root has
      // the wrong type.
      id = R.id.group_avatar;
      ImageView groupAvatar = ViewBindings.findChildViewById(rootView, id);
      if (groupAvatar == null) {
        break missingId;
      }

      id = R.id.group_codename;
      TextView groupCodename = ViewBindings.findChildViewById(rootView, id);
      if (groupCodename == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after both children are found; another root
      // type fails with ClassCastException at this point.
      return new MyGroupItemBinding((LinearLayout) rootView, groupAvatar, groupCodename);
    }
    // id names the first view not found; for example, a missing codename yields a message ending
    // in group_codename's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

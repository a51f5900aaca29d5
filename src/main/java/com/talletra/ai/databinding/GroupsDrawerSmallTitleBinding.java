/*
 * Binds a layout whose root is itself the members-title TextView, so rootView and membersTitle are
 * one object and no child lookup is needed. The inflate overloads inflate the layout and pass the
 * root to bind, which only checks for null and casts.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talletra.ai.R;

public final class GroupsDrawerSmallTitleBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView membersTitle;

  private GroupsDrawerSmallTitleBinding(@NonNull TextView rootView,
      @NonNull TextView membersTitle) {
    this.rootView = rootView;
    this.membersTitle = membersTitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupsDrawerSmallTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupsDrawerSmallTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.groups_drawer_small_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupsDrawerSmallTitleBinding bind(@NonNull View rootView) {
    // Explicit check, because the annotation does not stop a null from arriving at runtime.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a TextView.
    TextView membersTitle = (TextView) rootView;

    return new GroupsDrawerSmallTitleBinding((TextView) rootView, membersTitle);
  }
}

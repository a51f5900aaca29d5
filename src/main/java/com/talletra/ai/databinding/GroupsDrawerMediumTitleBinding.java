/*
 * Binds the groups_drawer_medium_title layout, whose root is itself the TextView. bind does no
 * child lookup and stores the same root object as both rootView and membersTitle.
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

public final class GroupsDrawerMediumTitleBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView membersTitle;

  private GroupsDrawerMediumTitleBinding(@NonNull TextView rootView,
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
  public static GroupsDrawerMediumTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupsDrawerMediumTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.groups_drawer_medium_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupsDrawerMediumTitleBinding bind(@NonNull View rootView) {
    // Null input fails here with the message "rootView". Without this check, the cast below would
    // let null through and the binding would hold null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a TextView throws ClassCastException here.
    TextView membersTitle = (TextView) rootView;

    return new GroupsDrawerMediumTitleBinding((TextView) rootView, membersTitle);
  }
}

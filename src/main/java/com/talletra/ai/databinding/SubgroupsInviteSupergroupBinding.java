/*
 * Binds the subgroups_invite_supergroup layout, whose only view is a TextView root, so
 * invitePeopleToSuperGroup and getRoot are the same view.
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

public final class SubgroupsInviteSupergroupBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView invitePeopleToSuperGroup;

  private SubgroupsInviteSupergroupBinding(@NonNull TextView rootView,
      @NonNull TextView invitePeopleToSuperGroup) {
    this.rootView = rootView;
    this.invitePeopleToSuperGroup = invitePeopleToSuperGroup;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SubgroupsInviteSupergroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubgroupsInviteSupergroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout root is returned because attachToRoot is false. If attachToParent is true, parent
    // must be non-null.
    View root = inflater.inflate(R.layout.subgroups_invite_supergroup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubgroupsInviteSupergroupBinding bind(@NonNull View rootView) {
    // A null root fails here with a NullPointerException whose message is "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The field is the root itself. A root of any type other than TextView throws
    // ClassCastException.
    TextView invitePeopleToSuperGroup = (TextView) rootView;

    return new SubgroupsInviteSupergroupBinding((TextView) rootView, invitePeopleToSuperGroup);
  }
}

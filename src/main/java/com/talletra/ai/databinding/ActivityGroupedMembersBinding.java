/*
 * Inflates the activity_grouped_members layout, or wraps one already inflated, and keeps typed
 * references to its RecyclerView groupsDrawerMembers and TextView noData plus the LinearLayout
 * root. The inflate overloads pass the layout root to bind, which requires both views and
 * otherwise throws NullPointerException naming the missing id.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class ActivityGroupedMembersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView groupsDrawerMembers;

  @NonNull
  public final TextView noData;

  private ActivityGroupedMembersBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView groupsDrawerMembers, @NonNull TextView noData) {
    this.rootView = rootView;
    this.groupsDrawerMembers = groupsDrawerMembers;
    this.noData = noData;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupedMembersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupedMembersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate returns the layout root, not parent, because attachToRoot is false. That is what
    // bind needs, and the root is attached only when attachToParent asks for it.
    View root = inflater.inflate(R.layout.activity_grouped_members, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupedMembersBinding bind(@NonNull View rootView) {
    // If groups_drawer_members is missing, the search stops there and noData is never looked up.
    int id;
    missingId: {
      id = R.id.groups_drawer_members;
      RecyclerView groupsDrawerMembers = ViewBindings.findChildViewById(rootView, id);
      if (groupsDrawerMembers == null) {
        break missingId;
      }

      id = R.id.no_data;
      TextView noData = ViewBindings.findChildViewById(rootView, id);
      if (noData == null) {
        break missingId;
      }

      // Builds the binding only after both lookups succeed.
      return new ActivityGroupedMembersBinding((LinearLayout) rootView, groupsDrawerMembers,
          noData);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

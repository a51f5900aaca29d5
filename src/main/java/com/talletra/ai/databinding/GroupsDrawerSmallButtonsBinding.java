/*
 * Binds the groups_drawer_small_buttons layout, a LinearLayout root with one TextView under id
 * member_edit. inflate builds the tree and passes it to bind. bind returns a binding only when
 * member_edit is found; otherwise it throws a NullPointerException carrying that id's full
 * resource name.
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

public final class GroupsDrawerSmallButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView memberEdit;

  private GroupsDrawerSmallButtonsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView memberEdit) {
    this.rootView = rootView;
    this.memberEdit = memberEdit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupsDrawerSmallButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing true for attachToParent with a null parent fails at addView. With a parent, the root
   * is attached before bind runs.
   */
  @NonNull
  public static GroupsDrawerSmallButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.groups_drawer_small_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupsDrawerSmallButtonsBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    missingId: {
      id = R.id.member_edit;
      TextView memberEdit = ViewBindings.findChildViewById(rootView, id);
      if (memberEdit == null) {
        break missingId;
      }

      // The root cast comes after the lookup, so a non-LinearLayout root without member_edit
      // reports the missing id rather than a ClassCastException.
      return new GroupsDrawerSmallButtonsBinding((LinearLayout) rootView, memberEdit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

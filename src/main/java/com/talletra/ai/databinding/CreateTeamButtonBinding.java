/*
 * Wraps the create_team_button layout, whose root is a RelativeLayout, and exposes the root, its
 * icon and its top divider as typed fields. Both inflate overloads create the layout and end in
 * bind, and bind can also wrap a view that was inflated elsewhere. bind looks up each required
 * child by id and throws a NullPointerException naming the first one it cannot find, so a built
 * instance holds every view.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class CreateTeamButtonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView createTeamIcon;

  @NonNull
  public final RelativeLayout createTeamRow;

  @NonNull
  public final View topDivider;

  /**
   * Private so that instances come only from bind, after every view has been found.
   */
  private CreateTeamButtonBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView createTeamIcon, @NonNull RelativeLayout createTeamRow,
      @NonNull View topDivider) {
    this.rootView = rootView;
    this.createTeamIcon = createTeamIcon;
    this.createTeamRow = createTeamRow;
    this.topDivider = topDivider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateTeamButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateTeamButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater take layout parameters from parent without
    // attaching; attaching happens below only on request, and parent must then be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.create_team_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateTeamButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.create_team_icon;
      ImageView createTeamIcon = ViewBindings.findChildViewById(rootView, id);
      if (createTeamIcon == null) {
        break missingId;
      }

      // The row is the root view itself, so createTeamRow and getRoot return the same object; the
      // cast throws ClassCastException if the layout root is not a RelativeLayout.
      RelativeLayout createTeamRow = (RelativeLayout) rootView;

      id = R.id.top_divider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      return new CreateTeamButtonBinding((RelativeLayout) rootView, createTeamIcon, createTeamRow,
          topDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

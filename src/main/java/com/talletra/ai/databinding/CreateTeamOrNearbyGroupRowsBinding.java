/*
 * Gives typed handles to the create_team_or_nearby_group_rows layout, a LinearLayout root holding
 * two rows, each with its own icon. The inflate overloads create the layout and delegate to bind,
 * while bind alone can wrap a view inflated elsewhere. bind resolves the four children in a fixed
 * order: nearby group icon, nearby group row, team icon, team row. It stops at the first one that
 * is absent.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class CreateTeamOrNearbyGroupRowsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView createNearbyGroupIcon;

  @NonNull
  public final RelativeLayout createNearbyGroupRow;

  @NonNull
  public final ImageView createTeamIcon;

  @NonNull
  public final RelativeLayout createTeamRow;

  private CreateTeamOrNearbyGroupRowsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView createNearbyGroupIcon, @NonNull RelativeLayout createNearbyGroupRow,
      @NonNull ImageView createTeamIcon, @NonNull RelativeLayout createTeamRow) {
    this.rootView = rootView;
    this.createNearbyGroupIcon = createNearbyGroupIcon;
    this.createNearbyGroupRow = createNearbyGroupRow;
    this.createTeamIcon = createTeamIcon;
    this.createTeamRow = createTeamRow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateTeamOrNearbyGroupRowsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateTeamOrNearbyGroupRowsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding the view afterwards keeps parent's layout
    // parameters on the root while the caller chooses attachment; when attachToParent is true,
    // parent must not be null.
    View root = inflater.inflate(R.layout.create_team_or_nearby_group_rows, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateTeamOrNearbyGroupRowsBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so after a break it still holds the id that failed; if
    // both create_team_icon and create_team_row were missing, the message would name the icon
    // because it is checked first.
    int id;
    missingId: {
      id = R.id.create_nearby_group_icon;
      ImageView createNearbyGroupIcon = ViewBindings.findChildViewById(rootView, id);
      if (createNearbyGroupIcon == null) {
        break missingId;
      }

      id = R.id.create_nearby_group_row;
      RelativeLayout createNearbyGroupRow = ViewBindings.findChildViewById(rootView, id);
      if (createNearbyGroupRow == null) {
        break missingId;
      }

      id = R.id.create_team_icon;
      ImageView createTeamIcon = ViewBindings.findChildViewById(rootView, id);
      if (createTeamIcon == null) {
        break missingId;
      }

      id = R.id.create_team_row;
      RelativeLayout createTeamRow = ViewBindings.findChildViewById(rootView, id);
      if (createTeamRow == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all four lookups succeed, so a different
      // root type raises ClassCastException instead of the missing-view error.
      return new CreateTeamOrNearbyGroupRowsBinding((LinearLayout) rootView, createNearbyGroupIcon,
          createNearbyGroupRow, createTeamIcon, createTeamRow);
    }
    // getResourceName yields the full name, e.g. "com.talletra.ai:id/create_team_row".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

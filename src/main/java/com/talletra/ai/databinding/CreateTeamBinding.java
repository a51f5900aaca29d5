/*
 * Binds the create_team layout: a LinearLayout root with a nested LinearLayout and two EditTexts.
 * inflate creates the tree, and bind resolves the three children in order. bind stores them in
 * final fields or throws on the first missing id.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class CreateTeamBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout teamColorContainer;

  @NonNull
  public final EditText teamDescription;

  @NonNull
  public final EditText teamName;

  private CreateTeamBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout teamColorContainer, @NonNull EditText teamDescription,
      @NonNull EditText teamName) {
    this.rootView = rootView;
    this.teamColorContainer = teamColorContainer;
    this.teamDescription = teamDescription;
    this.teamName = teamName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateTeamBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateTeamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout params. The later addView is the only
    // attachment, and it requires a non-null parent.
    View root = inflater.inflate(R.layout.create_team, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateTeamBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the first one missing breaks out with its id.
    int id;
    missingId: {
      id = R.id.team_color_container;
      LinearLayout teamColorContainer = ViewBindings.findChildViewById(rootView, id);
      if (teamColorContainer == null) {
        break missingId;
      }

      id = R.id.team_description;
      EditText teamDescription = ViewBindings.findChildViewById(rootView, id);
      if (teamDescription == null) {
        break missingId;
      }

      id = R.id.team_name;
      EditText teamName = ViewBindings.findChildViewById(rootView, id);
      if (teamName == null) {
        break missingId;
      }

      // All three lookups have succeeded here. The root must be a LinearLayout, or the cast
      // throws.
      return new CreateTeamBinding((LinearLayout) rootView, teamColorContainer, teamDescription,
          teamName);
    }
    // If only team_name is absent, the first two lookups succeed and id ends as R.id.team_name, so
    // the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Inflates a layout whose root is a FrameLayout and keeps a reference to one TextView found by id.
 * Only one lookup can fail, and the second FrameLayout field refers to the same object that
 * getRoot returns.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class TeamDescriptionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final FrameLayout descriptionContainer;

  private TeamDescriptionBinding(@NonNull FrameLayout rootView, @NonNull TextView description,
      @NonNull FrameLayout descriptionContainer) {
    this.rootView = rootView;
    this.description = description;
    this.descriptionContainer = descriptionContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TeamDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TeamDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.team_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TeamDescriptionBinding bind(@NonNull View rootView) {
    // id is assigned only once, before the single lookup, so on failure the message can only name
    // description.
    int id;
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // The root view itself serves as the description container.
      FrameLayout descriptionContainer = (FrameLayout) rootView;

      // Both FrameLayout casts act on the same object, so a root of another type throws
      // ClassCastException at the first cast, before the constructor runs.
      return new TeamDescriptionBinding((FrameLayout) rootView, description, descriptionContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

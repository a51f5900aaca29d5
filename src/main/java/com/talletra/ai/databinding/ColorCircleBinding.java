/*
 * Binds the color_circle layout, whose whole tree is a single ImageView exposed both as the root
 * and as teamColor. bind does no child lookups, so it only checks for null and casts.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talletra.ai.R;

public final class ColorCircleBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView teamColor;

  private ColorCircleBinding(@NonNull ImageView rootView, @NonNull ImageView teamColor) {
    this.rootView = rootView;
    this.teamColor = teamColor;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorCircleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorCircleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.color_circle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorCircleBinding bind(@NonNull View rootView) {
    // An explicit check, because there are no ID lookups that would fail first. A null view throws
    // with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // teamColor and rootView end up as the same object. The cast fails if the view is not an
    // ImageView.
    ImageView teamColor = (ImageView) rootView;

    return new ColorCircleBinding((ImageView) rootView, teamColor);
  }
}

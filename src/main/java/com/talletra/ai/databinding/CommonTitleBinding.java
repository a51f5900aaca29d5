/*
 * Binds the common_title layout, whose only view is a TextView used both as the root and as
 * sidekickTitle. bind checks for null and casts, with no lookups by ID.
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

public final class CommonTitleBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView sidekickTitle;

  private CommonTitleBinding(@NonNull TextView rootView, @NonNull TextView sidekickTitle) {
    this.rootView = rootView;
    this.sidekickTitle = sidekickTitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.common_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonTitleBinding bind(@NonNull View rootView) {
    // With no child lookups, this check is the only guard against a null view. It throws with the
    // message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The same TextView as rootView. The cast fails with ClassCastException if the view is of
    // another type.
    TextView sidekickTitle = (TextView) rootView;

    return new CommonTitleBinding((TextView) rootView, sidekickTitle);
  }
}

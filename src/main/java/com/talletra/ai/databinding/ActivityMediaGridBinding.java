/*
 * Binds the activity_media_grid layout, whose root is a LinearLayout, to three typed child
 * references. inflate creates the tree from R.layout.activity_media_grid and passes it to bind.
 * bind resolves code_back, fragment and title in that order and builds the binding only if all
 * three are found. A null lookup breaks out of the labeled block, and the last assigned ID is
 * turned into its resource name for a NullPointerException.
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

public final class ActivityMediaGridBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView codeBack;

  @NonNull
  public final LinearLayout fragment;

  @NonNull
  public final TextView title;

  private ActivityMediaGridBinding(@NonNull LinearLayout rootView, @NonNull TextView codeBack,
      @NonNull LinearLayout fragment, @NonNull TextView title) {
    this.rootView = rootView;
    this.codeBack = codeBack;
    this.fragment = fragment;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMediaGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMediaGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is this layout's root and not the parent, which
    // is what bind needs.
    View root = inflater.inflate(R.layout.activity_media_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMediaGridBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.code_back;
      TextView codeBack = ViewBindings.findChildViewById(rootView, id);
      if (codeBack == null) {
        break missingId;
      }

      id = R.id.fragment;
      LinearLayout fragment = ViewBindings.findChildViewById(rootView, id);
      if (fragment == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all lookups, so a missing child is
      // reported before a wrong root type.
      return new ActivityMediaGridBinding((LinearLayout) rootView, codeBack, fragment, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

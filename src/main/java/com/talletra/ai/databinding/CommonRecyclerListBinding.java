/*
 * Binds the common_recycler_list layout: a LinearLayout root, also exposed as contactlistparent,
 * that contains a RecyclerView found by the ID commonrecycler. bind searches for the RecyclerView
 * and throws an exception naming its ID if it is absent. Otherwise bind casts the root for both
 * root fields.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class CommonRecyclerListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView commonrecycler;

  @NonNull
  public final LinearLayout contactlistparent;

  private CommonRecyclerListBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView commonrecycler, @NonNull LinearLayout contactlistparent) {
    this.rootView = rootView;
    this.commonrecycler = commonrecycler;
    this.contactlistparent = contactlistparent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonRecyclerListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonRecyclerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.common_recycler_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonRecyclerListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The RecyclerView is the only child looked up, so commonrecycler is the only ID that can
      // appear in the exception.
      id = R.id.commonrecycler;
      RecyclerView commonrecycler = ViewBindings.findChildViewById(rootView, id);
      if (commonrecycler == null) {
        break missingId;
      }

      // Cast rather than searched for, since this field is the root view itself; it is the same
      // object that getRoot returns. A root of another type fails with ClassCastException here.
      LinearLayout contactlistparent = (LinearLayout) rootView;

      return new CommonRecyclerListBinding((LinearLayout) rootView, commonrecycler,
          contactlistparent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

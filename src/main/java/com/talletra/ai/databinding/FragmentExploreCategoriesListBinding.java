/*
 * Binds the fragment_explore_categories_list layout: a ConstraintLayout root holding a
 * RecyclerView and a MaterialButton, both required. The inflate overloads build the tree and pass
 * it to bind, which returns a binding only when both views are found.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentExploreCategoriesListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView categoriesList;

  @NonNull
  public final MaterialButton closeButton;

  private FragmentExploreCategoriesListBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView categoriesList, @NonNull MaterialButton closeButton) {
    this.rootView = rootView;
    this.categoriesList = categoriesList;
    this.closeButton = closeButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExploreCategoriesListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExploreCategoriesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching. The root is added to parent afterwards only when attachToParent
    // is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_explore_categories_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExploreCategoriesListBinding bind(@NonNull View rootView) {
    int id;
    // categoriesList is looked up first, so if both views are absent the exception names
    // categoriesList. The label lets either failed lookup jump straight to the error path.
    missingId: {
      id = R.id.categoriesList;
      RecyclerView categoriesList = ViewBindings.findChildViewById(rootView, id);
      if (categoriesList == null) {
        break missingId;
      }

      id = R.id.closeButton;
      MaterialButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      return new FragmentExploreCategoriesListBinding((ConstraintLayout) rootView, categoriesList,
          closeButton);
    }
    // Uses the id left by the failed lookup to build a message naming the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

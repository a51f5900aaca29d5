/*
 * Binds the fragment_image_generator_selector layout to non-null final fields. Its views include a
 * header container, a search container with its text field, icon and clear control, a progress bar
 * and a RecyclerView. Both inflate overloads end in bind, which finds the nine required children
 * by id in a fixed order and throws on the first absent one. Because the constructor is private
 * and only bind calls it, any instance holds every view.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class FragmentImageGeneratorSelectorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * back_button and clear_search are typed TextView, so the views with those ids must be TextViews
   * or subclasses, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final TextView backButton;

  @NonNull
  public final TextView clearSearch;

  @NonNull
  public final FrameLayout headerContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Shares the ConstraintLayout type with the root but is a separate view, found by id under the
   * root.
   */
  @NonNull
  public final ConstraintLayout searchContainer;

  @NonNull
  public final EditText searchEditText;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final TextView titleText;

  private FragmentImageGeneratorSelectorBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView backButton, @NonNull TextView clearSearch,
      @NonNull FrameLayout headerContainer, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerView, @NonNull ConstraintLayout searchContainer,
      @NonNull EditText searchEditText, @NonNull ImageView searchIcon, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.clearSearch = clearSearch;
    this.headerContainer = headerContainer;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.searchContainer = searchContainer;
    this.searchEditText = searchEditText;
    this.searchIcon = searchIcon;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentImageGeneratorSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentImageGeneratorSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind always receives the inflated root itself. When attachToParent
    // is true the root is added to parent afterwards, and parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_image_generator_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentImageGeneratorSelectorBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order follows the field order. If search_edit_text is absent, six views have been
    // found, id holds R.id.search_edit_text, and search_icon and title_text are skipped.
    missingId: {
      id = R.id.back_button;
      TextView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.clear_search;
      TextView clearSearch = ViewBindings.findChildViewById(rootView, id);
      if (clearSearch == null) {
        break missingId;
      }

      id = R.id.header_container;
      FrameLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.search_container;
      ConstraintLayout searchContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchContainer == null) {
        break missingId;
      }

      id = R.id.search_edit_text;
      EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.search_icon;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only when all nine lookups return non-null. The cast requires the layout root to
      // be a ConstraintLayout.
      return new FragmentImageGeneratorSelectorBinding((ConstraintLayout) rootView, backButton,
          clearSearch, headerContainer, progressBar, recyclerView, searchContainer, searchEditText,
          searchIcon, titleText);
    }
    // The message carries the resource name rather than the numeric id, so the absent view can be
    // identified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

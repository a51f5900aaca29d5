/*
 * Inflates the search bar layout, or wraps an existing one, and exposes four of its children, the
 * text field among them, as typed fields under a LinearLayout root. bind resolves the ids in order
 * and constructs the binding only when all are found, otherwise throwing a NullPointerException
 * naming the first missing id.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

/**
 * A view binding class for the layout {@code search_image_list_item.xml}. This class allows direct
 * and type-safe access to views within the layout by generating references to them during the
 * inflation process.
 * <p>
 * This class should never be instantiated directly. Instead, use the {@link #inflate} or {@link
 * #bind} methods.
 */
public final class SearchImageListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView backIcon;

  @NonNull
  public final TextView clearSearch;

  /**
   * An EditText, so the view under R.id.search must be one; bind does not attach listeners or
   * touch its text.
   */
  @NonNull
  public final EditText search;

  @NonNull
  public final ImageView searchIcon;

  /**
   * Private, with bind as its only caller after every lookup succeeded.
   */
  private SearchImageListItemBinding(@NonNull LinearLayout rootView, @NonNull TextView backIcon,
      @NonNull TextView clearSearch, @NonNull EditText search, @NonNull ImageView searchIcon) {
    this.rootView = rootView;
    this.backIcon = backIcon;
    this.clearSearch = clearSearch;
    this.search = search;
    this.searchIcon = searchIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchImageListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchImageListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is fixed false so the inflated root, not the parent, comes back for bind;
    // attaching happens below and requires a non-null parent.
    View root = inflater.inflate(R.layout.search_image_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchImageListItemBinding bind(@NonNull View rootView) {
    int id;
    // On a failed lookup the break keeps id at that view's id; a missing R.id.search, for example,
    // stops after two successful lookups and skips search_icon.
    missingId: {
      id = R.id.back_icon;
      TextView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.clear_search;
      TextView clearSearch = ViewBindings.findChildViewById(rootView, id);
      if (clearSearch == null) {
        break missingId;
      }

      id = R.id.search;
      EditText search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.search_icon;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      // The cast requires the bound root to be a LinearLayout.
      return new SearchImageListItemBinding((LinearLayout) rootView, backIcon, clearSearch, search,
          searchIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

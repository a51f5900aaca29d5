package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talletra.ai.R;

/**
 * A view binding class for the layout {@code search_list_item.xml}. This class allows direct
 * and type-safe access to views within the layout by generating references to them during the
 * inflation process.
 * <p>
 * This class should never be instantiated directly. Instead, use the {@link #inflate} or {@link
 * #bind} methods.
 */
public final class SearchListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout searchRoot;

  private SearchListItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout searchRoot) {
    this.rootView = rootView;
    this.searchRoot = searchRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchListItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    LinearLayout searchRoot = (LinearLayout) rootView;

    return new SearchListItemBinding((LinearLayout) rootView, searchRoot);
  }
}

/*
 * Binds the sidekick_small_cards layout, whose only view is a RecyclerView at the root, so bind
 * does no child lookups and only casts the root.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.talletra.ai.R;

public final class SidekickSmallCardsBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView bannersList;

  private SidekickSmallCardsBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView bannersList) {
    this.rootView = rootView;
    this.bannersList = bannersList;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static SidekickSmallCardsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SidekickSmallCardsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sidekick_small_cards, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SidekickSmallCardsBinding bind(@NonNull View rootView) {
    // A null root fails here with a NullPointerException whose message is "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // bannersList and rootView are the same RecyclerView object. A root of any other type throws
    // ClassCastException.
    RecyclerView bannersList = (RecyclerView) rootView;

    return new SidekickSmallCardsBinding((RecyclerView) rootView, bannersList);
  }
}

/*
 * Binds the progress bar and inner FrameLayout of the loading_list_item layout under a
 * LinearLayout root. inflate builds the layout and passes its root to bind, which looks up
 * intro_loading_progress and then intro_loading_root. It throws a NullPointerException naming the
 * first id that is absent.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class LoadingListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar introLoadingProgress;

  /**
   * This is a descendant found by id, not the LinearLayout that getRoot() returns, because the
   * lookup only searches under the root.
   */
  @NonNull
  public final FrameLayout introLoadingRoot;

  private LoadingListItemBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar introLoadingProgress, @NonNull FrameLayout introLoadingRoot) {
    this.rootView = rootView;
    this.introLoadingProgress = introLoadingProgress;
    this.introLoadingRoot = introLoadingRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.loading_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.intro_loading_progress;
      ProgressBar introLoadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (introLoadingProgress == null) {
        break missingId;
      }

      // Reached only when the progress bar was found, so a missing FrameLayout yields a message
      // naming intro_loading_root.
      id = R.id.intro_loading_root;
      FrameLayout introLoadingRoot = ViewBindings.findChildViewById(rootView, id);
      if (introLoadingRoot == null) {
        break missingId;
      }

      return new LoadingListItemBinding((LinearLayout) rootView, introLoadingProgress,
          introLoadingRoot);
    }
    // id is definitely assigned on every break, which is why it is declared before the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

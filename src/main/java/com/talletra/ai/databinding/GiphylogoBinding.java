/*
 * Binds the giphylogo layout, which is a single ImageView root. The binding therefore has no child
 * fields, and bind only checks for null and casts before wrapping the view.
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

public final class GiphylogoBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  private GiphylogoBinding(@NonNull ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static GiphylogoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GiphylogoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the ImageView itself, not parent, is passed to bind; attaching
    // by hand needs a non-null parent.
    View root = inflater.inflate(R.layout.giphylogo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GiphylogoBinding bind(@NonNull View rootView) {
    // Guards at runtime, since @NonNull is only an annotation.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Fails with a ClassCastException when the given view is not an ImageView.
    return new GiphylogoBinding((ImageView) rootView);
  }
}

/*
 * Binds the gifsearchitem layout, whose root is itself a SimpleDraweeView, so bind does no child
 * lookup. It checks the view for null, casts it and stores it twice: once as the root and once as
 * gifView.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talletra.ai.R;
import com.facebook.drawee.view.SimpleDraweeView;

public final class GifsearchitemBinding implements ViewBinding {
  @NonNull
  private final SimpleDraweeView rootView;

  /**
   * Same object as rootView, so a change made through either field affects the one view.
   */
  @NonNull
  public final SimpleDraweeView gifView;

  private GifsearchitemBinding(@NonNull SimpleDraweeView rootView,
      @NonNull SimpleDraweeView gifView) {
    this.rootView = rootView;
    this.gifView = gifView;
  }

  @Override
  @NonNull
  public SimpleDraweeView getRoot() {
    return rootView;
  }

  @NonNull
  public static GifsearchitemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GifsearchitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gifsearchitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GifsearchitemBinding bind(@NonNull View rootView) {
    // An explicit check, because the @NonNull annotation is not enforced at runtime; a null
    // argument fails here with a message naming the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws a ClassCastException if the root is not a SimpleDraweeView.
    SimpleDraweeView gifView = (SimpleDraweeView) rootView;

    return new GifsearchitemBinding((SimpleDraweeView) rootView, gifView);
  }
}

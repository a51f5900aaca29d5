/*
 * Binds the gifsearchfullscreen layout under its FrameLayout root. It resolves a nested
 * FrameLayout, a progress bar, a failure text and a Fresco SimpleDraweeView by id. inflate loads
 * the layout and delegates to bind. bind creates the holder only when all four views exist and
 * otherwise throws, naming the first one that is absent, so code reading the fields never sees
 * null.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;
import com.facebook.drawee.view.SimpleDraweeView;

public final class GifsearchfullscreenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Looked up by the gif_fullscreen id, unlike rootView, which is the inflated root passed to
   * bind, even though both are typed FrameLayout.
   */
  @NonNull
  public final FrameLayout gifFullscreen;

  @NonNull
  public final ProgressBar gifFullscreenProgressBar;

  @NonNull
  public final TextView gifLoadFailedText;

  /**
   * Fresco's SimpleDraweeView, so this layout can only be inflated where that library's view class
   * is available.
   */
  @NonNull
  public final SimpleDraweeView gifView;

  private GifsearchfullscreenBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout gifFullscreen, @NonNull ProgressBar gifFullscreenProgressBar,
      @NonNull TextView gifLoadFailedText, @NonNull SimpleDraweeView gifView) {
    this.rootView = rootView;
    this.gifFullscreen = gifFullscreen;
    this.gifFullscreenProgressBar = gifFullscreenProgressBar;
    this.gifLoadFailedText = gifLoadFailedText;
    this.gifView = gifView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GifsearchfullscreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GifsearchfullscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so that the layout's own root reaches bind; when
    // attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.gifsearchfullscreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GifsearchfullscreenBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so breaking out leaves id naming the missing view; for
    // example, if only gif_view is absent, the first three lookups pass and id ends as
    // R.id.gif_view.
    missingId: {
      id = R.id.gif_fullscreen;
      FrameLayout gifFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (gifFullscreen == null) {
        break missingId;
      }

      id = R.id.gif_fullscreen_progress_bar;
      ProgressBar gifFullscreenProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (gifFullscreenProgressBar == null) {
        break missingId;
      }

      id = R.id.gif_load_failed_text;
      TextView gifLoadFailedText = ViewBindings.findChildViewById(rootView, id);
      if (gifLoadFailedText == null) {
        break missingId;
      }

      id = R.id.gif_view;
      SimpleDraweeView gifView = ViewBindings.findChildViewById(rootView, id);
      if (gifView == null) {
        break missingId;
      }

      // Requires a FrameLayout root; the cast throws a ClassCastException otherwise.
      return new GifsearchfullscreenBinding((FrameLayout) rootView, gifFullscreen,
          gifFullscreenProgressBar, gifLoadFailedText, gifView);
    }
    // getResourceName turns the id kept from the failed lookup into its package:type/entry name
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the media-controls layout that holds only a time bar: a LinearLayout root containing a
 * media3 DefaultTimeBar. inflate creates the tree from R.layout.media_controls_with_only_timebar
 * and passes it to bind. bind finds the time bar by id and keeps it next to the root.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.DefaultTimeBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class MediaControlsWithOnlyTimebarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DefaultTimeBar exoProgress;

  private MediaControlsWithOnlyTimebarBinding(@NonNull LinearLayout rootView,
      @NonNull DefaultTimeBar exoProgress) {
    this.rootView = rootView;
    this.exoProgress = exoProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaControlsWithOnlyTimebarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaControlsWithOnlyTimebarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always off in the inflater call, so the returned view is the layout root. When
    // asked, it is added to the parent afterwards, which must then be non-null.
    View root = inflater.inflate(R.layout.media_controls_with_only_timebar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaControlsWithOnlyTimebarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The time bar is looked up by exo_progress, and the view found must be a DefaultTimeBar. If
      // no view has the id, the error names exo_progress.
      id = R.id.exo_progress;
      DefaultTimeBar exoProgress = ViewBindings.findChildViewById(rootView, id);
      if (exoProgress == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new MediaControlsWithOnlyTimebarBinding((LinearLayout) rootView, exoProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

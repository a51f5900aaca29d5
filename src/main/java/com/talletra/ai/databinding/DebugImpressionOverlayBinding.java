/*
 * Binds the debug_impression_overlay layout, a FrameLayout root with two TextViews for impression
 * duration and visibility. Both inflate overloads end in bind, which can also wrap an existing
 * view. bind checks the duration text first and then the visibility text, throwing a
 * NullPointerException that names the first id it cannot find.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class DebugImpressionOverlayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView impressionDurationText;

  @NonNull
  public final TextView impressionVisibilityText;

  private DebugImpressionOverlayBinding(@NonNull FrameLayout rootView,
      @NonNull TextView impressionDurationText, @NonNull TextView impressionVisibilityText) {
    this.rootView = rootView;
    this.impressionDurationText = impressionDurationText;
    this.impressionVisibilityText = impressionVisibilityText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DebugImpressionOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root's own layout_* attributes get no container to resolve
    // against, and the view is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DebugImpressionOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only shapes the layout parameters here; attachment is done below when requested, and
    // a true attachToParent with a null parent throws NullPointerException from addView.
    View root = inflater.inflate(R.layout.debug_impression_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DebugImpressionOverlayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.impression_duration_text;
      TextView impressionDurationText = ViewBindings.findChildViewById(rootView, id);
      if (impressionDurationText == null) {
        break missingId;
      }

      id = R.id.impression_visibility_text;
      TextView impressionVisibilityText = ViewBindings.findChildViewById(rootView, id);
      if (impressionVisibilityText == null) {
        break missingId;
      }

      // The cast comes last, after both lookups, so a root that is not a FrameLayout but has both
      // texts present throws ClassCastException.
      return new DebugImpressionOverlayBinding((FrameLayout) rootView, impressionDurationText,
          impressionVisibilityText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

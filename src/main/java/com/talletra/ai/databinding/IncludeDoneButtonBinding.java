/*
 * Binds a done-button layout whose root FrameLayout serves as actionbarDone and holds an
 * actionbarDoneValue TextView. inflate passes the inflated root to bind, which casts the root and
 * then looks up the text child. If that child is absent, bind throws with its resource name.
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

public final class IncludeDoneButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout actionbarDone;

  @NonNull
  public final TextView actionbarDoneValue;

  private IncludeDoneButtonBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout actionbarDone, @NonNull TextView actionbarDoneValue) {
    this.rootView = rootView;
    this.actionbarDone = actionbarDone;
    this.actionbarDoneValue = actionbarDoneValue;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeDoneButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeDoneButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; attaching is done by addView so the result is the button
    // root, and attachToParent with a null parent throws there.
    View root = inflater.inflate(R.layout.include_done_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeDoneButtonBinding bind(@NonNull View rootView) {
    // The cast runs before the lookup, so a root that is not a FrameLayout throws
    // ClassCastException before any child is searched.
    FrameLayout actionbarDone = (FrameLayout) rootView;

    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.actionbar_done_value;
      TextView actionbarDoneValue = ViewBindings.findChildViewById(rootView, id);
      if (actionbarDoneValue == null) {
        break missingId;
      }

      // The root is cast again for rootView, so rootView and actionbarDone are the same object.
      return new IncludeDoneButtonBinding((FrameLayout) rootView, actionbarDone, actionbarDoneValue);
    }
    // Only the actionbar_done_value lookup can break, so id always names that child here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps an inflated poll_choice layout: a LinearLayout root holding one EditText,
 * poll_choice_value. Both inflate overloads end in bind, which returns a binding only when that
 * EditText is found and otherwise throws NullPointerException with its resource name.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class PollChoiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText pollChoiceValue;

  private PollChoiceBinding(@NonNull LinearLayout rootView, @NonNull EditText pollChoiceValue) {
    this.rootView = rootView;
    this.pollChoiceValue = pollChoiceValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PollChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attach, so the result gets no layout
    // params from a parent and is not in any hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PollChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.poll_choice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PollChoiceBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.poll_choice_value;
      EditText pollChoiceValue = ViewBindings.findChildViewById(rootView, id);
      if (pollChoiceValue == null) {
        break missingId;
      }

      // The root cast happens last; a root that is not a LinearLayout throws ClassCastException
      // here.
      return new PollChoiceBinding((LinearLayout) rootView, pollChoiceValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

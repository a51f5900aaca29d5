/*
 * Wraps an inflated poll layout and exposes its multi-select Switch, its question EditText and the
 * pollsContainer LinearLayout. inflate builds the view tree and passes it to bind, which finds
 * poll_multi_select, poll_question and polls_container in that order and returns a binding only
 * when all three exist. A missing one stops the search and ends in a NullPointerException naming
 * that id.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class PollBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Switch pollMultiSelect;

  @NonNull
  public final EditText pollQuestion;

  /**
   * A child found by id and distinct from rootView, even though both are LinearLayouts.
   */
  @NonNull
  public final LinearLayout pollsContainer;

  private PollBinding(@NonNull LinearLayout rootView, @NonNull Switch pollMultiSelect,
      @NonNull EditText pollQuestion, @NonNull LinearLayout pollsContainer) {
    this.rootView = rootView;
    this.pollMultiSelect = pollMultiSelect;
    this.pollQuestion = pollQuestion;
    this.pollsContainer = pollsContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PollBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PollBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent gives layout params only; with attachToParent true the next lines add the view
    // and need a non-null parent.
    View root = inflater.inflate(R.layout.poll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PollBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.poll_multi_select;
      Switch pollMultiSelect = ViewBindings.findChildViewById(rootView, id);
      if (pollMultiSelect == null) {
        break missingId;
      }

      id = R.id.poll_question;
      EditText pollQuestion = ViewBindings.findChildViewById(rootView, id);
      if (pollQuestion == null) {
        break missingId;
      }

      // If the first two lookups succeed and this one returns null, id still holds
      // R.id.polls_container when the break runs, so the message names polls_container.
      id = R.id.polls_container;
      LinearLayout pollsContainer = ViewBindings.findChildViewById(rootView, id);
      if (pollsContainer == null) {
        break missingId;
      }

      return new PollBinding((LinearLayout) rootView, pollMultiSelect, pollQuestion, pollsContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

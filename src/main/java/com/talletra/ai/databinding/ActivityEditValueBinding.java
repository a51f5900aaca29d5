/*
 * Inflates the activity_edit_value layout, or wraps one already inflated, and keeps typed
 * references to four of its views and its LinearLayout root. Each inflate overload hands the
 * layout root to bind, which looks up the views by id in a fixed order. It builds the instance
 * only when all four are found; otherwise it throws, naming the first id that was missing.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class ActivityEditValueBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView codeBack;

  @NonNull
  public final TextView codeOk;

  @NonNull
  public final EditText value;

  @NonNull
  public final ConstraintLayout valueRow;

  /**
   * Reached only from bind, so every argument is a view already found under rootView.
   */
  private ActivityEditValueBinding(@NonNull LinearLayout rootView, @NonNull TextView codeBack,
      @NonNull TextView codeOk, @NonNull EditText value, @NonNull ConstraintLayout valueRow) {
    this.rootView = rootView;
    this.codeBack = codeBack;
    this.codeOk = codeOk;
    this.value = value;
    this.valueRow = valueRow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditValueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditValueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root rather than parent, which is what
    // bind needs. Parent, if given, only supplies layout params until addView attaches the root.
    View root = inflater.inflate(R.layout.activity_edit_value, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditValueBinding bind(@NonNull View rootView) {
    // Example: if value is missing, codeBack and codeOk are found first, id holds R.id.value at
    // the break, and the message names that id.
    int id;
    missingId: {
      id = R.id.code_back;
      TextView codeBack = ViewBindings.findChildViewById(rootView, id);
      if (codeBack == null) {
        break missingId;
      }

      id = R.id.code_ok;
      TextView codeOk = ViewBindings.findChildViewById(rootView, id);
      if (codeOk == null) {
        break missingId;
      }

      id = R.id.value;
      EditText value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      id = R.id.value_row;
      ConstraintLayout valueRow = ViewBindings.findChildViewById(rootView, id);
      if (valueRow == null) {
        break missingId;
      }

      return new ActivityEditValueBinding((LinearLayout) rootView, codeBack, codeOk, value,
          valueRow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

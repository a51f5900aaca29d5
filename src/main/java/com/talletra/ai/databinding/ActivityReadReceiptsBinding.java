/*
 * Binds the activity_read_receipts layout: a LinearLayout root holding a back frame, a description
 * row, a setting row and the SwitchCompat for that setting. inflate inflates the layout and hands
 * the root to bind. bind looks up the four ids in order and throws NullPointerException naming the
 * first missing one, so a returned binding always has every field set. getRoot returns the bound
 * LinearLayout.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class ActivityReadReceiptsBinding implements ViewBinding {
  /**
   * bind casts the bound view to LinearLayout, so a different top-level type throws
   * ClassCastException before any object is built.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout codeBack;

  @NonNull
  public final ConstraintLayout readReceiptsDescRow;

  @NonNull
  public final ConstraintLayout readReceiptsRow;

  @NonNull
  public final SwitchCompat readReceiptsSwitch;

  /**
   * The constructor is private, so a binding cannot exist without passing the checks in bind.
   */
  private ActivityReadReceiptsBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout codeBack, @NonNull ConstraintLayout readReceiptsDescRow,
      @NonNull ConstraintLayout readReceiptsRow, @NonNull SwitchCompat readReceiptsSwitch) {
    this.rootView = rootView;
    this.codeBack = codeBack;
    this.readReceiptsDescRow = readReceiptsDescRow;
    this.readReceiptsRow = readReceiptsRow;
    this.readReceiptsSwitch = readReceiptsSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReadReceiptsBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload leaves the root detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReadReceiptsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the inflated root rather than the parent. The parent, if
    // any, still provides the layout params.
    View root = inflater.inflate(R.layout.activity_read_receipts, parent, false);
    // When this flag is true, parent must be non-null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReadReceiptsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each id is stored before its view is tested, so a break carries the failing id out of the
    // block. For example, if code_back and read_receipts_desc_row are found but read_receipts_row
    // is missing, id is R.id.read_receipts_row and read_receipts_switch is never looked up.
    missingId: {
      id = R.id.code_back;
      FrameLayout codeBack = ViewBindings.findChildViewById(rootView, id);
      if (codeBack == null) {
        break missingId;
      }

      id = R.id.read_receipts_desc_row;
      ConstraintLayout readReceiptsDescRow = ViewBindings.findChildViewById(rootView, id);
      if (readReceiptsDescRow == null) {
        break missingId;
      }

      id = R.id.read_receipts_row;
      ConstraintLayout readReceiptsRow = ViewBindings.findChildViewById(rootView, id);
      if (readReceiptsRow == null) {
        break missingId;
      }

      id = R.id.read_receipts_switch;
      SwitchCompat readReceiptsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (readReceiptsSwitch == null) {
        break missingId;
      }

      // Returning here skips the error path below, which runs only after a break.
      return new ActivityReadReceiptsBinding((LinearLayout) rootView, codeBack, readReceiptsDescRow,
          readReceiptsRow, readReceiptsSwitch);
    }
    // The package:type/name form of the id becomes the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

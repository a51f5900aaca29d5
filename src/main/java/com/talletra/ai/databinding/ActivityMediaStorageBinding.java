/*
 * Binds the activity_media_storage layout to typed references for the camera roll rows, their
 * SwitchCompat and the code_back container. inflate builds the tree from
 * R.layout.activity_media_storage, adds it to a parent when asked, and calls bind. bind looks up
 * four children in a fixed order and passes them, with the root cast to LinearLayout, to the
 * private constructor. If any lookup returns null, the ID left in id is resolved to its resource
 * name and thrown in a NullPointerException.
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

public final class ActivityMediaStorageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout cameraRollDescRow;

  @NonNull
  public final ConstraintLayout cameraRollRow;

  @NonNull
  public final SwitchCompat cameraRollSwitch;

  /**
   * Here code_back is bound as a FrameLayout, while the media grid binding reads the same ID as a
   * TextView, so each binding fixes the type for its own layout only.
   */
  @NonNull
  public final FrameLayout codeBack;

  private ActivityMediaStorageBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout cameraRollDescRow, @NonNull ConstraintLayout cameraRollRow,
      @NonNull SwitchCompat cameraRollSwitch, @NonNull FrameLayout codeBack) {
    this.rootView = rootView;
    this.cameraRollDescRow = cameraRollDescRow;
    this.cameraRollRow = cameraRollRow;
    this.cameraRollSwitch = cameraRollSwitch;
    this.codeBack = codeBack;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMediaStorageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMediaStorageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_media_storage, parent, false);
    // A true flag with a null parent throws at this call, so attaching requires a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMediaStorageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.camera_roll_desc_row;
      ConstraintLayout cameraRollDescRow = ViewBindings.findChildViewById(rootView, id);
      if (cameraRollDescRow == null) {
        break missingId;
      }

      id = R.id.camera_roll_row;
      ConstraintLayout cameraRollRow = ViewBindings.findChildViewById(rootView, id);
      if (cameraRollRow == null) {
        break missingId;
      }

      id = R.id.camera_roll_switch;
      // A view with this ID that is not a SwitchCompat fails the assignment with
      // ClassCastException instead of the missing-view error.
      SwitchCompat cameraRollSwitch = ViewBindings.findChildViewById(rootView, id);
      if (cameraRollSwitch == null) {
        break missingId;
      }

      id = R.id.code_back;
      FrameLayout codeBack = ViewBindings.findChildViewById(rootView, id);
      if (codeBack == null) {
        break missingId;
      }

      return new ActivityMediaStorageBinding((LinearLayout) rootView, cameraRollDescRow,
          cameraRollRow, cameraRollSwitch, codeBack);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

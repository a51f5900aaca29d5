/*
 * Inflates a layout whose root is a LinearLayout and keeps typed references to three LinearLayout
 * children found by id. Both inflate overloads end in bind, which does the lookups and hands the
 * results to the private constructor. bind may also be called on a view inflated elsewhere. A
 * built object always has all fields set, because bind throws rather than return a partial one.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class SuperGroupBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout superGroupBsLeave;

  @NonNull
  public final LinearLayout superGroupBsManage;

  @NonNull
  public final LinearLayout superGroupBsNotifications;

  private SuperGroupBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout superGroupBsLeave, @NonNull LinearLayout superGroupBsManage,
      @NonNull LinearLayout superGroupBsNotifications) {
    this.rootView = rootView;
    this.superGroupBsLeave = superGroupBsLeave;
    this.superGroupBsManage = superGroupBsManage;
    this.superGroupBsNotifications = superGroupBsNotifications;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SuperGroupBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SuperGroupBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so it can shape the root's layout params. Attaching here would
    // make inflate return the parent, and bind would then search the wrong view. When
    // attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.super_group_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SuperGroupBottomSheetBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Any break jumps past the return to the throw, leaving id set to the failed lookup. If only
    // the second view is absent, the message names super_group_bs_manage and the third lookup
    // never runs.
    missingId: {
      id = R.id.super_group_bs_leave;
      LinearLayout superGroupBsLeave = ViewBindings.findChildViewById(rootView, id);
      if (superGroupBsLeave == null) {
        break missingId;
      }

      id = R.id.super_group_bs_manage;
      LinearLayout superGroupBsManage = ViewBindings.findChildViewById(rootView, id);
      if (superGroupBsManage == null) {
        break missingId;
      }

      id = R.id.super_group_bs_notifications;
      LinearLayout superGroupBsNotifications = ViewBindings.findChildViewById(rootView, id);
      if (superGroupBsNotifications == null) {
        break missingId;
      }

      return new SuperGroupBottomSheetBinding((LinearLayout) rootView, superGroupBsLeave,
          superGroupBsManage, superGroupBsNotifications);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

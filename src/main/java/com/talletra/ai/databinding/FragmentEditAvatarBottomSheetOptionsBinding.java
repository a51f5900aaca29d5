/*
 * Wraps the four required views of the fragment_edit_avatar_bottom_sheet_options layout behind
 * non-null final fields, with a LinearLayout root. The inflate overloads build the view tree and
 * pass it to bind, which either finds every view or throws.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class FragmentEditAvatarBottomSheetOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  /**
   * Typed as ImageView, unlike the other three fields. If the view with this id is of another
   * type, the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ImageView btnGenerateAvatar;

  @NonNull
  public final Button btnRemoveImage;

  @NonNull
  public final Button btnUploadImage;

  private FragmentEditAvatarBottomSheetOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnCancel, @NonNull ImageView btnGenerateAvatar,
      @NonNull Button btnRemoveImage, @NonNull Button btnUploadImage) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnGenerateAvatar = btnGenerateAvatar;
    this.btnRemoveImage = btnRemoveImage;
    this.btnUploadImage = btnUploadImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditAvatarBottomSheetOptionsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditAvatarBottomSheetOptionsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. Adding happens below, so parent only supplies layout
    // parameters, and it must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_edit_avatar_bottom_sheet_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditAvatarBottomSheetOptionsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run btnCancel, btnGenerateAvatar, btnRemoveImage, btnUploadImage. If btnRemoveImage
    // is absent, id stays at R.id.btnRemoveImage and btnUploadImage is never searched.
    missingId: {
      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnGenerateAvatar;
      ImageView btnGenerateAvatar = ViewBindings.findChildViewById(rootView, id);
      if (btnGenerateAvatar == null) {
        break missingId;
      }

      id = R.id.btnRemoveImage;
      Button btnRemoveImage = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveImage == null) {
        break missingId;
      }

      id = R.id.btnUploadImage;
      Button btnUploadImage = ViewBindings.findChildViewById(rootView, id);
      if (btnUploadImage == null) {
        break missingId;
      }

      return new FragmentEditAvatarBottomSheetOptionsBinding((LinearLayout) rootView, btnCancel,
          btnGenerateAvatar, btnRemoveImage, btnUploadImage);
    }
    // Reports the resource name of the first absent view as a NullPointerException rather than
    // returning a partial binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fragment_avatar_bottom_sheet_options layout: a LinearLayout root holding two Buttons
 * and one ImageView. inflate builds the views and hands the root to bind. bind checks btnCancel,
 * btnGenerateAvatar and btnRemoveImage in that order and throws, naming the first absent one.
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

public final class FragmentAvatarBottomSheetOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  /**
   * This field is typed as ImageView, not Button, so only ImageView and View methods are available
   * on it.
   */
  @NonNull
  public final ImageView btnGenerateAvatar;

  @NonNull
  public final Button btnRemoveImage;

  private FragmentAvatarBottomSheetOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnCancel, @NonNull ImageView btnGenerateAvatar,
      @NonNull Button btnRemoveImage) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnGenerateAvatar = btnGenerateAvatar;
    this.btnRemoveImage = btnRemoveImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAvatarBottomSheetOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // This inflates with no parent and no attach, so the root's own layout_ attributes have no
    // container to apply to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAvatarBottomSheetOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the LinearLayout root take LayoutParams from it, while attachToRoot
    // false keeps the return value as the root that bind needs. A true attachToParent then needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_avatar_bottom_sheet_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAvatarBottomSheetOptionsBinding bind(@NonNull View rootView) {
    // On a missing child view, id still holds that view's id for the error message.
    int id;
    // The break lands past the return on the throw. A later lookup runs only if every earlier one
    // found its view.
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

      // This runs only after all three lookups return non-null. A root that is not a LinearLayout
      // throws ClassCastException here.
      return new FragmentAvatarBottomSheetOptionsBinding((LinearLayout) rootView, btnCancel,
          btnGenerateAvatar, btnRemoveImage);
    }
    // A missing btnRemoveImage, for instance, gives a name of the form package:id/btnRemoveImage
    // in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

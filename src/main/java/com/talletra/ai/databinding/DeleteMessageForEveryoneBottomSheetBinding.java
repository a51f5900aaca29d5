/*
 * Binds the delete_message_for_everyone_bottom_sheet layout: a LinearLayout root holding a title
 * TextView and two LinearLayout rows for cancelling and confirming the deletion. The inflate
 * overloads create the layout and delegate to bind, which also accepts a view inflated elsewhere.
 * bind resolves cancel_delete, confirm_delete and group_title in that order, and throws a
 * NullPointerException naming the first one that is absent.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class DeleteMessageForEveryoneBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout cancelDelete;

  @NonNull
  public final LinearLayout confirmDelete;

  @NonNull
  public final TextView groupTitle;

  private DeleteMessageForEveryoneBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout cancelDelete, @NonNull LinearLayout confirmDelete,
      @NonNull TextView groupTitle) {
    this.rootView = rootView;
    this.cancelDelete = cancelDelete;
    this.confirmDelete = confirmDelete;
    this.groupTitle = groupTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeleteMessageForEveryoneBottomSheetBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeleteMessageForEveryoneBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding afterwards keeps parent's layout parameters on the sheet
    // root without forcing attachment; attachToParent true with a null parent throws from addView.
    View root = inflater.inflate(R.layout.delete_message_for_everyone_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeleteMessageForEveryoneBottomSheetBinding bind(@NonNull View rootView) {
    // id always holds the id being looked up, so if both confirm_delete and group_title are
    // missing, the message names confirm_delete.
    int id;
    missingId: {
      id = R.id.cancel_delete;
      LinearLayout cancelDelete = ViewBindings.findChildViewById(rootView, id);
      if (cancelDelete == null) {
        break missingId;
      }

      id = R.id.confirm_delete;
      LinearLayout confirmDelete = ViewBindings.findChildViewById(rootView, id);
      if (confirmDelete == null) {
        break missingId;
      }

      id = R.id.group_title;
      TextView groupTitle = ViewBindings.findChildViewById(rootView, id);
      if (groupTitle == null) {
        break missingId;
      }

      // The root is cast only after all three lookups succeed, so a non-LinearLayout root surfaces
      // as ClassCastException, not as a missing view.
      return new DeleteMessageForEveryoneBottomSheetBinding((LinearLayout) rootView, cancelDelete,
          confirmDelete, groupTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

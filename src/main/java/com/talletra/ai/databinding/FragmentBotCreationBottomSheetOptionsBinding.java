/*
 * Binds the three buttons of the bottom-sheet options layout: cancel, delete-character and
 * edit-character. inflate builds the tree and passes its root to bind. bind checks the three ids
 * in that order and then wraps the root, so callers get either a complete instance or an
 * exception.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

/**
 * View Binding object class for file  layout/fragment_bot_creation_bottom_sheet_options.xml.
 */
public final class FragmentBotCreationBottomSheetOptionsBinding implements ViewBinding {
  /**
   * Top-level LinearLayout of the layout; bind casts the view it receives to this type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnDeleteCharacter;

  @NonNull
  public final Button btnEditCharacter;

  private FragmentBotCreationBottomSheetOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnCancel, @NonNull Button btnDeleteCharacter,
      @NonNull Button btnEditCharacter) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnDeleteCharacter = btnDeleteCharacter;
    this.btnEditCharacter = btnEditCharacter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBotCreationBottomSheetOptionsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBotCreationBottomSheetOptionsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the layout root, not parent, is what bind receives; parent must
    // be non-null when attachToParent is true, or the addView call below fails.
    View root = inflater.inflate(R.layout.fragment_bot_creation_bottom_sheet_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBotCreationBottomSheetOptionsBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; on the first missing one, leaves the block
    // with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnDeleteCharacter;
      Button btnDeleteCharacter = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteCharacter == null) {
        break missingId;
      }

      id = R.id.btnEditCharacter;
      Button btnEditCharacter = ViewBindings.findChildViewById(rootView, id);
      if (btnEditCharacter == null) {
        break missingId;
      }

      // With all three buttons present, the only remaining failure is a root that is not a
      // LinearLayout, which throws ClassCastException at this cast.
      return new FragmentBotCreationBottomSheetOptionsBinding((LinearLayout) rootView, btnCancel,
          btnDeleteCharacter, btnEditCharacter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Names only the first absent id; if btnCancel and btnEditCharacter are both missing, the
    // message ends in id/btnCancel.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

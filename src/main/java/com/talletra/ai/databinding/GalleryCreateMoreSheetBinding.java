/*
 * Binds a sheet whose LinearLayout root contains eight ConstraintLayout rows, paired as a row and
 * a description row for regenerate, upscale, variants and create character. The inflate overloads
 * inflate the sheet and call bind. bind looks each row up in turn and throws NullPointerException
 * naming the first that cannot be found. All eight rows share one type, so the constructor
 * receives them by position, and argument order alone keeps each field matched to its id.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

/** View binding for GalleryCreateMoreSheet. */
public final class GalleryCreateMoreSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each action has a main row and a separate desc row, each bound as its own field, so visibility
   * or listeners can be set on either one.
   */
  @NonNull
  public final ConstraintLayout createCharacterDescRow;

  @NonNull
  public final ConstraintLayout createCharacterRow;

  @NonNull
  public final ConstraintLayout regenerateDescRow;

  @NonNull
  public final ConstraintLayout regenerateRow;

  @NonNull
  public final ConstraintLayout upscaleDescRow;

  @NonNull
  public final ConstraintLayout upscaleRow;

  @NonNull
  public final ConstraintLayout variantsDescRow;

  @NonNull
  public final ConstraintLayout variantsRow;

  /**
   * All row parameters are ConstraintLayout, so the compiler cannot catch two swapped arguments;
   * bind must pass them in exactly this order.
   */
  private GalleryCreateMoreSheetBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout createCharacterDescRow,
      @NonNull ConstraintLayout createCharacterRow, @NonNull ConstraintLayout regenerateDescRow,
      @NonNull ConstraintLayout regenerateRow, @NonNull ConstraintLayout upscaleDescRow,
      @NonNull ConstraintLayout upscaleRow, @NonNull ConstraintLayout variantsDescRow,
      @NonNull ConstraintLayout variantsRow) {
    this.rootView = rootView;
    this.createCharacterDescRow = createCharacterDescRow;
    this.createCharacterRow = createCharacterRow;
    this.regenerateDescRow = regenerateDescRow;
    this.regenerateRow = regenerateRow;
    this.upscaleDescRow = upscaleDescRow;
    this.upscaleRow = upscaleRow;
    this.variantsDescRow = variantsDescRow;
    this.variantsRow = variantsRow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryCreateMoreSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no parent layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleryCreateMoreSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the sheet's own root, which bind
    // casts to LinearLayout; if attachment is requested, it follows through addView and requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.gallery_create_more_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleryCreateMoreSheetBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      // Rows are checked in field order, desc row first; if only variants_row is absent, the seven
      // earlier lookups succeed and the message names variants_row.
      id = R.id.create_character_desc_row;
      ConstraintLayout createCharacterDescRow = ViewBindings.findChildViewById(rootView, id);
      if (createCharacterDescRow == null) {
        break missingId;
      }

      id = R.id.create_character_row;
      ConstraintLayout createCharacterRow = ViewBindings.findChildViewById(rootView, id);
      if (createCharacterRow == null) {
        break missingId;
      }

      id = R.id.regenerate_desc_row;
      ConstraintLayout regenerateDescRow = ViewBindings.findChildViewById(rootView, id);
      if (regenerateDescRow == null) {
        break missingId;
      }

      id = R.id.regenerate_row;
      ConstraintLayout regenerateRow = ViewBindings.findChildViewById(rootView, id);
      if (regenerateRow == null) {
        break missingId;
      }

      id = R.id.upscale_desc_row;
      ConstraintLayout upscaleDescRow = ViewBindings.findChildViewById(rootView, id);
      if (upscaleDescRow == null) {
        break missingId;
      }

      id = R.id.upscale_row;
      ConstraintLayout upscaleRow = ViewBindings.findChildViewById(rootView, id);
      if (upscaleRow == null) {
        break missingId;
      }

      id = R.id.variants_desc_row;
      ConstraintLayout variantsDescRow = ViewBindings.findChildViewById(rootView, id);
      if (variantsDescRow == null) {
        break missingId;
      }

      id = R.id.variants_row;
      ConstraintLayout variantsRow = ViewBindings.findChildViewById(rootView, id);
      if (variantsRow == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException, even after all
      // eight lookups have passed.
      return new GalleryCreateMoreSheetBinding((LinearLayout) rootView, createCharacterDescRow,
          createCharacterRow, regenerateDescRow, regenerateRow, upscaleDescRow, upscaleRow,
          variantsDescRow, variantsRow);
    }
    // Runs only after a break out of the block, and reports the id that was current at that
    // moment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

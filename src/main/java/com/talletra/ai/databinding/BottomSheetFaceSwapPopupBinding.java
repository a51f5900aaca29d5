/*
 * Inflates the face swap bottom sheet layout, or wraps one already inflated, and exposes thirteen
 * of its child views as typed public fields beneath a LinearLayout root. Each path ends in bind,
 * which looks the ids up one by one under the root and creates the object only if all of them are
 * found; the first missing id stops the search and is named in a NullPointerException. The fields
 * are set once in the private constructor and never re-queried, so views added or replaced later
 * are not picked up.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

/**
 * A view binding class for the layout {@code bottom_sheet_face_swap_popup.xml}. This class allows direct
 * and type-safe access to views within the layout by generating references to them during the
 * inflation process.
 * <p>
 * This class should never be instantiated directly. Instead, use the {@link #inflate} or {@link
 * #bind} methods.
 */
public final class BottomSheetFaceSwapPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout faceSwapBadExamples;

  @NonNull
  public final TextView faceSwapBadExamplesDesc;

  @NonNull
  public final TextView faceSwapBadExamplesTitle;

  @NonNull
  public final LinearLayout faceSwapGoodExamples;

  @NonNull
  public final TextView faceSwapGoodExamplesDesc;

  @NonNull
  public final TextView faceSwapGoodExamplesTitle;

  /**
   * Declared as TextView, so the view under R.id.ic_close_black_icon must be a TextView or
   * subclass; bind's assignment casts it and any other class throws ClassCastException.
   */
  @NonNull
  public final TextView icCloseBlackIcon;

  @NonNull
  public final TextView recentlyUsedDesc;

  /**
   * Looked up by its own id separately from recentlyUsedListRoot; bind does not check how the two
   * are nested, only that each exists under the root.
   */
  @NonNull
  public final LinearLayout recentlyUsedList;

  @NonNull
  public final HorizontalScrollView recentlyUsedListRoot;

  @NonNull
  public final TextView recentlyUsedTitle;

  @NonNull
  public final ConstraintLayout takeAPhotoRow;

  @NonNull
  public final ConstraintLayout uploadAPhotoRow;

  /**
   * Private constructor taking every view already resolved; bind is its only caller.
   */
  private BottomSheetFaceSwapPopupBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout faceSwapBadExamples, @NonNull TextView faceSwapBadExamplesDesc,
      @NonNull TextView faceSwapBadExamplesTitle, @NonNull LinearLayout faceSwapGoodExamples,
      @NonNull TextView faceSwapGoodExamplesDesc, @NonNull TextView faceSwapGoodExamplesTitle,
      @NonNull TextView icCloseBlackIcon, @NonNull TextView recentlyUsedDesc,
      @NonNull LinearLayout recentlyUsedList, @NonNull HorizontalScrollView recentlyUsedListRoot,
      @NonNull TextView recentlyUsedTitle, @NonNull ConstraintLayout takeAPhotoRow,
      @NonNull ConstraintLayout uploadAPhotoRow) {
    this.rootView = rootView;
    this.faceSwapBadExamples = faceSwapBadExamples;
    this.faceSwapBadExamplesDesc = faceSwapBadExamplesDesc;
    this.faceSwapBadExamplesTitle = faceSwapBadExamplesTitle;
    this.faceSwapGoodExamples = faceSwapGoodExamples;
    this.faceSwapGoodExamplesDesc = faceSwapGoodExamplesDesc;
    this.faceSwapGoodExamplesTitle = faceSwapGoodExamplesTitle;
    this.icCloseBlackIcon = icCloseBlackIcon;
    this.recentlyUsedDesc = recentlyUsedDesc;
    this.recentlyUsedList = recentlyUsedList;
    this.recentlyUsedListRoot = recentlyUsedListRoot;
    this.recentlyUsedTitle = recentlyUsedTitle;
    this.takeAPhotoRow = takeAPhotoRow;
    this.uploadAPhotoRow = uploadAPhotoRow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetFaceSwapPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout is inflated without parent layout params, so the root's layout_
    // attributes are not applied until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetFaceSwapPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here so the call returns the inflated root itself; attaching
    // is done separately below and needs a non-null parent.
    View root = inflater.inflate(R.layout.bottom_sheet_face_swap_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetFaceSwapPopupBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so when a lookup returns null and breaks out, id names
    // exactly the view that was missing. For example, if the first six views exist but
    // R.id.ic_close_black_icon does not, the seventh break leaves id at that value and the later
    // ids are never checked.
    missingId: {
      id = R.id.face_swap_bad_examples;
      LinearLayout faceSwapBadExamples = ViewBindings.findChildViewById(rootView, id);
      if (faceSwapBadExamples == null) {
        break missingId;
      }

      id = R.id.face_swap_bad_examples_desc;
      TextView faceSwapBadExamplesDesc = ViewBindings.findChildViewById(rootView, id);
      if (faceSwapBadExamplesDesc == null) {
        break missingId;
      }

      id = R.id.face_swap_bad_examples_title;
      TextView faceSwapBadExamplesTitle = ViewBindings.findChildViewById(rootView, id);
      if (faceSwapBadExamplesTitle == null) {
        break missingId;
      }

      id = R.id.face_swap_good_examples;
      LinearLayout faceSwapGoodExamples = ViewBindings.findChildViewById(rootView, id);
      if (faceSwapGoodExamples == null) {
        break missingId;
      }

      id = R.id.face_swap_good_examples_desc;
      TextView faceSwapGoodExamplesDesc = ViewBindings.findChildViewById(rootView, id);
      if (faceSwapGoodExamplesDesc == null) {
        break missingId;
      }

      id = R.id.face_swap_good_examples_title;
      TextView faceSwapGoodExamplesTitle = ViewBindings.findChildViewById(rootView, id);
      if (faceSwapGoodExamplesTitle == null) {
        break missingId;
      }

      id = R.id.ic_close_black_icon;
      TextView icCloseBlackIcon = ViewBindings.findChildViewById(rootView, id);
      if (icCloseBlackIcon == null) {
        break missingId;
      }

      id = R.id.recently_used_desc;
      TextView recentlyUsedDesc = ViewBindings.findChildViewById(rootView, id);
      if (recentlyUsedDesc == null) {
        break missingId;
      }

      id = R.id.recently_used_list;
      LinearLayout recentlyUsedList = ViewBindings.findChildViewById(rootView, id);
      if (recentlyUsedList == null) {
        break missingId;
      }

      id = R.id.recently_used_list_root;
      HorizontalScrollView recentlyUsedListRoot = ViewBindings.findChildViewById(rootView, id);
      if (recentlyUsedListRoot == null) {
        break missingId;
      }

      id = R.id.recently_used_title;
      TextView recentlyUsedTitle = ViewBindings.findChildViewById(rootView, id);
      if (recentlyUsedTitle == null) {
        break missingId;
      }

      id = R.id.take_a_photo_row;
      ConstraintLayout takeAPhotoRow = ViewBindings.findChildViewById(rootView, id);
      if (takeAPhotoRow == null) {
        break missingId;
      }

      id = R.id.upload_a_photo_row;
      ConstraintLayout uploadAPhotoRow = ViewBindings.findChildViewById(rootView, id);
      if (uploadAPhotoRow == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded; the cast requires the supplied view to
      // be a LinearLayout.
      return new BottomSheetFaceSwapPopupBinding((LinearLayout) rootView, faceSwapBadExamples,
          faceSwapBadExamplesDesc, faceSwapBadExamplesTitle, faceSwapGoodExamples,
          faceSwapGoodExamplesDesc, faceSwapGoodExamplesTitle, icCloseBlackIcon, recentlyUsedDesc,
          recentlyUsedList, recentlyUsedListRoot, recentlyUsedTitle, takeAPhotoRow,
          uploadAPhotoRow);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the exception
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

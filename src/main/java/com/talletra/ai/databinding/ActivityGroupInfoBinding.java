/*
 * Inflates the activity_group_info layout, or wraps one already inflated, and keeps typed
 * references to seven of its views beside the LinearLayout root. The views are codeBack plus two
 * sets of three, each a ConstraintLayout, a TextView and an ImageView, named after group_info_name
 * and media_count. inflate feeds the layout root to bind, which resolves each id in order and
 * calls the private constructor only when all seven resolve. The fields are final, so the
 * references never change after that.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class ActivityGroupInfoBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind found each of the seven public views below it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout codeBack;

  @NonNull
  public final ImageView groupInfoArrow;

  @NonNull
  public final TextView groupInfoName;

  @NonNull
  public final ConstraintLayout groupInfoNameRoot;

  @NonNull
  public final TextView mediaCount;

  @NonNull
  public final ImageView mediaCountArrow;

  @NonNull
  public final ConstraintLayout mediaCountRoot;

  /**
   * Private, because bind is the only caller and it passes each view only after finding it.
   */
  private ActivityGroupInfoBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout codeBack, @NonNull ImageView groupInfoArrow,
      @NonNull TextView groupInfoName, @NonNull ConstraintLayout groupInfoNameRoot,
      @NonNull TextView mediaCount, @NonNull ImageView mediaCountArrow,
      @NonNull ConstraintLayout mediaCountRoot) {
    this.rootView = rootView;
    this.codeBack = codeBack;
    this.groupInfoArrow = groupInfoArrow;
    this.groupInfoName = groupInfoName;
    this.groupInfoNameRoot = groupInfoNameRoot;
    this.mediaCount = mediaCount;
    this.mediaCountArrow = mediaCountArrow;
    this.mediaCountRoot = mediaCountRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout root and uses parent only for layout
    // params. addView then attaches the root when attachToParent is true, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_group_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupInfoBinding bind(@NonNull View rootView) {
    // Set before every lookup. For example, if media_count_arrow is absent, the first five lookups
    // succeed, id is R.id.media_count_arrow at the break, and mediaCountRoot is never searched.
    int id;
    missingId: {
      id = R.id.code_back;
      // Returns null both when no descendant has the id and when rootView is not a ViewGroup,
      // since only its children are searched.
      FrameLayout codeBack = ViewBindings.findChildViewById(rootView, id);
      if (codeBack == null) {
        break missingId;
      }

      id = R.id.group_info_arrow;
      ImageView groupInfoArrow = ViewBindings.findChildViewById(rootView, id);
      if (groupInfoArrow == null) {
        break missingId;
      }

      id = R.id.group_info_name;
      TextView groupInfoName = ViewBindings.findChildViewById(rootView, id);
      if (groupInfoName == null) {
        break missingId;
      }

      id = R.id.group_info_name_root;
      ConstraintLayout groupInfoNameRoot = ViewBindings.findChildViewById(rootView, id);
      if (groupInfoNameRoot == null) {
        break missingId;
      }

      id = R.id.media_count;
      TextView mediaCount = ViewBindings.findChildViewById(rootView, id);
      if (mediaCount == null) {
        break missingId;
      }

      id = R.id.media_count_arrow;
      ImageView mediaCountArrow = ViewBindings.findChildViewById(rootView, id);
      if (mediaCountArrow == null) {
        break missingId;
      }

      id = R.id.media_count_root;
      ConstraintLayout mediaCountRoot = ViewBindings.findChildViewById(rootView, id);
      if (mediaCountRoot == null) {
        break missingId;
      }

      return new ActivityGroupInfoBinding((LinearLayout) rootView, codeBack, groupInfoArrow,
          groupInfoName, groupInfoNameRoot, mediaCount, mediaCountArrow, mediaCountRoot);
    }
    // getResourceName yields "package:type/name" text, so the message shows something like
    // "com.talletra.ai:id/media_count" instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

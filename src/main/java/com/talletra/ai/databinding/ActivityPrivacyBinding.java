/*
 * Gives typed, non-null access to the views of the activity_privacy layout: a back frame, a
 * description row and a toggle row for each of two settings, and a SwitchCompat in each toggle
 * row. Callers either inflate the layout, which passes the new root to bind, or call bind on a
 * view they already have. bind resolves every id before it builds the object, so no instance
 * exists with an unresolved field. getRoot hands back the LinearLayout that was bound.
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

/**
 * Only bind creates instances, through the private constructor, and it does so only after all
 * seven lookups have succeeded.
 */
public final class ActivityPrivacyBinding implements ViewBinding {
  /**
   * bind casts the bound view to LinearLayout, so a layout whose top view has another type fails
   * with ClassCastException rather than with the missing-id error.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout codeBack;

  @NonNull
  public final ConstraintLayout lastSeenDescRow;

  @NonNull
  public final ConstraintLayout lastSeenRow;

  @NonNull
  public final SwitchCompat lastSeenSwitch;

  @NonNull
  public final ConstraintLayout sensitiveAiContentDescRow;

  @NonNull
  public final ConstraintLayout sensitiveAiContentRow;

  @NonNull
  public final SwitchCompat sensitiveAiContentSwitch;

  private ActivityPrivacyBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout codeBack,
      @NonNull ConstraintLayout lastSeenDescRow, @NonNull ConstraintLayout lastSeenRow,
      @NonNull SwitchCompat lastSeenSwitch, @NonNull ConstraintLayout sensitiveAiContentDescRow,
      @NonNull ConstraintLayout sensitiveAiContentRow,
      @NonNull SwitchCompat sensitiveAiContentSwitch) {
    this.rootView = rootView;
    this.codeBack = codeBack;
    this.lastSeenDescRow = lastSeenDescRow;
    this.lastSeenRow = lastSeenRow;
    this.lastSeenSwitch = lastSeenSwitch;
    this.sensitiveAiContentDescRow = sensitiveAiContentDescRow;
    this.sensitiveAiContentRow = sensitiveAiContentRow;
    this.sensitiveAiContentSwitch = sensitiveAiContentSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the inflated root gets no layout params from a container;
    // the caller must add it somewhere itself, as with setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here because LayoutInflater would return the parent when
    // attaching, and bind needs the inflated root. A non-null parent still supplies the layout
    // params.
    View root = inflater.inflate(R.layout.activity_privacy, parent, false);
    // If attachToParent is true, parent must not be null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrivacyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before the null test, so a break leaves id holding the first view
    // that was not found, and the lookups after it never run. For example, if code_back and
    // last_seen_desc_row exist but last_seen_row does not, control leaves the block with id equal
    // to R.id.last_seen_row.
    missingId: {
      id = R.id.code_back;
      FrameLayout codeBack = ViewBindings.findChildViewById(rootView, id);
      if (codeBack == null) {
        break missingId;
      }

      id = R.id.last_seen_desc_row;
      ConstraintLayout lastSeenDescRow = ViewBindings.findChildViewById(rootView, id);
      if (lastSeenDescRow == null) {
        break missingId;
      }

      id = R.id.last_seen_row;
      ConstraintLayout lastSeenRow = ViewBindings.findChildViewById(rootView, id);
      if (lastSeenRow == null) {
        break missingId;
      }

      id = R.id.last_seen_switch;
      SwitchCompat lastSeenSwitch = ViewBindings.findChildViewById(rootView, id);
      if (lastSeenSwitch == null) {
        break missingId;
      }

      id = R.id.sensitive_ai_content_desc_row;
      ConstraintLayout sensitiveAiContentDescRow = ViewBindings.findChildViewById(rootView, id);
      if (sensitiveAiContentDescRow == null) {
        break missingId;
      }

      id = R.id.sensitive_ai_content_row;
      ConstraintLayout sensitiveAiContentRow = ViewBindings.findChildViewById(rootView, id);
      if (sensitiveAiContentRow == null) {
        break missingId;
      }

      id = R.id.sensitive_ai_content_switch;
      SwitchCompat sensitiveAiContentSwitch = ViewBindings.findChildViewById(rootView, id);
      if (sensitiveAiContentSwitch == null) {
        break missingId;
      }

      // This line runs only when none of the lookups broke out, so the return skips the throw
      // below.
      return new ActivityPrivacyBinding((LinearLayout) rootView, codeBack, lastSeenDescRow,
          lastSeenRow, lastSeenSwitch, sensitiveAiContentDescRow, sensitiveAiContentRow,
          sensitiveAiContentSwitch);
    }
    // getResourceName gives the id in package:type/name form, which makes the exception message
    // readable instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

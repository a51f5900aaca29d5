/*
 * Binds the common layout: a code_back frame, a content frame, a title text and the root
 * LinearLayout itself. bind finds the three child ids under the root and takes root straight from
 * the view it was given, so the root field and getRoot return the same object.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

/**
 * View Binding object class for file  layout/fragment_common.xml.
 */
public final class FragmentCommonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The root view.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final FrameLayout codeBack;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final TextView title;

  /**
   * root sits between content and title in this signature but is assigned second below. codeBack
   * and content are both FrameLayout, so a swapped argument would still compile.
   */
  private FragmentCommonBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout codeBack,
      @NonNull FrameLayout content, @NonNull LinearLayout root, @NonNull TextView title) {
    this.rootView = rootView;
    this.root = root;
    this.codeBack = codeBack;
    this.content = content;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the layout root rather than parent; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_common, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommonBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; on the first missing one, leaves the block
    // with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.code_back;
      FrameLayout codeBack = ViewBindings.findChildViewById(rootView, id);
      if (codeBack == null) {
        break missingId;
      }

      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // No lookup happens here, so id stays R.id.content and no break follows this step. A root
      // that is not a LinearLayout throws ClassCastException at this cast, before title is
      // checked.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new FragmentCommonBinding((LinearLayout) rootView, codeBack, content, root, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // If title is the only absent id, the message names it, because id was reassigned to
    // R.id.title before that lookup.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

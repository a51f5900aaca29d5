/*
 * Binds the contact_selectable_row layout: a FrameLayout root with an avatar ImageView, a
 * ConstraintLayout background, a selector ImageView and a title TextView. inflate builds the tree
 * and passes it to bind. bind resolves these four children, reuses the root as rowRoot, and builds
 * the instance through the private constructor only when all four are found.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class ContactSelectableRowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final ConstraintLayout rowBackground;

  @NonNull
  public final FrameLayout rowRoot;

  @NonNull
  public final ImageView selector;

  @NonNull
  public final TextView title;

  @NonNull
  public static ContactSelectableRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactSelectableRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the row root, which bind needs;
    // attaching, if requested, happens on the next lines.
    View root = inflater.inflate(R.layout.contact_selectable_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  private ContactSelectableRowBinding(@NonNull FrameLayout rootView, @NonNull ImageView avatar,
      @NonNull ConstraintLayout rowBackground, @NonNull FrameLayout rowRoot,
      @NonNull ImageView selector, @NonNull TextView title) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.rowBackground = rowBackground;
    this.rowRoot = rowRoot;
    this.selector = selector;
    this.title = title;
  }

  @NonNull
  public static ContactSelectableRowBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Lookup order is avatar, row_background, selector, title; the first one not found is the one
    // named in the exception.
    missingId: {
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.row_background;
      ConstraintLayout rowBackground = ViewBindings.findChildViewById(rootView, id);
      if (rowBackground == null) {
        break missingId;
      }

      // The root is reused rather than looked up, so rowRoot and getRoot() always return the same
      // view. This cast throws ClassCastException for a root that is not a FrameLayout.
      FrameLayout rowRoot = (FrameLayout) rootView;

      id = R.id.selector;
      ImageView selector = ViewBindings.findChildViewById(rootView, id);
      if (selector == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ContactSelectableRowBinding((FrameLayout) rootView, avatar, rowBackground, rowRoot,
          selector, title);
    }
    // Every break is preceded by an assignment to id, so id always names the view whose lookup
    // failed, for example R.id.selector when only the selector is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

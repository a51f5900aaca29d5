/*
 * Binds the contact_letter_row layout, a FrameLayout root holding a single TextView with ID title.
 * inflate builds the view tree and passes it to bind, which checks for the text view and wraps
 * both views in an instance. rowRoot and the private rootView refer to the same root object.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class ContactLetterRowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout rowRoot;

  @NonNull
  public final TextView title;

  @NonNull
  public static ContactLetterRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactLetterRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.contact_letter_row, parent, false);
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

  private ContactLetterRowBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout rowRoot,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.rowRoot = rowRoot;
    this.title = title;
  }

  @NonNull
  public static ContactLetterRowBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // rowRoot is the root itself, cast rather than searched for, so it can never be missing; a
      // root that is not a FrameLayout fails here with ClassCastException.
      FrameLayout rowRoot = (FrameLayout) rootView;

      id = R.id.title;
      // findChildViewById searches the views below the root, so a root that itself carries
      // R.id.title does not satisfy this lookup.
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ContactLetterRowBinding((FrameLayout) rootView, rowRoot, title);
    }
    // Reached only through the break above, so in this class id is always R.id.title here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

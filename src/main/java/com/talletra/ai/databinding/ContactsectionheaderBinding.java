/*
 * Binds the contactsectionheader layout, whose root view is itself the TextView. Unlike the other
 * bindings it looks up no children, so getRoot and sectionText return the same object.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talletra.ai.R;

public final class ContactsectionheaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView sectionText;

  private ContactsectionheaderBinding(@NonNull TextView rootView, @NonNull TextView sectionText) {
    this.rootView = rootView;
    this.sectionText = sectionText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactsectionheaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactsectionheaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.contactsectionheader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactsectionheaderBinding bind(@NonNull View rootView) {
    // This null check is the only guard. A root of any type other than TextView throws
    // ClassCastException on the next cast instead of a missing-view error.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // sectionText and rootView are the same instance, so setting text through either one changes
    // the single view.
    TextView sectionText = (TextView) rootView;

    return new ContactsectionheaderBinding((TextView) rootView, sectionText);
  }
}

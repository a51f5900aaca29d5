/*
 * Binds the contactlist layout: a RelativeLayout root holding a RecyclerView, a Button and a
 * LinearLayout container. inflate creates the tree and passes it to bind. bind resolves these
 * three children, reuses the root as contactsRoot, and returns an instance only when all three are
 * present.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class ContactlistBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView contactListRecyclerView;

  @NonNull
  public final RelativeLayout contactsRoot;

  @NonNull
  public final Button createButton;

  @NonNull
  public final LinearLayout noContactsContainerView;

  @NonNull
  public static ContactlistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the root itself is returned and can be cast in bind; with
    // attachToParent true, the view is added to parent afterwards.
    View root = inflater.inflate(R.layout.contactlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  private ContactlistBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView contactListRecyclerView, @NonNull RelativeLayout contactsRoot,
      @NonNull Button createButton, @NonNull LinearLayout noContactsContainerView) {
    this.rootView = rootView;
    this.contactListRecyclerView = contactListRecyclerView;
    this.contactsRoot = contactsRoot;
    this.createButton = createButton;
    this.noContactsContainerView = noContactsContainerView;
  }

  @NonNull
  public static ContactlistBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Checks run in the order contactListRecyclerView, create_button, no_contacts_container_view.
    // A break at any step skips the constructor and leaves id at the ID that failed.
    missingId: {
      id = R.id.contactListRecyclerView;
      RecyclerView contactListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (contactListRecyclerView == null) {
        break missingId;
      }

      // contactsRoot is the root view cast to RelativeLayout, not a child lookup, so it is the
      // same object as getRoot() and cannot be reported missing. A root of another type throws
      // ClassCastException here.
      RelativeLayout contactsRoot = (RelativeLayout) rootView;

      id = R.id.create_button;
      Button createButton = ViewBindings.findChildViewById(rootView, id);
      if (createButton == null) {
        break missingId;
      }

      id = R.id.no_contacts_container_view;
      LinearLayout noContactsContainerView = ViewBindings.findChildViewById(rootView, id);
      if (noContactsContainerView == null) {
        break missingId;
      }

      return new ContactlistBinding((RelativeLayout) rootView, contactListRecyclerView, contactsRoot,
          createButton, noContactsContainerView);
    }
    // Example: with both create_button and no_contacts_container_view absent, the break comes at
    // create_button, so only that ID appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

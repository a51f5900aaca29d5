/*
 * Gives typed access to the contacts_list layout, a ConstraintLayout root with a RecyclerView, a
 * TextView and three LinearLayouts. The inflate overloads inflate the layout and always finish in
 * bind. bind looks up the five children in declaration order and either returns a binding holding
 * all of them or throws, naming the first one missing. The fields are final, so a binding keeps
 * referring to the views of the tree it was made from.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class ContactsListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView explorelist;

  @NonNull
  public final LinearLayout noContactsContainerView;

  @NonNull
  public final TextView privacyPolicy;

  /**
   * This view is bound separately from requestContactPermissionsContainer, and bind needs both ids
   * to be present.
   */
  @NonNull
  public final LinearLayout requestContactPermissions;

  @NonNull
  public final LinearLayout requestContactPermissionsContainer;

  private ContactsListBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView explorelist, @NonNull LinearLayout noContactsContainerView,
      @NonNull TextView privacyPolicy, @NonNull LinearLayout requestContactPermissions,
      @NonNull LinearLayout requestContactPermissionsContainer) {
    this.rootView = rootView;
    this.explorelist = explorelist;
    this.noContactsContainerView = noContactsContainerView;
    this.privacyPolicy = privacyPolicy;
    this.requestContactPermissions = requestContactPermissions;
    this.requestContactPermissionsContainer = requestContactPermissionsContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactsListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root carries no container layout params
    // until someone adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only, since attachToRoot is false here. The view is attached
    // solely by addView below, which throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.contacts_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactsListBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the first one missing breaks out with its id.
    int id;
    missingId: {
      id = R.id.explorelist;
      RecyclerView explorelist = ViewBindings.findChildViewById(rootView, id);
      if (explorelist == null) {
        break missingId;
      }

      id = R.id.no_contacts_container_view;
      LinearLayout noContactsContainerView = ViewBindings.findChildViewById(rootView, id);
      if (noContactsContainerView == null) {
        break missingId;
      }

      id = R.id.privacy_policy;
      TextView privacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.request_contact_permissions;
      LinearLayout requestContactPermissions = ViewBindings.findChildViewById(rootView, id);
      if (requestContactPermissions == null) {
        break missingId;
      }

      id = R.id.request_contact_permissions_container;
      // This is checked last, so a layout that lacks both permission views reports
      // request_contact_permissions, the earlier id.
      LinearLayout requestContactPermissionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (requestContactPermissionsContainer == null) {
        break missingId;
      }

      // Every lookup has passed by this point. The root must be a ConstraintLayout, or the cast
      // throws ClassCastException.
      return new ContactsListBinding((ConstraintLayout) rootView, explorelist,
          noContactsContainerView, privacyPolicy, requestContactPermissions,
          requestContactPermissionsContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds the views of one contactrequestrow layout: an avatar ImageView and four TextViews under a
 * RelativeLayout root. inflate builds the tree from the layout and hands it to bind. bind finds
 * all five children below the root in a fixed order and fails on the first one absent. bind can
 * also be called on a row view that was inflated elsewhere.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class ContactrequestrowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView contactAvatar;

  @NonNull
  public final TextView contactrequestAcceptTv;

  @NonNull
  public final TextView contactrequestMessageTv;

  @NonNull
  public final TextView contactrequestRejectTv;

  @NonNull
  public final TextView requestlistrownick;

  private ContactrequestrowBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView contactAvatar, @NonNull TextView contactrequestAcceptTv,
      @NonNull TextView contactrequestMessageTv, @NonNull TextView contactrequestRejectTv,
      @NonNull TextView requestlistrownick) {
    this.rootView = rootView;
    this.contactAvatar = contactAvatar;
    this.contactrequestAcceptTv = contactrequestAcceptTv;
    this.contactrequestMessageTv = contactrequestMessageTv;
    this.contactrequestRejectTv = contactrequestRejectTv;
    this.requestlistrownick = requestlistrownick;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactrequestrowBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent, so the root gets no layout params from a
    // container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactrequestrowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated against parent but never attached by the inflater; only the explicit
    // addView below attaches it, and that call needs a non-null parent.
    View root = inflater.inflate(R.layout.contactrequestrow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactrequestrowBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the first one missing breaks out with its id.
    int id;
    missingId: {
      id = R.id.contactAvatar;
      ImageView contactAvatar = ViewBindings.findChildViewById(rootView, id);
      if (contactAvatar == null) {
        break missingId;
      }

      id = R.id.contactrequest_accept_tv;
      TextView contactrequestAcceptTv = ViewBindings.findChildViewById(rootView, id);
      if (contactrequestAcceptTv == null) {
        break missingId;
      }

      id = R.id.contactrequest_message_tv;
      TextView contactrequestMessageTv = ViewBindings.findChildViewById(rootView, id);
      if (contactrequestMessageTv == null) {
        break missingId;
      }

      id = R.id.contactrequest_reject_tv;
      TextView contactrequestRejectTv = ViewBindings.findChildViewById(rootView, id);
      if (contactrequestRejectTv == null) {
        break missingId;
      }

      id = R.id.requestlistrownick;
      TextView requestlistrownick = ViewBindings.findChildViewById(rootView, id);
      if (requestlistrownick == null) {
        break missingId;
      }

      // Control reaches here only after all five lookups have succeeded. The root must be a
      // RelativeLayout, or this cast throws.
      return new ContactrequestrowBinding((RelativeLayout) rootView, contactAvatar,
          contactrequestAcceptTv, contactrequestMessageTv, contactrequestRejectTv,
          requestlistrownick);
    }
    // Reached only through a break, with id still holding the first missing child. For example, if
    // the accept TextView is absent, id is R.id.contactrequest_accept_tv and the three later
    // lookups never run. The message carries the full resource name of that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

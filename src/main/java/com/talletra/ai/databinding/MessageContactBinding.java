/*
 * Binds a contact-card message layout: a LinearLayout root with an icon ImageView and a name
 * TextView. inflate creates the tree from R.layout.message_contact and passes it to bind. bind
 * finds the icon, then the name, and stores the root twice, as the root view and as
 * messageBubbles. If either child is missing, bind throws NullPointerException with that child's
 * resource name.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class MessageContactBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView contactCardIcon;

  @NonNull
  public final TextView contactCardName;

  @NonNull
  public final LinearLayout messageBubbles;

  private MessageContactBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView contactCardIcon, @NonNull TextView contactCardName,
      @NonNull LinearLayout messageBubbles) {
    this.rootView = rootView;
    this.contactCardIcon = contactCardIcon;
    this.contactCardName = contactCardName;
    this.messageBubbles = messageBubbles;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params here. Adding to it happens below and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.message_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageContactBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The icon is checked first. If both children are missing, the error names contact_card_icon
      // and the name is never looked up.
      id = R.id.contact_card_icon;
      ImageView contactCardIcon = ViewBindings.findChildViewById(rootView, id);
      if (contactCardIcon == null) {
        break missingId;
      }

      id = R.id.contact_card_name;
      TextView contactCardName = ViewBindings.findChildViewById(rootView, id);
      if (contactCardName == null) {
        break missingId;
      }

      // messageBubbles is the root cast to LinearLayout, not a separate child, so both fields
      // refer to one view.
      LinearLayout messageBubbles = (LinearLayout) rootView;

      return new MessageContactBinding((LinearLayout) rootView, contactCardIcon, contactCardName,
          messageBubbles);
    }
    // id holds whichever of the two lookups failed, so the message names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

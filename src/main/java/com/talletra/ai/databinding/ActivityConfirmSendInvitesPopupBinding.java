/*
 * Gives typed access to the send-invites confirmation popup: a FrameLayout root holding a confirm
 * button, an undo button and a title text. Both inflate overloads end in bind, which looks up the
 * three ids in the order confirm, undo, title and stops at the first one missing, throwing a
 * NullPointerException that names it. Otherwise it returns an instance whose fields are all
 * non-null.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class ActivityConfirmSendInvitesPopupBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button sendInvitesConfirm;

  @NonNull
  public final Button sendInvitesUndo;

  @NonNull
  public final TextView title;

  private ActivityConfirmSendInvitesPopupBinding(@NonNull FrameLayout rootView,
      @NonNull Button sendInvitesConfirm, @NonNull Button sendInvitesUndo,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.sendInvitesConfirm = sendInvitesConfirm;
    this.sendInvitesUndo = sendInvitesUndo;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfirmSendInvitesPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfirmSendInvitesPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the popup's root rather than the parent, which is
    // what bind expects.
    View root = inflater.inflate(R.layout.activity_confirm_send_invites_popup, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, and then parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfirmSendInvitesPopupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.send_invites_confirm;
      Button sendInvitesConfirm = ViewBindings.findChildViewById(rootView, id);
      if (sendInvitesConfirm == null) {
        break missingId;
      }

      id = R.id.send_invites_undo;
      Button sendInvitesUndo = ViewBindings.findChildViewById(rootView, id);
      if (sendInvitesUndo == null) {
        break missingId;
      }

      // Searched only below this root, so a view with the same id elsewhere in the window is never
      // picked up here.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ActivityConfirmSendInvitesPopupBinding((FrameLayout) rootView, sendInvitesConfirm,
          sendInvitesUndo, title);
    }
    // Example: if send_invites_undo is absent, id still holds R.id.send_invites_undo, the message
    // ends with that resource name, and title is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

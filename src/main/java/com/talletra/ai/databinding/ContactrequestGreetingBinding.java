/*
 * Wraps the inflated contactrequest_greeting layout, a RelativeLayout root holding one EditText,
 * so callers can reach that field without looking it up themselves. Both inflate overloads end in
 * bind, which checks that the child exists and builds the instance; a caller that already has the
 * view tree can call bind directly.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class ContactrequestGreetingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText contactrequestgreetingEt;

  private ContactrequestGreetingBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText contactrequestgreetingEt) {
    this.rootView = rootView;
    this.contactrequestgreetingEt = contactrequestgreetingEt;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactrequestGreetingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactrequestGreetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while always using attachToRoot false lets the inflater take layout params
    // from parent without adding the view. Adding happens next, only when asked, so parent must be
    // non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.contactrequest_greeting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactrequestGreetingBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the first one missing breaks out with its id.
    int id;
    missingId: {
      id = R.id.contactrequestgreeting_et;
      EditText contactrequestgreetingEt = ViewBindings.findChildViewById(rootView, id);
      if (contactrequestgreetingEt == null) {
        break missingId;
      }

      // The cast requires the bound view to be a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new ContactrequestGreetingBinding((RelativeLayout) rootView, contactrequestgreetingEt
          );
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

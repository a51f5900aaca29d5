/*
 * Binds the create-chat layout, whose ConstraintLayout root holds a create_button LinearLayout and
 * a RecyclerView named list. inflate produces the root and passes it to bind. bind checks
 * create_button and then list, and only a tree holding both yields an instance.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

/**
 * View Binding object class for file  layout/fragment_create_chat.xml.
 */
public final class FragmentCreateChatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout createButton;

  @NonNull
  public final RecyclerView list;

  private FragmentCreateChatBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout createButton, @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.createButton = createButton;
    this.list = list;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreateChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the layout root, not parent; with attachToParent
    // true, a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_create_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateChatBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; on the first missing one, leaves the block
    // with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.create_button;
      LinearLayout createButton = ViewBindings.findChildViewById(rootView, id);
      if (createButton == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, so a root of another type throws
      // ClassCastException here.
      return new FragmentCreateChatBinding((ConstraintLayout) rootView, createButton, list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Lookups stop at the first failure, so when create_button and list are both absent, the
    // message names create_button only.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

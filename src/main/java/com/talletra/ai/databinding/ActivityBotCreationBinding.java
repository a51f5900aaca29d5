/*
 * Binds the bot creation layout, whose root is a LinearLayout holding a FrameLayout with ID
 * content. inflate builds the tree from R.layout.activity_bot_creation and hands it to bind. bind
 * throws a NullPointerException naming content if that view is absent.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class ActivityBotCreationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout content;

  /**
   * The same object as rootView. It is taken from the root by a cast, not looked up by ID.
   */
  @NonNull
  public final LinearLayout root;

  private ActivityBotCreationBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout content,
      @NonNull LinearLayout root) {
    this.rootView = rootView;
    this.content = content;
    this.root = root;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBotCreationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBotCreationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so the layout root, not the parent, is what bind receives.
    // A null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.activity_bot_creation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBotCreationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // If the layout root is not a LinearLayout, this cast throws ClassCastException after
      // content was already found.
      LinearLayout root = (LinearLayout) rootView;

      // rootView is passed twice, once as the private root and once as the public root field.
      return new ActivityBotCreationBinding((LinearLayout) rootView, content, root);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

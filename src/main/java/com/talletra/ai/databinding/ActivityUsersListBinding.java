package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

/**
 * A view binding class for the layout {@code activity_users_list.xml}. This class allows direct
 * and type-safe access to views within the layout by generating references to them during the
 * inflation process.
 * <p>
 * This class should never be instantiated directly. Instead, use the {@link #inflate} or {@link
 * #bind} methods.
 */
public final class ActivityUsersListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout codeBack;

  @NonNull
  public final TextView title;

  private ActivityUsersListBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout codeBack,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.codeBack = codeBack;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUsersListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUsersListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_users_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUsersListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.code_back;
      FrameLayout codeBack = ViewBindings.findChildViewById(rootView, id);
      if (codeBack == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ActivityUsersListBinding((LinearLayout) rootView, codeBack, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

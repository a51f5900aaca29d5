/*
 * Binds the activity_profile layout, exposing its back frame, its title text and the root
 * LinearLayout, which is held a second time as profileRoot. inflate creates the views and
 * delegates to bind. bind finds code_back and title, and throws NullPointerException naming the
 * first id it cannot find.
 */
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

public final class ActivityProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout codeBack;

  @NonNull
  public final LinearLayout profileRoot;

  @NonNull
  public final TextView title;

  private ActivityProfileBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout codeBack,
      @NonNull LinearLayout profileRoot, @NonNull TextView title) {
    this.rootView = rootView;
    this.codeBack = codeBack;
    this.profileRoot = profileRoot;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. Attaching happens through addView, so the
    // returned view is always the profile root and never the parent.
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    // A true flag needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup exits this block with id set to the view it failed to find, so the throw
    // below reports that id.
    missingId: {
      id = R.id.code_back;
      FrameLayout codeBack = ViewBindings.findChildViewById(rootView, id);
      if (codeBack == null) {
        break missingId;
      }

      // The root is taken by a cast, not by a lookup, so this step cannot break out. Because
      // profileRoot and getRoot() are the same object, changing one changes the other.
      LinearLayout profileRoot = (LinearLayout) rootView;

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView is passed twice, once as the getRoot value and once as profileRoot.
      return new ActivityProfileBinding((LinearLayout) rootView, codeBack, profileRoot, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

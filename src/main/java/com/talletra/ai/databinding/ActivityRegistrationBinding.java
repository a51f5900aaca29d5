/*
 * Binds the activity_registration layout, whose FrameLayout root is held both as the private root
 * and as registrationRoot, with a LinearLayout container inside it. inflate creates the tree and
 * calls bind. bind's only lookup is for the container, and it throws NullPointerException naming
 * that id if the container is absent.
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

public final class ActivityRegistrationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout registrationRoot;

  /**
   * The LinearLayout found by R.id.registrationfragmentcontainer below the root. bind fails if it
   * is missing.
   */
  @NonNull
  public final LinearLayout registrationfragmentcontainer;

  private ActivityRegistrationBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout registrationRoot,
      @NonNull LinearLayout registrationfragmentcontainer) {
    this.rootView = rootView;
    this.registrationRoot = registrationRoot;
    this.registrationfragmentcontainer = registrationfragmentcontainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The flag passed to the inflater is false so that the FrameLayout root, not the parent, goes
    // to bind. addView does the attaching, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_registration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegistrationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The block can exit only through the one lookup below, and id is assigned just before it, so
    // the throw always names registrationfragmentcontainer.
    missingId: {
      // The root is taken by a cast rather than by a lookup. registrationRoot is therefore the
      // same object as getRoot(), and a non-FrameLayout root throws ClassCastException.
      FrameLayout registrationRoot = (FrameLayout) rootView;

      id = R.id.registrationfragmentcontainer;
      LinearLayout registrationfragmentcontainer = ViewBindings.findChildViewById(rootView, id);
      if (registrationfragmentcontainer == null) {
        break missingId;
      }

      return new ActivityRegistrationBinding((FrameLayout) rootView, registrationRoot,
          registrationfragmentcontainer);
    }
    // The resource name of the id becomes the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

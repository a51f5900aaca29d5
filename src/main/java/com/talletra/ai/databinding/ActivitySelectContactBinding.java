/*
 * Binds the activity_select_contact layout: a LinearLayout root, also exposed as
 * contactlistparent, holding a back frame, a title, and a search row that contains an EditText and
 * an icon. inflate creates the views and passes the root to bind. bind resolves five ids in order
 * and throws NullPointerException naming the first one it cannot find. Because every field is
 * checked before construction, callers can use the search field and the title directly.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class ActivitySelectContactBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout codeBack;

  /**
   * This is the same view as rootView, taken by a cast in bind and not found by id.
   */
  @NonNull
  public final LinearLayout contactlistparent;

  @NonNull
  public final EditText fastSearch;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final ConstraintLayout searchRoot;

  @NonNull
  public final TextView title;

  private ActivitySelectContactBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout codeBack, @NonNull LinearLayout contactlistparent,
      @NonNull EditText fastSearch, @NonNull ImageView searchIcon,
      @NonNull ConstraintLayout searchRoot, @NonNull TextView title) {
    this.rootView = rootView;
    this.codeBack = codeBack;
    this.contactlistparent = contactlistparent;
    this.fastSearch = fastSearch;
    this.searchIcon = searchIcon;
    this.searchRoot = searchRoot;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectContactBinding inflate(@NonNull LayoutInflater inflater) {
    // The returned root is unattached and has no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false here, inflate returns the inflated LinearLayout rather than the parent, and a
    // non-null parent only supplies layout params.
    View root = inflater.inflate(R.layout.activity_select_contact, parent, false);
    // Requesting attachment with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectContactBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup writes its id before the null test, so the first failure leaves that id behind
    // and skips the rest. For example, if code_back and fast_search are found but search_icon is
    // not, the error names R.id.search_icon and the search_root and title lookups never run.
    missingId: {
      id = R.id.code_back;
      FrameLayout codeBack = ViewBindings.findChildViewById(rootView, id);
      if (codeBack == null) {
        break missingId;
      }

      // The cast needs no lookup and cannot break out; a root that is not a LinearLayout throws
      // ClassCastException here instead.
      LinearLayout contactlistparent = (LinearLayout) rootView;

      id = R.id.fast_search;
      EditText fastSearch = ViewBindings.findChildViewById(rootView, id);
      if (fastSearch == null) {
        break missingId;
      }

      id = R.id.search_icon;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.search_root;
      ConstraintLayout searchRoot = ViewBindings.findChildViewById(rootView, id);
      if (searchRoot == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView is passed both as the getRoot value and, through contactlistparent, as the public
      // field.
      return new ActivitySelectContactBinding((LinearLayout) rootView, codeBack, contactlistparent,
          fastSearch, searchIcon, searchRoot, title);
    }
    // The id is turned into its package:type/name form for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps an inflated people_nearby layout and holds its ViewPager, SlidingTabLayout and
 * OneVisibleChildLayout children plus the root LinearLayout. Both inflate overloads lead into
 * bind, which looks up pager, tabs and view_switcher in that order and throws NullPointerException
 * naming the first one not found.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.talletra.ai.R;
import com.talletra.ai._legacy.ui.OneVisibleChildLayout;
import com.talletra.ai._legacy.ui.widget.SlidingTabLayout;

public final class PeopleNearbyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager pager;

  /**
   * Refers to the same LinearLayout as rootView; bind assigns it from the root, not from a lookup.
   */
  @NonNull
  public final LinearLayout profileRoot;

  @NonNull
  public final SlidingTabLayout tabs;

  @NonNull
  public final OneVisibleChildLayout viewSwitcher;

  private PeopleNearbyBinding(@NonNull LinearLayout rootView, @NonNull ViewPager pager,
      @NonNull LinearLayout profileRoot, @NonNull SlidingTabLayout tabs,
      @NonNull OneVisibleChildLayout viewSwitcher) {
    this.rootView = rootView;
    this.pager = pager;
    this.profileRoot = profileRoot;
    this.tabs = tabs;
    this.viewSwitcher = viewSwitcher;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PeopleNearbyBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the caller gets a detached view and must add it to a hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PeopleNearbyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.people_nearby, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PeopleNearbyBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // profileRoot comes from the root itself rather than a lookup, so it never takes the
      // missing-view break, though a root that is not a LinearLayout throws ClassCastException
      // here, before tabs and view_switcher are checked.
      LinearLayout profileRoot = (LinearLayout) rootView;

      id = R.id.tabs;
      SlidingTabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.view_switcher;
      OneVisibleChildLayout viewSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (viewSwitcher == null) {
        break missingId;
      }

      return new PeopleNearbyBinding((LinearLayout) rootView, pager, profileRoot, tabs, viewSwitcher);
    }
    // id holds the last id assigned, which is the one whose lookup returned null; for example,
    // with pager found but tabs missing, the message names tabs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Connects the activity_main layout to typed view references. inflate builds the tree from
 * R.layout.activity_main and hands it to bind, which looks up each required child by resource ID
 * and passes them all to the private constructor. The result holds final references to the root
 * DrawerLayout and its named descendants, plus a nested SearchListItemBinding for the search
 * toolbar, so callers reach views through fields instead of repeated lookups. Lookups run in a
 * fixed order inside a labeled block. The first one that finds nothing breaks out, and the ID it
 * left in id is named in a thrown NullPointerException.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;
import com.talletra.ai._legacy.ui.widget.NonSwipeableViewPager;
import com.talletra.ai._legacy.ui.widget.SlidingTabLayout;
import com.google.android.material.navigation.NavigationView;

/**
 * Instances come only from bind, because the constructor is private; inflate also goes through
 * bind.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Typed as DrawerLayout, so getRoot returns that type instead of plain View and callers can use
   * drawer methods without casting.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final ConstraintLayout contentFrame;

  @NonNull
  public final ImageView createIcon;

  @NonNull
  public final TextView customIconImage;

  @NonNull
  public final TextView customIconText;

  @NonNull
  public final LinearLayout defaultToolbarLayout;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final TextView energyBalance;

  @NonNull
  public final FrameLayout energyBalanceRoot;

  @NonNull
  public final TextView energyBalanceTimer;

  @NonNull
  public final ImageView getPlusIcon;

  @NonNull
  public final ImageView ownAvatarIcon;

  @NonNull
  public final NonSwipeableViewPager pager;

  @NonNull
  public final FrameLayout searchContainer;

  /**
   * Not a view but a nested binding built over the search_toolbar view, so the views inside it are
   * reached through this object.
   */
  @NonNull
  public final SearchListItemBinding searchToolbar;

  @NonNull
  public final LinearLayout searchToolbarLayout;

  @NonNull
  public final NavigationView subgroups;

  @NonNull
  public final TextView subscriptionStatus;

  @NonNull
  public final SlidingTabLayout tabs;

  @NonNull
  public final FrameLayout tabsBackground;

  @NonNull
  public final TextView title;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final View viewDivider;

  /**
   * Stores references only and does no lookup or check of its own, so each argument is expected to
   * come from bind.
   */
  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull ConstraintLayout contentFrame,
      @NonNull ImageView createIcon, @NonNull TextView customIconImage,
      @NonNull TextView customIconText, @NonNull LinearLayout defaultToolbarLayout,
      @NonNull DrawerLayout drawerLayout, @NonNull TextView energyBalance,
      @NonNull FrameLayout energyBalanceRoot, @NonNull TextView energyBalanceTimer,
      @NonNull ImageView getPlusIcon, @NonNull ImageView ownAvatarIcon,
      @NonNull NonSwipeableViewPager pager, @NonNull FrameLayout searchContainer,
      @NonNull SearchListItemBinding searchToolbar, @NonNull LinearLayout searchToolbarLayout,
      @NonNull NavigationView subgroups, @NonNull TextView subscriptionStatus,
      @NonNull SlidingTabLayout tabs, @NonNull FrameLayout tabsBackground, @NonNull TextView title,
      @NonNull Toolbar toolbar, @NonNull View viewDivider) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.createIcon = createIcon;
    this.customIconImage = customIconImage;
    this.customIconText = customIconText;
    this.defaultToolbarLayout = defaultToolbarLayout;
    this.drawerLayout = drawerLayout;
    this.energyBalance = energyBalance;
    this.energyBalanceRoot = energyBalanceRoot;
    this.energyBalanceTimer = energyBalanceTimer;
    this.getPlusIcon = getPlusIcon;
    this.ownAvatarIcon = ownAvatarIcon;
    this.pager = pager;
    this.searchContainer = searchContainer;
    this.searchToolbar = searchToolbar;
    this.searchToolbarLayout = searchToolbarLayout;
    this.subgroups = subgroups;
    this.subscriptionStatus = subscriptionStatus;
    this.tabs = tabs;
    this.tabsBackground = tabsBackground;
    this.title = title;
    this.toolbar = toolbar;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the caller must place getRoot() in a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attachToParent is true. The parent is passed so the
    // inflater can create matching LayoutParams for the root, and attaching is done by hand below.
    // This way the inflated root, not the parent, is what reaches bind, which casts it to
    // DrawerLayout.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // A true flag with a null parent fails here with a NullPointerException, so callers that
    // attach must pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the root is added, so a missing view is reported only after the root is
    // already inside the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Declared outside the block so the code after it can still read the ID whose lookup failed.
    int id;
    // Breaking out of this block skips the constructor and falls through to the throw below; the
    // return inside is the only successful exit.
    missingId: {
      id = R.id.content_frame;
      // findChildViewById searches the root's descendants and returns the view as the declared
      // type, so a layout view of another class raises ClassCastException here rather than the
      // missing-view error.
      ConstraintLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.create_icon;
      ImageView createIcon = ViewBindings.findChildViewById(rootView, id);
      if (createIcon == null) {
        break missingId;
      }

      id = R.id.custom_icon_image;
      TextView customIconImage = ViewBindings.findChildViewById(rootView, id);
      if (customIconImage == null) {
        break missingId;
      }

      id = R.id.custom_icon_text;
      TextView customIconText = ViewBindings.findChildViewById(rootView, id);
      if (customIconText == null) {
        break missingId;
      }

      id = R.id.default_toolbar_layout;
      LinearLayout defaultToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (defaultToolbarLayout == null) {
        break missingId;
      }

      // The root is the drawer itself, so no lookup is made. The cast throws ClassCastException if
      // the inflated root is not a DrawerLayout, and it only runs after the five lookups above
      // have succeeded.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.energy_balance;
      TextView energyBalance = ViewBindings.findChildViewById(rootView, id);
      if (energyBalance == null) {
        break missingId;
      }

      id = R.id.energy_balance_root;
      FrameLayout energyBalanceRoot = ViewBindings.findChildViewById(rootView, id);
      if (energyBalanceRoot == null) {
        break missingId;
      }

      id = R.id.energy_balance_timer;
      TextView energyBalanceTimer = ViewBindings.findChildViewById(rootView, id);
      if (energyBalanceTimer == null) {
        break missingId;
      }

      id = R.id.get_plus_icon;
      ImageView getPlusIcon = ViewBindings.findChildViewById(rootView, id);
      if (getPlusIcon == null) {
        break missingId;
      }

      id = R.id.own_avatar_icon;
      ImageView ownAvatarIcon = ViewBindings.findChildViewById(rootView, id);
      if (ownAvatarIcon == null) {
        break missingId;
      }

      // The order of these checks decides which ID is reported. For example, if both pager and
      // tabs are missing, the message names pager, because it is checked first and the block exits
      // there.
      id = R.id.pager;
      NonSwipeableViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.search_container;
      FrameLayout searchContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchContainer == null) {
        break missingId;
      }

      id = R.id.search_toolbar;
      // Taken as a plain View because it is handed to SearchListItemBinding.bind rather than
      // stored directly.
      View searchToolbar = ViewBindings.findChildViewById(rootView, id);
      if (searchToolbar == null) {
        break missingId;
      }
      // Built only after the null check, so this call never receives null from here; any exception
      // it throws passes out of this bind unchanged.
      SearchListItemBinding binding_searchToolbar = SearchListItemBinding.bind(searchToolbar);

      id = R.id.search_toolbar_layout;
      LinearLayout searchToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchToolbarLayout == null) {
        break missingId;
      }

      id = R.id.subgroups;
      NavigationView subgroups = ViewBindings.findChildViewById(rootView, id);
      if (subgroups == null) {
        break missingId;
      }

      id = R.id.subscription_status;
      TextView subscriptionStatus = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionStatus == null) {
        break missingId;
      }

      id = R.id.tabs;
      SlidingTabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.tabs_background;
      FrameLayout tabsBackground = ViewBindings.findChildViewById(rootView, id);
      if (tabsBackground == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.view_divider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // The root is passed twice, as rootView for getRoot and as drawerLayout, so both fields
      // refer to one object.
      return new ActivityMainBinding((DrawerLayout) rootView, contentFrame, createIcon,
          customIconImage, customIconText, defaultToolbarLayout, drawerLayout, energyBalance,
          energyBalanceRoot, energyBalanceTimer, getPlusIcon, ownAvatarIcon, pager, searchContainer,
          binding_searchToolbar, searchToolbarLayout, subgroups, subscriptionStatus, tabs,
          tabsBackground, title, toolbar, viewDivider);
    }
    // getResourceName yields the package:type/entry form, for example "com.talletra.ai:id/pager".
    // This makes the error name the view instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, so id here is the first ID whose lookup returned null, never a
    // later one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

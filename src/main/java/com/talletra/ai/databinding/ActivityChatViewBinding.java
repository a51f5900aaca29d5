/*
 * Gives typed access to every view of the chat screen layout, so callers reach them as fields
 * instead of searching by id each time. Either inflate builds the layout from
 * R.layout.activity_chat_view and passes the new root to bind, or a caller hands an
 * already-inflated root to bind directly. bind looks up each id once under that root and calls the
 * private constructor only if every one was found, so no field of a returned object is null. The
 * root must be a DrawerLayout, and the drawerLayout field is that same root object. A missing id
 * ends binding with a NullPointerException that names the resource.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;
import com.talletra.ai._legacy.ui.widget.SwipeableFrameLayout;
import com.google.android.material.navigation.NavigationView;

import io.github.vejei.carouselview.CarouselView;

/**
 * Every field is final and set once by the private constructor, so the references never change
 * after bind returns; holding one keeps the whole view tree reachable.
 */
public final class ActivityChatViewBinding implements ViewBinding {
  /**
   * Exposed through getRoot; it is the same object as drawerLayout.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final ImageView actionbarContactAvatar;

  @NonNull
  public final LinearLayout actionbarContactInfoGroup;

  @NonNull
  public final TextView actionbarContactInfoSubtitle;

  @NonNull
  public final TextView actionbarContactInfoTitle;

  @NonNull
  public final ImageView chatBackground;

  @NonNull
  public final RecyclerView chatViewMessageList;

  @NonNull
  public final LinearLayout chatbarContainer;

  @NonNull
  public final RecyclerView chatbarMentions;

  @NonNull
  public final View chatbarMentionsTopShadow;

  @NonNull
  public final RecyclerView chatbarPrompts;

  @NonNull
  public final View chatbarPromptsBottomShadow;

  @NonNull
  public final RelativeLayout chatview;

  @NonNull
  public final FrameLayout chatviewAndToolbarContainer;

  @NonNull
  public final TextView chatviewLookButton;

  @NonNull
  public final ImageView chatviewPlusButton;

  @NonNull
  public final LinearLayout chatviewTextInputLayout;

  /**
   * Not found by an id lookup: bind stores the root view itself here, so this is identical to
   * getRoot().
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final EditText editTextOut;

  @NonNull
  public final ConstraintLayout horizontalCarousel;

  @NonNull
  public final SwipeableFrameLayout messageListLayout;

  @NonNull
  public final CoordinatorLayout nonDrawerViewsContainer;

  @NonNull
  public final NavigationView subgroups;

  @NonNull
  public final TextView suggestionsCarouselAssistantTitle;

  @NonNull
  public final CarouselView suggestionsCarouselBig;

  @NonNull
  public final CarouselView suggestionsCarouselSmall;

  @NonNull
  public final TextView suggestionsCarouselTitle;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final View toolbarShadow;

  /**
   * Private so that only bind can create an instance, after it has found every view; it stores the
   * arguments as given and checks nothing itself.
   */
  private ActivityChatViewBinding(@NonNull DrawerLayout rootView,
      @NonNull ImageView actionbarContactAvatar, @NonNull LinearLayout actionbarContactInfoGroup,
      @NonNull TextView actionbarContactInfoSubtitle, @NonNull TextView actionbarContactInfoTitle,
      @NonNull ImageView chatBackground, @NonNull RecyclerView chatViewMessageList,
      @NonNull LinearLayout chatbarContainer, @NonNull RecyclerView chatbarMentions,
      @NonNull View chatbarMentionsTopShadow, @NonNull RecyclerView chatbarPrompts,
      @NonNull View chatbarPromptsBottomShadow, @NonNull RelativeLayout chatview,
      @NonNull FrameLayout chatviewAndToolbarContainer, @NonNull TextView chatviewLookButton,
      @NonNull ImageView chatviewPlusButton, @NonNull LinearLayout chatviewTextInputLayout,
      @NonNull DrawerLayout drawerLayout, @NonNull EditText editTextOut,
      @NonNull ConstraintLayout horizontalCarousel, @NonNull SwipeableFrameLayout messageListLayout,
      @NonNull CoordinatorLayout nonDrawerViewsContainer, @NonNull NavigationView subgroups,
      @NonNull TextView suggestionsCarouselAssistantTitle,
      @NonNull CarouselView suggestionsCarouselBig, @NonNull CarouselView suggestionsCarouselSmall,
      @NonNull TextView suggestionsCarouselTitle, @NonNull Toolbar toolbar,
      @NonNull View toolbarShadow) {
    this.rootView = rootView;
    this.actionbarContactAvatar = actionbarContactAvatar;
    this.actionbarContactInfoGroup = actionbarContactInfoGroup;
    this.actionbarContactInfoSubtitle = actionbarContactInfoSubtitle;
    this.actionbarContactInfoTitle = actionbarContactInfoTitle;
    this.chatBackground = chatBackground;
    this.chatViewMessageList = chatViewMessageList;
    this.chatbarContainer = chatbarContainer;
    this.chatbarMentions = chatbarMentions;
    this.chatbarMentionsTopShadow = chatbarMentionsTopShadow;
    this.chatbarPrompts = chatbarPrompts;
    this.chatbarPromptsBottomShadow = chatbarPromptsBottomShadow;
    this.chatview = chatview;
    this.chatviewAndToolbarContainer = chatviewAndToolbarContainer;
    this.chatviewLookButton = chatviewLookButton;
    this.chatviewPlusButton = chatviewPlusButton;
    this.chatviewTextInputLayout = chatviewTextInputLayout;
    this.drawerLayout = drawerLayout;
    this.editTextOut = editTextOut;
    this.horizontalCarousel = horizontalCarousel;
    this.messageListLayout = messageListLayout;
    this.nonDrawerViewsContainer = nonDrawerViewsContainer;
    this.subgroups = subgroups;
    this.suggestionsCarouselAssistantTitle = suggestionsCarouselAssistantTitle;
    this.suggestionsCarouselBig = suggestionsCarouselBig;
    this.suggestionsCarouselSmall = suggestionsCarouselSmall;
    this.suggestionsCarouselTitle = suggestionsCarouselTitle;
    this.toolbar = toolbar;
    this.toolbarShadow = toolbarShadow;
  }

  /**
   * Returns the same view that was passed to bind, typed as DrawerLayout; this is the view to show
   * or attach.
   */
  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root's layout_* attributes have no parent to be resolved against and
   * the result is attached nowhere.
   */
  @NonNull
  public static ActivityChatViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, because addView is then called on it and a
   * null parent throws NullPointerException.
   */
  @NonNull
  public static ActivityChatViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so LayoutInflater returns the layout's own root, which
    // bind needs, rather than the parent; a non-null parent still supplies layout params for the
    // root.
    View root = inflater.inflate(R.layout.activity_chat_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks ids in a fixed order and stops at the first absent one; later ids are never tried.
   * rootView must be a DrawerLayout, or the cast below throws ClassCastException.
   */
  @NonNull
  public static ActivityChatViewBinding bind(@NonNull View rootView) {
    // Always holds the id of the lookup in progress, so after a break it names the view that was
    // not found.
    int id;
    // The labeled block lets any failed lookup jump with one break straight to the error path
    // after it, skipping the constructor call.
    missingId: {
      id = R.id.actionbar_contact_avatar;
      // findChildViewById searches below rootView at any depth but never matches rootView itself,
      // and returns null when no view has the id; assigning the result to a typed variable throws
      // ClassCastException if the view found is of another class.
      ImageView actionbarContactAvatar = ViewBindings.findChildViewById(rootView, id);
      if (actionbarContactAvatar == null) {
        break missingId;
      }

      id = R.id.actionbar_contact_info_group;
      LinearLayout actionbarContactInfoGroup = ViewBindings.findChildViewById(rootView, id);
      if (actionbarContactInfoGroup == null) {
        break missingId;
      }

      id = R.id.actionbar_contact_info_subtitle;
      TextView actionbarContactInfoSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (actionbarContactInfoSubtitle == null) {
        break missingId;
      }

      id = R.id.actionbar_contact_info_title;
      TextView actionbarContactInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (actionbarContactInfoTitle == null) {
        break missingId;
      }

      id = R.id.chat_background;
      ImageView chatBackground = ViewBindings.findChildViewById(rootView, id);
      if (chatBackground == null) {
        break missingId;
      }

      id = R.id.chatViewMessageList;
      RecyclerView chatViewMessageList = ViewBindings.findChildViewById(rootView, id);
      if (chatViewMessageList == null) {
        break missingId;
      }

      id = R.id.chatbar_container;
      LinearLayout chatbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (chatbarContainer == null) {
        break missingId;
      }

      id = R.id.chatbar_mentions;
      RecyclerView chatbarMentions = ViewBindings.findChildViewById(rootView, id);
      if (chatbarMentions == null) {
        break missingId;
      }

      id = R.id.chatbar_mentions_top_shadow;
      View chatbarMentionsTopShadow = ViewBindings.findChildViewById(rootView, id);
      if (chatbarMentionsTopShadow == null) {
        break missingId;
      }

      id = R.id.chatbar_prompts;
      RecyclerView chatbarPrompts = ViewBindings.findChildViewById(rootView, id);
      if (chatbarPrompts == null) {
        break missingId;
      }

      id = R.id.chatbar_prompts_bottom_shadow;
      View chatbarPromptsBottomShadow = ViewBindings.findChildViewById(rootView, id);
      if (chatbarPromptsBottomShadow == null) {
        break missingId;
      }

      id = R.id.chatview;
      RelativeLayout chatview = ViewBindings.findChildViewById(rootView, id);
      if (chatview == null) {
        break missingId;
      }

      id = R.id.chatview_and_toolbar_container;
      FrameLayout chatviewAndToolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (chatviewAndToolbarContainer == null) {
        break missingId;
      }

      id = R.id.chatview_look_button;
      TextView chatviewLookButton = ViewBindings.findChildViewById(rootView, id);
      if (chatviewLookButton == null) {
        break missingId;
      }

      id = R.id.chatview_plus_button;
      ImageView chatviewPlusButton = ViewBindings.findChildViewById(rootView, id);
      if (chatviewPlusButton == null) {
        break missingId;
      }

      id = R.id.chatview_text_input_layout;
      LinearLayout chatviewTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (chatviewTextInputLayout == null) {
        break missingId;
      }

      // Taken by cast because the child search never matches the root; a root of another type
      // fails here with ClassCastException even though the earlier lookups passed and before the
      // remaining ones run.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.edit_text_out;
      EditText editTextOut = ViewBindings.findChildViewById(rootView, id);
      if (editTextOut == null) {
        break missingId;
      }

      id = R.id.horizontal_carousel;
      ConstraintLayout horizontalCarousel = ViewBindings.findChildViewById(rootView, id);
      if (horizontalCarousel == null) {
        break missingId;
      }

      id = R.id.message_list_layout;
      // Typed as the project's SwipeableFrameLayout, so the layout must use that class under this
      // id or the assignment throws ClassCastException.
      SwipeableFrameLayout messageListLayout = ViewBindings.findChildViewById(rootView, id);
      if (messageListLayout == null) {
        break missingId;
      }

      id = R.id.non_drawer_views_container;
      CoordinatorLayout nonDrawerViewsContainer = ViewBindings.findChildViewById(rootView, id);
      if (nonDrawerViewsContainer == null) {
        break missingId;
      }

      id = R.id.subgroups;
      NavigationView subgroups = ViewBindings.findChildViewById(rootView, id);
      if (subgroups == null) {
        break missingId;
      }

      id = R.id.suggestions_carousel_assistant_title;
      TextView suggestionsCarouselAssistantTitle = ViewBindings.findChildViewById(rootView, id);
      if (suggestionsCarouselAssistantTitle == null) {
        break missingId;
      }

      id = R.id.suggestions_carousel_big;
      CarouselView suggestionsCarouselBig = ViewBindings.findChildViewById(rootView, id);
      if (suggestionsCarouselBig == null) {
        break missingId;
      }

      id = R.id.suggestions_carousel_small;
      CarouselView suggestionsCarouselSmall = ViewBindings.findChildViewById(rootView, id);
      if (suggestionsCarouselSmall == null) {
        break missingId;
      }

      id = R.id.suggestions_carousel_title;
      TextView suggestionsCarouselTitle = ViewBindings.findChildViewById(rootView, id);
      if (suggestionsCarouselTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_shadow;
      View toolbarShadow = ViewBindings.findChildViewById(rootView, id);
      if (toolbarShadow == null) {
        break missingId;
      }

      // Reached only when all 27 id lookups found a view; the root is passed twice, once as
      // rootView and once as drawerLayout.
      return new ActivityChatViewBinding((DrawerLayout) rootView, actionbarContactAvatar,
          actionbarContactInfoGroup, actionbarContactInfoSubtitle, actionbarContactInfoTitle,
          chatBackground, chatViewMessageList, chatbarContainer, chatbarMentions,
          chatbarMentionsTopShadow, chatbarPrompts, chatbarPromptsBottomShadow, chatview,
          chatviewAndToolbarContainer, chatviewLookButton, chatviewPlusButton,
          chatviewTextInputLayout, drawerLayout, editTextOut, horizontalCarousel,
          messageListLayout, nonDrawerViewsContainer, subgroups, suggestionsCarouselAssistantTitle,
          suggestionsCarouselBig, suggestionsCarouselSmall, suggestionsCarouselTitle, toolbar,
          toolbarShadow);
    }
    // Example: if chatbar_mentions is absent, the first seven lookups pass, id still holds
    // R.id.chatbar_mentions, getResourceName turns it into a name of the form
    // package:id/chatbar_mentions, and the message reads Missing required view with ID: followed
    // by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

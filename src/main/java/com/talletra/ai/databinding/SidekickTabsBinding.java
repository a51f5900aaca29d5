/*
 * Binds the sidekick_tabs layout: three tab labels, each a TextView, and three FrameLayout
 * backgrounds under a LinearLayoutCompat root. Both inflate overloads make a detached root and
 * pass it to bind. bind looks up the six children in a fixed order and throws on the first one
 * that is absent. tabsRoot is not a separate child: bind assigns it the same root object that
 * getRoot returns.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

/**
 * Immutable holder; the only way to build one is through inflate or bind, and each of them checks
 * every child before calling the constructor.
 */
public final class SidekickTabsBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView tabAssistants;

  @NonNull
  public final FrameLayout tabAssistantsBackground;

  @NonNull
  public final TextView tabCharacters;

  @NonNull
  public final FrameLayout tabCharactersBackground;

  @NonNull
  public final FrameLayout tabImageBackground;

  @NonNull
  public final TextView tabImageGen;

  /**
   * Always the same object as rootView, because bind sets both from one cast of the root.
   */
  @NonNull
  public final LinearLayoutCompat tabsRoot;

  private SidekickTabsBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView tabAssistants, @NonNull FrameLayout tabAssistantsBackground,
      @NonNull TextView tabCharacters, @NonNull FrameLayout tabCharactersBackground,
      @NonNull FrameLayout tabImageBackground, @NonNull TextView tabImageGen,
      @NonNull LinearLayoutCompat tabsRoot) {
    this.rootView = rootView;
    this.tabAssistants = tabAssistants;
    this.tabAssistantsBackground = tabAssistantsBackground;
    this.tabCharacters = tabCharacters;
    this.tabCharactersBackground = tabCharactersBackground;
    this.tabImageBackground = tabImageBackground;
    this.tabImageGen = tabImageGen;
    this.tabsRoot = tabsRoot;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static SidekickTabsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's XML layout params are dropped and the caller must
    // attach the view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SidekickTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only to resolve layout params; attachToRoot stays false so the layout
    // root, not the parent, comes back.
    View root = inflater.inflate(R.layout.sidekick_tabs, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SidekickTabsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each search so that, on a break, it holds the missing id. For example,
    // if tab_characters is absent, tab_assistants and its background are found first, id then
    // holds tab_characters, and the exception names it.
    missingId: {
      id = R.id.tab_assistants;
      TextView tabAssistants = ViewBindings.findChildViewById(rootView, id);
      if (tabAssistants == null) {
        break missingId;
      }

      id = R.id.tab_assistants_background;
      FrameLayout tabAssistantsBackground = ViewBindings.findChildViewById(rootView, id);
      if (tabAssistantsBackground == null) {
        break missingId;
      }

      id = R.id.tab_characters;
      TextView tabCharacters = ViewBindings.findChildViewById(rootView, id);
      if (tabCharacters == null) {
        break missingId;
      }

      id = R.id.tab_characters_background;
      FrameLayout tabCharactersBackground = ViewBindings.findChildViewById(rootView, id);
      if (tabCharactersBackground == null) {
        break missingId;
      }

      id = R.id.tab_image_background;
      FrameLayout tabImageBackground = ViewBindings.findChildViewById(rootView, id);
      if (tabImageBackground == null) {
        break missingId;
      }

      id = R.id.tab_image_gen;
      TextView tabImageGen = ViewBindings.findChildViewById(rootView, id);
      if (tabImageGen == null) {
        break missingId;
      }

      // The cast runs only after all six children are found. A missing child is therefore reported
      // before a wrong root type could throw ClassCastException.
      LinearLayoutCompat tabsRoot = (LinearLayoutCompat) rootView;

      return new SidekickTabsBinding((LinearLayoutCompat) rootView, tabAssistants,
          tabAssistantsBackground, tabCharacters, tabCharactersBackground, tabImageBackground,
          tabImageGen, tabsRoot);
    }
    // Only a missing child reaches this point. The numeric id becomes a resource name so the
    // message shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

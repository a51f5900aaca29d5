/*
 * Wraps the views of the fragment_creations layout behind typed, non-null final fields so callers
 * skip repeated id lookups. Either inflate overload builds the view tree and hands it to bind,
 * which looks up ten required child views by id in a fixed order and stops at the first absent
 * one. An instance is built only after every lookup succeeds, and bind casts the root to
 * ConstraintLayout before building it.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class FragmentCreationsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrowToCreateHeader;

  @NonNull
  public final ImageView arrowToCreateImage;

  @NonNull
  public final RecyclerView botItemList;

  @NonNull
  public final Button btnAll;

  @NonNull
  public final Button btnPrivate;

  @NonNull
  public final Button btnPublic;

  @NonNull
  public final FrameLayout creationListShadow;

  @NonNull
  public final ConstraintLayout emptyStateContainer;

  @NonNull
  public final ProgressBar loadingProgressBar;

  @NonNull
  public final LinearLayout optionMenu;

  /**
   * Private, so bind is the only way to get an instance, which keeps the rule that no field is
   * null.
   */
  private FragmentCreationsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView arrowToCreateHeader, @NonNull ImageView arrowToCreateImage,
      @NonNull RecyclerView botItemList, @NonNull Button btnAll, @NonNull Button btnPrivate,
      @NonNull Button btnPublic, @NonNull FrameLayout creationListShadow,
      @NonNull ConstraintLayout emptyStateContainer, @NonNull ProgressBar loadingProgressBar,
      @NonNull LinearLayout optionMenu) {
    this.rootView = rootView;
    this.arrowToCreateHeader = arrowToCreateHeader;
    this.arrowToCreateImage = arrowToCreateImage;
    this.botItemList = botItemList;
    this.btnAll = btnAll;
    this.btnPrivate = btnPrivate;
    this.btnPublic = btnPublic;
    this.creationListShadow = creationListShadow;
    this.emptyStateContainer = emptyStateContainer;
    this.loadingProgressBar = loadingProgressBar;
    this.optionMenu = optionMenu;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent and does not attach, so the caller places getRoot() in a container itself.
   */
  @NonNull
  public static FragmentCreationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root itself, which bind needs. The
    // root is added below only when attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_creations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreationsBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup failed.
    int id;
    // Each lookup sets id first and breaks out when the view is not found, so only the first
    // absent view is reported. For example, if btn_all is absent, the three earlier views are
    // found, id is left as R.id.btn_all and the six later views are never searched.
    missingId: {
      id = R.id.arrow_to_create_header;
      ImageView arrowToCreateHeader = ViewBindings.findChildViewById(rootView, id);
      if (arrowToCreateHeader == null) {
        break missingId;
      }

      id = R.id.arrow_to_create_image;
      ImageView arrowToCreateImage = ViewBindings.findChildViewById(rootView, id);
      if (arrowToCreateImage == null) {
        break missingId;
      }

      id = R.id.botItemList;
      RecyclerView botItemList = ViewBindings.findChildViewById(rootView, id);
      if (botItemList == null) {
        break missingId;
      }

      id = R.id.btn_all;
      Button btnAll = ViewBindings.findChildViewById(rootView, id);
      if (btnAll == null) {
        break missingId;
      }

      id = R.id.btn_private;
      Button btnPrivate = ViewBindings.findChildViewById(rootView, id);
      if (btnPrivate == null) {
        break missingId;
      }

      id = R.id.btn_public;
      Button btnPublic = ViewBindings.findChildViewById(rootView, id);
      if (btnPublic == null) {
        break missingId;
      }

      id = R.id.creation_list_shadow;
      FrameLayout creationListShadow = ViewBindings.findChildViewById(rootView, id);
      if (creationListShadow == null) {
        break missingId;
      }

      id = R.id.empty_state_container;
      ConstraintLayout emptyStateContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateContainer == null) {
        break missingId;
      }

      id = R.id.loadingProgressBar;
      ProgressBar loadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.optionMenu;
      LinearLayout optionMenu = ViewBindings.findChildViewById(rootView, id);
      if (optionMenu == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded. The cast throws ClassCastException if the
      // root view is not a ConstraintLayout.
      return new FragmentCreationsBinding((ConstraintLayout) rootView, arrowToCreateHeader,
          arrowToCreateImage, botItemList, btnAll, btnPrivate, btnPublic, creationListShadow,
          emptyStateContainer, loadingProgressBar, optionMenu);
    }
    // Turns the numeric id into its resource name, such as one ending in id/btn_all, so the
    // exception message names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

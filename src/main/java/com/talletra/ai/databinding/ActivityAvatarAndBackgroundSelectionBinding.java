/*
 * Binds the avatar and background selection layout to typed fields so an activity can reach its
 * views without repeated lookups. Either inflate overload builds the view tree from
 * R.layout.activity_avatar_and_background_selection and passes the root to bind. bind looks up
 * fifteen child views by ID and builds the immutable holder. It throws a NullPointerException
 * naming the first ID it cannot find, so a layout edit that drops or renames one of these views
 * fails at inflation rather than leaving a null field. The layout root must be a ConstraintLayout,
 * because bind casts it.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class ActivityAvatarAndBackgroundSelectionBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose return type is narrowed to ConstraintLayout so
   * callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView avatarPreview;

  @NonNull
  public final FrameLayout avatarPreviewContainer;

  @NonNull
  public final ConstraintLayout bottomButtonContainer;

  @NonNull
  public final TextView btnBack;

  /**
   * The field is camelCase but the XML ID is btn_done (see bind), so renaming the ID in the layout
   * changes the R.id constant this class looks up.
   */
  @NonNull
  public final Button btnDone;

  @NonNull
  public final CardView btnDownloadAvatar;

  @NonNull
  public final Button btnEdit;

  @NonNull
  public final CardView btnEditAvatar;

  @NonNull
  public final CheckBox checkboxChatBackground;

  @NonNull
  public final ConstraintLayout contentContainer;

  @NonNull
  public final ImageView largePreview;

  @NonNull
  public final FrameLayout largePreviewLayout;

  /**
   * Looked up through R.id.loading_container, another snake_case ID mapped to a camelCase field.
   */
  @NonNull
  public final FrameLayout loadingContainer;

  @NonNull
  public final ScrollView scrollContainer;

  @NonNull
  public final ConstraintLayout toolbar;

  /**
   * Only bind calls this, and bind checks every view for null first, so each public field is
   * non-null once an instance exists.
   */
  private ActivityAvatarAndBackgroundSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView avatarPreview, @NonNull FrameLayout avatarPreviewContainer,
      @NonNull ConstraintLayout bottomButtonContainer, @NonNull TextView btnBack,
      @NonNull Button btnDone, @NonNull CardView btnDownloadAvatar, @NonNull Button btnEdit,
      @NonNull CardView btnEditAvatar, @NonNull CheckBox checkboxChatBackground,
      @NonNull ConstraintLayout contentContainer, @NonNull ImageView largePreview,
      @NonNull FrameLayout largePreviewLayout, @NonNull FrameLayout loadingContainer,
      @NonNull ScrollView scrollContainer, @NonNull ConstraintLayout toolbar) {
    this.rootView = rootView;
    this.avatarPreview = avatarPreview;
    this.avatarPreviewContainer = avatarPreviewContainer;
    this.bottomButtonContainer = bottomButtonContainer;
    this.btnBack = btnBack;
    this.btnDone = btnDone;
    this.btnDownloadAvatar = btnDownloadAvatar;
    this.btnEdit = btnEdit;
    this.btnEditAvatar = btnEditAvatar;
    this.checkboxChatBackground = checkboxChatBackground;
    this.contentContainer = contentContainer;
    this.largePreview = largePreview;
    this.largePreviewLayout = largePreviewLayout;
    this.loadingContainer = loadingContainer;
    this.scrollContainer = scrollContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAvatarAndBackgroundSelectionBinding inflate(
      @NonNull LayoutInflater inflater) {
    // The inflated tree is left detached with no parent, so the caller must attach getRoot()
    // itself, for example through setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAvatarAndBackgroundSelectionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the view manually makes inflate return the layout root itself.
    // With true, LayoutInflater would return the parent instead. If attachToParent is true and
    // parent is null, the addView call below throws.
    View root = inflater.inflate(R.layout.activity_avatar_and_background_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAvatarAndBackgroundSelectionBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break the code below the block knows
    // which view was missing.
    int id;
    // Each failed lookup breaks out of this labeled block. The success path returns from inside
    // it, so reaching the code after the block always means a view was missing.
    missingId: {
      id = R.id.avatarPreview;
      // findChildViewById searches beneath rootView. The root's own ID is not checked here.
      ImageView avatarPreview = ViewBindings.findChildViewById(rootView, id);
      if (avatarPreview == null) {
        break missingId;
      }

      id = R.id.avatarPreviewContainer;
      FrameLayout avatarPreviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (avatarPreviewContainer == null) {
        break missingId;
      }

      id = R.id.bottomButtonContainer;
      ConstraintLayout bottomButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomButtonContainer == null) {
        break missingId;
      }

      id = R.id.btnBack;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_done;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btnDownloadAvatar;
      CardView btnDownloadAvatar = ViewBindings.findChildViewById(rootView, id);
      if (btnDownloadAvatar == null) {
        break missingId;
      }

      id = R.id.btnEdit;
      Button btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btnEditAvatar;
      CardView btnEditAvatar = ViewBindings.findChildViewById(rootView, id);
      if (btnEditAvatar == null) {
        break missingId;
      }

      id = R.id.checkboxChatBackground;
      CheckBox checkboxChatBackground = ViewBindings.findChildViewById(rootView, id);
      if (checkboxChatBackground == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      ConstraintLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.largePreview;
      ImageView largePreview = ViewBindings.findChildViewById(rootView, id);
      if (largePreview == null) {
        break missingId;
      }

      id = R.id.largePreviewLayout;
      FrameLayout largePreviewLayout = ViewBindings.findChildViewById(rootView, id);
      if (largePreviewLayout == null) {
        break missingId;
      }

      id = R.id.loading_container;
      FrameLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.scrollContainer;
      ScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ConstraintLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root element is changed to a type other
      // than ConstraintLayout.
      return new ActivityAvatarAndBackgroundSelectionBinding((ConstraintLayout) rootView,
          avatarPreview, avatarPreviewContainer, bottomButtonContainer, btnBack, btnDone,
          btnDownloadAvatar, btnEdit, btnEditAvatar, checkboxChatBackground, contentContainer,
          largePreview, largePreviewLayout, loadingContainer, scrollContainer, toolbar);
    }
    // getResourceName gives the full resource name, so a missing done button is reported with a
    // name ending in id/btn_done.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the fragment_bot_creation layout so callers can reach its
 * avatar, name, description, image-generator and visibility controls without repeated id lookups.
 * The inflate overloads build the view tree from the layout and hand its root to bind. bind finds
 * each required child by id, wraps the image_generator_shimmer child in its own
 * ImageGeneratorShimmerBinding, and passes everything to the private constructor. Once built, an
 * instance only stores these final references and shares no state with other bindings.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;

public final class FragmentBotCreationBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and exposed through getRoot; bind requires the view
   * it receives to be a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout androidGeneratedLayout;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final TextView backButton;

  /**
   * Typed as a CardView, so bind accepts only a CardView, or a subclass of it, under this id.
   */
  @NonNull
  public final CardView chevronIcon;

  @NonNull
  public final LinearLayout createCharacterButton;

  @NonNull
  public final TextView createCharacterText;

  @NonNull
  public final ConstraintLayout descriptionRow;

  @NonNull
  public final ImageView editAvatar;

  @NonNull
  public final TextView editAvatarBackground;

  @NonNull
  public final LinearLayout editAvatarBtn;

  @NonNull
  public final CardView editAvatarCard;

  @NonNull
  public final ImageView editAvatarGenerated;

  @NonNull
  public final ImageView editAvatarImage;

  @NonNull
  public final EditText editDescription;

  @NonNull
  public final EditText editName;

  @NonNull
  public final TextView generateButton;

  @NonNull
  public final FrameLayout headerContainer;

  @NonNull
  public final TextView imageGeneratorDescriptionText;

  @NonNull
  public final LinearLayout imageGeneratorLayout;

  /**
   * This field holds the binding of the included image_generator_shimmer layout rather than a
   * plain view, so that layout's children are reached through this object.
   */
  @NonNull
  public final ImageGeneratorShimmerBinding imageGeneratorShimmer;

  @NonNull
  public final SwitchCompat imageGeneratorSwitch;

  @NonNull
  public final TextView imageGeneratorTitleText;

  @NonNull
  public final ConstraintLayout nameRow;

  @NonNull
  public final RadioButton privateButton;

  @NonNull
  public final RadioButton publicButton;

  @NonNull
  public final TextView uploadImageButton;

  @NonNull
  public final LinearLayout userUploadedLayout;

  @NonNull
  public final RadioGroup visibilityGroup;

  @NonNull
  public final TextView visibilityText;

  /**
   * Private, so instances come only from bind, directly or through inflate, which guarantees every
   * argument was found. Several parameters share a type, so an argument swapped in the call in
   * bind would still compile and silently wire the wrong view to a field.
   */
  private FragmentBotCreationBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout androidGeneratedLayout, @NonNull ImageView avatarImage,
      @NonNull TextView backButton, @NonNull CardView chevronIcon,
      @NonNull LinearLayout createCharacterButton, @NonNull TextView createCharacterText,
      @NonNull ConstraintLayout descriptionRow, @NonNull ImageView editAvatar,
      @NonNull TextView editAvatarBackground, @NonNull LinearLayout editAvatarBtn,
      @NonNull CardView editAvatarCard, @NonNull ImageView editAvatarGenerated,
      @NonNull ImageView editAvatarImage, @NonNull EditText editDescription,
      @NonNull EditText editName, @NonNull TextView generateButton,
      @NonNull FrameLayout headerContainer, @NonNull TextView imageGeneratorDescriptionText,
      @NonNull LinearLayout imageGeneratorLayout,
      @NonNull ImageGeneratorShimmerBinding imageGeneratorShimmer,
      @NonNull SwitchCompat imageGeneratorSwitch, @NonNull TextView imageGeneratorTitleText,
      @NonNull ConstraintLayout nameRow, @NonNull RadioButton privateButton,
      @NonNull RadioButton publicButton, @NonNull TextView uploadImageButton,
      @NonNull LinearLayout userUploadedLayout, @NonNull RadioGroup visibilityGroup,
      @NonNull TextView visibilityText) {
    this.rootView = rootView;
    this.androidGeneratedLayout = androidGeneratedLayout;
    this.avatarImage = avatarImage;
    this.backButton = backButton;
    this.chevronIcon = chevronIcon;
    this.createCharacterButton = createCharacterButton;
    this.createCharacterText = createCharacterText;
    this.descriptionRow = descriptionRow;
    this.editAvatar = editAvatar;
    this.editAvatarBackground = editAvatarBackground;
    this.editAvatarBtn = editAvatarBtn;
    this.editAvatarCard = editAvatarCard;
    this.editAvatarGenerated = editAvatarGenerated;
    this.editAvatarImage = editAvatarImage;
    this.editDescription = editDescription;
    this.editName = editName;
    this.generateButton = generateButton;
    this.headerContainer = headerContainer;
    this.imageGeneratorDescriptionText = imageGeneratorDescriptionText;
    this.imageGeneratorLayout = imageGeneratorLayout;
    this.imageGeneratorShimmer = imageGeneratorShimmer;
    this.imageGeneratorSwitch = imageGeneratorSwitch;
    this.imageGeneratorTitleText = imageGeneratorTitleText;
    this.nameRow = nameRow;
    this.privateButton = privateButton;
    this.publicButton = publicButton;
    this.uploadImageButton = uploadImageButton;
    this.userUploadedLayout = userUploadedLayout;
    this.visibilityGroup = visibilityGroup;
    this.visibilityText = visibilityText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same object that was passed to bind, narrowed to FrameLayout.
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is not attached and the inflater has no parent to build
   * its layout params from; the caller attaches it later.
   */
  @NonNull
  public static FragmentBotCreationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is added to it with
   * addView.
   */
  @NonNull
  public static FragmentBotCreationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching because LayoutInflater returns the parent, not the
    // layout root, when it attaches; passing parent still lets it build layout params from the
    // root's layout attributes.
    View root = inflater.inflate(R.layout.fragment_bot_creation, parent, false);
    if (attachToParent) {
      // Attaching here, after inflation, keeps root pointing at the layout's own FrameLayout for
      // the bind call below.
      parent.addView(root);
    }
    // If a required id is absent, bind throws after the root has already been added to parent.
    return bind(root);
  }

  /**
   * Works on any view tree that holds all the ids below, whether inflated here or obtained
   * elsewhere. It throws NullPointerException for the first absent id and ClassCastException for a
   * child of the wrong type or a root that is not a FrameLayout.
   */
  @NonNull
  public static FragmentBotCreationBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; on the first missing one, leaves the block
    // with its id so the error can name it.
    int id;
    // The success path returns from inside this block, so the code after it runs only after a
    // break, with id holding the failed lookup.
    missingId: {
      // id must be assigned before every lookup, because the error after the block reads whatever
      // value was set last; skipping or reordering an assignment would name the wrong view.
      id = R.id.android_generated_layout;
      // findChildViewById is generic, so the result is cast to the declared type here and a view
      // of another class under this id throws ClassCastException instead of reaching the null
      // check.
      LinearLayout androidGeneratedLayout = ViewBindings.findChildViewById(rootView, id);
      if (androidGeneratedLayout == null) {
        break missingId;
      }

      // Lookups run in this fixed order and stop at the first failure; if both avatarImage and
      // edit_name are absent, the message names avatarImage only.
      id = R.id.avatarImage;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.back_button;
      TextView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.chevronIcon;
      CardView chevronIcon = ViewBindings.findChildViewById(rootView, id);
      if (chevronIcon == null) {
        break missingId;
      }

      id = R.id.create_character_button;
      LinearLayout createCharacterButton = ViewBindings.findChildViewById(rootView, id);
      if (createCharacterButton == null) {
        break missingId;
      }

      id = R.id.create_character_text;
      TextView createCharacterText = ViewBindings.findChildViewById(rootView, id);
      if (createCharacterText == null) {
        break missingId;
      }

      id = R.id.description_row;
      ConstraintLayout descriptionRow = ViewBindings.findChildViewById(rootView, id);
      if (descriptionRow == null) {
        break missingId;
      }

      id = R.id.edit_avatar;
      ImageView editAvatar = ViewBindings.findChildViewById(rootView, id);
      if (editAvatar == null) {
        break missingId;
      }

      id = R.id.edit_avatar_background;
      TextView editAvatarBackground = ViewBindings.findChildViewById(rootView, id);
      if (editAvatarBackground == null) {
        break missingId;
      }

      id = R.id.edit_avatar_btn;
      LinearLayout editAvatarBtn = ViewBindings.findChildViewById(rootView, id);
      if (editAvatarBtn == null) {
        break missingId;
      }

      id = R.id.edit_avatar_card;
      CardView editAvatarCard = ViewBindings.findChildViewById(rootView, id);
      if (editAvatarCard == null) {
        break missingId;
      }

      id = R.id.edit_avatar_generated;
      ImageView editAvatarGenerated = ViewBindings.findChildViewById(rootView, id);
      if (editAvatarGenerated == null) {
        break missingId;
      }

      id = R.id.edit_avatar_image;
      ImageView editAvatarImage = ViewBindings.findChildViewById(rootView, id);
      if (editAvatarImage == null) {
        break missingId;
      }

      id = R.id.edit_description;
      EditText editDescription = ViewBindings.findChildViewById(rootView, id);
      if (editDescription == null) {
        break missingId;
      }

      id = R.id.edit_name;
      EditText editName = ViewBindings.findChildViewById(rootView, id);
      if (editName == null) {
        break missingId;
      }

      id = R.id.generate_button;
      TextView generateButton = ViewBindings.findChildViewById(rootView, id);
      if (generateButton == null) {
        break missingId;
      }

      id = R.id.header_container;
      FrameLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.imageGeneratorDescriptionText;
      TextView imageGeneratorDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (imageGeneratorDescriptionText == null) {
        break missingId;
      }

      id = R.id.image_generator_layout;
      LinearLayout imageGeneratorLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageGeneratorLayout == null) {
        break missingId;
      }

      // The shimmer child is fetched as a plain View because only its binding, not the view
      // itself, is stored.
      id = R.id.image_generator_shimmer;
      View imageGeneratorShimmer = ViewBindings.findChildViewById(rootView, id);
      if (imageGeneratorShimmer == null) {
        break missingId;
      }
      // Any exception from ImageGeneratorShimmerBinding.bind propagates unchanged and skips the
      // message below, even though id already holds R.id.image_generator_shimmer.
      ImageGeneratorShimmerBinding binding_imageGeneratorShimmer = ImageGeneratorShimmerBinding.bind(imageGeneratorShimmer);

      id = R.id.image_generator_switch;
      SwitchCompat imageGeneratorSwitch = ViewBindings.findChildViewById(rootView, id);
      if (imageGeneratorSwitch == null) {
        break missingId;
      }

      id = R.id.imageGeneratorTitleText;
      TextView imageGeneratorTitleText = ViewBindings.findChildViewById(rootView, id);
      if (imageGeneratorTitleText == null) {
        break missingId;
      }

      id = R.id.name_row;
      ConstraintLayout nameRow = ViewBindings.findChildViewById(rootView, id);
      if (nameRow == null) {
        break missingId;
      }

      // Both radio buttons are looked up from rootView like every other view, not from
      // visibilityGroup, so the check passes wherever they sit under the root.
      id = R.id.privateButton;
      RadioButton privateButton = ViewBindings.findChildViewById(rootView, id);
      if (privateButton == null) {
        break missingId;
      }

      id = R.id.publicButton;
      RadioButton publicButton = ViewBindings.findChildViewById(rootView, id);
      if (publicButton == null) {
        break missingId;
      }

      id = R.id.upload_image_button;
      TextView uploadImageButton = ViewBindings.findChildViewById(rootView, id);
      if (uploadImageButton == null) {
        break missingId;
      }

      id = R.id.user_uploaded_layout;
      LinearLayout userUploadedLayout = ViewBindings.findChildViewById(rootView, id);
      if (userUploadedLayout == null) {
        break missingId;
      }

      id = R.id.visibilityGroup;
      RadioGroup visibilityGroup = ViewBindings.findChildViewById(rootView, id);
      if (visibilityGroup == null) {
        break missingId;
      }

      id = R.id.visibilityText;
      TextView visibilityText = ViewBindings.findChildViewById(rootView, id);
      if (visibilityText == null) {
        break missingId;
      }

      // The root is cast only here, after every child was found, so a root of another type passes
      // all lookups and then throws ClassCastException. Arguments must follow the constructor's
      // parameter order exactly.
      return new FragmentBotCreationBinding((FrameLayout) rootView, androidGeneratedLayout,
          avatarImage, backButton, chevronIcon, createCharacterButton, createCharacterText,
          descriptionRow, editAvatar, editAvatarBackground, editAvatarBtn, editAvatarCard,
          editAvatarGenerated, editAvatarImage, editDescription, editName, generateButton,
          headerContainer, imageGeneratorDescriptionText, imageGeneratorLayout,
          binding_imageGeneratorShimmer, imageGeneratorSwitch, imageGeneratorTitleText, nameRow,
          privateButton, publicButton, uploadImageButton, userUploadedLayout, visibilityGroup,
          visibilityText);
    }
    // Resolves the id to its full resource name, for example "com.talletra.ai:id/edit_name", so the
    // message points at the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id is named, even if several are absent, so fixing the layout may
    // reveal further errors one at a time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

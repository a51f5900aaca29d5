/*
 * Gives typed access to the camera overlay controls of custom_camera_elements. These are the
 * capture button layers and progress ring, the back, flash and switch icons, the color picker and
 * drawing surfaces, the image and video previews, and the save, close and send controls. Unlike
 * the other bindings here, it has no standalone inflate: the layout is inflated straight into a
 * caller-supplied parent, and that parent becomes the binding's root. bind then finds eighteen
 * children under it and throws a NullPointerException naming the first absent id, so no instance
 * exists with a missing field.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talletra.ai.R;
import com.talletra.ai._legacy.ui.widget.ColorPickerView;
import com.talletra.ai._legacy.ui.widget.DrawView;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

public final class CustomCameraElementsBinding implements ViewBinding {
  /**
   * Typed only as View because it is whatever parent the caller passed to inflate, not a view
   * taken from this layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView cameraBack;

  @NonNull
  public final ImageView cameraFlash;

  @NonNull
  public final ImageView cameraSwitch;

  @NonNull
  public final FrameLayout cameraTake;

  @NonNull
  public final FrameLayout cameraTakeInnerRedCircle;

  @NonNull
  public final FrameLayout cameraTakeInnerWhiteCircle;

  @NonNull
  public final CircularProgressBar cameraTakeProgress;

  @NonNull
  public final ImageView colorPickerButton;

  @NonNull
  public final LinearLayout colorPickerUiContainer;

  @NonNull
  public final ImageView colorPickerUndoButton;

  @NonNull
  public final ColorPickerView colorPickerView;

  @NonNull
  public final DrawView drawView;

  @NonNull
  public final View flashSimulation;

  @NonNull
  public final ImageView imagePreviewView;

  @NonNull
  public final ImageView previewClose;

  @NonNull
  public final ImageView previewSave;

  @NonNull
  public final FrameLayout sendButton;

  @NonNull
  public final VideoView videoPreviewView;

  /**
   * Private so every instance comes from bind with all nineteen references set.
   */
  private CustomCameraElementsBinding(@NonNull View rootView, @NonNull ImageView cameraBack,
      @NonNull ImageView cameraFlash, @NonNull ImageView cameraSwitch,
      @NonNull FrameLayout cameraTake, @NonNull FrameLayout cameraTakeInnerRedCircle,
      @NonNull FrameLayout cameraTakeInnerWhiteCircle,
      @NonNull CircularProgressBar cameraTakeProgress, @NonNull ImageView colorPickerButton,
      @NonNull LinearLayout colorPickerUiContainer, @NonNull ImageView colorPickerUndoButton,
      @NonNull ColorPickerView colorPickerView, @NonNull DrawView drawView,
      @NonNull View flashSimulation, @NonNull ImageView imagePreviewView,
      @NonNull ImageView previewClose, @NonNull ImageView previewSave,
      @NonNull FrameLayout sendButton, @NonNull VideoView videoPreviewView) {
    this.rootView = rootView;
    this.cameraBack = cameraBack;
    this.cameraFlash = cameraFlash;
    this.cameraSwitch = cameraSwitch;
    this.cameraTake = cameraTake;
    this.cameraTakeInnerRedCircle = cameraTakeInnerRedCircle;
    this.cameraTakeInnerWhiteCircle = cameraTakeInnerWhiteCircle;
    this.cameraTakeProgress = cameraTakeProgress;
    this.colorPickerButton = colorPickerButton;
    this.colorPickerUiContainer = colorPickerUiContainer;
    this.colorPickerUndoButton = colorPickerUndoButton;
    this.colorPickerView = colorPickerView;
    this.drawView = drawView;
    this.flashSimulation = flashSimulation;
    this.imagePreviewView = imagePreviewView;
    this.previewClose = previewClose;
    this.previewSave = previewSave;
    this.sendButton = sendButton;
    this.videoPreviewView = videoPreviewView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * A parent is mandatory: the two-argument LayoutInflater.inflate attaches the inflated views to
   * parent, so there is no detached variant and no attachToParent flag.
   */
  @NonNull
  public static CustomCameraElementsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast with the message "parent" even though the parameter is annotated @NonNull, since
    // the runtime does not enforce that annotation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The return value is ignored; with a parent given, inflate attaches and returns parent
    // itself, so binding parent below reaches the same views.
    inflater.inflate(R.layout.custom_camera_elements, parent);
    // The lookups search everything under parent, not only the views just inflated, so a view with
    // one of these ids already present elsewhere under parent can be returned in place of the new
    // one.
    return bind(parent);
  }

  @NonNull
  public static CustomCameraElementsBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress, so the error after the block names the first missing view
    // in declaration order, from camera_back through video_preview_view.
    int id;
    missingId: {
      id = R.id.camera_back;
      // Each lookup's result is cast to the declared type on assignment, so a view found by id but
      // of another class throws ClassCastException rather than reaching the missing-view path.
      ImageView cameraBack = ViewBindings.findChildViewById(rootView, id);
      if (cameraBack == null) {
        break missingId;
      }

      id = R.id.camera_flash;
      ImageView cameraFlash = ViewBindings.findChildViewById(rootView, id);
      if (cameraFlash == null) {
        break missingId;
      }

      id = R.id.camera_switch;
      ImageView cameraSwitch = ViewBindings.findChildViewById(rootView, id);
      if (cameraSwitch == null) {
        break missingId;
      }

      id = R.id.camera_take;
      FrameLayout cameraTake = ViewBindings.findChildViewById(rootView, id);
      if (cameraTake == null) {
        break missingId;
      }

      id = R.id.camera_take_inner_red_circle;
      FrameLayout cameraTakeInnerRedCircle = ViewBindings.findChildViewById(rootView, id);
      if (cameraTakeInnerRedCircle == null) {
        break missingId;
      }

      id = R.id.camera_take_inner_white_circle;
      FrameLayout cameraTakeInnerWhiteCircle = ViewBindings.findChildViewById(rootView, id);
      if (cameraTakeInnerWhiteCircle == null) {
        break missingId;
      }

      id = R.id.camera_take_progress;
      CircularProgressBar cameraTakeProgress = ViewBindings.findChildViewById(rootView, id);
      if (cameraTakeProgress == null) {
        break missingId;
      }

      id = R.id.color_picker_button;
      ImageView colorPickerButton = ViewBindings.findChildViewById(rootView, id);
      if (colorPickerButton == null) {
        break missingId;
      }

      id = R.id.color_picker_ui_container;
      LinearLayout colorPickerUiContainer = ViewBindings.findChildViewById(rootView, id);
      if (colorPickerUiContainer == null) {
        break missingId;
      }

      id = R.id.color_picker_undo_button;
      ImageView colorPickerUndoButton = ViewBindings.findChildViewById(rootView, id);
      if (colorPickerUndoButton == null) {
        break missingId;
      }

      id = R.id.color_picker_view;
      ColorPickerView colorPickerView = ViewBindings.findChildViewById(rootView, id);
      if (colorPickerView == null) {
        break missingId;
      }

      id = R.id.draw_view;
      DrawView drawView = ViewBindings.findChildViewById(rootView, id);
      if (drawView == null) {
        break missingId;
      }

      id = R.id.flash_simulation;
      // Taken as a plain View, so any view type with this id is accepted.
      View flashSimulation = ViewBindings.findChildViewById(rootView, id);
      if (flashSimulation == null) {
        break missingId;
      }

      id = R.id.image_preview_view;
      ImageView imagePreviewView = ViewBindings.findChildViewById(rootView, id);
      if (imagePreviewView == null) {
        break missingId;
      }

      id = R.id.preview_close;
      ImageView previewClose = ViewBindings.findChildViewById(rootView, id);
      if (previewClose == null) {
        break missingId;
      }

      id = R.id.preview_save;
      ImageView previewSave = ViewBindings.findChildViewById(rootView, id);
      if (previewSave == null) {
        break missingId;
      }

      id = R.id.send_button;
      FrameLayout sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.video_preview_view;
      VideoView videoPreviewView = ViewBindings.findChildViewById(rootView, id);
      if (videoPreviewView == null) {
        break missingId;
      }

      // rootView is the parent from inflate or any view passed in directly; it is stored uncast,
      // whereas the other bindings here cast their root.
      return new CustomCameraElementsBinding(rootView, cameraBack, cameraFlash, cameraSwitch,
          cameraTake, cameraTakeInnerRedCircle, cameraTakeInnerWhiteCircle, cameraTakeProgress,
          colorPickerButton, colorPickerUiContainer, colorPickerUndoButton, colorPickerView,
          drawView, flashSimulation, imagePreviewView, previewClose, previewSave, sendButton,
          videoPreviewView);
    }
    // The message carries the full resource name, e.g. "com.talletra.ai:id/draw_view", and is
    // thrown as a NullPointerException rather than a resource error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

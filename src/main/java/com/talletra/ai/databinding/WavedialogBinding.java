/*
 * Holds typed references to the eight LinearLayout entries of the wavedialog layout, whose root
 * must itself be a LinearLayout. Callers inflate through one of the two inflate methods, or call
 * bind on a view they already have, and both paths end in bind. It looks up each child by ID in a
 * fixed order and builds the binding only when all eight are found. The first missing ID stops the
 * search and is reported by its resource name in a NullPointerException.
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

import com.talletra.ai.R;

public final class WavedialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout waveBae;

  @NonNull
  public final LinearLayout waveCheers;

  @NonNull
  public final LinearLayout waveEggcelent;

  @NonNull
  public final LinearLayout waveHakunaMatata;

  @NonNull
  public final LinearLayout waveKiss;

  @NonNull
  public final LinearLayout waveOmg;

  @NonNull
  public final LinearLayout waveSpotted;

  @NonNull
  public final LinearLayout waveStandard;

  private WavedialogBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout waveBae,
      @NonNull LinearLayout waveCheers, @NonNull LinearLayout waveEggcelent,
      @NonNull LinearLayout waveHakunaMatata, @NonNull LinearLayout waveKiss,
      @NonNull LinearLayout waveOmg, @NonNull LinearLayout waveSpotted,
      @NonNull LinearLayout waveStandard) {
    this.rootView = rootView;
    this.waveBae = waveBae;
    this.waveCheers = waveCheers;
    this.waveEggcelent = waveEggcelent;
    this.waveHakunaMatata = waveHakunaMatata;
    this.waveKiss = waveKiss;
    this.waveOmg = waveOmg;
    this.waveSpotted = waveSpotted;
    this.waveStandard = waveStandard;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WavedialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attaches nothing, leaving the caller to place getRoot() in a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WavedialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false even when a parent is given lets the parent supply layout
    // params without adding the view twice; the explicit addView below does the attaching.
    View root = inflater.inflate(R.layout.wavedialog, parent, false);
    // parent must be non-null when attachToParent is true, or the addView call fails with a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WavedialogBinding bind(@NonNull View rootView) {
    // id always holds the ID of the most recent lookup, so a break carries the failing ID out to
    // the error message.
    int id;
    missingId: {
      id = R.id.wave_bae;
      LinearLayout waveBae = ViewBindings.findChildViewById(rootView, id);
      if (waveBae == null) {
        break missingId;
      }

      id = R.id.wave_cheers;
      LinearLayout waveCheers = ViewBindings.findChildViewById(rootView, id);
      if (waveCheers == null) {
        break missingId;
      }

      id = R.id.wave_eggcelent;
      LinearLayout waveEggcelent = ViewBindings.findChildViewById(rootView, id);
      if (waveEggcelent == null) {
        break missingId;
      }

      id = R.id.wave_hakuna_matata;
      LinearLayout waveHakunaMatata = ViewBindings.findChildViewById(rootView, id);
      if (waveHakunaMatata == null) {
        break missingId;
      }

      id = R.id.wave_kiss;
      LinearLayout waveKiss = ViewBindings.findChildViewById(rootView, id);
      if (waveKiss == null) {
        break missingId;
      }

      id = R.id.wave_omg;
      LinearLayout waveOmg = ViewBindings.findChildViewById(rootView, id);
      if (waveOmg == null) {
        break missingId;
      }

      id = R.id.wave_spotted;
      LinearLayout waveSpotted = ViewBindings.findChildViewById(rootView, id);
      if (waveSpotted == null) {
        break missingId;
      }

      id = R.id.wave_standard;
      LinearLayout waveStandard = ViewBindings.findChildViewById(rootView, id);
      if (waveStandard == null) {
        break missingId;
      }

      // The cast assumes the given root is a LinearLayout; bind on any other view type throws
      // ClassCastException even when all eight children exist.
      return new WavedialogBinding((LinearLayout) rootView, waveBae, waveCheers, waveEggcelent,
          waveHakunaMatata, waveKiss, waveOmg, waveSpotted, waveStandard);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

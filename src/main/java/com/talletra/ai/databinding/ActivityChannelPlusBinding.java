/*
 * Holds typed references to the channel plus screen's views under a ScrollView root. These are
 * rows for benefits, image watermark, purchase ID and subscription, plus the upgrade texts and a
 * banner. Unlike the other bindings, bind and both inflate overloads are native, so their lookup
 * and failure behaviour is not visible in Java. The Java side supplies only the fields, the
 * private constructor and getRoot. A static initializer calls EntryPoint.stub(21) and then fills
 * short_, both before any of the native methods can run.
 */
package com.talletra.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import np.dcc.protect.EntryPoint;

public final class ActivityChannelPlusBinding implements ViewBinding {
  // Encoded data read by the native methods below.
  private static final short[] short_;

  /**
   * Returned by getRoot as a ScrollView, so the whole screen's content scrolls as one child of
   * this root.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout benefitsRow;

  @NonNull
  public final TextView benefitsRowTitle;

  @NonNull
  public final FrameLayout codeBack;

  @NonNull
  public final ImageView imageWatermarkIcon;

  @NonNull
  public final ConstraintLayout imageWatermarkRow;

  /**
   * An AppCompat switch, unlike the Material Components switch used in the bot modal binding, so
   * its styling and API come from the AppCompat library.
   */
  @NonNull
  public final SwitchCompat imageWatermarkSwitch;

  @NonNull
  public final TextView phoneNumberTitle;

  @NonNull
  public final ConstraintLayout purchaseIdRow;

  @NonNull
  public final TextView purchaseIdTitle;

  @NonNull
  public final ImageView subscriptionIcon;

  @NonNull
  public final ConstraintLayout subscriptionRow;

  @NonNull
  public final TextView subscriptionTitle;

  @NonNull
  public final TextView title;

  /**
   * Typed as TextView, so only TextView methods are available on the upgrade button without a
   * cast.
   */
  @NonNull
  public final TextView upgradeButton;

  @NonNull
  public final TextView upgradeSubtitle;

  @NonNull
  public final TextView upgradeTitle;

  @NonNull
  public final TextView upgradeTitleType;

  @NonNull
  public final TextView upgradeToChannelMax;

  @NonNull
  public final ConstraintLayout upgradeToChannelMaxBanner;

  static {
    // Runs once, when the class is initialized. That happens before the first call to any static
    // method here, so this call always precedes the first native bind or inflate.
    EntryPoint.stub(21);
    short_ = new short[]{
      651, 725, 649, 762, 728, 723, 723, 722, 723, 663, 725, 718, 653, 651, 664, 725, 649, 663,
      651, 726, 663, 735, 709, 722, 721, 650, 656, 735, 707, 707, 711, 708, 653, 664, 664, 707,
      665, 730, 722, 664, 668, 728, 757, 750, 730, 733, 725, 642, 765, 705, 641, 643, 719, 749,
      733, 738, 646, 656, 649, 741, 728, 731, 731, 734, 729, 720, 663, 767, 706, 729, 707, 722,
      709, 708, 651, 664, 726, 649, 2257, 2293, 2287, 2287, 2293, 2290, 2299, 2236, 2286, 2297,
      2285, 2281, 2293, 2286, 2297, 2296, 2236, 2282, 2293, 2297, 2283, 2236, 2283, 2293, 2280,
      2292, 2236, 2261, 2264, 2214, 2236,
    };
  }

  /**
   * Takes all nineteen views after the root positionally. Several share the TextView or
   * ConstraintLayout type, so a wrong argument order would still compile.
   */
  private ActivityChannelPlusBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout benefitsRow, @NonNull TextView benefitsRowTitle,
      @NonNull FrameLayout codeBack, @NonNull ImageView imageWatermarkIcon,
      @NonNull ConstraintLayout imageWatermarkRow, @NonNull SwitchCompat imageWatermarkSwitch,
      @NonNull TextView phoneNumberTitle, @NonNull ConstraintLayout purchaseIdRow,
      @NonNull TextView purchaseIdTitle, @NonNull ImageView subscriptionIcon,
      @NonNull ConstraintLayout subscriptionRow, @NonNull TextView subscriptionTitle,
      @NonNull TextView title, @NonNull TextView upgradeButton, @NonNull TextView upgradeSubtitle,
      @NonNull TextView upgradeTitle, @NonNull TextView upgradeTitleType,
      @NonNull TextView upgradeToChannelMax,
      @NonNull ConstraintLayout upgradeToChannelMaxBanner) {
    this.rootView = rootView;
    this.benefitsRow = benefitsRow;
    this.benefitsRowTitle = benefitsRowTitle;
    this.codeBack = codeBack;
    this.imageWatermarkIcon = imageWatermarkIcon;
    this.imageWatermarkRow = imageWatermarkRow;
    this.imageWatermarkSwitch = imageWatermarkSwitch;
    this.phoneNumberTitle = phoneNumberTitle;
    this.purchaseIdRow = purchaseIdRow;
    this.purchaseIdTitle = purchaseIdTitle;
    this.subscriptionIcon = subscriptionIcon;
    this.subscriptionRow = subscriptionRow;
    this.subscriptionTitle = subscriptionTitle;
    this.title = title;
    this.upgradeButton = upgradeButton;
    this.upgradeSubtitle = upgradeSubtitle;
    this.upgradeTitle = upgradeTitle;
    this.upgradeTitleType = upgradeTitleType;
    this.upgradeToChannelMax = upgradeToChannelMax;
    this.upgradeToChannelMaxBanner = upgradeToChannelMaxBanner;
  }

  public static native ActivityChannelPlusBinding bind(View view);

  public static native ActivityChannelPlusBinding inflate(LayoutInflater inflater);

  /**
   * Takes the same parameters as the other bindings' attach-aware inflate overload, but its
   * handling of a null parent is not visible in Java.
   */
  public static native ActivityChannelPlusBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent);

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the ScrollView root passed to the constructor, without any native call.
    return rootView;
  }
}

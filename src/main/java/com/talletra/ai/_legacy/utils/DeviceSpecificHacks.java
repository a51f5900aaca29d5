package com.talletra.ai._legacy.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.appcompat.view.ContextThemeWrapper;

public class DeviceSpecificHacks {

  /**
   * Only on Samsung devices running API 21 or 22 is the activity wrapped in a Holo light dialog
   * theme; otherwise it is returned unchanged.
   */
  public static Context hackForBrokenDatePickerDialogOnSamsungDevices(Activity context) {
    if (isBrokenDatePickerDialogOnSamsungDevice()) {
      return new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog);
    } else {
      return context;
    }
  }

  /** Utility method to determine if the current Android OS is between the versions given. */
  private static boolean isBetweenAndroidVersions(int min, int max) {
    // Both bounds are inclusive.
    return Build.VERSION.SDK_INT >= min && Build.VERSION.SDK_INT <= max;
  }

  /**
   * Helper method to determine if the device has the broken DatePickerDialog on Samsung devices.
   *
   * @return true if the device is broken
   */
  private static boolean isBrokenDatePickerDialogOnSamsungDevice() {
    // The manufacturer match ignores case.
    return Build.MANUFACTURER.equalsIgnoreCase("samsung")
        && isBetweenAndroidVersions(
        Build.VERSION_CODES.LOLLIPOP,
        Build.VERSION_CODES.LOLLIPOP_MR1);
  }
}

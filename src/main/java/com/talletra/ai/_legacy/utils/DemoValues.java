/*
 * Fixed demo constants: an age and an office latitude/longitude pair kept as strings.
 */
package com.talletra.ai._legacy.utils;

public interface DemoValues {

  @Deprecated
  int HARDCODED_AGE = 30;

  @Deprecated
  String OFFICE_LATITUDE = "37.788894";

  @Deprecated
  String OFFICE_LONGITUDE = "-122.4002923";
}

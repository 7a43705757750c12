package com.velvarex.android.agentrob.ui.activity.zxing.camera;

import android.content.SharedPreferences;

/**
 * Enumerates settings of the preference controlling the front light.
 */
public enum FrontLightMode {

  ON, AUTO, OFF;

  public static FrontLightMode readPref(SharedPreferences sharedPrefs) {
    return OFF;
  }

}

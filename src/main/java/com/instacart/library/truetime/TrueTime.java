/*
 * Holds one static instance with shared preference and state helpers, and exposes clearCache,
 * which wipes the library's stored preferences through TrueTimePrefs.
 */
package com.instacart.library.truetime;

import android.content.Context;

public class TrueTime {
  private final static TrueTime instance = new TrueTime();
  private final static TrueTimePrefs prefsCleaner = new TrueTimePrefs();
  private final static TrueTimeState state = new TrueTimeState();
  private static float rootDelayMax = 100;
  private static float rootDispersionMax = 100;
  private static int ntpPoolSize = 200;
  private static int timeoutSeconds = 30000;
  private String ntpHost = "1.us.pool.ntp.org";

  /**
   * Needs a Context because the preferences file is looked up through it.
   */
  public static void clearCache(Context context) {
    prefsCleaner.clearPrefs(context);
  }

}

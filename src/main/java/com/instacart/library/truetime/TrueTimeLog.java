/*
 * Writes info-level log lines only while the static debug flag is on.
 */
package com.instacart.library.truetime;

import android.util.Log;

class TrueTimeLog {
  private static boolean debugEnabled = false;

  static void log(String tag, String msg) {
    if (debugEnabled) {
      Log.i(tag, msg);
    }
  }
}

/*
 * Wipes the library's private shared-preferences file, with the clear applied asynchronously.
 */
package com.instacart.library.truetime;

import android.content.Context;
import android.content.SharedPreferences;

class TrueTimePrefs {

  private SharedPreferences prefs = null;

  void clearPrefs(Context context) {
    SharedPreferences sharedPreferences =
        context.getSharedPreferences("com.instacart.library.truetime.shared_preferences", Context.MODE_PRIVATE);
    // Returns early so the clear is attempted only on a real preferences object.
    if (sharedPreferences == null) {
      return;
    }
    sharedPreferences.edit().clear().apply();
  }
}

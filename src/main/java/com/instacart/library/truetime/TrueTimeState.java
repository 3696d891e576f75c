/*
 * Carries one private enabled flag that starts as false.
 */
package com.instacart.library.truetime;

public class TrueTimeState {
  private boolean enabled = false;
}

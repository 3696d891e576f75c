/*
 * Declares an empty abstract base class with no fields or methods.
 */
package com.zero.numberblock.common;

public abstract class CommonBase {

}

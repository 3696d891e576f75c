/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.zero.numberblock.common;

class CommonPlaceholder {
}

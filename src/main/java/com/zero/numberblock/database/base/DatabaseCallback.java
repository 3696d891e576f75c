package com.zero.numberblock.database.base;

/**
 * Interface with no methods.
 */
public interface DatabaseCallback {

}

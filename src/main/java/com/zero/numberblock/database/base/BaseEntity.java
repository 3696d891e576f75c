package com.zero.numberblock.database.base;

/**
 * Empty base type for entities.
 */
public class BaseEntity {

}

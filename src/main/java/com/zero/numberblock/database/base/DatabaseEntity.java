package com.zero.numberblock.database.base;

/**
 * Empty subclass of BaseEntity.
 */
public class DatabaseEntity extends BaseEntity {

}

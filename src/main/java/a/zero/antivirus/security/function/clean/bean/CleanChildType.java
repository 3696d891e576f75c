/*
 * Enumerates the two child kinds, ITEM and SUB_ITEM.
 */
package a.zero.antivirus.security.function.clean.bean;

public enum CleanChildType {
    ITEM,
    SUB_ITEM;
}

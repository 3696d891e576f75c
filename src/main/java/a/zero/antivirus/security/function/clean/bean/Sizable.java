/*
 * Common size contract, so items and sub-items can be compared by their byte counts.
 */
package a.zero.antivirus.security.function.clean.bean;

/**
 * Anything that has a size in bytes.
 */
public interface Sizable {
    long getSize();
}

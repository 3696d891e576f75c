/*
 * Supplies a new instance to ObjectPool whenever its cache is empty.
 */
package a.zero.antivirus.security.common;

public interface ObjectFactory<T> {
    T createObject();
}

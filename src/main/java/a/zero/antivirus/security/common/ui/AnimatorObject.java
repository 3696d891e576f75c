/*
 * Declares an empty interface with no methods, so implementing it adds no behaviour.
 */
package a.zero.antivirus.security.common.ui;

public interface AnimatorObject {
}

/*
 * Checked exception that urlScan reports as error code 7.
 */
package a.zero.antivirus.security.function.scan.engine.core.exception;

public final class TokenException extends Exception {
}

/*
 * Checked exception that urlScan reports as error code 8.
 */
package a.zero.antivirus.security.function.scan.engine.core.exception;

public final class MD5InvalidException extends Exception {
}

/*
 * Checked exception that urlScan reports as error code 11.
 */
package a.zero.antivirus.security.function.scan.engine.core.exception;

public final class PackageNameNotMatchException extends Exception {
}

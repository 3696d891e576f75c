/*
 * Checked exception that urlScan reports as error code 6.
 */
package a.zero.antivirus.security.function.scan.engine.core.exception;

public final class ServerException extends Exception {
}

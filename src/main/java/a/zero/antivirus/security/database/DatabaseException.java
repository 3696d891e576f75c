/*
 * Gives the database helpers one checked exception type, so callers must handle failed statements
 * explicitly.
 */
package a.zero.antivirus.security.database;

/**
 * Thrown by the database helpers when a statement fails; the SQLite error is kept as its cause.
 */
public class DatabaseException extends Exception {
	public DatabaseException(Throwable cause) {
		// A null cause gives a null message instead of throwing.
		super(cause == null ? null : cause.getMessage(), cause);
	}
}

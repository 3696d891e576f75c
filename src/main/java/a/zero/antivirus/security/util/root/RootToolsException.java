/*
 * Checked exception that wraps another throwable as its cause.
 */
package a.zero.antivirus.security.util.root;

public class RootToolsException extends Exception {

	private static final long serialVersionUID = -4431771251773644144L;

	public RootToolsException(Throwable t) {
		super(t);
	}
}

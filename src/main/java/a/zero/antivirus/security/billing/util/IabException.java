package a.zero.antivirus.security.billing.util;

/**
 * Exception thrown when something went wrong with in-app billing. An
 * IABException has associated with it the IABResult (return code) which
 * signaled the problem.
 */
public class IabException extends Exception {

	IabResult mResult;
	
	/**
	 * With this constructor the exception has no cause, and its message is taken from the result.
	 */
	public IabException (IabResult result) {
    	this(result, null);
	}
	
	public IabResult getResult() {
		return mResult;
	}

    public IabException (int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException (int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /**
     * CONSTRUCTOR: Creates an exception given an
     * {@link IabResult} object and an underlying cause.
     *
     * @param r the Result for the exception.
     * @param cause the optional underlying cause (may be null).
     */
    public IabException (IabResult r, Exception cause) {
        // r must not be null, because its message is read before mResult is set.
        super(r.getMessage(), cause);
        mResult = r;
    }

}

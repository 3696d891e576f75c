// Stands in for Google Play billing's IabResult (with IabHelper): the result of an in-app billing
// operation, the response code (0 = OK, 3 = billing unavailable, negative = local errors) and a
// message.
package a.zero.antivirus.security.billing.util;

public class IabResult {
	int mResponse;
	String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		// A null, empty or all-whitespace message is replaced by the code's description alone; any
		// other message is kept and the description is added after it, as in "Setup failed
		// (response: " plus the description plus ")".
		if (message == null || message.trim().length() == 0) {
			mMessage = IabHelper.getResponseDesc(response);
		} else {
			mMessage = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
		}
	}

	public int getResponse() {
		return mResponse;
	}

	public String getMessage() {
		return mMessage;
	}

	public boolean isSuccess() {
		// Only the exact OK code counts as success; every other code, including the negative local
		// ones, makes isFailure true.
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + getMessage();
	}
}

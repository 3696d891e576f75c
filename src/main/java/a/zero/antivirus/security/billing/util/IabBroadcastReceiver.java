// Stands in for Google Play billing's IabBroadcastReceiver (with IabHelper): receives the store's
// "purchases updated" broadcast and tells its listener.
package a.zero.antivirus.security.billing.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards every broadcast it receives to one listener without reading the intent's action or
 * extras; which broadcasts arrive depends on the filter used at registration.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {

	public interface IabBroadcastListener {
		void receivedBroadcast();
	}

	private final IabBroadcastListener mListener;

	public IabBroadcastReceiver(IabBroadcastListener listener) {
		mListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// With a null listener the receiver does nothing.
		if (mListener != null) {
			mListener.receivedBroadcast();
		}
	}
}

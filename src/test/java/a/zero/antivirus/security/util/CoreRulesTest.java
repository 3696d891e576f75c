/*
 * Checks three behaviours through their public calls only. A password encoded by SafetyManager and
 * decoded again comes back equal, with a token that matches. A DH key pair built from the other
 * side's public key lets each side open what the other encrypted, and DES round-trips with a fresh
 * key. ZAsyncTask runs its hooks in order and sends a cancelled task to onCancelled. Robolectric
 * runs the test, and the shadowed main looper is idled by hand so that work the tasks queue on the
 * main thread runs while the test waits.
 */
package a.zero.antivirus.security.util;

import a.zero.antivirus.security.function.applock.model.dao.SafetyManager;
import a.zero.antivirus.security.os.ZAsyncTask;
import a.zero.antivirus.security.util.encryption.diffiehellman.DESCoder;
import a.zero.antivirus.security.util.encryption.diffiehellman.DHCoder;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the core rests on: the app-lock password coding, the cloud-scan key exchange and the
 * app's AsyncTask.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

	@Test
	public void passwordSurvivesEncodeAndDecodeWithTheSameToken() {
		SafetyManager encoded = new SafetyManager(SafetyManager.ACTION_ENCODER, "1357");
		// The encoded value must differ from the plain text, so an encoder that hands the input
		// back unchanged fails here.
		assertNotEquals("1357", encoded.getValue());
		SafetyManager decoded = new SafetyManager(SafetyManager.ACTION_DECODER, encoded.getValue());
		assertEquals("1357", decoded.getValue());
		// The token must match between the encoded and decoded forms of one password, and must
		// differ for a password one digit away ("1357" against "1358").
		assertEquals(encoded.getToken(), decoded.getToken());
		assertNotEquals(encoded.getToken(), new SafetyManager(SafetyManager.ACTION_ENCODER, "1358").getToken());
	}

	@Test
	public void dhPartiesAgreeAndDesRoundTrips() throws Exception {
		Map<String, Object> client = DHCoder.initKey();
		// The server pair is made from the client's public key. Encrypt takes the peer's public
		// key and one's own private key, and decrypt swaps the two roles.
		Map<String, Object> server = DHCoder.initKey(DHCoder.getPublicKey(client));
		byte[] data = "{\"md5\":\"0123\"}".getBytes("UTF-8");
		byte[] sent = DHCoder.encrypt(data, DHCoder.getPublicKey(server), DHCoder.getPrivateKey(client));
		assertArrayEquals(data, DHCoder.decrypt(sent, DHCoder.getPublicKey(client), DHCoder.getPrivateKey(server)));

		String key = DESCoder.initKey();
		byte[] secret = DESCoder.encrypt(data, key);
		assertFalse(java.util.Arrays.equals(data, secret));
		assertArrayEquals(data, DESCoder.decrypt(secret, key));
	}

	@Test
	public void asyncTaskRunsCallbacksInOrderAndCancels() throws Exception {
		// Synchronized because doInBackground adds from a pool thread while the test thread reads
		// the size.
		final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
		new ZAsyncTask<String, Integer, String>() {
			@Override
			protected void onPreExecute() {
				calls.add("pre");
			}

			@Override
			protected String doInBackground(String... params) {
				calls.add("background " + params[0]);
				// The progress entry must land between the background entry and "post done" in the
				// expected order.
				publishProgress(50);
				return "done";
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				calls.add("progress " + values[0]);
			}

			@Override
			protected void onPostExecute(String result) {
				calls.add("post " + result);
			}
		}.executeOnExecutor(ZAsyncTask.THREAD_POOL_EXECUTOR, "x");
		idleUntil(calls, 4);
		assertEquals(java.util.Arrays.asList("pre", "background x", "progress 50", "post done"), calls);

		final CountDownLatch started = new CountDownLatch(1);
		final List<String> ends = Collections.synchronizedList(new ArrayList<String>());
		ZAsyncTask<Void, Void, String> task = new ZAsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				started.countDown();
				try {
					// The ten-second sleep keeps the task inside doInBackground until cancel(true)
					// interrupts it.
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					return "interrupted";
				}
				return "slept";
			}

			@Override
			protected void onPostExecute(String result) {
				ends.add("post");
			}

			@Override
			protected void onCancelled(String result) {
				ends.add("cancelled");
			}
		};
		task.execute();
		// Waiting on started makes cancel hit a task that is already running, not one still
		// queued.
		assertTrue(started.await(5, TimeUnit.SECONDS));
		assertTrue(task.cancel(true));
		assertTrue(task.isCancelled());
		idleUntil(ends, 1);
		// A cancelled task must reach onCancelled and never onPostExecute, even though
		// doInBackground returns a value.
		assertEquals(Collections.singletonList("cancelled"), ends);
	}

	/**
	 * Polls at most 100 times, 20 ms apart (about two seconds), idling the main looper each time.
	 * It returns without failing when the size is never reached, so the assertEquals after it
	 * reports the shortfall.
	 */
	private static void idleUntil(List<String> calls, int size) throws InterruptedException {
		for (int i = 0; i < 100 && calls.size() < size; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}

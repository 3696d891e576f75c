/*
 * Handles the password-reset code: sendEmail makes and stores a code, then mails it from a new
 * thread through a plain SMTP dialogue in sendMail, command and expect. checkCode reads the stored
 * code back through a listener and posts the outcome as an event. Any unexpected reply or closed
 * connection ends the send with an IOException that is only logged.
 */
package a.zero.antivirus.security.function.applock.model;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.applock.event.AppLockerCheckSecurityCode;
import a.zero.antivirus.security.function.applock.listener.BaseOnAppLockerDataListener;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * Password recovery: a six-digit code is kept by AppLockerDataManager (valid 24 hours) and
 * mailed to the recovery address over SMTP; checkCode compares the code the user typed with it.
 */
public class ForgetPasswordManager {
	private static final String TAG = "ForgetPasswordManager";
	/**
	 * Setting that names the mail server, "host:port"; without it a mail server on this device is
	 * used.
	 */
	public static final String MAIL_SERVER_SETTING = "zero.mail.server";
	private static final String DEFAULT_MAIL_SERVER = "localhost:25";
	private static final int TIMEOUT = 15000;

	public static void sendEmail(final Context context, final String email) {
		if (TextUtils.isEmpty(email)) {
			return;
		}
		// nextInt(1000000) gives 0 to 999999 and %06d pads it to six digits, e.g. 4217 becomes
		// "004217"; the code is stored before mailing, so it exists even if the mail fails.
		final String code = String.format("%06d", new SecureRandom().nextInt(1000000));
		AppLockerDataManager.getInstance().saveLockerCheckCode(code);
		final Context appContext = context.getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					sendMail(email, appContext.getString(R.string.forget_email_subject),
							appContext.getString(R.string.forget_email_body, code));
				} catch (IOException e) {
					Loger.e(TAG, "send mail failed: " + e);
				}
			}
		}, TAG).start();
	}

	/**
	 * Posts AppLockerCheckSecurityCode: true only for the code last sent while it is still valid;
	 * a code that matched cannot be used again.
	 */
	public static void checkCode(final String code) {
		AppLockerDataManager.getInstance().getLockerCheckCode(new BaseOnAppLockerDataListener() {
			@Override
			public void onGetLockerCheckCode(String lockerCheckCode) {
				// The typed code is trimmed, so " 004217 " matches "004217"; no stored code or a
				// null input counts as a failure.
				boolean isSuccess = !TextUtils.isEmpty(lockerCheckCode) && code != null
						&& lockerCheckCode.equals(code.trim());
				if (isSuccess) {
					AppLockerDataManager.getInstance().clearLockerCheckCode();
				}
				MainApplication.postEvent(new AppLockerCheckSecurityCode(isSuccess));
			}
		});
	}

	private static void sendMail(String to, String subject, String body) throws IOException {
		String server = System.getProperty(MAIL_SERVER_SETTING);
		if (TextUtils.isEmpty(server)) {
			server = DEFAULT_MAIL_SERVER;
		}
		// The last colon splits host and port, e.g. "mailhost:2525" gives host mailhost and port
		// 2525; with no colon the whole string is the host and port 25 is used.
		int sep = server.lastIndexOf(':');
		String host = sep < 0 ? server : server.substring(0, sep);
		int port = sep < 0 ? 25 : Integer.parseInt(server.substring(sep + 1));
		Socket socket = new Socket();
		try {
			// TIMEOUT bounds the connect, and setSoTimeout makes each later read fail after 15
			// seconds of silence instead of blocking the thread.
			socket.connect(new InetSocketAddress(host, port), TIMEOUT);
			socket.setSoTimeout(TIMEOUT);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(),
					StandardCharsets.UTF_8));
			OutputStream out = socket.getOutputStream();
			String from = "applock@" + MainApplication.getAppContext().getPackageName();
			// The server speaks first with a 220 greeting; each command below must get the reply
			// code shown before the next one is sent.
			expect(in, 220);
			command(out, in, "HELO localhost", 250);
			command(out, in, "MAIL FROM:<" + from + ">", 250);
			command(out, in, "RCPT TO:<" + to + ">", 250);
			command(out, in, "DATA", 354);
			StringBuilder data = new StringBuilder();
			data.append("From: <").append(from).append(">\r\n");
			data.append("To: <").append(to).append(">\r\n");
			data.append("Subject: ").append(subject).append("\r\n");
			data.append("Content-Type: text/plain; charset=UTF-8\r\n\r\n");
			for (String line : body.split("\r?\n")) {
				// Lines are rejoined with CRLF, and a line starting with a dot gets a second dot
				// so it cannot be read as the end of the message.
				data.append(line.startsWith(".") ? "." + line : line).append("\r\n");
			}
			// This lone dot follows the last line's CRLF, and command adds another CRLF, forming
			// the end-of-data mark the server answers with 250.
			data.append(".");
			command(out, in, data.toString(), 250);
			command(out, in, "QUIT", 221);
		} finally {
			socket.close();
		}
	}

	private static void command(OutputStream out, BufferedReader in, String line, int expected)
			throws IOException {
		out.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
		out.flush();
		expect(in, expected);
	}

	/**
	 * Reads one reply (multi-line replies end with "code " ) and fails unless it has the expected
	 * code.
	 */
	private static void expect(BufferedReader in, int expected) throws IOException {
		String line;
		do {
			line = in.readLine();
			if (line == null) {
				throw new IOException("mail server closed the connection");
			}
		} while (line.length() > 3 && line.charAt(3) == '-');
		if (!line.startsWith(String.valueOf(expected))) {
			throw new IOException("mail server said: " + line);
		}
	}
}

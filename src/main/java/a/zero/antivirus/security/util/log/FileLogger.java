package a.zero.antivirus.security.util.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import a.zero.antivirus.security.application.SecurityEnv;

/**
 * Debug log lines appended to a file under the app's log folder; only when the log switch is on.
 */
public class FileLogger {
	private static final String TAG = "FileLogger";

	public static synchronized void writeFileLogger(String text, String fileName) {
		if (!Loger.DEBUG) {
			return;
		}
		File dir = new File(SecurityEnv.LOG_DIR);
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		Writer writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(new File(dir, fileName), true), "UTF-8");
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
			writer.write(time + " " + text + "\n");
		} catch (IOException e) {
			Loger.w(TAG, "writeFileLogger " + fileName + ": " + e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					// ignored
				}
			}
		}
	}
}

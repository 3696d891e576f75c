/*
 * Sends a problem number report off the calling thread. report works out the URL when called and
 * queues post on AsyncTask's shared pool. post URL-encodes the form, writes it as the body, and
 * treats only HTTP 200 as success, logging either the code or the failure.
 */
package unnamed;

import android.os.AsyncTask;

import com.zero.numberblock.common.NBLog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends a problem number report to the number report server as a form POST (category, number,
 * problem_type) to "<server>/report". The server is read from the setting
 * {@link #REPORT_SERVER_SETTING} (a system property); the code names no server, so the default is
 * a placeholder host.
 */
public class ProblemReporter {
    private static final String TAG = "ProblemReporter";
    public static final String REPORT_SERVER_SETTING = "zero.numberblock.report.server";
    public static final String DEFAULT_REPORT_SERVER = "http://numberblock.service.example";

    public static void report(final ProblemReport report) {
        // Read on every call, so changing the property affects later reports only; whatever base
        // it holds gets /report appended.
        final String url = System.getProperty(REPORT_SERVER_SETTING, DEFAULT_REPORT_SERVER) + "/report";
        // The pool keeps network I/O off the main thread, where Android forbids it, and report
        // returns at once; post's result is not used.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                post(url, report);
            }
        });
    }

    static boolean post(String url, ProblemReport report) {
        HttpURLConnection connection = null;
        try {
            // Each value is encoded, so a number such as "+1 555" is sent as "%2B1+555".
            String body = "category=" + encode(report.category) + "&number=" + encode(report.number)
                    + "&problem_type=" + encode(report.problemType);
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Ten-second limits on connecting and reading stop an unresponsive server from holding
            // a pool thread indefinitely.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // getResponseCode waits for the reply; only 200 counts, so a 201 or 204 gives false.
            int code = connection.getResponseCode();
            NBLog.logDebug(TAG, "report " + report.problemType + " -> " + code);
            return code == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            NBLog.logDebug(TAG, "report failed: " + e);
            return false;
        } finally {
            if (connection != null) {
                // Disconnecting in finally releases the connection on every path.
                connection.disconnect();
            }
        }
    }

    private static String encode(String value) throws Exception {
        // Null becomes an empty value, e.g. a null category sends "category=&number=...".
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }
}

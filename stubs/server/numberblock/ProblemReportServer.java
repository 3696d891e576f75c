// Stands in for the number block report server, which can't be had (the code names none). It runs
// on 127.0.0.1, points the app at itself through the setting ProblemReporter.REPORT_SERVER_SETTING
// and records each problem number report (form POST to "/report": category, number,
// problem_type) it receives.
package numberblock;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ProblemReportServer {
    /** Same name as ProblemReporter.REPORT_SERVER_SETTING. */
    public static final String SERVER_SETTING = "zero.numberblock.report.server";

    private HttpServer mServer;
    private final LinkedBlockingQueue<Map<String, String>> mReports = new LinkedBlockingQueue<>();

    /** Starts on a free port of 127.0.0.1 and points the app at it; returns the base address. */
    public synchronized String start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/report", this::handle);
        mServer.start();
        String base = "http://127.0.0.1:" + mServer.getAddress().getPort();
        System.setProperty(SERVER_SETTING, base);
        return base;
    }

    public synchronized void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mServer = null;
        }
        System.clearProperty(SERVER_SETTING);
    }

    /** Waits up to the timeout for the next report; null when none came. */
    public Map<String, String> takeReport(long timeoutMs) throws InterruptedException {
        return mReports.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    public List<Map<String, String>> reports() {
        return new ArrayList<>(mReports);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            Map<String, String> form = parseForm(readBody(exchange.getRequestBody()));
            if (!form.containsKey("category") || !form.containsKey("problem_type")) {
                exchange.sendResponseHeaders(400, -1);
                return;
            }
            mReports.add(form);
            exchange.sendResponseHeaders(200, -1);
        } finally {
            exchange.close();
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            form.put(key, value);
        }
        return form;
    }
}

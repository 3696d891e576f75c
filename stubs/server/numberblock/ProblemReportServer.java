// Stands in for the number block report server, which can't be had (the code names none). It runs
// on 127.0.0.1, points the app at itself through the setting ProblemReporter.REPORT_SERVER_SETTING
// and records each problem number report (form POST to "/report": category, number,
// problem_type) it receives.
package numberblock;

import com.sun.net.httpserver.HttpExchange;

import loopback.LoopbackHttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ProblemReportServer extends LoopbackHttpServer {
    /** Same name as ProblemReporter.REPORT_SERVER_SETTING. */
    public static final String SERVER_SETTING = "zero.numberblock.report.server";

    private final LinkedBlockingQueue<Map<String, String>> mReports = new LinkedBlockingQueue<>();

    public ProblemReportServer() {
        super(SERVER_SETTING, "/report", null);
    }

    /** Waits up to the timeout for the next report; null when none came. */
    public Map<String, String> takeReport(long timeoutMs) throws InterruptedException {
        return mReports.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    public List<Map<String, String>> reports() {
        return new ArrayList<>(mReports);
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            Map<String, String> form = form(readAll(exchange.getRequestBody()));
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
}

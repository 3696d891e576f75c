// Stands in for the outside hosts of the Wi-Fi security scan: the captive-portal probes
// ("/generate_204" on the connectivity-check hosts) and the speed-test pages. It runs on 127.0.0.1
// and points the app at itself through the setting WifiServerSetting.SERVER_SETTING, under which
// the app asks for "/<host>/<path>". The probe answers as the chosen network would (open internet,
// a portal's redirect, or no internet); pages are served at a chosen byte rate.
package wifiprobe;

import com.sun.net.httpserver.HttpExchange;

import loopback.LoopbackHttpServer;

import java.io.IOException;
import java.io.OutputStream;

public class WifiProbeServer extends LoopbackHttpServer {
    /** Same name as WifiServerSetting.SERVER_SETTING. */
    public static final String SERVER_SETTING = "zero.wifi.server";

    public enum Network { OPEN, PORTAL, NO_INTERNET }

    private volatile Network mNetwork = Network.OPEN;
    private volatile int mPageBytes = 64 * 1024;
    private volatile int mBytesPerSecond = 256 * 1024;

    public WifiProbeServer() {
        // pages go out at a set byte rate, so requests run side by side
        super(SERVER_SETTING, "/", java.util.concurrent.Executors.newCachedThreadPool());
    }

    public void setNetwork(Network network) {
        mNetwork = network;
    }

    /** Each speed-test page is pageBytes long and sent at bytesPerSecond. */
    public void setPage(int pageBytes, int bytesPerSecond) {
        mPageBytes = pageBytes;
        mBytesPerSecond = bytesPerSecond;
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        try {
            if (mNetwork == Network.NO_INTERNET) {
                // A network without internet never answers: the connection just closes.
                return;
            }
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/generate_204")) {
                if (mNetwork == Network.PORTAL) {
                    exchange.getResponseHeaders().add("Location", "http://login.portal/");
                    exchange.sendResponseHeaders(302, -1);
                } else {
                    exchange.sendResponseHeaders(204, -1);
                }
                return;
            }
            sendPage(exchange);
        } finally {
            exchange.close();
        }
    }

    private void sendPage(HttpExchange exchange) throws IOException {
        int total = mPageBytes;
        int rate = mBytesPerSecond;
        exchange.getResponseHeaders().add("Content-Type", "text/html");
        exchange.sendResponseHeaders(200, total);
        byte[] chunk = new byte[4096];
        for (int i = 0; i < chunk.length; i++) {
            chunk[i] = (byte) ('a' + i % 26);
        }
        OutputStream out = exchange.getResponseBody();
        long start = System.nanoTime();
        int sent = 0;
        while (sent < total) {
            int n = Math.min(chunk.length, total - sent);
            out.write(chunk, 0, n);
            out.flush();
            sent += n;
            // Holds the byte rate: sleeps until the time this many bytes are due.
            long dueNanos = (long) sent * 1000000000L / rate;
            long waitMillis = (dueNanos - (System.nanoTime() - start)) / 1000000L;
            if (waitMillis > 0) {
                try {
                    Thread.sleep(waitMillis);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }
}

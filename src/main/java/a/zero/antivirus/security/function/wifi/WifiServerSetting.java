/*
 * Builds the address that the Wi-Fi checks actually request, reading the system property anew on
 * each call.
 */
package a.zero.antivirus.security.function.wifi;

/**
 * Where the Wi-Fi checks send the requests that the code addresses to outside hosts (the portal
 * probe and the speed-test pages). Without the setting every address is used as written; with it,
 * "http(s)://host/path?query" goes to "setting/host/path?query", so one server can answer for
 * every host.
 */
public class WifiServerSetting {
    public static final String SERVER_SETTING = "zero.wifi.server";

    public static String url(String defaultUrl) {
        String server = System.getProperty(SERVER_SETTING);
        if (server == null || server.length() == 0) {
            return defaultUrl;
        }
        int hostStart = defaultUrl.indexOf("://") + 3;
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + "/" + defaultUrl.substring(hostStart);
    }
}

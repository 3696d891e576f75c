// Stands in for the cloud-scan servers the app talks to (the DES key exchange, the DES-encrypted
// virus scanner, the plain cloud scan, the legit/piracy scan and the URL check). It runs on
// 127.0.0.1 and points the app at itself through the setting CDataUtils.SERVER_SETTING. Every
// verdict is worked out from what the app sends, against the signature list it was given.
package cloudscan;

import a.zero.antivirus.security.util.encryption.diffiehellman.DESCoder;
import a.zero.antivirus.security.util.encryption.diffiehellman.UserSecret;

import com.sun.net.httpserver.HttpExchange;

import loopback.LoopbackHttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CloudScanServer extends LoopbackHttpServer {
    /** Same name as CDataUtils.SERVER_SETTING. */
    public static final String SERVER_SETTING = "zero.scan.server";
    /** The list the start command loads. */
    public static final String DEFAULT_LIST = "stubs/server/cloudscan/signatures.txt";

    private static final long KEY_LIFETIME_MS = 23L * 60 * 60 * 1000;

    private final SignatureList mList;

    public CloudScanServer(SignatureList list) {
        super(SERVER_SETTING, "/", null);
        mList = list;
    }

    /** A server with the list in the given file (see SignatureList for the format). */
    public static CloudScanServer fromFile(File file) throws IOException {
        return new CloudScanServer(SignatureList.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            if (path.endsWith("/dhsecret/exchange")) {
                exchangeKey(exchange, form(body));
            } else if (path.endsWith("/virus/scanner")) {
                desScan(exchange, body);
            } else if (path.endsWith("/virus/query")) {
                reply(exchange, 200, plainScan(form(body), false).toString().getBytes(StandardCharsets.UTF_8), null);
            } else if (path.endsWith("/virusscan")) {
                reply(exchange, 200, plainScan(form(body), true).toString().getBytes(StandardCharsets.UTF_8), null);
            } else if (path.endsWith("/legit") || path.endsWith("/legitscan")) {
                reply(exchange, 200, legitScan(form(body)).toString().getBytes(StandardCharsets.UTF_8), null);
            } else if (path.endsWith("/webfiltering")) {
                reply(exchange, 200, urlScan(form(body)).toString().getBytes(StandardCharsets.UTF_8), null);
            } else {
                reply(exchange, 404, new byte[0], null);
            }
        } catch (Exception e) {
            reply(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
        }
    }

    /** DH: a key pair on the client's parameters and a fresh DES key, sent DH-encrypted. */
    private void exchangeKey(HttpExchange exchange, Map<String, String> form) throws Exception {
        String clientKey = form.get("clientPublicKey");
        String clientId = clientId(exchange);
        if (clientKey == null || clientKey.isEmpty()) {
            reply(exchange, 400, new byte[0], null);
            return;
        }
        UserSecret secret = UserSecret.getInstance();
        secret.initDhKeyByid(clientKey, clientId);
        JSONObject data = new JSONObject();
        data.put("serverPublicKey", secret.getPublicKey(clientId));
        data.put("expireTime", System.currentTimeMillis() + KEY_LIFETIME_MS);
        data.put("dhsecret", secret.dhEncrypt(secret.getSecret(clientId), clientId, clientKey));
        reply(exchange, 200, new JSONObject().put("data", data).toString().getBytes(StandardCharsets.UTF_8), null);
    }

    /** The DES scanner: the body and the answer are DES-encrypted with the client's key. */
    private void desScan(HttpExchange exchange, byte[] body) throws Exception {
        String key = UserSecret.getInstance().getSecret(clientId(exchange));
        if (key == null) {
            reply(exchange, 401, new byte[0], null);
            return;
        }
        JSONObject request = new JSONObject(new String(DESCoder.decrypt(body, key), StandardCharsets.UTF_8));
        JSONArray apps = new JSONArray(request.getString("data"));
        JSONArray results = new JSONArray();
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            String md5 = app.optString("md5");
            SignatureList.Verdict v = mList.find(md5, app.optString("pkgname"));
            JSONObject r = new JSONObject();
            r.put("md5", md5);
            r.put("score", v == null ? JSONObject.NULL : v.score);
            r.put("security_level", v == null ? "unknown" : v.score >= 8 ? "danger" : "safe");
            r.put("result", v == null ? "" : v.virusName);
            r.put("summary", v == null ? new JSONArray() : new JSONArray(v.summary));
            r.put("paymentrisk", new JSONArray());
            r.put("apptype", 0);
            results.put(r);
        }
        byte[] answer = new JSONObject().put("results", results).toString().getBytes(StandardCharsets.UTF_8);
        reply(exchange, 200, DESCoder.encrypt(answer, key), "des");
    }

    /**
     * The plain cloud scan. The first pass (final = false) doesn't know unlisted apps (score
     * null); the second pass gives them the clean score 1.
     */
    private JSONObject plainScan(Map<String, String> form, boolean finalPass) throws Exception {
        if (isEmpty(form.get("apikey"))) {
            return new JSONObject().put("msgid", "msg_401").put("success", false);
        }
        JSONArray apps = new JSONArray(form.get("data"));
        JSONArray results = new JSONArray();
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            String md5 = app.optString("md5");
            if (isEmpty(md5)) {
                return new JSONObject().put("msgid", "msg_201").put("success", false);
            }
            SignatureList.Verdict v = mList.find(md5, app.optString("pkgname"));
            JSONObject r = new JSONObject();
            r.put("md5", md5);
            r.put("score", v != null ? (Object) v.score : finalPass ? (Object) 1 : JSONObject.NULL);
            r.put("category", v == null ? "" : v.category);
            r.put("virus_name", v == null ? "" : v.virusName);
            r.put("apptype", 0);
            r.put("summary", v == null ? new JSONArray() : new JSONArray(v.summary));
            r.put("paymentrisk", new JSONArray());
            results.put(r);
        }
        return new JSONObject().put("msgid", "msg_200").put("success", true).put("results", results);
    }

    /** The legit scan: one "pem" entry per signer certificate the app sent. */
    private JSONObject legitScan(Map<String, String> form) throws Exception {
        if (isEmpty(form.get("apikey"))) {
            return new JSONObject().put("msgid", "msg_401").put("success", false);
        }
        JSONArray apps = new JSONArray(form.get("data"));
        JSONArray results = new JSONArray();
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            String pkg = app.optString("pkgname");
            Integer state = mList.legitState(pkg);
            JSONArray certs = app.optJSONArray("cert");
            int count = certs == null || certs.length() == 0 ? 1 : certs.length();
            JSONArray pem = new JSONArray();
            for (int k = 0; k < count; k++) {
                pem.put(new JSONObject().put("legit", state == null ? "null" : String.valueOf(state)));
            }
            results.put(new JSONObject().put("appid", pkg).put("md5", app.optString("md5")).put("pem", pem.toString()));
        }
        return new JSONObject().put("msgid", "msg_200").put("success", true).put("results", results);
    }

    /** The URL check: the category of the listed host (or URL prefix), else Safe. */
    private JSONObject urlScan(Map<String, String> form) throws Exception {
        if (isEmpty(form.get("apikey"))) {
            return new JSONObject().put("msgid", "msg_401");
        }
        JSONArray urls = new JSONArray(form.get("urls"));
        JSONArray results = new JSONArray();
        for (int i = 0; i < urls.length(); i++) {
            String url = urls.getString(i);
            String category = mList.urlCategory(url);
            results.put(new JSONObject().put("url", url).put("id", String.valueOf(i))
                    .put("desc", category == null ? "Safe" : category));
        }
        return new JSONObject().put("msgid", "msg_200").put("results", results);
    }

    private static String clientId(HttpExchange exchange) {
        String id = exchange.getRequestHeaders().getFirst("clientId");
        return isEmpty(id) ? "anonymous" : id;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static void reply(HttpExchange exchange, int code, byte[] body, String encoding) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        if (encoding != null) {
            exchange.getResponseHeaders().set("Content-Encoding", encoding);
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    /**
     * The signature list, one entry a line ('#' starts a comment):
     * <pre>
     * md5   &lt;APK MD5&gt;  &lt;score&gt; &lt;virus name&gt; [summary text]
     * pkg   &lt;package&gt;  &lt;score&gt; &lt;virus name&gt; [summary text]
     * legit &lt;package&gt;  &lt;state: 0 pirated, 1 genuine&gt;
     * url   &lt;host or URL prefix&gt; &lt;category: Malware, Phishing, ...&gt;
     * </pre>
     * A score of 8 or more is malware to the app.
     */
    public static class SignatureList {
        static class Verdict {
            int score;
            String virusName;
            String category;
            String[] summary;
        }

        private final Map<String, Verdict> mByMd5 = new HashMap<>();
        private final Map<String, Verdict> mByPackage = new HashMap<>();
        private final Map<String, Integer> mLegit = new HashMap<>();
        private final Map<String, String> mUrls = new HashMap<>();

        public static SignatureList parse(String text) {
            SignatureList list = new SignatureList();
            for (String raw : text.split("\n")) {
                String line = raw.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\s+", 5);
                switch (f[0]) {
                    case "md5":
                    case "pkg": {
                        Verdict v = new Verdict();
                        v.score = Integer.parseInt(f[2]);
                        v.virusName = f.length > 3 ? f[3] : "";
                        v.category = v.virusName.contains(".") ? v.virusName.substring(0, v.virusName.indexOf('.')) : v.virusName;
                        v.summary = f.length > 4 ? new String[] {f[4]} : new String[0];
                        if (f[0].equals("md5")) {
                            list.mByMd5.put(f[1].toUpperCase(Locale.US), v);
                        } else {
                            list.mByPackage.put(f[1], v);
                        }
                        break;
                    }
                    case "legit":
                        list.mLegit.put(f[1], Integer.parseInt(f[2]));
                        break;
                    case "url":
                        list.mUrls.put(f[1].toLowerCase(Locale.US), f[2]);
                        break;
                    default:
                        throw new IllegalArgumentException("bad signature line: " + line);
                }
            }
            return list;
        }

        Verdict find(String md5, String pkg) {
            Verdict v = md5 == null ? null : mByMd5.get(md5.toUpperCase(Locale.US));
            return v != null ? v : mByPackage.get(pkg);
        }

        Integer legitState(String pkg) {
            return mLegit.get(pkg);
        }

        String urlCategory(String url) {
            String lower = url.toLowerCase(Locale.US);
            String host;
            try {
                URI uri = new URI(lower.contains("://") ? lower : "http://" + lower);
                host = uri.getHost();
            } catch (Exception e) {
                host = null;
            }
            for (Map.Entry<String, String> e : mUrls.entrySet()) {
                String key = e.getKey();
                if (lower.startsWith(key) || (host != null && (host.equals(key) || host.endsWith("." + key)))) {
                    return e.getValue();
                }
            }
            return null;
        }
    }
}

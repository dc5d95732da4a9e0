// Stands in for the ad server the SDK asks for offers: HTTPS on 127.0.0.1, offers per slot from a folder
// of offer files (<slot_id>.json, {{host}} = this server), answers encrypted as the SDK's AdTask reads them
// (AES/ECB with the app secret over base64 of AES/ECB with the AES key), the folder's files, click
// redirects and trackers; it records every request.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class AdServer {
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final Pattern SLOT = Pattern.compile("\"slot_id\"\\s*:\\s*\"([^\"]*)\"");

    private final File offersDir;
    private final String appSecret;
    private final String aesKey;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpsServer server;
    private long reqId;

    private AdServer(File offersDir, String appSecret, String aesKey) {
        this.offersDir = offersDir;
        this.appSecret = appSecret;
        this.aesKey = aesKey;
    }

    public static AdServer start(File offersDir, String appSecret, String aesKey) {
        AdServer adServer = new AdServer(offersDir, appSecret, aesKey);
        try (InputStream in = new FileInputStream("stubs/adserver/adserver.p12")) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, PASSWORD);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, PASSWORD);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            adServer.server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            adServer.server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        adServer.server.createContext("/", adServer::handle);
        adServer.server.start();
        return adServer;
    }

    public String baseUrl() {
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }

    public String setting() {
        return baseUrl() + "," + appSecret + "," + aesKey;
    }

    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(exchange.getRequestURI().toString());
        byte[] in = exchange.getRequestBody().readAllBytes();
        try {
            if (path.equals("/api/v2/offers") && exchange.getRequestMethod().equals("POST")) {
                String request = new String(crypt(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(
                        crypt(Cipher.DECRYPT_MODE, in, appSecret)), aesKey), StandardCharsets.UTF_8);
                Matcher slot = SLOT.matcher(request);
                File file = new File(offersDir, (slot.find() ? slot.group(1) : "") + ".json");
                String offers = file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                        .replace("{{host}}", baseUrl()) : "{\"offers\":[]}";
                String body = offers.isEmpty() ? "" : new String(crypt(Cipher.ENCRYPT_MODE, Base64.getEncoder().encode(
                        crypt(Cipher.ENCRYPT_MODE, offers.getBytes(StandardCharsets.UTF_8), aesKey)), appSecret),
                        StandardCharsets.ISO_8859_1);
                long id;
                synchronized (this) {
                    id = ++reqId;
                }
                send(exchange, 200, ("{\"res_status\":{\"req_id\":" + id + "},\"body\":\"" + escape(body) + "\"}")
                        .getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/")) {
                File file = new File(offersDir, path.substring("/files/".length()));
                send(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath())
                        : "not found".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/click") && query != null && query.startsWith("to=")) {
                exchange.getResponseHeaders().set("Location", URLDecoder.decode(query.substring(3), "UTF-8"));
                send(exchange, 302, new byte[0]);
            } else {
                send(exchange, 200, new byte[0]);
            }
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] data) throws IOException {
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    private static byte[] crypt(int mode, byte[] data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(data);
    }

    private static String escape(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\' || c < 0x20 || c > 0x7e) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}

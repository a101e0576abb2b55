/*
 * Stand-in for the school backend the parent app talks to (production: .../school/api/v1), for the
 * web pages behind the links of its e-mails, for its attachment file host and for Google Cloud
 * Translation v2. One HTTP port on loopback serves the API under /school/api/v1, the translation
 * calls under /language/translate/v2 and the e-mail links under /_standin/; a second, HTTPS port
 * serves attachment files under /attachments/ (the app upgrades attachment links to https).
 *
 * Data: the directory in system property standin.data (default stubs/server/data, relative to the
 * project root): seed.json, files/ (seeded attachments), server.p12 (key store of the HTTPS port,
 * PKCS12, store and key password "changeit", CN=localhost, SAN dns:localhost, ip:127.0.0.1) and
 * truststore.p12 (its certificate only, PKCS12, password "changeit") for the app's JVM:
 * -Djavax.net.ssl.trustStore=stubs/server/data/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit
 *
 * Standalone: java -cp <classes>:<gson.jar> standin.server.StandInServer [httpPort [httpsPort]]
 * (0 or none: a free port). In tests: StandInServer.start(0), apiUrl(), translateUrl(), outbox(), pushToken(mail), stop().
 */
package standin.server;

import com.google.gson.JsonParser;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    public static final String API_PREFIX = "/school/api/v1";
    public static final String STORE_PASSWORD = "changeit";
    private static final String JSON = "application/json; charset=UTF-8";
    private static final String HTML = "text/html; charset=UTF-8";

    /** An e-mail the real server would send: kind VALIDATION or PASSWORD_RESET, and its link. */
    public record Mail(String kind, String recipient, String subject, String link) {}

    private final HttpServer http;
    private final HttpsServer https;
    private final ExecutorService pool;
    private Backend backend;
    private Translator translator;

    private StandInServer(int port, int httpsPort) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in");
            t.setDaemon(true);
            return t;
        });
    }

    /** Starts on the given HTTP port (0: a free one) and a free HTTPS port for attachments. */
    public static StandInServer start(int port) throws IOException {
        return start(port, 0);
    }

    public static StandInServer start(int port, int httpsPort) throws IOException {
        Path data = Path.of(System.getProperty("standin.data", "stubs/server/data"));
        StandInServer s = new StandInServer(port, httpsPort);
        JsonObject seed = JsonParser.parseString(Files.readString(data.resolve("seed.json"))).getAsJsonObject();
        s.backend = new Backend(seed, data.resolve("files"), s.baseUrl(),
                "https://localhost:" + s.https.getAddress().getPort() + "/attachments/");
        s.translator = new Translator(seed);
        s.https.setHttpsConfigurator(new HttpsConfigurator(sslContext(data.resolve("server.p12"))));
        s.http.createContext("/", s::serve);
        s.https.createContext("/", s::serveFile);
        s.http.setExecutor(s.pool);
        s.https.setExecutor(s.pool);
        s.http.start();
        s.https.start();
        return s;
    }

    /** The value for the app's hallo.server.url, e.g. http://localhost:PORT/school/api/v1. */
    public String apiUrl() {
        return baseUrl() + API_PREFIX;
    }

    /** The host for TranslateOptions.Builder.setHost (hallo.translate.url). */
    public String translateUrl() {
        return baseUrl();
    }

    /** The e-mails sent so far, oldest first. */
    public List<Mail> outbox() {
        return backend.outbox();
    }

    /** The push token the server keeps for the account with this e-mail address (null: none). */
    public String pushToken(String mail) {
        return backend.pushToken(mail);
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        pool.shutdownNow();
    }

    private String baseUrl() {
        return "http://localhost:" + http.getAddress().getPort();
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Stand-in API (hallo.server.url):        " + s.apiUrl());
        System.out.println("Stand-in translation (hallo.translate.url): " + s.translateUrl());
        System.out.println("Attachments over HTTPS:                 https://localhost:"
                + s.https.getAddress().getPort() + "/attachments/ (trust stubs/server/data/truststore.p12)");
        System.out.println("E-mail links:                           " + s.baseUrl() + "/_standin/");
        Thread.currentThread().join();
    }

    private static SSLContext sslContext(Path keyStore) throws IOException {
        try (InputStream in = Files.newInputStream(keyStore)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, STORE_PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, STORE_PASSWORD.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            return ssl;
        } catch (GeneralSecurityException e) {
            throw new IOException("stand-in key store " + keyStore, e);
        }
    }

    private static Request request(HttpExchange x, String rawPath) throws IOException {
        try (InputStream in = x.getRequestBody()) {
            return new Request(x.getRequestMethod(), Request.segments(rawPath),
                    Request.parseForm(x.getRequestURI().getRawQuery()), x.getRequestHeaders(), in.readAllBytes());
        }
    }

    /** The HTTP port: API, translation and e-mail links. */
    private void serve(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getRawPath();
            if (path.startsWith(API_PREFIX + "/")) {
                Backend.Reply reply = backend.handle(request(x, path.substring(API_PREFIX.length())));
                send(x, reply.status(), JSON, reply.body().toString());
            } else if (path.startsWith(Translator.PATH)) {
                Backend.Reply reply = translator.handle(request(x, path));
                send(x, reply.status(), JSON, reply.body().toString());
            } else if (path.equals("/_standin/validate")) {
                String mail = backend.validate(request(x, path).q("token"));
                send(x, mail == null ? 404 : 200, HTML, page(mail == null ? "Der Link ist ungültig."
                        : "Die E-Mail-Adresse " + html(mail) + " ist bestätigt. Sie können die App jetzt verwenden."));
            } else if (path.equals("/_standin/password")) {
                passwordPage(x, request(x, path));
            } else {
                send(x, 404, HTML, page("Nicht gefunden."));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(x, 500, JSON, "{\"success\":false,\"code\":500,\"message\":\"internal error\"}");
        }
    }

    /** The page of a password-reset link: a form, and on POST the new password is set. */
    private void passwordPage(HttpExchange x, Request r) throws IOException {
        String token = r.q("token");
        if (r.method().equals("POST")) {
            var form = Request.parseForm(new String(r.body(), StandardCharsets.UTF_8));
            token = form.containsKey("token") ? form.get("token").get(0) : token;
            String error = backend.setPassword(token,
                    form.containsKey("password") ? form.get("password").get(0) : null);
            if (error == null) {
                send(x, 200, HTML, page("Ihr neues Passwort ist gespeichert."));
                return;
            }
            if (!backend.resetLinkValid(token)) {
                send(x, 404, HTML, page(error));
                return;
            }
            send(x, 400, HTML, page(html(error) + passwordForm(token)));
        } else if (backend.resetLinkValid(token)) {
            send(x, 200, HTML, page("Neues Passwort festlegen:" + passwordForm(token)));
        } else {
            send(x, 404, HTML, page("Der Link ist ungültig oder wurde schon verwendet."));
        }
    }

    private static String passwordForm(String token) {
        return "<form method=\"post\" action=\"/_standin/password\"><input type=\"hidden\" name=\"token\" value=\""
                + html(token) + "\"><input type=\"password\" name=\"password\"><button>Speichern</button></form>";
    }

    /** The HTTPS port: attachment files at /attachments/{id}/{file name}, GET and HEAD. */
    private void serveFile(HttpExchange x) throws IOException {
        List<String> p = Request.segments(x.getRequestURI().getRawPath());
        Backend.Attachment att = p.size() == 3 && p.get(0).equals("attachments") ? backend.attachment(p.get(1)) : null;
        String method = x.getRequestMethod();
        x.getRequestBody().close();
        if (att == null || !(method.equals("GET") || method.equals("HEAD"))) {
            send(x, att == null ? 404 : 405, HTML, page("Nicht gefunden."));
            return;
        }
        x.getResponseHeaders().set("Content-Disposition", "attachment; filename=\""
                + att.fileName().replaceAll("[^\\x20-\\x7e]|\"", "_") + "\"; filename*=UTF-8''"
                + URLEncoder.encode(att.fileName(), StandardCharsets.UTF_8).replace("+", "%20"));
        send(x, 200, att.mime(), att.bytes());
    }

    private static void send(HttpExchange x, int status, String type, String body) throws IOException {
        send(x, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    /** Sends with Content-Length (never chunked); HEAD gets the headers only. */
    private static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        boolean head = x.getRequestMethod().equals("HEAD");
        if (head) x.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        x.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        try (OutputStream out = x.getResponseBody()) {
            if (!head) out.write(body);
        }
        System.out.println("[stand-in] " + x.getRequestMethod() + " " + x.getRequestURI() + " -> " + status);
    }

    private static String page(String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Stand-in</title></head><body><p>"
                + text + "</p></body></html>";
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

/*
 * Stand-in for the app's servers, which can't be had: one small HTTP server (port 80, and 443
 * for the https hosts) that answers every host the app names. The JVM setting
 * -Djdk.net.hosts.file maps those names to this machine. It keeps its data in the folder named by
 * the setting stubs.data (accounts, purchases, uploads, models; a new temporary folder without it).
 *   login-service.example (https)  POST /registerV, POST /log_trial (a licence stand-in: it always refuses)
 *   vendor.example         POST /check_trial (always refuses), GET /main_inapp/, GET /lwir_inapp/
 *   app-server.example     POST /shop_inapp/
 *   photoapp.example       POST /upload (stores the files per user and project)
 *   sync.example, backup-sync.example (https)  POST /Sync (part name = user id: the models in
 *                          <data>/models/<user id>/<model>/ as "model.obj//yyyy-mm-dd hh:mm:ss"
 *                          joined by "|"), POST /Download (name, obj: that model's files zipped
 *                          under "<model>/"). Models are put into that folder by hand.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    private static StubServer running;
    public final File data;

    private StubServer(File data) {
        this.data = data;
        data.mkdirs();
    }

    /** Starts the server once for this JVM; later calls return the running one. */
    public static synchronized StubServer start() throws Exception {
        if (running == null) {
            String folder = System.getProperty("stubs.data");
            running = new StubServer(folder != null ? new File(folder)
                    : java.nio.file.Files.createTempDirectory("stubs-data").toFile());
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/", running::handle);
            http.start();
            String keystore = System.getProperty("stubs.keystore");
            if (keystore != null) {
                char[] password = "changeit".toCharArray();
                java.security.KeyStore keys = java.security.KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(keystore)) {
                    keys.load(in, password);
                }
                javax.net.ssl.KeyManagerFactory managers = javax.net.ssl.KeyManagerFactory.getInstance("SunX509");
                managers.init(keys, password);
                javax.net.ssl.SSLContext ssl = javax.net.ssl.SSLContext.getInstance("TLS");
                ssl.init(managers.getKeyManagers(), null, null);
                // Robolectric puts Conscrypt first among the security providers, and the JDK's TLS
                // server can't use its F2m curves or X25519: set its tables up now, on P-256.
                System.setProperty("jdk.tls.namedGroups", "secp256r1");
                ssl.createSSLEngine();
                com.sun.net.httpserver.HttpsServer https = com.sun.net.httpserver.HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                https.setHttpsConfigurator(new com.sun.net.httpserver.HttpsConfigurator(ssl));
                https.createContext("/", running::handle);
                https.start();
            }
        }
        return running;
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = null;
        int status = 200;
        try {
            Map<String, byte[]> form = readForm(exchange);
            String path = exchange.getRequestURI().getPath();
            String reply;
            switch (path) {
                case "/registerV": reply = register(form); break;
                case "/log_trial": reply = logTrial(form); break;
                case "/check_trial": reply = "1"; break;
                case "/main_inapp/": reply = purchases("calib_data"); break;
                case "/lwir_inapp/": reply = purchases("data_lwir"); break;
                case "/shop_inapp/": reply = shop(text(form, "req_shop")); break;
                case "/upload": reply = upload(form); break;
                case "/Sync": reply = models(text(form, "name")); break;
                case "/Download": reply = null; body = zip(text(form, "name"), text(form, "obj")); break;
                default: status = 404; reply = "not found";
            }
            if (reply != null) {
                body = reply.getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            body = ("error " + e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized String register(Map<String, byte[]> form) throws IOException {
        Properties accounts = load("accounts.properties");
        String user = text(form, "user");
        if (accounts.containsKey(user + ".password")) {
            return "The user name " + user + " is already registered";
        }
        accounts.setProperty(user + ".password", text(form, "password"));
        accounts.setProperty(user + ".id", String.valueOf(accounts.size() / 5 + 1));
        accounts.setProperty(user + ".name", text(form, "name"));
        accounts.setProperty(user + ".last_name", text(form, "last_name"));
        accounts.setProperty(user + ".email", text(form, "email"));
        save(accounts, "accounts.properties");
        return "User " + user + " registered successfully";
    }

    /** Sign-in and trial licence at once: a right password gets "1", the trial has expired. */
    private synchronized String logTrial(Map<String, byte[]> form) throws IOException {
        Properties accounts = load("accounts.properties");
        String password = accounts.getProperty(text(form, "user") + ".password");
        return password != null && password.equals(text(form, "password")) ? "1" : "incorrect";
    }

    /** Stores the "source" files; "success", or the names uploaded before, each followed by "|". */
    private synchronized String upload(Map<String, byte[]> form) throws IOException {
        File folder = new File(data, "uploads/" + text(form, "name") + "/" + text(form, "pn"));
        folder.mkdirs();
        StringBuilder repeated = new StringBuilder();
        for (String key : form.keySet()) {
            if (key.matches("source(#\\d+)?")) {
                File file = new File(folder, new File(text(form, key + ".filename")).getName());
                if (file.exists()) {
                    repeated.append(file.getName()).append("|");
                } else {
                    try (OutputStream out = new FileOutputStream(file)) {
                        out.write(form.get(key));
                    }
                }
            }
        }
        return repeated.length() > 0 ? repeated.toString() : "success";
    }

    /** The user's models, each "name.obj//yyyy-mm-dd hh:mm:ss" (its .obj file's time), by "|". */
    private String models(String user) {
        StringBuilder list = new StringBuilder();
        File[] models = new File(data, "models/" + user).listFiles();
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (File model : models == null ? new File[0] : models) {
            File obj = new File(model, model.getName() + ".obj");
            if (obj.exists()) {
                list.append(list.length() > 0 ? "|" : "").append(obj.getName()).append("//")
                        .append(format.format(new java.util.Date(obj.lastModified())));
            }
        }
        return list.toString();
    }

    /** The files of the model "name.obj" zipped under "name/". */
    private byte[] zip(String user, String obj) throws IOException {
        String name = obj.replace(".obj", "");
        File[] files = new File(data, "models/" + user + "/" + name).listFiles();
        if (files == null) {
            throw new IOException("no model " + obj);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            for (File file : files) {
                zip.putNextEntry(new java.util.zip.ZipEntry(name + "/" + file.getName()));
                zip.write(java.nio.file.Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** Records the purchase flags that the shop posts, per user id. */
    private synchronized String shop(String json) throws IOException {
        Properties purchases = load("purchases.properties");
        String user = field(json, "UserId");
        purchases.setProperty(user + ".name", field(json, "UserName"));
        for (String flag : new String[] { "LWIRpost", "LWIR3post", "LWIR6post", "R2post", "R2post3", "R2post6",
                "R3post", "R3post3", "R3post6" }) {
            String value = field(json, flag);
            if ("true".equals(value)) {
                purchases.setProperty(user + "." + flag, value);
            }
        }
        save(purchases, "purchases.properties");
        return "ok";
    }

    /**
     * The purchases recorded by /shop_inapp/ as the JSON arrays that trial parses. The app posts
     * no calibration flag, so calib_data stays empty.
     */
    private synchronized String purchases(String array) throws IOException {
        Properties purchases = load("purchases.properties");
        StringBuilder json = new StringBuilder("{\"" + array + "\":[");
        int pk = 0;
        for (String key : purchases.stringPropertyNames()) {
            String user = key.substring(0, key.length() - 5);
            if (array.equals("data_lwir") && key.endsWith(".name") && (purchases.containsKey(user + ".LWIRpost")
                    || purchases.containsKey(user + ".LWIR3post") || purchases.containsKey(user + ".LWIR6post"))) {
                json.append(pk++ > 0 ? "," : "").append("{\"pk\":\"" + pk + "\",\"userid\":\"" + user
                        + "\",\"username\":\"" + purchases.getProperty(key) + "\"")
                        .append(",\"one_lwir\":").append(purchases.containsKey(user + ".LWIRpost"))
                        .append(",\"three_lwir\":").append(purchases.containsKey(user + ".LWIR3post"))
                        .append(",\"six_lwir\":").append(purchases.containsKey(user + ".LWIR6post")).append("}");
            }
        }
        return json.append("]}").toString();
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\":\"?([^\",}]*)").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    private Properties load(String name) throws IOException {
        Properties p = new Properties();
        File f = new File(data, name);
        if (f.exists()) {
            try (InputStream in = new FileInputStream(f)) {
                p.load(in);
            }
        }
        return p;
    }

    private void save(Properties p, String name) throws IOException {
        try (OutputStream out = new FileOutputStream(new File(data, name))) {
            p.store(out, null);
        }
    }

    static String text(Map<String, byte[]> form, String name) {
        byte[] value = form.get(name);
        return value == null ? "" : new String(value, StandardCharsets.UTF_8);
    }

    /**
     * The fields of a multipart/form-data or url-encoded body; a file part is kept under
     * "name" and its file name under "name.filename" (repeated names get "#2", "#3"...).
     */
    static Map<String, byte[]> readForm(HttpExchange exchange) throws IOException {
        Map<String, byte[]> form = new HashMap<>();
        byte[] body = readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            byte[] boundary = ("--" + type.replaceAll(".*boundary=\"?([^\";]+).*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, boundary, 0);
            while (start >= 0) {
                int headStart = start + boundary.length + 2;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
                int next = indexOf(body, boundary, headStart);
                if (headEnd < 0 || next < 0) {
                    break;
                }
                String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
                byte[] value = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (name.find()) {
                    String key = name.group(1);
                    for (int n = 2; form.containsKey(key); n++) {
                        key = name.group(1) + "#" + n;
                    }
                    form.put(key, value);
                    Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                    if (file.find()) {
                        form.put(key + ".filename", file.group(1).getBytes(StandardCharsets.UTF_8));
                    }
                }
                start = next;
            }
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8").getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        return form;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

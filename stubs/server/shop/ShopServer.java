/*
 * Stand-in for the shop's backend, for the tests and the start command.
 * An HTTPS server on 127.0.0.1:443, or the address in -Dshop.address (the app's host names point there
 * through the hosts file):
 * POST /ajax/<name>/ with a JSON body, answered in the shapes the app's code reads (Shop: customer side,
 * Office: admin side); GET of product/banner/message images (a PNG of one coloured disc) and of order PDFs.
 * Its data is stubs/server/shop/data.json, read at start and on reset(); changes stay in memory.
 */
package shop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Security;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ShopServer {
    /** The whole data set; every endpoint works on it under the class lock. */
    static JSONObject db;
    /** Robolectric may load this class once per sandbox: the running server is found through this key. */
    private static final String RUNNING = "shop.server.reset";
    /** The pictures' colours: blue, green, orange, purple, teal, indigo, brown, blue grey (none red, as the labels are). */
    private static final int[] COLOURS = {0x1E88E5, 0x43A047, 0xFB8C00, 0x8E24AA, 0x00897B, 0x3949AB, 0x6D4C41, 0x546E7A};
    /** Each path's picture, made once: a picture depends on its path alone. */
    private static final Map<String, byte[]> PNGS = new ConcurrentHashMap<>();

    private ShopServer() {
    }

    public static synchronized void start() {
        if (System.getProperties().get(RUNNING) != null) {
            return;
        }
        try {
            load();
            String ks = System.getProperty("tls.server.keystore");
            char[] pw = "changeit".toCharArray();
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(ks)) {
                store.load(in, pw);
            }
            boolean sun = Security.getProvider("SunJSSE") != null;
            String alg = KeyManagerFactory.getDefaultAlgorithm();
            KeyManagerFactory kmf = sun ? KeyManagerFactory.getInstance(alg, "SunJSSE") : KeyManagerFactory.getInstance(alg);
            kmf.init(store, pw);
            SSLContext ssl = sun ? SSLContext.getInstance("TLS", "SunJSSE") : SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            Throwable[] failure = new Throwable[1];
            // created and started on a daemon thread, so the server's own threads are daemons too
            Thread starter = new Thread(() -> {
                try {
                    HttpsServer server = HttpsServer.create(new InetSocketAddress(System.getProperty("shop.address", "127.0.0.1"), 443), 50);
                    server.setHttpsConfigurator(new HttpsConfigurator(ssl));
                    server.setExecutor(Executors.newCachedThreadPool(r -> {
                        Thread t = new Thread(r, "shop-server");
                        t.setDaemon(true);
                        return t;
                    }));
                    server.createContext("/", ShopServer::handle);
                    server.start();
                } catch (Throwable e) {
                    failure[0] = e;
                }
            }, "shop-server-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            if (failure[0] != null) {
                throw new IllegalStateException(failure[0]);
            }
            System.getProperties().put(RUNNING, (Runnable) ShopServer::load);
        } catch (Exception e) {
            throw new IllegalStateException("shop server stand-in did not start", e);
        }
    }

    /** Reloads the data file, so each test starts from the same data. */
    public static synchronized void reset() {
        start();
        ((Runnable) System.getProperties().get(RUNNING)).run();
    }

    private static void load() {
        try {
            String path = System.getProperty("user.dir") + "/stubs/server/shop/data.json";
            JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
            synchronized (ShopServer.class) {
                db = data;
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the shop data file", e);
        }
    }

    /** While a test sets this system property, the server drops every request unanswered, as an unreachable server would. */
    public static final String OFFLINE = "shop.server.offline";

    private static void handle(HttpExchange ex) {
        try (ex) {
            if (System.getProperty(OFFLINE) != null) {
                return;
            }
            String path = ex.getRequestURI().getPath();
            byte[] body = new byte[0];
            String type = "application/json; charset=utf-8";
            int code = 200;
            try {
                if (path.startsWith("/ajax/")) {
                    String name = path.substring(6).replaceAll("/.*", "");
                    String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
                    JSONObject answer;
                    synchronized (ShopServer.class) {
                        answer = call(name, new JSONObject(text.isEmpty() ? "{}" : text));
                    }
                    if (answer == null) {
                        code = 404;
                        answer = o("action", "unknown", "error", "no");
                    }
                    body = answer.toString().getBytes(StandardCharsets.UTF_8);
                } else if (path.matches("/(prod_img|img|notifi_img|ScaleSlider)/.+")) {
                    body = png(path);
                    type = "image/png";
                } else if (path.matches("/(orders|ShareImages)/[^/]+\\.pdf")) {
                    synchronized (ShopServer.class) {
                        body = Shop.orderPdf(path.substring(path.lastIndexOf('/') + 1, path.length() - 4));
                    }
                    type = "application/pdf";
                    code = body == null ? 404 : 200;
                } else {
                    code = 404;
                }
            } catch (Exception e) {
                e.printStackTrace();
                code = 500;
                body = "{\"action\":\"error\",\"error\":\"no\"}".getBytes(StandardCharsets.UTF_8);
            }
            body = body == null ? new byte[0] : body;
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                ex.getResponseBody().write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** One POST /ajax/<name>/: checks the caller, then lets Shop or Office answer. Null: no such endpoint. */
    static JSONObject call(String name, JSONObject q) throws Exception {
        String uid = str(q, "userid");
        if (!uid.isEmpty() && !uid.equals("0")) {
            JSONObject user = byId("users", uid);
            if (user == null || Office.handles(name) && !"1".equals(user.optString("adm"))) {
                return o("action", name, "error", "no", "success", "error", "resp_det", new JSONArray(), "bank_det", new JSONArray());
            }
        }
        JSONObject answer = Office.handles(name) ? Office.call(name, q) : Shop.call(name, q);
        if (answer != null && !answer.has("action")) {
            answer.put("action", name);
        }
        return answer;
    }

    // ---- JSON and data helpers shared by Shop and Office ----

    static JSONObject o(Object... kv) throws JSONException {
        JSONObject j = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            j.put((String) kv[i], v == null ? "" : v instanceof Long || v instanceof Integer ? String.valueOf(v) : v);
        }
        return j;
    }

    interface Fn<T> {
        Object apply(T t) throws Exception;
    }

    /** The array of f(item) for the items, leaving out nulls (so f can filter too). */
    static <T> JSONArray map(Collection<T> items, Fn<T> f) throws Exception {
        JSONArray a = new JSONArray();
        for (T i : items) {
            Object v = f.apply(i);
            if (v != null) {
                a.put(v);
            }
        }
        return a;
    }

    static JSONArray arr(Collection<?> items) {
        JSONArray a = new JSONArray();
        for (Object i : items) {
            a.put(i);
        }
        return a;
    }

    /** The rows of a list in the data; the list is created when missing. */
    static List<JSONObject> rows(String list) throws JSONException {
        JSONArray a = db.optJSONArray(list);
        if (a == null) {
            db.put(list, a = new JSONArray());
        }
        return objects(a);
    }

    /** The objects of an array; none for a missing one. */
    static List<JSONObject> objects(JSONArray a) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            out.add(a.getJSONObject(i));
        }
        return out;
    }

    static JSONObject byId(String list, String id) throws JSONException {
        for (JSONObject r : rows(list)) {
            if (r.optString("id").equals(id)) {
                return r;
            }
        }
        return null;
    }

    /** Adds a row to a list, giving it the next free id when it has none. */
    static JSONObject add(String list, JSONObject row) throws JSONException {
        List<JSONObject> all = rows(list);
        if (!row.has("id") && !list.equals("carts") && !list.equals("favorites") && !list.equals("realiz")) {
            long max = 0;
            for (JSONObject r : all) {
                max = Math.max(max, num(r.optString("id")));
            }
            row.put("id", String.valueOf(max + 1));
        }
        db.getJSONArray(list).put(row);
        return row;
    }

    static void remove(String list, JSONObject row) throws JSONException {
        JSONArray a = db.getJSONArray(list);
        for (int i = 0; i < a.length(); i++) {
            if (a.get(i) == row) {
                a.remove(i);
                return;
            }
        }
    }

    /** A request value as text: missing, null and "null" all read as "". */
    static String str(JSONObject q, String key) {
        String v = q.isNull(key) ? "" : q.optString(key, "").trim();
        return v.equals("null") ? "" : v;
    }

    static long num(String s) {
        try {
            return Math.round(Double.parseDouble(s.replace(" ", "").replace(',', '.')));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd.MM.yyyy");

    static String today() {
        return LocalDate.now().format(DAY);
    }

    static LocalDate day(String s) {
        try {
            return LocalDate.parse(s.trim(), DAY);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String fullName(JSONObject user) {
        return (user.optString("first") + " " + user.optString("last")).trim();
    }

    /**
     * A PNG of one solid shape, built by hand (signature, IHDR, IDAT: zlib of the rows, IEND): a disc on white, in a
     * colour picked by the picture's name, so that products tell apart and a product's medium and zoom picture match.
     * Product and message pictures are 720 square; banners (img/) are 720x360, the shape of the home page's banner.
     */
    static byte[] png(String path) throws IOException {
        byte[] made = PNGS.get(path);
        if (made != null) {
            return made;
        }
        String name = path.substring(path.lastIndexOf('/') + 1).replaceAll("-(medium|zoom)-", "-");
        int rgb = COLOURS[Math.floorMod(name.hashCode(), COLOURS.length)];
        int w = 720;
        int h = path.startsWith("/img/") ? w / 2 : w;
        int r = h / 4;
        byte[] rows = new byte[h * (1 + 3 * w)];
        Arrays.fill(rows, (byte) 0xFF);
        for (int y = 0; y < h; y++) {
            rows[y * (1 + 3 * w)] = 0; // filter type of the row: none
            for (int x = 0; x < w; x++) {
                if ((x - w / 2) * (x - w / 2) + (y - h / 2) * (y - h / 2) <= r * r) {
                    int at = y * (1 + 3 * w) + 1 + 3 * x;
                    rows[at] = (byte) (rgb >> 16);
                    rows[at + 1] = (byte) (rgb >> 8);
                    rows[at + 2] = (byte) rgb;
                }
            }
        }
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        try (DeflaterOutputStream zip = new DeflaterOutputStream(packed)) {
            zip.write(rows);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", packed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        made = out.toByteArray();
        PNGS.put(path, made);
        return made;
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] name = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(name);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** A one-page PDF of text lines in Helvetica (characters outside Latin-1 become '?'). */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 14 TL 50 800 Td\n");
        for (String line : lines) {
            text.append('(').append(line.replaceAll("[^\\x20-\\xFF]", "?").replace("\\", "\\\\")
                    .replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        }
        text.append("ET");
        byte[] content = text.toString().getBytes(StandardCharsets.ISO_8859_1);
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
            "<< /Length " + content.length + " >>\nstream\n" + text + "\nendstream",
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length(); // one char is one byte in Latin-1
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            pdf.append(String.format("%010d 00000 n \n", off));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}

// Stand-in for the app's PHP back end, for tests and runs here: it answers every endpoint the app calls.
// JDK only: http on 80 and https on 443, state in memory, starting data from data.txt or the file named as arg 0.
// Options: -Dstub.bind (127.0.0.1) -Dstub.keystore (target/stub.p12) -Dstub.password (changeit)
// -Dstub.outbox (target/sms-outbox.txt, the SMS stand-in: one line "mobile code" per code sent).
import com.sun.net.httpserver.*;
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.zip.*;
import javax.imageio.ImageIO;
import javax.net.ssl.*;

public class StubServer implements HttpHandler {
    static final String[] PRICES = {"corel_price", "corel2_price", "pen_price", "3d_price", "illus_price", "illus2_price",
            "face_price", "qrcode", "notification_menu", "text_notif", "icon_notif", "link_notif", "support_phone"};
    static final String[] ACCOUNT = {"password", "firstname", "lastname", "username", "mobile", "workname", "date", "amont",
            "package", "corelNum", "penNum", "addoncorel", "addonpen", "Vip", "Night", "sms"};
    static final String[] DEVICE = {"name", "date", "serial", "source", "company", "lenz", "power", "address", "plak", "num"};
    static final Map<String, String> KINDS = Map.of("get_order.php", "corel", "get_pen.php", "pen", "get_face.php", "face",
            "get_illus.php", "illus", "get_3d.php", "3d");

    final Map<String, String> settings = new HashMap<>();
    final Map<String, Map<String, String>> accounts = new LinkedHashMap<>();
    final List<Map<String, String>> orders = new ArrayList<>(), devices = new ArrayList<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Random random = new Random();
    final Path outbox = Paths.get(System.getProperty("stub.outbox", "target/sms-outbox.txt"));
    int uploads;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        StubServer s = new StubServer();
        s.load(Paths.get(args.length > 0 ? args[0] : "stubs/server/data.txt"));
        InetAddress bind = InetAddress.getByName(System.getProperty("stub.bind", "127.0.0.1"));
        HttpServer http = HttpServer.create(new InetSocketAddress(bind, 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(bind, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer h : new HttpServer[]{http, https}) {
            h.createContext("/", s);
            h.setExecutor(Executors.newCachedThreadPool());
            h.start();
        }
        System.out.println("stub server ready");
    }

    static SSLContext sslContext() throws Exception {
        File f = new File(System.getProperty("stub.keystore", "target/stub.p12"));
        char[] pw = System.getProperty("stub.password", "changeit").toCharArray();
        // With no keystore file, a self-signed RSA key pair for the example host names is made by
        // the JDK's keytool, so https here is accepted only by a client that trusts this store.
        if (!f.exists()) {
            if (f.getAbsoluteFile().getParentFile() != null) f.getAbsoluteFile().getParentFile().mkdirs();
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "stub",
                    "-keyalg", "RSA", "-keysize", "2048", "-storetype", "PKCS12", "-keystore", f.getPath(),
                    "-storepass", new String(pw), "-keypass", new String(pw), "-validity", "3650",
                    "-dname", "CN=shop-host.example", "-ext", "SAN=dns:shop-host.example,dns:www.orders.example").inheritIO().start();
            if (p.waitFor() != 0) throw new IOException("keytool failed");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(f)) { ks.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // data file: "type: key=value; key=value" per line, '#' starts a comment line
    void load(Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            int c = line.indexOf(':');
            if (line.isBlank() || line.startsWith("#") || c < 0) continue;
            String type = line.substring(0, c).trim(), rest = line.substring(c + 1).trim();
            if (type.equals("file")) { makeFile(rest); continue; }
            Map<String, String> r = type.equals("settings") ? settings : new HashMap<>();
            for (String kv : rest.split(";")) {
                int e = kv.indexOf('=');
                if (e > 0) r.put(kv.substring(0, e).trim(), kv.substring(e + 1).trim());
            }
            if (type.equals("account")) accounts.put(r.get("chatid"), r);
            else if (type.equals("device")) devices.add(r);
            else if (type.equals("order")) {
                orders.add(r);
                String dir = "1".equals(r.get("type")) ? "/manager/order/get/images/" : "/manager/order/insert/images/";
                for (String k : new String[]{"lphoto", "lphoto2", "lphoto3", "lphoto4"})
                    if (!r.getOrDefault(k, "").isEmpty()) makeFile(dir + r.get(k));
                if (!r.getOrDefault("voice", "").isEmpty()) makeFile("/manager/order/get/voice/" + r.get("voice"));
                makeFile(r.get("file"));
            }
        }
        for (String v : settings.values()) makeFile(v);
    }

    // makes the bytes of a file the data names: a solid image, a zip, or a few bytes; a link without a file name is skipped
    void makeFile(String url) throws IOException {
        // Content is made up from the name alone: an image's color comes from the name's hash, so
        // a name gets the same color on every start, and a zip's one entry is the name with .txt
        // in place of .zip.
        if (url == null || !url.matches("(?i)https?://.*|/.*")) return;
        String path = url.startsWith("/") ? url : URI.create(url.replace(" ", "%20")).getPath();
        String name = path.substring(path.lastIndexOf('/') + 1), ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        if (!name.contains(".")) return;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (ext.matches("png|jpe?g")) {
            BufferedImage img = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(name.hashCode() & 0xffffff));
            g.fillRect(0, 0, 96, 64);
            g.dispose();
            ImageIO.write(img, ext.equals("png") ? "png" : "jpg", out);
        } else if (ext.equals("zip")) {
            try (ZipOutputStream z = new ZipOutputStream(out)) {
                z.putNextEntry(new ZipEntry(name.replace(".zip", ".txt")));
                z.write(("stub file " + name).getBytes(StandardCharsets.UTF_8));
            }
        } else out.writeBytes(("stub file " + name).getBytes(StandardCharsets.UTF_8));
        files.put(path.toLowerCase(), out.toByteArray());
    }

    static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> f = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : ((ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery()) + "&" + body).split("&")) {
            if (part.isEmpty()) continue;
            int e = part.indexOf('=');
            f.put(decode(e < 0 ? part : part.substring(0, e)), e < 0 ? "" : decode(part.substring(e + 1)));
        }
        return f;
    }

    static String decode(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    static String json(Object o) {
        if (o == null) return "null";
        if (o instanceof List) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            for (Object e : (List<?>) o) j.add(json(e));
            return j.toString();
        }
        if (o instanceof Map) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) j.add(json(e.getKey()) + ":" + json(e.getValue()));
            return j.toString();
        }
        StringBuilder b = new StringBuilder("\"");
        for (char c : o.toString().toCharArray())
            b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return b.append('"').toString();
    }

    // a JSON object from key/value pairs, in order
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> pick(Map<String, String> from, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) m.put(k, from.getOrDefault(k, ""));
        return m;
    }

    static int num(String s) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return 0; }
    }

    Map<String, String> order(String id) {
        for (Map<String, String> o : orders) if (o.get("id").equals(id)) return o;
        return null;
    }

    static String photo(Map<String, String> o, String k) {
        String v = o.get(k);
        return v == null || v.isEmpty() ? null : v;
    }

    // copies an order's fields; absent photos are JSON null, absent counts "0", absent send "no"
    static void fields(Map<String, String> o, Map<String, Object> m, String... keys) {
        for (String k : keys) m.put(k, k.startsWith("lphoto") ? photo(o, k) : k.matches("error|block") ? o.getOrDefault(k, "0")
                : k.equals("send") ? o.getOrDefault(k, "no") : o.getOrDefault(k, ""));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().toLowerCase();
        Map<String, String> f = form(ex);
        Object out;
        String type = "application/json; charset=utf-8";
        synchronized (this) {
            out = answer(path, f);
            if (out == null && files.containsKey(path)) out = files.get(path);
        }
        if (out instanceof byte[] && !path.endsWith(".php")) {
            String ext = path.substring(path.lastIndexOf('.') + 1);
            type = ext.equals("png") ? "image/png" : ext.matches("jpe?g") ? "image/jpeg" : ext.equals("zip") ? "application/zip"
                    : "application/octet-stream";
        } else if (out instanceof byte[]) type = "image/png";
        else if (out instanceof String) type = "text/html; charset=utf-8";
        byte[] body = out == null ? "not found".getBytes() : out instanceof byte[] ? (byte[]) out
                : (out instanceof String ? (String) out : json(out)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", out == null ? "text/plain" : type);
        ex.sendResponseHeaders(out == null ? 404 : 200, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    // the answer to a request: a List/Map (JSON), a String (HTML), bytes (an image), or null (404)
    Object answer(String path, Map<String, String> f) throws IOException {
        String page = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> acc = accounts.get(f.getOrDefault("chatid", f.getOrDefault("clientid", "")));
        List<Object> list = new ArrayList<>();
        switch (path) {
            case "/manager/order/login/login111.php":
                return List.of(obj("code", acc != null && acc.get("password").equals(f.get("password")) ? "yes" : "no"));
            case "/manger_app/order/singup/singup2.php": {
                String mobile = f.getOrDefault("mobile", "");
                if (mobile.isEmpty()) return List.of(obj("code", "false"));
                for (Map<String, String> a : accounts.values())
                    if (a.get("chatid").equals(mobile) || mobile.equals(a.get("mobile"))) return List.of(obj("code", "duplicate"));
                String code = String.valueOf(1000 + random.nextInt(99000));
                codes.put(mobile, code);
                if (outbox.toAbsolutePath().getParent() != null) Files.createDirectories(outbox.toAbsolutePath().getParent());
                Files.writeString(outbox, mobile + " " + code + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                System.out.println("SMS " + mobile + " " + code);
                return List.of(obj("code", "true"));
            }
            case "/manger_app/order/singup/verify.php": {
                String mobile = f.getOrDefault("mobile", "");
                if (mobile.isEmpty() || !Objects.equals(codes.get(mobile), f.get("code")) || accounts.containsKey(mobile))
                    return List.of(obj("code", "false"));
                codes.remove(mobile);
                Map<String, String> a = new HashMap<>();
                for (String k : new String[]{"firstname", "lastname", "workname", "password"}) a.put(k, f.getOrDefault(k, ""));
                a.putAll(Map.of("chatid", mobile, "mobile", mobile, "username", "", "amont", "0", "package", "0", "corelNum", "0",
                        "penNum", "0", "sms", "1", "date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
                accounts.put(mobile, a);
                return List.of(obj("code", "true"));
            }
            case "/manger_app/order/resetpassword/resetpassword.php":
                if (acc == null || !acc.get("password").equals(f.get("OldPassword")) || f.get("NewPassword") == null)
                    return List.of(obj("response", "Wrong"));
                acc.put("password", f.get("NewPassword"));
                return List.of(obj("response", "Changed"));
            case "/manager/order/information/information.php":
                if (acc == null) return list;
                Map<String, Object> info = pick(acc, ACCOUNT);
                for (String k : new String[]{"package", "corelNum", "penNum", "addoncorel", "addonpen", "Vip", "Night"})
                    info.put(k, acc.getOrDefault(k, "0"));
                for (String k : PRICES) info.put(k, acc.getOrDefault(k, settings.getOrDefault(k, ""))); // an account's own notice wins
                return List.of(info);
            case "/manager/order/get/setting.php":
                if (acc == null || !"sms".equals(f.get("key")) || !f.getOrDefault("fun", "").matches("[01]")) return list;
                acc.put("sms", f.get("fun"));
                return List.of(obj("key", "sms", "fun", f.get("fun")));
            case "/manager/order/checkpackage/checkpackage.php":
                if (acc == null) return list;
                return List.of(obj("package", acc.getOrDefault("package", "0"), "amont", acc.get("amont"),
                        "Vip", acc.getOrDefault("Vip", "0"), "Night", acc.getOrDefault("Night", "0"),
                        "price", String.valueOf(Math.max(num(settings.get("corel_price")), num(settings.get("pen_price")))),
                        "corel", acc.getOrDefault("corelNum", "0"), "pen", acc.getOrDefault("penNum", "0")));
            case "/manager/order/checkdata.php":
                return List.of(pick(settings, "time", "slide1", "slide2", "slide3", "slide12", "link_pic", "repair",
                        "text_notif_startActivity", "backgroundColor_notif_startActivity", "version"));
            case "/manager/order/insert/uploadsingle.php": {
                if (f.get("photo") == null || f.get("photo").isEmpty()) return obj();
                String name = "up" + System.currentTimeMillis() + "_" + (++uploads) + ".jpg";
                files.put("/manager/order/insert/images/" + name, Base64.getMimeDecoder().decode(f.get("photo")));
                return obj("name", name);
            }
            case "/manager/order/insert/upload.php":
            case "/manager/order/insert/uploadpen.php": {
                boolean pen = page.equals("uploadpen.php");
                String count = pen ? "penNum" : "corelNum";
                int price = num(settings.get(pen ? "pen_price" : "corel_price"));
                if (acc == null) return obj("id", "");
                if (num(acc.getOrDefault("package", "0")) > 0 && num(acc.getOrDefault(count, "0")) > 0)
                    acc.put(count, String.valueOf(num(acc.get(count)) - 1));
                else if (num(acc.get("amont")) >= price) acc.put("amont", String.valueOf(num(acc.get("amont")) - price));
                else return obj("id", "");
                int id = 0;
                for (Map<String, String> o : orders) id = Math.max(id, num(o.get("id")));
                Map<String, String> o = new HashMap<>(Map.of("id", String.valueOf(id + 1), "kind", pen ? "pen" : "corel",
                        "type", "2", "send", "no", "progress", "", "block", "0", "error", "0"));
                for (String k : new String[]{"clientid", "des", "date", "halghe", "dhalghe", "Vip", "Night", "lphoto", "lphoto2",
                        "lphoto3", "lphoto4"}) if (f.get(k) != null) o.put(k, f.get(k));
                orders.add(o);
                return obj("id", o.get("id"));
            }
            case "/manager/order/get/get_order.php": case "/manager/order/get/get_pen.php": case "/manager/order/get/get_face.php":
            case "/manager/order/get/get_illus.php": case "/manager/order/get/get_3d.php":
                for (Map<String, String> o : orders)
                    if (KINDS.get(page).equals(o.get("kind")) && o.get("clientid").equals(f.get("clientid"))) {
                        Map<String, Object> m = obj("err", "0");
                        fields(o, m, "id", "date", "file", "lphoto", "lphoto2", "lphoto3", "lphoto4", "error", "progress", "send",
                                "block", "blocktext", "des", "dhalghe");
                        list.add(m);
                    }
                list.sort(Comparator.comparingInt(m -> -num((String) ((Map<?, ?>) m).get("id"))));
                return list.isEmpty() ? List.of(obj("err", "2")) : list;
            case "/manager/order/get/statusorderdesign.php":
            case "/manager/order/get/statussendfile.php":
            case "/manager/order/get/getnumoferror.php": {
                Map<String, String> o = order(f.getOrDefault("id", ""));
                if (o == null) return list;
                Map<String, Object> m = obj();
                if (page.equals("getnumoferror.php")) fields(o, m, "error");
                else if (page.equals("statussendfile.php")) fields(o, m, "send", "progress", "block", "blocktext");
                else fields(o, m, "type", "des", "date", "lphoto", "lphoto2", "lphoto3", "lphoto4", "halghe", "dhalghe", "send",
                            "progress", "file", "error", "errordes", "blocktext", "block", "voice");
                if (m.get("type") != null && m.get("type").equals("")) m.put("type", "2");
                return List.of(m);
            }
            case "/manager/order/error/sendreporterror.php": {
                Map<String, String> o = order(f.getOrDefault("id", ""));
                if (o == null) return List.of(obj("code", "false"));
                o.put("error", f.getOrDefault("error", String.valueOf(num(o.getOrDefault("error", "0")) + 1)));
                o.put("errordes", f.getOrDefault("errordes", ""));
                o.putAll(Map.of("send", "yes", "progress", "yes", "block", "0"));
                return List.of(obj("code", "true"));
            }
            case "/manager/order/get/get_en2.php":
                return textImage(f.getOrDefault("message", ""));
            case "/manager/repair/getorder.php":
                if (f.getOrDefault("clientid", "").isEmpty()) return List.of(obj("error", "1"));
                for (Map<String, String> d : devices)
                    if (d.get("clientid").equals(f.get("clientid"))) {
                        Map<String, Object> m = obj("error", "0", "id", d.get("id"));
                        m.putAll(pick(d, DEVICE));
                        m.put("repair_num", d.getOrDefault("repair_num", "0"));
                        list.add(m);
                    }
                return list.isEmpty() ? List.of(obj("error", "2")) : list;
            case "/manager/repair/insertorder.php": {
                Map<String, String> d = new HashMap<>();
                for (String k : DEVICE) {
                    if (f.get(k) == null || f.get(k).isBlank()) return List.of(obj("code", "false"));
                    d.put(k, f.get(k));
                }
                if (f.getOrDefault("clientid", "").isEmpty()) return List.of(obj("code", "false"));
                int id = 0;
                for (Map<String, String> o : devices) id = Math.max(id, num(o.get("id")));
                d.putAll(Map.of("id", String.valueOf(id + 1), "clientid", f.get("clientid"), "repair_num", "0"));
                devices.add(d);
                return List.of(obj("code", "true"));
            }
            // No payment takes place and no balance changes: every request gets this same page,
            // whatever the form holds.
            case "/pay/api.php":
                return "<html><body><p>unpaid: the pay gateway is not part of this stand-in</p></body></html>";
        }
        return null;
    }

    // the message drawn as black text on white, PNG bytes
    static byte[] textImage(String text) throws IOException {
        Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 40);
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
        FontMetrics fm = g.getFontMetrics(font);
        int w = Math.max(fm.stringWidth(text), 1) + 40, h = fm.getHeight() + 40;
        g.dispose();
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.BLACK);
        g.setFont(font);
        g.drawString(text, 20, 20 + fm.getAscent());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}

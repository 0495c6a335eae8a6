/*
 * Stand-in for the app's theme server (RetrofitClient.baseUrl + "master/api/vN/..."), which can't be reached
 * here. It answers the calls the app makes (v7 homepage, v4 getallthemes, v4 searchtheme, v3 getlanguage) from
 * the JSON in stubs/server-data/api/ and serves the files those answers name under /files/, made at start:
 * solid-colour images, short WAV tones, image zips and theme bundles encrypted for the made-up signing
 * certificate in stubs/server-data/cert.txt (Blowfish keyed by Base64(SHA-1(certificate)) plus the newline
 * Base64.DEFAULT adds, as the app derives it). In the data, "{{BASE}}" stands for this server's address and a
 * Theme_Info / ti object is sent as a JSON string.
 *
 * Alone: java -cp target/classes:<gson jar> server.ThemeServer [port]   (from the project root; the data folder
 * can be moved with -Dthemes.data=DIR). Point the app at it with -Dthemes.baseUrl=http://127.0.0.1:PORT/.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class ThemeServer {
    /** Themes per category in one getallthemes page; page 0 is the first load, page 1 the app's "load more". */
    public static final int PAGE_SIZE = 3;
    /** Images in each images zip, under a folder named as the zip without ".zip". */
    public static final int ZIP_IMAGES = 3;
    static final Pattern FILE_NAME = Pattern.compile("[A-Za-z0-9_-]+\\.(png|jpg|wav|zip|mbit|unity3d)");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Map<String, byte[]> files = new HashMap<>();
    static HttpServer server;

    public static void main(String[] args) throws Exception {
        String url = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Theme server stand-in at " + url + " (run the app with -Dthemes.baseUrl=" + url + ")");
    }

    /** Starts the server on 127.0.0.1 (port 0: any free port) unless it runs already; returns its base URL. */
    public static synchronized String start(int port) throws Exception {
        if (server == null) {
            String key = bundleKey(certificate());
            for (File f : new File(dataDir(), "api").listFiles()) {
                Matcher m = FILE_NAME.matcher(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
                while (m.find()) {
                    if (!files.containsKey(m.group())) files.put(m.group(), generate(m.group(), key));
                }
            }
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", ThemeServer::handle);
            server.start();
        }
        return baseUrl();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
        files.clear();
    }

    public static String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static File dataDir() {
        return new File(System.getProperty("themes.data", "stubs/server-data"));
    }

    /** The made-up signing certificate the app is installed with (hex in cert.txt). */
    public static byte[] certificate() throws IOException {
        String hex = new String(Files.readAllBytes(new File(dataDir(), "cert.txt").toPath()), StandardCharsets.US_ASCII).trim();
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return bytes;
    }

    /** The app's bundle key for a certificate: Base64.DEFAULT of its SHA-1 digest, trailing newline included. */
    public static String bundleKey(byte[] certificate) throws Exception {
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(certificate)) + "\n";
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        byte[] body = null;
        String type = "application/json; charset=utf-8";
        if (path.startsWith("/files/")) {
            String name = path.substring(path.lastIndexOf('/') + 1);
            body = files.get(name);
            type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                    : name.endsWith(".wav") ? "audio/wav" : name.endsWith(".zip") ? "application/zip" : "application/octet-stream";
        } else {
            JsonObject answer = null;
            if (path.equals("/master/api/v7/homepage")) answer = homepage();
            else if (path.equals("/master/api/v4/getallthemes")) answer = allThemes(q);
            else if (path.equals("/master/api/v4/searchtheme")) answer = search(q);
            else if (path.equals("/master/api/v3/getlanguage")) answer = load("getlanguage-" + q.get("Application_Id"));
            if (answer != null) {
                stringifyThemeInfo(answer);
                body = GSON.toJson(answer).replace("{{BASE}}", baseUrl()).getBytes(StandardCharsets.UTF_8);
            }
        }
        int code = 200;
        if (body == null) {
            code = 404;
            type = "application/json; charset=utf-8";
            body = "{\"status\":false,\"message\":\"Not found\"}".getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) ex.getResponseBody().write(body);
        ex.close();
    }

    static JsonObject load(String name) throws IOException {
        File f = new File(dataDir(), "api/" + name + ".json");
        if (!f.exists()) return null;
        return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** status, message and the five base paths the app prefixes file names with. */
    static JsonObject head(boolean status, String message) throws IOException {
        JsonObject out = new JsonObject();
        out.addProperty("status", status);
        out.addProperty("message", message);
        for (Map.Entry<String, JsonElement> e : load("paths").entrySet()) out.add(e.getKey(), e.getValue());
        return out;
    }

    static JsonObject homepage() throws IOException {
        JsonObject home = load("homepage");
        home.getAsJsonObject("data").add("themes_path", load("paths"));
        return home;
    }

    /**
     * Categories of one Application_Id (only category_id's, when given), each with the themes of the page asked
     * for and themes_total_count. Themes carrying Theme_lang are kept only when it is among "languages";
     * categories left without themes are left out. newTheme holds the kept themes marked isNewRealise "1".
     */
    static JsonObject allThemes(Map<String, String> q) throws IOException {
        JsonObject all = load("getallthemes-" + q.get("Application_Id"));
        if (all == null) return null;
        int page = Integer.parseInt(q.getOrDefault("page", "0"));
        String categoryId = q.get("category_id");
        List<String> languages = Arrays.asList(q.getOrDefault("languages", "").split(","));
        JsonArray data = new JsonArray();
        JsonArray newTheme = new JsonArray();
        for (JsonElement c : all.getAsJsonArray("data")) {
            JsonObject category = c.getAsJsonObject().deepCopy();
            if (categoryId != null && !categoryId.equals(category.get("Id").getAsString())) continue;
            List<JsonElement> themes = new ArrayList<>();
            for (JsonElement t : category.getAsJsonArray("themes")) {
                JsonObject theme = t.getAsJsonObject();
                if (theme.has("Theme_lang") && !languages.contains(theme.get("Theme_lang").getAsString())) continue;
                themes.add(theme);
                if (theme.has("isNewRealise") && theme.get("isNewRealise").getAsString().equals("1")) newTheme.add(theme.deepCopy());
            }
            if (themes.isEmpty()) continue;
            JsonArray pageThemes = new JsonArray();
            for (int i = page * PAGE_SIZE; i >= 0 && i < Math.min(themes.size(), (page + 1) * PAGE_SIZE); i++) pageThemes.add(themes.get(i));
            category.addProperty("themes_total_count", String.valueOf(themes.size()));
            category.add("themes", pageThemes);
            data.add(category);
        }
        JsonObject out = head(data.size() > 0, data.size() > 0 ? all.get("message").getAsString() : "No theme found");
        out.add("newTheme", newTheme);
        out.add("data", data);
        return out;
    }

    /** Themes of one Application_Id whose Theme_Name contains "name" (any case), each once; status false if none. */
    static JsonObject search(Map<String, String> q) throws IOException {
        JsonObject all = load("getallthemes-" + q.get("Application_Id"));
        if (all == null) return null;
        String name = q.getOrDefault("name", "").trim().toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        Set<String> ids = new HashSet<>();
        for (JsonElement c : all.getAsJsonArray("data")) {
            for (JsonElement t : c.getAsJsonObject().getAsJsonArray("themes")) {
                JsonObject theme = t.getAsJsonObject();
                if (!name.isEmpty() && theme.get("Theme_Name").getAsString().toLowerCase(Locale.ROOT).contains(name)
                        && ids.add(theme.get("Id").getAsString())) found.add(theme);
            }
        }
        JsonObject out = head(found.size() > 0, found.size() > 0 ? "Success" : "No theme found");
        out.add("data", found);
        return out;
    }

    /** The app reads Theme_Info (ti) as a string holding JSON; the data keeps it as an object. */
    static void stringifyThemeInfo(JsonElement e) {
        if (e.isJsonArray()) {
            for (JsonElement child : e.getAsJsonArray()) stringifyThemeInfo(child);
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                if ((m.getKey().equals("Theme_Info") || m.getKey().equals("ti")) && m.getValue().isJsonObject()) {
                    m.setValue(new JsonPrimitive(GSON.toJson(m.getValue())));
                } else {
                    stringifyThemeInfo(m.getValue());
                }
            }
        }
    }

    /** A placeholder for a named file, chosen by its extension; the colour or tone follows from the name. */
    static byte[] generate(String name, String key) throws Exception {
        int seed = name.hashCode();
        if (name.endsWith(".png")) return image(seed, "png");
        if (name.endsWith(".jpg")) return image(seed, "jpg");
        if (name.endsWith(".wav")) return wav(seed);
        if (name.endsWith(".zip")) {
            String folder = name.substring(0, name.length() - 4);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry(folder + "/"));
                zip.closeEntry();
                for (int i = 1; i <= ZIP_IMAGES; i++) {
                    zip.putNextEntry(new ZipEntry(folder + "/" + i + ".jpg"));
                    zip.write(image(seed + i * 977, "jpg"));
                    zip.closeEntry();
                }
            }
            return out.toByteArray();
        }
        // .mbit / .unity3d: a theme bundle, encrypted the way the app decrypts it
        Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.US_ASCII), "Blowfish"));
        return cipher.doFinal(("placeholder bundle " + name + "\n").getBytes(StandardCharsets.UTF_8));
    }

    static byte[] image(int seed, String format) throws IOException {
        BufferedImage img = new BufferedImage(180, 320, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((seed & 0xff) / 255f, 0.45f, 0.9f);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    /** One second of a sine tone, 8 kHz mono 16-bit PCM WAV (16044 bytes, the data's sound_size). */
    static byte[] wav(int seed) {
        int rate = 8000;
        double freq = 300 + Math.floorMod(seed, 500);
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * rate).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + 2 * rate).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(2 * rate).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(2 * rate);
        for (int i = 0; i < rate; i++) b.putShort((short) (8000 * Math.sin(2 * Math.PI * freq * i / rate)));
        return b.array();
    }
}

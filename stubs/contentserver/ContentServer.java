/*
 * Stand-in for the app's content server (themes and music), run on 127.0.0.1 for the start command
 * and the tests. It answers the catalogue POSTs (form fields "package", "token", "password") with
 * {"data":{"posts":[{"file_name": ..., "filesize": ...}]}}, each reply computed from a data folder,
 * and serves the files of that folder by GET. Theme bundles ("assetbundles/<n>") are encrypted with
 * the theme-bundle cipher when served, as the app decrypts them.
 *
 * Data folder:
 *   themes/<Category>.png, themes/press/<Category>.png        category chips (normal, pressed)
 *   themes/<Category>/<Category>_<orientation>/<n>.mp3        a theme's audio, beside its
 *       mask/<n>.mp4, assetbundles/<n>, text/<n>.txt, thumbs/<n>.webp, videos/<n>.mp4
 *   music/<Category>.png, music/press/<Category>.png, music/<Category>/<track>.mp3
 */
package contentserver;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import elravia.video.edit.music.video.maker.Utils.VideoUtils;
import lib.common.util.io.Streams;

public class ContentServer {

    public static final String STATUS_PATH = "/getmagicalvideostatus.php";
    private static final String[] THEME_PARTS = {"mask/%s.mp4", "assetbundles/%s", "text/%s.txt", "videos/%s.mp4"};

    private final File dataDir;
    private final Context context;
    private HttpServer server;

    public ContentServer(File dataDir, Context context) {
        this.dataDir = dataDir;
        this.context = context;
    }

    /** Starts on a free port of 127.0.0.1 and returns the base URL, e.g. "http://127.0.0.1:41234". */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return baseUrl();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8");
            if ("POST".equals(exchange.getRequestMethod()) && STATUS_PATH.equals(path)) {
                Map<String, String> form = parseForm(new String(Streams.readAllBytes(exchange.getRequestBody()), StandardCharsets.UTF_8));
                send(exchange, 200, "application/json", posts(form.get("package")).toString().getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(exchange.getRequestMethod())) {
                byte[] body = file(path);
                if (body == null) send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(exchange, 200, "application/octet-stream", body);
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The reply to one catalogue POST. */
    JSONObject posts(String pack) throws Exception {
        JSONArray posts = new JSONArray();
        if (VideoUtils.themeCategoriesKey.equals(pack) || VideoUtils.themeAllKey.equals(pack)) {
            for (File category : dirs(new File(dataDir, "themes"))) {
                posts.put(post("themes/" + category.getName() + ".png", new File(dataDir, "themes/" + category.getName() + ".png").length()));
            }
        } else if (VideoUtils.musicCategoriesKey.equals(pack)) {
            for (File category : dirs(new File(dataDir, "music"))) {
                posts.put(post("music/" + category.getName() + ".png", new File(dataDir, "music/" + category.getName() + ".png").length()));
            }
        } else if (pack != null && new File(dataDir, "themes/" + pack).isDirectory()) {
            for (File folder : dirs(new File(dataDir, "themes/" + pack))) {
                for (File audio : files(folder, ".mp3")) {
                    String name = audio.getName().substring(0, audio.getName().lastIndexOf('.'));
                    long total = audio.length();
                    for (String part : THEME_PARTS) {
                        total += file("/themes/" + pack + "/" + folder.getName() + "/" + String.format(part, name)).length;
                    }
                    posts.put(post("themes/" + pack + "/" + folder.getName() + "/" + audio.getName(), total));
                }
            }
        } else if (pack != null && new File(dataDir, "music/" + pack).isDirectory()) {
            for (File track : files(new File(dataDir, "music/" + pack), ".mp3")) {
                posts.put(post("music/" + pack + "/" + track.getName(), track.length()));
            }
        }
        return new JSONObject().put("data", new JSONObject().put("posts", posts));
    }

    private JSONObject post(String relative, long size) throws Exception {
        return new JSONObject().put("file_name", baseUrl() + "/" + relative).put("filesize", String.valueOf(size));
    }

    /** The bytes served for a path, or null when there is no such file. */
    private byte[] file(String path) throws Exception {
        File f = new File(dataDir, path).getCanonicalFile();
        if (!f.getPath().startsWith(dataDir.getCanonicalPath() + File.separator) || !f.isFile()) return null;
        if (!f.getParentFile().getName().equals("assetbundles")) return Files.readAllBytes(f.toPath());
        File encrypted = File.createTempFile("bundle", ".enc");
        try {
            new n.b.c.a(d.c.a.a.a(context)).a(f, encrypted);
            return Files.readAllBytes(encrypted.toPath());
        } finally {
            encrypted.delete();
        }
    }

    private static File[] dirs(File parent) {
        File[] list = parent.listFiles(f -> f.isDirectory() && !f.getName().equals("press"));
        if (list == null) return new File[0];
        Arrays.sort(list);
        return list;
    }

    private static File[] files(File parent, String suffix) {
        File[] list = parent.listFiles(f -> f.isFile() && f.getName().endsWith(suffix));
        if (list == null) return new File[0];
        Arrays.sort(list);
        return list;
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }


    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

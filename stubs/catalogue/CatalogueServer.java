/*
 * Stand-in for the catalogue's web API, which can't be had here: a small HTTP server on this
 * machine that answers the app's form POSTs from its own data (categories.tsv, items.tsv) and
 * serves the files that the items name (files/). Likes and installs are counted in memory.
 *
 * Start: java stubs/catalogue/CatalogueServer.java [port] [folder]   (port 8080, this folder)
 */
package catalogue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class CatalogueServer {
    static final int PAGE_SIZE = 6;
    static final Map<Integer, String> TYPES = Map.of(1, "Maps", 3, "Addons", 4, "Skin", 5, "Texture");

    final File folder;
    final Map<Integer, String> categories = new LinkedHashMap<>();
    final List<Map<String, String>> items = new ArrayList<>();

    CatalogueServer(File folder) throws IOException {
        this.folder = folder;
        for (Map<String, String> row : read("categories.tsv")) {
            categories.put(Integer.parseInt(row.get("id")), row.get("name"));
        }
        items.addAll(read("items.tsv"));
    }

    /** Rows of a tab-separated file, keyed by the names in its first line. */
    List<Map<String, String>> read(String name) throws IOException {
        List<String> lines = Files.readAllLines(new File(folder, name).toPath(), StandardCharsets.UTF_8);
        String[] keys = lines.get(0).split("\t");
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            String[] values = line.split("\t", -1);
            Map<String, String> row = new HashMap<>();
            for (int i = 0; i < keys.length; i++) {
                row.put(keys[i], values[i]);
            }
            rows.add(row);
        }
        return rows;
    }

    public static HttpServer start(int port, File folder) throws IOException {
        CatalogueServer catalogue = new CatalogueServer(folder);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", catalogue::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "stubs/catalogue"));
        System.out.println("Catalogue at http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/")) {
                File file = new File(folder, path.substring(1));
                if (!file.isFile() || path.contains("..")) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
                }
                return;
            }
            Map<String, String> form = form(exchange);
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            String body;
            switch (path) {
                case "/categories.php":
                    List<String> rows = new ArrayList<>();
                    for (Map.Entry<Integer, String> c : categories.entrySet()) {
                        rows.add("{\"id\":" + c.getKey() + ",\"name\":" + quote(c.getValue()) + "}");
                    }
                    body = success(rows);
                    break;
                case "/items.php":
                    body = page(select(form.get("cat_id"), null, null, form.get("filter")), form.get("page"), base);
                    break;
                case "/search.php":
                    body = page(select(null, form.get("type_id"), form.get("search"), "0"), form.get("page"), base);
                    break;
                case "/likes.php":
                    body = count(form.get("tag"), form.get("item_id"));
                    break;
                default:
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    return;
            }
            send(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 400, "application/json", "{\"success\":\"false\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The POSTed form, or the query of a GET. */
    static Map<String, String> form(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (text.isEmpty() && exchange.getRequestURI().getRawQuery() != null)
            text = exchange.getRequestURI().getRawQuery();
        Map<String, String> form = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    /**
     * Items of a category, or of a type ("0": all) whose name holds the search text, in the
     * filter's order: "0" newest, "1" random, "2" most liked, "3" most downloaded.
     */
    synchronized List<Map<String, String>> select(String catId, String typeId, String search, String filter) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> item : items) {
            if (catId != null && !item.get("categoryid").equals(catId))
                continue;
            if (typeId != null && !typeId.equals("0") && !item.get("typeid").equals(typeId))
                continue;
            if (search != null && !item.get("name").toLowerCase().contains(search.toLowerCase()))
                continue;
            found.add(new HashMap<>(item));
        }
        switch (filter) {
            case "1":
                Collections.shuffle(found);
                break;
            case "2":
                found.sort(byNumber("fixlike"));
                break;
            case "3":
                found.sort(byNumber("download"));
                break;
            default:
                found.sort(byNumber("id"));
        }
        return found;
    }

    static Comparator<Map<String, String>> byNumber(String key) {
        return Comparator.comparingInt((Map<String, String> item) -> Integer.parseInt(item.get(key))).reversed();
    }

    /** One page (from 1) of the items, as {"success":"true","data":[..]}. */
    String page(List<Map<String, String>> found, String page, String base) {
        int from = (Integer.parseInt(page) - 1) * PAGE_SIZE;
        List<String> rows = new ArrayList<>();
        for (Map<String, String> item : found.subList(Math.min(from, found.size()), Math.min(from + PAGE_SIZE, found.size()))) {
            List<String> images = new ArrayList<>();
            for (String image : item.get("images").split(" ")) {
                images.add(quote(base + image));
            }
            rows.add("{\"id\":" + item.get("id")
                    + ",\"categoryid\":" + item.get("categoryid")
                    + ",\"typeid\":" + item.get("typeid")
                    + ",\"fixlike\":" + item.get("fixlike")
                    + ",\"download\":" + item.get("download")
                    + ",\"name\":" + quote(item.get("name"))
                    + ",\"typename\":" + quote(TYPES.get(Integer.parseInt(item.get("typeid"))))
                    + ",\"categoryname\":" + quote(categories.get(Integer.parseInt(item.get("categoryid"))))
                    + ",\"description\":" + quote(item.get("description"))
                    + ",\"tags\":" + quote(item.get("tags"))
                    + ",\"filesize\":" + (item.get("filesize").isEmpty() ? "null" : quote(item.get("filesize")))
                    + ",\"url\":" + quote(item.get("url"))
                    + ",\"content_file\":" + link(base, item.get("content_file"))
                    + ",\"behaviour_pack\":" + link(base, item.get("behaviour_pack"))
                    + ",\"resource_pack\":" + link(base, item.get("resource_pack"))
                    + ",\"images\":[" + String.join(",", images) + "]}");
        }
        return success(rows);
    }

    /** A like raises the item's likes, an install its downloads. */
    synchronized String count(String tag, String itemId) {
        String key = "like".equals(tag) ? "fixlike" : "install".equals(tag) ? "download" : null;
        for (Map<String, String> item : items) {
            if (key != null && item.get("id").equals(itemId)) {
                item.put(key, String.valueOf(Integer.parseInt(item.get(key)) + 1));
                return "{\"success\":\"true\"}";
            }
        }
        return "{\"success\":\"false\"}";
    }

    static String link(String base, String path) {
        return quote(path.isEmpty() ? "" : base + path);
    }

    static String success(List<String> rows) {
        return "{\"success\":\"true\",\"data\":[" + String.join(",", rows) + "]}";
    }

    static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\')
                out.append('\\').append(c);
            else if (c < 0x20)
                out.append(String.format("\\u%04x", (int) c));
            else
                out.append(c);
        }
        return out.append('"').toString();
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

// Stand-in for the app's REST service, which cannot be reached from here: the JDK's HTTP server
// answers the app's endpoints from ../data.json and serves its images from ../images/.
package restservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Answers, under any language segment: /{lang}/category, /{lang}/category/{id}/ads,
 * /{lang}/category/{id}/posts, /{lang}/ad, /{lang}/ad/{id} and /{lang}/post/{id}, with 404 for an
 * unknown id; and /uploads/images/{name}, where a thumb_ or mid_ name serves its base image.
 * Each ad and post gets its category's name and its own address on this service.
 */
public class RestService {

    private static final Path FOLDER = Paths.get("stubs", "service");
    private static HttpServer sServer;

    private final JsonObject mData;

    private RestService(String host) throws IOException {
        try (Reader reader = Files.newBufferedReader(FOLDER.resolve("data.json"), StandardCharsets.UTF_8)) {
            mData = new JsonParser().parse(reader).getAsJsonObject();
        }
        for (String kind : new String[]{"ad", "post"}) {
            for (JsonElement item : mData.getAsJsonArray(kind + "s")) {
                JsonObject object = item.getAsJsonObject();
                JsonObject category = find(mData.getAsJsonArray("categories"), object.get("categoryId").getAsString());
                object.addProperty("category", category.get("name").getAsString());
                object.addProperty("internalUrl", host + kind + "/" + object.get("id").getAsString());
            }
        }
    }

    /**
     * Starts the service once, on the port of the system property gotatra.host, which the app
     * reads as its service address.
     */
    public static synchronized void startForApp() throws IOException {
        if (sServer == null) {
            String host = System.getProperty("gotatra.host");
            RestService service = new RestService(host);
            sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(host).getPort()), 0);
            sServer.createContext("/", exchange -> service.handle(exchange));
            sServer.start();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        byte[] body = null;
        String type = "application/json; charset=utf-8";
        if (path.length == 4 && path[1].equals("uploads") && path[2].equals("images")) {
            Path image = FOLDER.resolve("images").resolve(path[3].replaceFirst("^(thumb_|mid_)", "")).normalize();
            if (image.startsWith(FOLDER.resolve("images")) && Files.isRegularFile(image)) {
                body = Files.readAllBytes(image);
                type = "image/png";
            }
        } else if (path.length > 2) {
            JsonElement answer = answer(path);
            if (answer != null) {
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** path[1] is the language, path[2] on the resource; null when nothing matches. */
    private JsonElement answer(String[] path) {
        String resource = path[2];
        if (path.length == 3 && resource.equals("category")) {
            return mData.get("categories");
        }
        if (path.length == 3 && resource.equals("ad")) {
            return mData.get("ads");
        }
        if (path.length == 4 && (resource.equals("ad") || resource.equals("post"))) {
            return find(mData.getAsJsonArray(resource + "s"), path[3]);
        }
        if (path.length == 5 && resource.equals("category") && (path[4].equals("ads") || path[4].equals("posts"))
                && find(mData.getAsJsonArray("categories"), path[3]) != null) {
            JsonArray items = new JsonArray();
            for (JsonElement item : mData.getAsJsonArray(path[4])) {
                if (item.getAsJsonObject().get("categoryId").getAsString().equals(path[3])) {
                    items.add(item);
                }
            }
            return items;
        }
        return null;
    }

    private static JsonObject find(JsonArray items, String id) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("id").getAsString().equals(id)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }
}

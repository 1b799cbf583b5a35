package com.garleren.englishinterview.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's web API (api.example) and its media hosts, on a free loopback port. Every
 * http:// request of the app reaches it through the JVM's proxy setting, so the app keeps its URLs.
 * The API answers from the JSON files in stubs/server/data, and "-1" to a request it can't serve;
 * any other path is the file of that host and path under stubs/server/media, else 404.
 */
public class ApiServer {
    /** Answers one action of the API; null when it can't serve the request. */
    public interface Action {
        String answer(Map<String, String> params) throws Exception;
    }

    static final File HOME = new File("stubs/server");

    private final Map<String, Action> actions = new HashMap<>();
    private final HttpServer server;

    private ApiServer() throws Exception {
        new AppApi(this);
        new VideoApi(this);
        new RadioApi(this);
        new QuizApi(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server with fresh data and points the JVM's http proxy at it. */
    public static ApiServer start() throws Exception {
        ApiServer api = new ApiServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(api.server.getAddress().getPort()));
        return api;
    }

    public void stop() {
        server.stop(0);
    }

    void on(String path, String action, Action answer) {
        actions.put(path + "?" + action, answer);
    }

    /** The array in stubs/server/data/<name>.json. */
    static JSONArray data(String name) throws Exception {
        return new JSONArray(new String(Files.readAllBytes(new File(HOME, "data/" + name + ".json").toPath()),
                StandardCharsets.UTF_8));
    }

    /** The app's usual reply: {"type":"1","datas":[…]}. */
    static String datas(JSONArray rows) throws Exception {
        return new JSONObject().put("type", "1").put("datas", rows).toString();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        byte[] body;
        int status = 200;
        if (path.endsWith(".php")) {
            String answer = null;
            Action action = actions.get(path + "?" + params.get("action"));
            try {
                answer = action == null ? null : action.answer(params);
            } catch (Exception e) {
                answer = null;
            }
            body = (answer == null ? "-1" : answer).getBytes(StandardCharsets.UTF_8);
        } else {
            File file = new File(HOME, "media/" + host + "/" + path);
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            } else {
                status = 404;
                body = "Not found".getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parse(String query, Map<String, String> params) throws IOException {
        if (query == null || query.isEmpty())
            return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }
}

// Stand-in for the game's servers (main, config, event and update hosts): a small HTTP server on
// 127.0.0.1 that answers each action with the JSON kept for it in a data file and records the
// requests it gets.
package com.valrera.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GameServer {

    private static GameServer running;

    private final File data = new File(System.getProperty("stub.server.data", "stubs/server-data"));
    private final Map<String, String> answers = new HashMap<>();
    private final List<Request> requests = new ArrayList<>();

    public static class Request {
        public final String action;
        public final Map<String, String> headers;
        public final String body;

        Request(String action, Map<String, String> headers, String body) {
            this.action = action;
            this.headers = headers;
            this.body = body;
        }
    }

    /**
     * Starts the server once per class loader and points the app's four URL settings at it.
     */
    public static synchronized GameServer start() {
        if (running == null) {
            try {
                GameServer gs = new GameServer();
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.server.port", 0)), 0);
                server.createContext("/", gs::handle);
                server.start();
                String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
                System.setProperty("valrera.base.url", base + "canteen/");
                System.setProperty("valrera.base.surl", base + "xs/");
                System.setProperty("valrera.event.url", base + "event/");
                System.setProperty("valrera.update.url", base + "canteen/update/config");
                running = gs;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return running;
    }

    /**
     * From now on answers action with body; a null body answers HTTP 500.
     */
    public synchronized void answer(String action, String body) {
        answers.put(action, body);
    }

    public synchronized void reset() {
        answers.clear();
        requests.clear();
    }

    public synchronized List<Request> requests(String action) {
        List<Request> list = new ArrayList<>();
        for (Request r : requests) {
            if (r.action.equals(action)) {
                list.add(r);
            }
        }
        return list;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String action = path.substring(path.indexOf('/', 1) + 1);
        Map<String, String> headers = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            headers.putIfAbsent(h.getKey().toLowerCase(Locale.ROOT), h.getValue().get(0));
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String answer;
        boolean given;
        synchronized (this) {
            requests.add(new Request(action, headers, body));
            given = answers.containsKey(action);
            answer = answers.get(action);
        }
        File file = new File(data, action.replace('/', '_') + ".json");
        if (!given && file.isFile()) {
            answer = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        }
        int status = answer != null ? 200 : given ? 500 : 404;
        byte[] out = answer != null ? stamp(answer).getBytes(StandardCharsets.UTF_8) : new byte[0];
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length > 0 ? out.length : -1);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /**
     * Sets a top-level "timeStamp" of 0 in a JSON object to the current time; any other text is kept.
     */
    private static String stamp(String answer) {
        try {
            JsonElement json = JsonParser.parseString(answer);
            if (json.isJsonObject() && json.getAsJsonObject().has("timeStamp")
                    && json.getAsJsonObject().get("timeStamp").getAsLong() == 0) {
                JsonObject o = json.getAsJsonObject();
                o.addProperty("timeStamp", System.currentTimeMillis());
                return o.toString();
            }
        } catch (RuntimeException e) {
            // not JSON: sent as it is
        }
        return answer;
    }
}

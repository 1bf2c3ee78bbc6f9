/*
 * Reads every row of questions.json into memory once and filters per request on exact type and
 * subject, and on chapter only when one is given. The list call pages by page and page_size (1 and
 * 10 when missing or not numeric); the random call shuffles the matches and keeps num of them
 * (default 1). Every row's img_url gets this server's address in front, so pictures are fetched
 * from /img/ here, and total always counts all matches, not just the rows returned.
 */
package com.galravel.drivetest.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the question-bank web API, which can't be had here: a small HTTP server on this
 * machine that answers the app's two calls (apps/driving/test/list and apps/driving/test/random)
 * from stubs/questions.json, filtering on what it is sent, and serves the pictures in stubs/img.
 */
public class QuestionBankServer {
    private final HttpServer server;
    private final File dir;
    private final List<JsonObject> questions = new ArrayList<>();

    private QuestionBankServer(File dir) throws IOException {
        this.dir = dir;
        try (Reader reader = Files.newBufferedReader(new File(dir, "questions.json").toPath(), StandardCharsets.UTF_8)) {
            for (JsonElement row : new Gson().fromJson(reader, JsonArray.class)) {
                questions.add(row.getAsJsonObject());
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/apps/driving/test/list", exchange -> answer(exchange, false));
        server.createContext("/apps/driving/test/random", exchange -> answer(exchange, true));
        server.createContext("/img/", this::picture);
    }

    /** Starts the server on a free local port, with the files of stubs/ (Maven runs from the project root). */
    public static QuestionBankServer start() throws IOException {
        QuestionBankServer stub = new QuestionBankServer(new File("stubs"));
        stub.server.start();
        return stub;
    }

    /** The base address to put in ApiConfig.baseUrl. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange, boolean random) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        List<JsonObject> matches = new ArrayList<>();
        String chapter = query.getOrDefault("chapter", "");
        for (JsonObject row : questions) {
            if (row.get("type").getAsString().equals(query.get("type"))
                    && row.get("subject").getAsString().equals(query.get("subject"))
                    && (chapter.isEmpty() || row.get("chapter").getAsString().equals(chapter))) {
                matches.add(row);
            }
        }
        List<JsonObject> rows;
        if (random) {
            rows = new ArrayList<>(matches);
            Collections.shuffle(rows);
            rows = rows.subList(0, Math.min(number(query, "num", 1), rows.size()));
        } else {
            int size = number(query, "page_size", 10);
            int from = Math.min(Math.max(number(query, "page", 1) - 1, 0) * size, matches.size());
            rows = matches.subList(from, Math.min(from + size, matches.size()));
        }
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject copy = row.deepCopy();
            if (copy.has("img_url")) {
                copy.addProperty("img_url", url() + copy.get("img_url").getAsString());
            }
            array.add(copy);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", matches.size());
        data.add("rows", array);
        JsonObject body = new JsonObject();
        body.add("data", data);
        send(exchange, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void picture(HttpExchange exchange) throws IOException {
        File file = new File(new File(dir, "img"), new File(exchange.getRequestURI().getPath()).getName());
        if (file.isFile()) {
            send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static int number(Map<String, String> query, String name, int fallback) {
        try {
            return Integer.parseInt(query.get(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                values.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return values;
    }
}

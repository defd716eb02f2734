/*
 * Stand-in for the app's lesson and app server, which can't be had here: a small HTTP server on
 * this machine. GET serves the files of the folder it is given (with Content-Length; 404 for a
 * missing file); POST /push/register takes the push keys that HttpUtils.submitPushKey sends and
 * keeps them, printing each.
 *
 * Start: java stubs/com/miletor/stubs/LessonServer.java FOLDER [PORT]
 * then point the app at it with -Dcom.miletor.server=http://localhost:PORT/
 */
package com.miletor.stubs;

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
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LessonServer {

    private final HttpServer server;
    private final File folder;
    private final List<Map<String, String>> pushKeys = Collections.synchronizedList(new ArrayList<>());

    /** Port 0 takes any free port. */
    public LessonServer(File folder, int port) throws IOException {
        this.folder = folder.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serveFile);
        server.createContext("/push/register", this::takePushKey);
        server.start();
    }

    /** The address to give the app as its server, ending in '/'. */
    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    /** The push keys received so far, each with lang, regId and deviceInfo. */
    public List<Map<String, String>> getPushKeys() {
        return pushKeys;
    }

    public void stop() {
        server.stop(0);
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        File file = new File(folder, URLDecoder.decode(exchange.getRequestURI().getPath(), StandardCharsets.UTF_8))
                .getCanonicalFile();
        if (!file.isFile() || !file.getPath().startsWith(folder.getPath() + File.separator)) {
            send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, Files.readAllBytes(file.toPath()));
    }

    private void takePushKey(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, new byte[0]);
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        if (fields.get("lang") == null || fields.get("regId") == null || fields.get("deviceInfo") == null) {
            send(exchange, 400, new byte[0]);
            return;
        }
        pushKeys.add(fields);
        System.out.println("push key: " + fields);
        send(exchange, 200, "OK".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: LessonServer FOLDER [PORT]");
            System.exit(2);
        }
        LessonServer server = new LessonServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("serving " + server.folder + " at " + server.getUrl());
    }
}

/*
 * Stand-in for the app's server (http://api.example/api/, JavaServerApi.SERVER_URL), which can't be had here.
 * It answers the one call the app makes, POST /api/Market/getDeviceByCode, also when reached as the app's
 * HTTP proxy: it checks the sign by SignMaker's rule and looks the device's code up in devices.properties.
 * Run with the JDK alone: java stubs/ApiServer.java [port]   (listens on 127.0.0.1, port 8080 by default)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Properties;
import java.util.TreeMap;

public class ApiServer {

    private static final String SIGN_KEY = "key=YOUR_SIGN_KEY";
    private static final Properties devices = new Properties();

    public static void main(String[] args) throws Exception {
        Path table = Path.of(System.getProperty("devices", "stubs/devices.properties"));
        try (FileReader reader = new FileReader(table.toFile(), StandardCharsets.UTF_8)) {
            devices.load(reader);
        }
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ApiServer::handle);
        server.start();
        System.out.println("stand-in server on 127.0.0.1:" + port + ", devices " + devices.stringPropertyNames());
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        if (!"POST".equals(exchange.getRequestMethod()) || !path.equals("/api/Market/getDeviceByCode")) {
            reply(exchange, 404, "{\"errcode\":\"404\",\"errmsg\":\"no such call: " + json(path) + "\"}");
            return;
        }
        TreeMap<String, String> form = new TreeMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String field : body.split("&")) {
            if (!field.isEmpty()) {
                String[] pair = field.split("=", 2);
                form.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8),
                        pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
            }
        }
        String sign = form.remove("sign");
        String code = form.getOrDefault("code", "");
        String url = devices.getProperty(code);
        if (sign == null || !sign.equals(sign(form))) {
            reply(exchange, 200, "{\"errcode\":\"1\",\"errmsg\":\"bad sign\"}");
        } else if (url == null) {
            reply(exchange, 200, "{\"errcode\":\"1\",\"errmsg\":\"unknown device: " + json(code) + "\"}");
        } else {
            reply(exchange, 200, "{\"errcode\":\"0\",\"errmsg\":\"\",\"result\":{\"device\":{\"code\":\""
                    + json(code) + "\"},\"url\":\"" + json(url) + "\"}}");
        }
    }

    /** Keys sorted, values URL-decoded, the key appended, MD5 in upper case. */
    private static String sign(TreeMap<String, String> form) {
        StringBuilder text = new StringBuilder();
        form.forEach((k, v) -> text.append(k).append('=').append(URLDecoder.decode(v, StandardCharsets.UTF_8)).append('&'));
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.append(SIGN_KEY).toString().getBytes())) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String json(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

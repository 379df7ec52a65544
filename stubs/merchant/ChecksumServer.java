/*
 * Working replacement for the merchant's checksum server that HashRequestTask posts to at
 * checkUrl (path /checksum), on loopback. Settings (system properties): checksum.port (0 = any
 * free port), checksum.salt (the merchant salt), checksum.signKey (the key requests are signed
 * with). It checks the request's signature and answers {"code":0,"data":{"checksum":...}} with the
 * SHA-512 hex of data followed by the salt; a bad signature gets code 1, a missing data code 2.
 * Run alone: java -cp target/classes -Dchecksum.port=... -Dchecksum.salt=... -Dchecksum.signKey=...
 * merchant.ChecksumServer
 */
package merchant;

import com.raldanex.sdk.impl.HashUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.TreeMap;

public final class ChecksumServer {

    public static HttpServer start() throws IOException {
        if (System.getProperty("checksum.salt") == null || System.getProperty("checksum.signKey") == null) {
            throw new IllegalStateException("set checksum.salt and checksum.signKey");
        }
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger("checksum.port", 0)), 0);
        server.createContext("/checksum", ChecksumServer::handle);
        server.start();
        System.out.println("checksum server on port " + server.getAddress().getPort());
        return server;
    }

    public static void main(String[] args) throws IOException {
        start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        byte[] answer = answer(body).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders("POST".equals(exchange.getRequestMethod()) ? 200 : 405, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static String answer(String body) throws IOException {
        TreeMap<String, String> params = new TreeMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String signature = params.remove("signature");
        // Signed text: the sorted params as key=urlencoded(value)&, then key=<sign key>.
        StringBuilder signed = new StringBuilder();
        for (String key : params.keySet()) {
            signed.append(key).append('=').append(URLEncoder.encode(params.get(key), "UTF-8")).append('&');
        }
        signed.append("key=").append(System.getProperty("checksum.signKey"));
        if (!HashUtils.hash(signed.toString()).toUpperCase().equals(signature)) {
            return "{\"code\":1,\"msg\":\"bad signature\"}";
        }
        String data = params.get("data");
        if (data == null) {
            return "{\"code\":2,\"msg\":\"no data\"}";
        }
        return "{\"code\":0,\"data\":{\"checksum\":\"" + sha512(data + System.getProperty("checksum.salt")) + "\"}}";
    }

    private static String sha512(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

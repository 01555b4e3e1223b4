/*
 * Stand-in for the app's update host, on loopback only; the app reaches it through the system properties
 * http.proxyHost=127.0.0.1 and http.proxyPort=<port>. Patches are the folder's <id>.zip files.
 */
package updatehost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class UpdateHost {
    /** The events reported, as "ID CODE". */
    public final List<String> events = new CopyOnWriteArrayList<>();
    private final File folder;
    private final HttpServer server;

    public UpdateHost(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            query.put(pair.split("=")[0], pair.substring(pair.indexOf('=') + 1));
        }
        File zip = new File(folder, path.startsWith("/patch/") ? path.substring(7) : query.get("id") + ".zip");
        byte[] body = null;
        if (path.startsWith("/patch/") && zip.isFile()) {
            body = Files.readAllBytes(zip.toPath());
        } else if ("getpatch".equals(query.get("act"))) {
            body = (zip.isFile() ? "{\"status\":1,\"data\":{\"patch\":\"patch/" + zip.getName() + "\",\"md5\":\""
                    + md5(zip) + "\"}}" : "{\"status\":0}").getBytes();
        } else if ("event".equals(query.get("act"))) {
            events.add(query.get("id") + " " + query.get("code"));
            System.out.println("update host: event id=" + query.get("id") + " code=" + query.get("code"));
            body = "{\"status\":1}".getBytes();
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    private static String md5(File file) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        System.out.println("update host on port " + new UpdateHost(Integer.parseInt(args[0]), new File(args[1])).port());
    }
}

/*
 * Stand-in for the vendor's watch face store at www.watchstore.example/timeapps (stubs/, see
 * README), which can't be had here. It listens on 127.0.0.1 port 80, where the hosts file
 * stubs/store/hosts points the store's names, and serves the faces in its data folder
 * (stubs/store/data/faces/<id>/item.xml and face.xml):
 *   wear_store.php?device=...                    the catalogue, one <array> per face;
 *   recordWear.php?device=...&watch=<id>&type=.. the face's XML, <have>1</have> only where that
 *                                                device has bought the face, else 0;
 *   payment.php                                  a billing stand-in: a page that answers unpaid;
 *   any other path                               that file of the data folder, or 404.
 * Nothing here takes payment: only a test's own call to markBought makes a device own a face.
 * A test's own call to remove makes a path answer 404, as a store that fails, until restore.
 */
package store;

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
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class StoreServer {
    private static StoreServer running;

    private final File data;
    private final Set<String> bought = ConcurrentHashMap.newKeySet();
    private final Set<String> removed = ConcurrentHashMap.newKeySet();

    private StoreServer(File data) throws IOException {
        this.data = data.getCanonicalFile();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 16);
        server.createContext("/timeapps/", this::handle);
        server.start();
    }

    /** Starts the store once for this JVM, on the data folder named by -Dstore.data. */
    public static synchronized StoreServer start() throws IOException {
        if (running == null)
            running = new StoreServer(new File(System.getProperty("store.data", "stubs/store/data")));
        return running;
    }

    /** A test's own purchase: from now on the device owns the face. */
    public void markBought(String device, String faceId) {
        bought.add(device + "\n" + faceId);
    }

    /** Forgets every purchase. */
    public void clearPurchases() {
        bought.clear();
    }

    /**
     * A test's own outage: from now on that path, such as /images/s.png, answers 404; a face's
     * folder, such as /faces/7, also leaves the catalogue.
     */
    public void remove(String path) {
        removed.add(path);
    }

    /** Ends every outage. */
    public void restore() {
        removed.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/timeapps".length());
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        try {
            if (removed.contains(path)) {
                reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/wear_store.php")) {
                StringBuilder xml = new StringBuilder("<wear_store>\n");
                File[] faces = new File(data, "faces").listFiles();
                Arrays.sort(faces);
                for (File face : faces)
                    if (!removed.contains("/faces/" + face.getName()))
                        xml.append(read(new File(face, "item.xml")));
                reply(exchange, 200, "text/xml", xml.append("</wear_store>\n").toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/recordWear.php")) {
                String id = query.get("watch");
                File face = new File(data, "faces/" + id + "/face.xml");
                if (id == null || !id.matches("[A-Za-z0-9_]+") || !face.isFile()) {
                    reply(exchange, 404, "text/plain", "no such face".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String have = bought.contains(query.get("device") + "\n" + id) ? "1" : "0";
                reply(exchange, 200, "text/xml", ("<have>" + have + "</have>\n" + read(face)).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/payment.php")) {
                String page = "<html><body><p>Face " + escape(query.get("watch")) + " is unpaid: this store takes no payment.</p></body></html>";
                reply(exchange, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
            } else {
                File file = new File(data, path).getCanonicalFile();
                if (!file.isFile() || !file.getPath().startsWith(data.getPath() + File.separator)) {
                    reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                reply(exchange, 200, file.getName().endsWith(".png") ? "image/png" : "text/xml", Files.readAllBytes(file.toPath()));
            }
        } finally {
            exchange.close();
        }
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<String, String>();
        if (raw == null)
            return values;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return values;
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}

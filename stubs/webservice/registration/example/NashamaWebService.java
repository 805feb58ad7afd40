// Stand-in (stubs/) for the web service http://registration.example/NashamaWebService.asmx, reached
// through the JVM's http.proxyHost/http.proxyPort: getPosts answers the events of the JSON file given,
// registerNashama stores registrations, other paths serve the files (PNGs) beside it. main(port, file).
package registration.example;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NashamaWebService {
    public final List<JSONObject> registrations = new CopyOnWriteArrayList<>();
    private final File folder;
    private final JSONArray posts;
    private final HttpServer server;

    public NashamaWebService(int port, File postsFile) throws Exception {
        folder = postsFile.getParentFile();
        posts = new JSONArray(new String(Files.readAllBytes(postsFile.toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        NashamaWebService service = new NashamaWebService(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("listening on 127.0.0.1:" + service.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        if (path.endsWith("/registerNashama")) {
            body = register(exchange).getBytes(StandardCharsets.UTF_8);
        } else if (path.endsWith("/getPosts")) {
            body = ("{\"posts\":" + posts + "}").getBytes(StandardCharsets.UTF_8);
        } else {
            File file = new File(folder, new File(path).getName());
            body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) exchange.getResponseBody().write(body);
        exchange.close();
    }

    private String register(HttpExchange exchange) {
        String result = "0";
        try {
            String form = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            for (String field : form.split("&")) {
                if (!field.startsWith("JSONString=")) continue;
                JSONArray array = new JSONArray(URLDecoder.decode(field.substring(11), "UTF-8"));
                result = array.length() > 0 ? "1" : "0";
                for (int n = 0; n < array.length(); n++) {
                    JSONObject registration = array.getJSONObject(n);
                    if (isEvent(registration.optString("postId"))) {
                        registrations.add(registration);
                        System.out.println("registered: " + registration);
                    } else {
                        result = "0";
                    }
                }
            }
        } catch (Exception e) {
            result = "0";
        }
        return "{\"contact\":[{\"result\":\"" + result + "\"}]}";
    }

    private boolean isEvent(String postId) {
        for (int n = 0; n < posts.length(); n++) {
            if (posts.optJSONObject(n).optString("postId").equals(postId)) return true;
        }
        return false;
    }
}

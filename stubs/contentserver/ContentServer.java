// Stand-in for the app's remote content server (WebUrl.BASE_URL): it serves the six category
// lists, the template files, thumbnails, background/element images and fonts from
// stubs/contentserver/data/ (request path = file path), and computes the search
// (SEARCH_URL?text=) and all-categories answers from that data. Anything else answers 404.
// Run from the project root: java stubs/contentserver/ContentServer.java PORT  (0 = any free port).
// The first stdout line is "PORT <n>"; then one line per request: "<status> <path>".

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.StringJoiner;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentServer {
    static final Path DATA = Path.of("stubs/contentserver/data").toAbsolutePath().normalize();

    // Category list file (WebUrl.*_URL) and the category name search answers give as "path".
    static final String[][] CATEGORIES = {
        {"PosterMaker/templatescategoryjsondataJPGNew.php", "Posters"},
        {"PosterMaker/quoteTabApi.php", "Quote"},
        {"PosterMaker/invitationcategoryjsondataJPGNew.php", "Invitation"},
        {"PosterMaker/storiesTabApi.php", "Stories"},
        {"PosterMaker/PosterMakerTemplatesLogos/templatescategoryjsondataLogosNew.php", "Logos"},
        {"PosterMaker/instagrampostjsondataJPGNew.php", "Instaposts"},
    };
    static final Pattern SUBCATEGORY =
        Pattern.compile("\"category\"\\s*:\\s*\"([^\"]*)\"\\s*,\\s*\"json\"\\s*:\\s*\"([^\"]*)\"");
    static final Pattern TEMPLATE = Pattern.compile("\"Poster\"\\s*:");

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(
            new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", ContentServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("PORT " + server.getAddress().getPort());
        System.out.flush();
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String query = exchange.getRequestURI().getRawQuery();
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        byte[] body = null;
        String type = "application/json";
        if (path.equals("PosterMaker/fetchDataNew.php")) {
            body = answer(host, param(query, "text"), true);
        } else if (path.equals("PosterMaker/listOfAllCategories.php")) {
            body = answer(host, "", false);
        } else {
            Path file = DATA.resolve(path).normalize();
            if (file.startsWith(DATA) && Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
                if (path.endsWith(".ttf")) type = "font/ttf";
                else if (!path.endsWith(".php") && !path.endsWith(".json")) type = "image/png";
            }
        }
        int status = body == null ? 404 : 200;
        System.out.println(status + " /" + path);
        System.out.flush();
        if (body == null) body = "{\"success\":0}".getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv[0].equals(name)) {
                    return kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
                }
            }
        }
        return "";
    }

    /**
     * Search (perTemplate): one entry per template of every subcategory whose category or
     * subcategory contains the word. All categories: one entry per subcategory that has templates.
     * A thumbnail sits beside its template file as {sub}templates{index}_thumb.
     */
    static byte[] answer(String host, String word, boolean perTemplate) throws IOException {
        String needle = word.toLowerCase(Locale.ROOT);
        StringJoiner data = new StringJoiner(",");
        for (String[] category : CATEGORIES) {
            String list = Files.readString(DATA.resolve(category[0]));
            Matcher m = SUBCATEGORY.matcher(list);
            while (m.find()) {
                String sub = m.group(1);
                String json = m.group(2);
                if (!category[1].toLowerCase(Locale.ROOT).contains(needle)
                        && !sub.toLowerCase(Locale.ROOT).contains(needle)) continue;
                Path file = DATA.resolve(json);
                long count = Files.isRegularFile(file)
                    ? TEMPLATE.matcher(Files.readString(file)).results().count() : 0;
                String folder = json.substring(0, json.lastIndexOf('/') + 1);
                for (int i = 0; i < (perTemplate ? count : Math.min(count, 1)); i++) {
                    String image = host + folder + sub + "templates" + i + "_thumb";
                    data.add("{\"category\":\"" + sub + "\",\"image\":\"" + image + "\",\"json\":\""
                        + json + "\",\"path\":\"" + category[1] + "\"}");
                }
            }
        }
        return ("{\"data\":[" + data + "],\"success\":1}").getBytes(StandardCharsets.UTF_8);
    }
}

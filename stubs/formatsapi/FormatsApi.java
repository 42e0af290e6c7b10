// Stand-in for the formats API server the app asks (https://nobots.in/videodownloader/system/api.php),
// which can't be reached here. Start: java stubs/formatsapi/FormatsApi.java PORT
// GET <any path>?url=PAGE fetches PAGE and answers {"links":[{"url","type","size","quality"},...]},
// one entry per media link in the page; a PAGE that can't be fetched gets HTTP 502.
package formatsapi;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormatsApi {

    private static final Pattern TAG = Pattern.compile("<[^>]+>");
    private static final Pattern MEDIA = Pattern.compile("(?:src|href)\\s*=\\s*[\"']([^\"']+\\.(mp4|webm|m4a|mp3))[\"']");
    private static final Pattern QUALITY = Pattern.compile("\\b\\d{3,4}p\\b");

    public static void main(String[] args) throws IOException {
        System.out.println("Formats API stand-in on port " + start(Integer.parseInt(args[0])).getAddress().getPort());
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String request = exchange.getRequestURI().toString();
            byte[] answer;
            int status = 200;
            try {
                answer = links(request.substring(request.indexOf("url=") + 4)).getBytes(StandardCharsets.UTF_8);
            } catch (IOException e) {
                status = 502;
                answer = e.toString().getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        return server;
    }

    static String links(String page) throws IOException {
        String html;
        try (InputStream in = new URL(page).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        StringBuilder links = new StringBuilder();
        Set<String> seen = new HashSet<>();
        Matcher tag = TAG.matcher(html);
        while (tag.find()) {
            Matcher media = MEDIA.matcher(tag.group());
            while (media.find()) {
                String url = new URL(new URL(page), media.group(1)).toString();
                if (seen.add(url)) {
                    Matcher quality = QUALITY.matcher(tag.group());
                    links.append(links.length() == 0 ? "" : ",").append(String.format(
                            "{\"url\":\"%s\",\"type\":\"%s\",\"size\":\"%s\",\"quality\":\"%s\"}",
                            url.replace("\\", "\\\\"), media.group(2), size(url), quality.find() ? quality.group() : "unknown"));
                }
            }
        }
        return "{\"links\":[" + links + "]}";
    }

    static String size(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("HEAD");
            long length = connection.getResponseCode() == 200 ? connection.getContentLengthLong() : -1;
            connection.disconnect();
            return length < 0 ? "unknown" : String.format(Locale.ROOT, "%.1f MB", length / 1048576.0);
        } catch (IOException e) {
            return "unknown";
        }
    }
}

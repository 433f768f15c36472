// STAND-IN for the game's score server, which can't be had here: a small HTTP server on this
// machine that keeps the scores and feedback it is sent (in memory and in a data file) and answers
// the leaderboard from them. The game reaches it as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1
// -Dhttp.proxyPort=PORT), so the game's URLs stay as they are; requests name what they want in
// their data= parameter. Replies are the plain text that HttpTask reads.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
    static final int ROWS = 20;

    private final File data;
    /** Best entry of each player id (uid): name, score, country. */
    private final Map<String, String[]> best = new LinkedHashMap<>();
    final List<String> feedback = new ArrayList<>();
    private HttpServer http;

    /** Usage: ScoreServer [port [data file]]; it listens on 127.0.0.1 only. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        ScoreServer server = new ScoreServer(new File(args.length > 1 ? args[1] : "scores.txt"));
        server.start(port);
        System.out.println("score server on 127.0.0.1:" + server.port() + ", data in " + server.data);
    }

    ScoreServer(File data) throws IOException {
        this.data = data;
        if (data.exists()) {
            for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
                keep(line.split("\t", -1));
            }
        }
    }

    void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    int port() {
        return http.getAddress().getPort();
    }

    void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        String reply;
        synchronized (this) {
            if ("show".equals(q.get("data"))) {
                reply = board(q.get("uid"));
            } else if ("submit".equals(q.get("data")) && q.containsKey("uid") && String.valueOf(q.get("score")).matches("\\d{1,9}")) {
                reply = record(new String[] {"score", q.get("uid"), q.get("player"), q.get("score"), "-"});
            } else if ("feed".equals(q.get("data")) && q.containsKey("msg")) {
                reply = record(new String[] {"feed", q.get("player"), q.get("email"), q.get("msg")});
            } else {
                reply = null;
            }
        }
        byte[] body = (reply == null ? "bad request" : reply).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(reply == null ? 400 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The parameters of a query; the game separates them with "&&". */
    static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    private String record(String[] entry) throws IOException {
        keep(entry);
        try (OutputStream out = new FileOutputStream(data, true)) {
            out.write((String.join("\t", entry).replace('\n', ' ') + "\n").getBytes(StandardCharsets.UTF_8));
        }
        return "ok";
    }

    private void keep(String[] entry) {
        if (entry[0].equals("score")) {
            String[] old = best.get(entry[1]);
            if (old == null || Integer.parseInt(entry[3]) > Integer.parseInt(old[1])) {
                best.put(entry[1], new String[] {entry[2], entry[3], entry[4]});
            }
        } else if (entry[0].equals("feed")) {
            feedback.add(entry[1] + ": " + entry[3]);
        }
    }

    /** "rank=<rank of uid, or empty>" then the best rows, highest score first. */
    private String board(String uid) {
        List<Map.Entry<String, String[]>> rows = new ArrayList<>(best.entrySet());
        rows.sort((a, b) -> Integer.parseInt(b.getValue()[1]) - Integer.parseInt(a.getValue()[1]));
        StringBuilder s = new StringBuilder("rank=");
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getKey().equals(uid)) {
                s.append(i + 1);
            }
        }
        for (int i = 0; i < rows.size() && i < ROWS; i++) {
            String[] r = rows.get(i).getValue();
            s.append('\n').append(r[0]).append('|').append(r[1]).append('|').append(r[2]);
        }
        return s.append('\n').toString();
    }
}

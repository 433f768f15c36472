import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Sends one GET request on its own thread and reports only through GameState's flags.
 * Replies (plain text, UTF-8):
 * leaderboard (data=show): "rank=<text>" (empty: no rank), then up to 20 rows "name|score|country",
 * best first; score submit (data=submit) or feedback (data=feed): "ok". Anything else is a failure.
 */
public class HttpTask implements Runnable {
    static final int MAX_ROWS = 20;

    private final String url;
    private int mode;

    /** flag is false at every call site and is ignored. */
    public HttpTask(String url, boolean flag) {
        this.url = url;
    }

    /** Fire and forget: mode 0 loads the leaderboard, mode 1 submits a score or feedback. */
    public void start(int mode) {
        this.mode = mode;
        // This is cleared on the caller's thread before the request thread exists, so no second
        // request can slip in.
        GameState.requestAllowed = false; // the dialog's close box allows requests again
        if (mode == 0) {
            GameState.loadingShown = true;
        } else {
            GameState.sendingShown = true;
        }
        new Thread(this).start();
    }

    public void run() {
        String reply = null;
        try {
            // This catches every exception, not only IOException, so any failure ends as a null
            // reply.
            reply = get();
        } catch (Exception e) {
            // IOException, or a URL or permission the device refuses: reply stays null (failure)
        }
        if (mode == 0) {
            // On failure the previous arrays stay in GameState, but the built-in table is shown.
            GameState.useDefaultScores = reply == null || !parseBoard(reply);
            GameState.loadingShown = false;
        } else if (reply != null && reply.trim().equals("ok")) {
            // The URL tells which kind of request succeeded.
            GameState.scoreSent = url.indexOf("data=submit") >= 0;
            GameState.feedbackSent = url.indexOf("data=feed") >= 0;
            GameState.sendingShown = false;
            GameState.resultShown = true;
        } else {
            GameState.sendingShown = false;
            GameState.errorShown = true;
        }
    }

    /** The reply body, or null unless the server answered 200. */
    private String get() throws IOException {
        HttpConnection c = (HttpConnection) Connector.open(url);
        InputStream in = null;
        try {
            c.setRequestMethod(HttpConnection.GET);
            // A non-200 answer returns before any body is read; the finally block still closes the
            // connection.
            if (c.getResponseCode() != HttpConnection.HTTP_OK) {
                return null;
            }
            in = c.openInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[512];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            // The whole body is decoded at once, so a UTF-8 character split across two reads stays
            // whole.
            return new String(body.toByteArray(), "UTF-8");
        } finally {
            if (in != null) {
                in.close();
            }
            c.close();
        }
    }

    /**
     * Fills GameState's leaderboard from a reply; false (GameState untouched) if it is malformed.
     * The arrays always hold MAX_ROWS entries ("" past the loaded rows), since the screen pages
     * through them by rank.
     */
    static boolean parseBoard(String reply) {
        String[] names = new String[MAX_ROWS];
        String[] values = new String[MAX_ROWS];
        String[] countries = new String[MAX_ROWS];
        String rank = null;
        int rows = 0;
        int start = 0;
        // Lines after the 20th row are ignored.
        while (start < reply.length() && rows < MAX_ROWS) {
            int end = reply.indexOf('\n', start);
            if (end < 0) {
                end = reply.length();
            }
            String line = reply.substring(start, end).trim();
            if (start == 0) {
                // The first line must be the rank line; anything else makes the reply malformed.
                if (!line.startsWith("rank=")) {
                    return false;
                }
                rank = line.substring(5);
            } else if (line.length() > 0) {
                int bar1 = line.indexOf('|');
                // The second bar is searched after the first, so any further bar stays in the
                // country text.
                int bar2 = line.indexOf('|', bar1 + 1);
                if (bar1 < 0 || bar2 < 0) {
                    return false;
                }
                names[rows] = line.substring(0, bar1);
                values[rows] = line.substring(bar1 + 1, bar2);
                countries[rows] = line.substring(bar2 + 1);
                rows++;
            }
            start = end + 1;
        }
        // An empty reply never enters the loop, so rank stays null and it counts as malformed.
        if (rank == null) {
            return false;
        }
        for (int i = rows; i < MAX_ROWS; i++) {
            names[i] = values[i] = countries[i] = "";
        }
        GameState.scoreNames = names;
        GameState.scoreValues = values;
        GameState.scoreCountries = countries;
        GameState.scoreCount = rows;
        GameState.playerRank = rank.length() == 0 ? null : rank;
        return true;
    }
}

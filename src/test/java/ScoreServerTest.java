/*
 * Runs a ScoreServer on a free port and sends it submissions and feedback over plain HTTP. A
 * second server is then started on the same data file to check what it reloads and how it ranks
 * the board.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;

/** The stand-in score server keeps what it is sent and ranks the leaderboard from it. */
public class ScoreServerTest {

    static String get(ScoreServer server, String query) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/ScoreCenter/index.php?" + query).openConnection();
        // A 400 reply keeps its body on the error stream, so reading that stream lets tests
        // compare "bad request"; the \A delimiter reads the whole body as one token.
        InputStream in = c.getResponseCode() == 200 ? c.getInputStream() : c.getErrorStream();
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    static void submit(ScoreServer server, String name, String uid, int score) throws Exception {
        // The "&&" separators leave empty pieces, which the server's parser skips.
        assertEquals("ok", get(server, "player=" + name + "&&score=" + score + "&&data=submit&&uid=" + uid));
    }

    @Test
    public void keepsTheBestScoreOfEachPlayerRankedAndAcrossRestarts() throws Exception {
        File data = File.createTempFile("scores", ".txt");
        data.delete();
        ScoreServer server = new ScoreServer(data);
        server.start(0);
        submit(server, "ann", "ann7", 900);
        submit(server, "bob", "bob3", 1500);
        submit(server, "ann", "ann7", 2000);
        submit(server, "ann", "ann7", 100); // lower than her best: kept out
        assertEquals("ok", get(server, "player=bob&&msg=more%20levels&&email=e&&data=feed"));
        // A non-numeric score fails the server's digit check and gets a 400.
        assertEquals("bad request", get(server, "player=eve&&score=x&&data=submit&&uid=eve1"));
        server.stop();

        server = new ScoreServer(data);
        server.start(0);
        // Ann's 2000 replaced her 900, and her later 100 was not kept. Rows run highest first,
        // bob's uid ranks second, and an unknown uid leaves the rank empty.
        assertEquals("rank=2\nann|2000|-\nbob|1500|-\n", get(server, "player=bob&&data=show&&uid=bob3"));
        assertEquals("rank=\nann|2000|-\nbob|1500|-\n", get(server, "player=guest&&data=show&&uid=1000000"));
        assertEquals("[bob: more levels]", server.feedback.toString());
        server.stop();
        data.delete();
    }
}

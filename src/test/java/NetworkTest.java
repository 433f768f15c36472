/*
 * Drives the game in the emulator against a local ScoreServer to check the leaderboard, score
 * submission and feedback screens. Each test gets a fresh server on a free port with no saved
 * rows, and the JVM-wide HTTP proxy properties send the game's requests to it, so they must be set
 * before the game connects. Forms are filled and confirmed through the emulator's command
 * dispatch, and results are read from GameState flags, the record store, the server's data and
 * screen pixels.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** Leaderboard, score submission and feedback against the stand-in score server. */
public class NetworkTest extends EmulatorSupport {
    static final int DIALOG_RIM = 0xFF034579, GLYPH = 0xFF1D3557;
    ScoreServer server;
    File data;

    @Before
    public void startServer() throws Exception {
        // Deleting the new temp file lets the server start with no saved rows, because its
        // constructor reads only a file that exists; the first recorded entry creates the file
        // again.
        data = File.createTempFile("scores", ".txt");
        data.delete();
        server = new ScoreServer(data);
        server.start(0);
        proxy(server.port());
    }

    @After
    public void stopServer() {
        server.stop();
        data.delete();
    }

    /**
     * System properties are process-wide, so this redirects every later HTTP connection in the
     * test JVM, the game's included, until another call changes them.
     */
    static void proxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
    }

    /** Wins level 1 and waits for its result panel. */
    static void winLevelOne() {
        PlayTest.play(1);
        drop(380);
        PlayTest.waitForResult();
    }

    static Form form() {
        waitFor(() -> Display.getDisplay(game).getCurrent() instanceof Form);
        return (Form) Display.getDisplay(game).getCurrent();
    }

    static void ok(Form form, String... values) {
        for (int i = 0; i < values.length; i++) {
            ((TextField) form.get(i)).setString(values[i]);
        }
        // Sends OK as a key press would; the TextFields are filled by position first, so values[i]
        // must match field i.
        MIDletBridge.getMIDletAccess(game).getDisplayAccess().commandAction(new Command("OK", Command.OK, 1), form);
        settle();
    }

    @Test
    public void submittedScoreShowsOnTheLeaderboardAfterARestart() throws Exception {
        winLevelOne();
        tap(300, 217); // submit
        Form name = form();
        ok(name, "ab"); // too short
        assertTrue(Display.getDisplay(game).getCurrent() instanceof Alert);
        ok(name, " abc"); // leading space
        ok(name, "abcdefgh"); // too long
        // None of the three rejected names was stored; each rejection showed an Alert, and the
        // same form is used again.
        assertEquals(0, ScoreStore.recordStore.getNumRecords());
        ok(name, "abcde");
        waitFor(() -> GameState.resultShown);
        assertTrue(GameState.scoreSent);
        assertEquals(DIALOG_RIM, pixel(94, 118)); // SCORE SUBMITTED SUCCESSFULLY
        tap(104, 71); // the dialog's close box
        assertFalse(GameState.resultShown);

        // After the restart the leaderboard comes from the server, whose one row is this player's,
        // ranked first.
        startAtMenu(); // the game again, later
        tap(300, 83);
        waitFor(() -> !GameState.useDefaultScores);
        assertEquals(1, GameState.scoreCount);
        assertEquals("abcde", GameState.scoreNames[0]);
        assertEquals("1", GameState.playerRank);
    }

    @Test
    public void leaderboardPagesThroughTheLoadedRowsAndShowsTheRank() throws Exception {
        // Seven players scoring 1000 to 7000, plus kim at 5500, make eight rows, under the
        // server's 20-row cap, so all of them load.
        for (int i = 1; i <= 7; i++) {
            ScoreServerTest.submit(server, "p" + i, "p" + i, 1000 * i);
        }
        ScoreServerTest.submit(server, "kim", "kim42", 5500);
        startAtMenu();
        ScoreStore.saveName("kim");
        // With this name and session id the game's request matches uid kim42, ranked third after
        // p7 (7000) and p6 (6000).
        ScoreStore.saveSessionId(42);
        tap(300, 83);
        waitFor(() -> !GameState.useDefaultScores);
        assertEquals(8, GameState.scoreCount);
        assertEquals("p7", GameState.scoreNames[0]);
        assertEquals("3", GameState.playerRank);
        int[] first = screen();
        tap(372, 188); // page down
        assertFalse(Arrays.equals(first, screen()));
        tap(372, 72); // page up
        assertArrayEquals(first, screen());
    }

    @Test
    public void leaderboardSaysLoadingWhileTheServerIsSilent() throws Exception {
        // This socket accepts but never answers, so the game's request hangs and its loading state
        // can be checked.
        final ServerSocket silent = new ServerSocket(0);
        // The one-slot array lets the accept thread hand its socket to the test; closing it and
        // the listener makes the game's request fail, and the game falls back to its built-in
        // scores.
        final Socket[] held = new Socket[1];
        new Thread(() -> {
            try {
                held[0] = silent.accept();
            } catch (Exception e) {
                // closed by the test
            }
        }).start();
        proxy(silent.getLocalPort());
        startAtMenu();
        tap(300, 83);
        assertTrue(GameState.loadingShown);
        assertEquals(GLYPH, pixel(155, 115)); // LOADING.....
        assertNotEquals(GLYPH, pixel(70, 87)); // no table yet
        waitFor(() -> held[0] != null);
        held[0].close();
        silent.close();
        waitFor(() -> !GameState.loadingShown);
        assertTrue(GameState.useDefaultScores);
        assertEquals(GLYPH, pixel(70, 87)); // the built-in table
    }

    @Test
    public void withAStoredNameTheScoreGoesAtOnce() throws Exception {
        startAtMenu();
        ScoreStore.saveName("kim");
        winLevelOne();
        tap(300, 217);
        waitFor(() -> GameState.resultShown);
        assertTrue(Display.getDisplay(game).getCurrent() instanceof GameCanvas);
        // Each recorded entry is a tab-joined line that starts with its kind and then the uid,
        // which here begins with the stored name.
        assertTrue(new String(java.nio.file.Files.readAllBytes(data.toPath())).startsWith("score\tkim"));
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        winLevelOne();
        tap(60, 217); // feedback
        Form form = form();
        // An empty second field is rejected with an Alert before anything is sent.
        ok(form, "sam", ""); // no feedback
        assertTrue(Display.getDisplay(game).getCurrent() instanceof Alert);
        ok(form, "sam", "nice levels");
        waitFor(() -> GameState.resultShown);
        assertTrue(GameState.feedbackSent);
        assertEquals("[sam: nice levels]", server.feedback.toString());
    }

    @Test
    public void withoutServerTheResultPanelSaysSo() throws Exception {
        server.stop();
        // Binding a socket and then closing it leaves a port with nothing listening, so the game's
        // connection is refused.
        ServerSocket closed = new ServerSocket(0);
        proxy(closed.getLocalPort());
        closed.close();
        startAtMenu();
        ScoreStore.saveName("kim");
        winLevelOne();
        tap(300, 217);
        waitFor(() -> GameState.errorShown);
        assertEquals(DIALOG_RIM, pixel(94, 118)); // Data connection not available.
        // Restarted so that stopServer has a running server to stop.
        server.start(0);
    }
}

/*
 * Drives a started GameMidlet by tapping fixed points of the 400x240 canvas, as a player would.
 * Each test checks the GameState.screen number it reaches and exact pixel colours. Every test
 * except the splash one starts from a settled menu via startAtMenu. Taps go through tap(), which
 * waits for the events to be handled, so the assertions after each tap see its result.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.Test;

/** The menu jobs, from taps on the canvas of a started GameMidlet. */
public class MenuTest extends EmulatorSupport {
    /**
     * Colours are compared as full ARGB values from getRGB, so changing the game's palette breaks
     * these assertions.
     */
    static final int CARD = 0xFFFF9F1C, LOCKED = 0xFF9AA5B1, STAR = 0xFFFFD60A, STAR_SLOT = 0xFF5C677D;
    static final int BUTTON = 0xFF2E7DD2, BACKGROUND = 0xFFCFE8F7;

    @Test
    public void splashGivesWayToTheMenuWhoseCardsSlideIn() {
        startGame();
        assertEquals(1, GameState.screen);
        waitFor(() -> GameState.screen == 2);
        // This check must run right after the switch to screen 2, while the menu is still
        // animating; a later check would already see the card.
        assertNotEquals(CARD, pixel(300, 172)); // the last card is still on its way down
        waitFor(() -> pixel(300, 172) == CARD);
    }

    @Test
    public void levelSelectPagesLocksAndStars() {
        startAtMenu();
        // The stars are stored before level select opens, so the first card shows the two filled
        // star positions and one empty position checked below.
        ScoreStore.setStars(2, 0);
        tap(310, 43);
        assertEquals(3, GameState.screen);
        assertEquals(STAR, pixel(62, 79));
        assertEquals(STAR, pixel(76, 79));
        assertEquals(STAR_SLOT, pixel(90, 79));
        assertEquals(LOCKED, pixel(130, 50));
        tap(130, 50); // a locked level does not start
        assertEquals(3, GameState.screen);
        tap(376, 120); // next page: levels 16 to 30
        // still() waits for the page change to finish painting before the colour is sampled.
        still();
        assertEquals(BACKGROUND, pixel(376, 120)); // no next button on the last page
        tap(24, 120); // back to the first page
        still();
        assertEquals(BUTTON, pixel(376, 120));
        tap(24, 120); // back to the menu
        assertEquals(2, GameState.screen);
    }

    @Test
    public void helpHasFourPages() {
        startAtMenu();
        tap(310, 123);
        assertEquals(6, GameState.screen);
        // Three next taps reach page 4; then three back taps return to page 1, and a fourth back
        // tap leaves help.
        for (int page = 2; page <= 4; page++) {
            assertEquals("next button before page " + page, BUTTON, pixel(376, 120));
            tap(376, 120);
            still();
        }
        assertNotEquals("no next button on the last page", BUTTON, pixel(376, 120));
        tap(24, 120);
        still();
        assertEquals(BUTTON, pixel(376, 120));
        tap(24, 120);
        still();
        tap(24, 120);
        still();
        tap(24, 120); // back from the first page
        assertEquals(2, GameState.screen);
    }

    @Test
    public void achievementsPageDownAndUp() {
        startAtMenu();
        tap(300, 163);
        assertEquals(8, GameState.screen);
        int[] firstPage = screen();
        tap(370, 185);
        assertFalse(Arrays.equals(firstPage, screen()));
        tap(370, 70);
        assertArrayEquals(firstPage, screen());
        tap(24, 120);
        assertEquals(2, GameState.screen);
    }

    @Test
    public void leaderboardShowsTheBuiltInTableWithoutServer() throws Exception {
        // Binding port 0 picks a free port, and closing it leaves that port refusing connections.
        // Pointing the HTTP proxy there makes the leaderboard request fail, so the built-in table
        // is shown. These system properties stay set for the rest of the JVM.
        ServerSocket closed = new ServerSocket(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + closed.getLocalPort());
        closed.close();
        startAtMenu();
        tap(300, 83);
        assertEquals(7, GameState.screen);
        // The leaderboard shows a loading state first; the table is sampled only after it clears.
        waitFor(() -> !GameState.loadingShown);
        assertTrue(GameState.useDefaultScores);
        assertEquals(0xFF1D3557, pixel(70, 87)); // rank 1 of the built-in table
        tap(24, 120);
        assertEquals(2, GameState.screen);
        assertTrue(GameState.requestAllowed);
    }

    @Test
    public void aboutAndCreditsGoBack() {
        startAtMenu();
        tap(146, 215);
        assertEquals(9, GameState.screen);
        tap(376, 20);
        assertEquals(2, GameState.screen);
        tap(201, 215);
        assertEquals(10, GameState.screen);
        tap(376, 20);
        assertEquals(2, GameState.screen);
    }

    @Test
    public void linkCardsOpenTheStoreLinks() {
        startAtMenu();
        tap(36, 215);
        tap(91, 215);
        // The emulator proxy from startGame records each platformRequest in order instead of
        // opening it, so the game stays on the menu.
        assertEquals("[http://games.example/more, http://social.example/page]", requests.toString());
        assertEquals(2, GameState.screen);
    }

    @Test
    public void exitLeavesTheGameThroughTheAd() {
        startAtMenu();
        tap(365, 215);
        // destroyed is set when the game calls notifyDestroyed through the proxy; waitFor fails
        // after 15 seconds otherwise.
        waitFor(() -> destroyed);
    }
}

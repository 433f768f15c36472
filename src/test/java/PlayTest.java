import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/** Playing levels from the level select, as a player does, and the result and pause screens. */
public class PlayTest extends EmulatorSupport {
    static final int LOST = 0xFF8D99AE, WON = 0xFF06D6A0, STAR = 0xFFFFD60A, SLOT = 0xFF5C677D, LEVER = 0xFF2E7DD2;

    /** Starts level n from a fresh game: menu, level select (levels up to n unlocked), hints. */
    static void play(int n) {
        startAtMenu();
        for (int i = 0; i < n; i++) {
            // Unlocks indexes 0 to n − 1: levels are 1-based here and 0-based in the store.
            ScoreStore.setLevelUnlocked(i, true);
        }
        tap(310, 43);
        still();
        if (n > 15) {
            // Levels past 15 are on the second page.
            tap(376, 120);
            still();
        }
        // The grid has 5 columns and 3 rows, 59 and 60 apart. Level 7 gives i = 6, column 1, row
        // 1: tap(136, 118).
        int i = (n - 1) % 15;
        tap(77 + 59 * (i % 5), 58 + 60 * (i / 5));
        still();
        for (int page = 0; GameState.screen == 14; page++) {
            assertTrue("hint pages", page < 2);
            // Level 1's hint page has its button somewhere else.
            tap(n == 1 ? 70 : 135, n == 1 ? 24 : 72);
            still();
        }
        if (n == 1) {
            tap(96, 72); // closes the tutorial popup
        }
        assertEquals(4, GameState.screen);
    }

    /** Waits until the four pause levers have dropped in and take taps. */
    static void leversSettled() {
        // The levers first show while still moving in. Two more still frames let them come to rest
        // and take taps.
        waitFor(() -> pixel(150, 180) == LEVER);
        still();
        still();
    }

    static void waitForResult() {
        // The screen switches before the panel has come in, so wait for its colour as well.
        waitFor(() -> GameState.screen == 5);
        waitFor(() -> pixel(170, 55) == WON || pixel(170, 55) == LOST);
    }

    @Test
    public void hittingEveryEnemyWinsStoresStarsAndUnlocks() {
        play(1);
        // Locked again so that only the win can unlock level 2.
        ScoreStore.setLevelUnlocked(1, false);
        drop(380);
        waitForResult();
        assertEquals(WON, pixel(170, 55));
        waitFor(() -> pixel(239, 44) == STAR); // three stars for a quick win
        assertEquals(3, ScoreStore.getStars(0));
        assertTrue(ScoreStore.getBestScore(0) > 1000); // level score plus the bonus of the spare penguin
        assertTrue(ScoreStore.isUnlocked(1));
        tap(220, 193); // menu
        assertEquals(2, GameState.screen);
        menuSettled();
        tap(310, 43);
        assertNotEquals(MenuTest.LOCKED, pixel(136, 50)); // level 2 is open now
        assertEquals(STAR, pixel(90, 79)); // and level 1 shows its third star
    }

    @Test
    public void missingWithEveryPenguinLoses() {
        play(1);
        drop(100);
        pause(1500);
        drop(100); // the second and last penguin
        waitForResult();
        assertEquals(LOST, pixel(170, 55));
        tap(160, 193); // replay
        assertEquals(4, GameState.screen);
        assertEquals(1, GameState.launchesLeft);
    }

    @Test
    public void aScoreBelowTheThresholdGivesFewerStars() {
        int threshold = GameState.starThresholds[0];
        // The threshold is shared static state, so the finally block always puts it back for later
        // tests.
        GameState.starThresholds[0] = 2000;
        try {
            play(1);
            drop(380);
            waitForResult();
            // The first star shows, and the other two stay empty slots.
            waitFor(() -> pixel(139, 44) == STAR);
            assertEquals(SLOT, pixel(189, 14));
            assertEquals(SLOT, pixel(239, 44));
        } finally {
            GameState.starThresholds[0] = threshold;
        }
    }

    @Test
    public void pauseLeversResumeRestartAndLeave() {
        play(1);
        drop(100);
        tap(376, 20); // pause button
        assertEquals(12, GameState.screen);
        leversSettled();
        tap(200, 63); // resume
        assertEquals(4, GameState.screen);
        // Resuming keeps the penguin already used.
        assertEquals(0, GameState.launchesLeft);
        Display display = Display.getDisplay(game);
        GameCanvas canvas = (GameCanvas) display.getCurrent();
        // Hiding the canvas must pause the game by itself.
        display.setCurrent(new Form("call")); // the canvas is hidden
        waitFor(() -> GameState.screen == 12);
        display.setCurrent(canvas);
        leversSettled();
        tap(200, 103); // restart
        assertEquals(4, GameState.screen);
        // Restart gives back the penguin used.
        assertEquals(1, GameState.launchesLeft);
        tap(20, 20); // the restart button on the play screen
        assertEquals(4, GameState.screen);
        tap(376, 20);
        leversSettled();
        tap(190, 183); // level select
        assertEquals(3, GameState.screen);
        // Starts level 1 again for the last pause.
        tap(77, 58);
        tap(376, 20);
        leversSettled();
        tap(190, 143); // menu
        assertEquals(2, GameState.screen);
    }

    @Test
    public void aPenguinLandingOnTheBombBurstsIt() {
        play(2);
        drop(200); // the bomb
        pause(1500);
        drop(200);
        pause(1500);
        drop(100);
        waitForResult();
        assertEquals(WON, pixel(170, 55));
    }

    @Test
    public void everyThirdLevelGoesOnThroughTheAd() {
        // The third level's "next" goes through the ad, which in these tests hands straight on to
        // level 4.
        play(3);
        drop(360);
        waitForResult();
        tap(260, 158); // next
        assertEquals(4, GameState.screen);
        assertEquals(0xFFC8E0F2, pixel(200, 125)); // level 4's ledge
    }

    @Test
    public void resultLinkAndChapterPopupLinks() {
        play(10);
        drop(200);
        waitFor(() -> pixel(120, 150) != BACKGROUND_PLAY);
        tap(120, 140);
        tap(260, 140);
        tap(60, 36); // closes the popup
        waitForResult();
        tap(120, 158); // more games
        // The links opened, in the order they were tapped.
        assertEquals("[http://games.example/link1, http://games.example/link2, http://games.example/more]",
                requests.toString());
    }

    @Test
    public void missionAccomplishedAfterTheLastLevel() {
        play(30);
        drop(32);
        pause(1500);
        drop(340);
        waitFor(() -> pixel(120, 150) != BACKGROUND_PLAY);
        tap(200, 140);
        tap(60, 36);
        assertEquals(13, GameState.screen);
        assertEquals("[http://games.example/link5]", requests.toString());
        waitFor(() -> pixel(170, 220) == 0xFF3B5998); // the mission panel has come to rest
        tap(380, 20); // close
        waitForResult();
        tap(260, 158); // next, after the last level
        // There is no level after 30, so "next" leads to the menu.
        assertEquals(2, GameState.screen);
    }

    @Test
    public void threeStarLevelsInARowShowTheStreakAndTheAchievement() {
        startAtMenu();
        // Level indexes 0 and 1 get three stars, so three stars on level 3 make a run of three.
        ScoreStore.setStars(3, 0);
        ScoreStore.setStars(3, 1);
        // Cleared so that only this win can set the award.
        ScoreStore.setStreakAwarded(0, false);
        play(3);
        drop(360);
        waitFor(() -> ScoreStore.isStreakAwarded(0));
        waitForResult();
        tap(220, 193);
        menuSettled();
        tap(300, 163);
        assertEquals(STAR_BADGE, pixel(100, 60));
    }

    static final int BACKGROUND_PLAY = 0xFFCFE8F7, STAR_BADGE = 0xFFFFB703;
}

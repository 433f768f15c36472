/*
 * Writes progress, scores, name and session id through ScoreStore's static methods, then closes
 * and reopens its record stores to check what is read back. The stores and their contents are
 * static, so they are shared by both tests.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class ScoreStoreTest {

    @BeforeClass
    public static void startEmulator() {
        EmulatorSupport.init();
        // Constructing ScoreStore opens the stores that every static call below uses.
        new ScoreStore();
    }

    /** Closes both stores and loads everything again from them, as after a restart. */
    private static void reopen() throws Exception {
        ScoreStore.recordStore.closeRecordStore();
        ScoreStore.progress.closeRecordStore();
        new ScoreStore();
    }

    @Test
    public void progressKeepsTheBestAndSurvivesReopening() throws Exception {
        ScoreStore.setStars(3, 4);
        ScoreStore.setStars(1, 4);
        ScoreStore.setScore(4, 900000);
        // Stars are set to 3 and then 1, and the score to 900000 and then 100; the lower, later
        // values must not replace the best ones.
        ScoreStore.setScore(4, 100);
        ScoreStore.setStreakAwarded(9, true);
        ScoreStore.setLevelUnlocked(29, true); // last, so no later setter saves it
        reopen();
        assertTrue(ScoreStore.isUnlocked(29));
        assertEquals(3, ScoreStore.getStars(4));
        assertEquals(900000, ScoreStore.scores[4]);
        assertEquals(900000, ScoreStore.getBestScore(4));
        assertTrue(ScoreStore.isStreakAwarded(9));
    }

    @Test
    public void savedNameAndSessionIdAreReadBack() throws Exception {
        ScoreStore.saveName("abc");
        ScoreStore.saveSessionId(4242);
        assertTrue(ScoreStore.recordStore.getNumRecords() != 0);
        reopen();
        assertEquals("abc", ScoreStore.loadName());
        assertEquals(4242, ScoreStore.loadUid());
    }
}

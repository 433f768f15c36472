/*
 * Checks that the level data agree with each other on the emulated device. Each of the 30 level
 * files is loaded through World.load, and its body count plus the canvas's enemy table is compared
 * with Levels.staticBodyCounts. Bomb penguins are limited to listed levels. The tile map text must
 * have 24 rows per level, at most 40 cells a row, and zeros in the first three rows.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Scanner;

import javax.microedition.lcdui.Display;

import org.junit.Test;

/** The level files, the tile map and the Levels tables agree with each other and with the game. */
public class LevelDataTest extends EmulatorSupport {

    @Test
    public void countTablesMatchEachLevelFile() throws Exception {
        // enemyXs is private to GameCanvas, so a game must be running to read it by reflection
        // from the displayed canvas; the cast assumes the current displayable is that canvas.
        startGame();
        waitFor(() -> Display.getDisplay(game).getCurrent() != null);
        Field f = GameCanvas.class.getDeclaredField("enemyXs");
        f.setAccessible(true);
        int[][] enemies = (int[][]) f.get(Display.getDisplay(game).getCurrent());
        for (int n = 1; n <= 30; n++) {
            int bodies = World.load(new Hud("/Level_" + n + ".phy")).getBodyCount();
            // For example, 10 bodies in the file and 2 enemies must give a table entry of 12.
            assertEquals("level " + n, bodies + enemies[n - 1].length, Levels.staticBodyCounts[n - 1]);
            // The types table may be longer than the count; only the first penguinCounts entries
            // are used, as in the loop below.
            assertTrue("level " + n, Levels.penguinTypes[n - 1].length >= Levels.penguinCounts[n - 1]);
        }
    }

    @Test
    public void bombsOnlyWhereTheLevelHasRoomForTheirBurst() {
        // Commas around each number make contains exact: ",2," matches level 2, while ",12," is
        // absent, so level 12 may have no bomb.
        String burstLevels = ",2,3,4,5,9,22,23,25,29,";
        for (int n = 1; n <= 30; n++) {
            int bombs = 0;
            for (int k = 0; k < Levels.penguinCounts[n - 1]; k++) {
                if (Levels.penguinTypes[n - 1][k] == GameState.typeBomb) {
                    bombs++;
                }
            }
            assertTrue("level " + n, bombs <= (burstLevels.contains("," + n + ",") ? 1 : 0));
        }
    }

    @Test
    public void tileMapHasTwentyFourRowsAndNoHazardWhereThePenguinHangs() {
        InputStream in = getClass().getResourceAsStream("/newArr.txt");
        String text = new Scanner(in).useDelimiter("\\A").next();
        for (int n = 1; n <= 30; n++) {
            for (int row = 0; row < 24; row++) {
                // The trailing colon stops a prefix match: "level1:1:" does not match "level11:1:"
                // or "level1:10:".
                int start = text.indexOf("level" + n + ":" + row + ":");
                assertTrue("level " + n + " row " + row, start >= 0);
                // Cells run from after the second colon to the first '#'; substring(1) then drops
                // the first character as a separator, and an empty string gives no cells.
                String cells = text.substring(text.indexOf(':', text.indexOf(':', start) + 1) + 1, text.indexOf('#', start));
                String[] values = cells.isEmpty() ? new String[0] : cells.substring(1).split(",");
                assertTrue(values.length <= 40);
                // The row < 3 condition limits the zero check to the top three rows.
                for (int col = 0; row < 3 && col < values.length; col++) {
                    assertEquals("hazard under the hanging penguin, level " + n, 0, Integer.parseInt(values[col]));
                }
            }
        }
    }
}

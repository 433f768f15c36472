import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class GameCanvas extends Canvas implements Runnable, CommandListener, Drawable {
    private static int rotationFrames = 10;
    private static SpriteSheet atlas;
    private Frames world;
    private Hud hud;
    private MIDlet midlet;
    private int baseY;
    private int lastLevelIndex;
    private int endX;
    private boolean isAnimating = false;
    private int tickCount;
    private int screen = 0;
    private Enemy[] enemies;
    private Platform[] platforms;
    private int level = 0;
    private int[][] tileGrid;
    private int buttonH;
    private int buttonW;
    private boolean scrollingNext;
    private boolean scrollingBack;
    private SpriteSheet background;
    private FontRenderer textFont;
    private SpriteSheet cardSprite;
    private SpriteSheet buttonSprite;
    private SpriteSheet achievementSprites;
    private FontRenderer smallFont;
    private SpriteSheet background2;
    private SpriteSheet nameSprite;
    private SpriteSheet digitSprites;
    private SpriteSheet cursor;
    private SpriteSheet controlSprites;
    private SpriteSheet letterSprites;
    private SpriteSheet arrowSprites;
    private SpriteSheet characterSprites;
    private int splitIndex;
    private static SpriteSheet sharedSprites;
    private SpriteSheet markerSprite;
    private int scrollOffset;
    private int pageX;
    private int pageY;
    private int pageBase = 1;
    private int achievementOffset = 0;
    private boolean[] achievements;
    private SpriteSheet effectSprites;
    private boolean nextPressed;
    private boolean prevPressed;
    private boolean backPressed;
    private int menuState = 1;
    private int itemX;
    private int itemY;
    private int contentX;
    private int contentY;
    private int gapX;
    private int gapY;
    private boolean closePressed;
    private boolean thirdSpinPending;
    private int loseSpinState = 0;
    private int winSpinState = 0;
    private int spinTick = 0;
    private int thirdSpinState = 0;
    private int rightButtonX = toScreenWidth(90);
    private int panelW = toScreenWidth(65);
    private int panelH = toScreenHeight(80);
    private int closeX;
    private int closeY;
    private int backX;
    private int backY;
    private int pageUpX;
    private int pageUpY;
    private int pageDownX;
    private int pageDownY;
    private boolean pageUpPressed;
    private boolean pageDownPressed;
    private String[] columnTitles = {"RANK", "NAME", "SCORE", "COUNTRY"};
    private String[] defaultNames = {"ACE", "BLAZE", "COMET", "DASH", "KING"};
    private int[] defaultScores = {15200, 12898, 10099, 6000, 4500};
    private String[] defaultCountries = {"IND", "IND", "IND", "IND", "IND"};
    private int centerX;
    private int centerY;
    private int listHeight = 220;
    private int starSum = 0;
    private int playerX;
    private int playerY;
    private boolean collided;
    private boolean collisionPending;
    private boolean isWinning;
    private boolean isLosing;
    private int levelOffset;

    /**
     * Plays a 20-tick effect as four cells of 5 ticks each. spinTick is shared by all poses, so
     * only one effect can run at a time, and each pose clears its own flag when the effect ends.
     */
    private void drawSpin(Graphics graphics, int dstX, int dstY, int pose) {
        switch (pose) {
        case 1:
            if (spinTick < 20 && isLosing && loseSpinState == 1) {
                effectSprites.drawCell(graphics, 0, spinTick / 5, dstX, dstY, 0);
                spinTick++;
            }
            if (spinTick >= 20) {
                spinTick = 0;
                isLosing = false;
            }
            break;
        case 2:
            if (spinTick < 20 && isWinning && winSpinState == 1) {
                effectSprites.drawCell(graphics, 0, spinTick / 5, dstX, dstY, 0);
                spinTick++;
            }
            if (spinTick >= 20) {
                spinTick = 0;
                isWinning = false;
            }
            break;
        case 3:
            if (spinTick < 20 && thirdSpinPending && thirdSpinState == 1) {
                effectSprites.drawCell(graphics, 0, spinTick / 5, dstX, dstY, 0);
                spinTick++;
            }
            if (spinTick >= 20) {
                spinTick = 0;
                thirdSpinPending = false;
                // State 2 keeps this effect from starting again, because it only plays while the
                // state is 1.
                thirdSpinState = 2;
            }
            break;
        default:
            break;
        }
    }

    /**
     * Draws the four instruction pages side by side, shifted by the scroll offset.
     */
    private void drawScreens(Graphics graphics) {
        itemX = pageX;
        itemY = pageY - 5;
        contentX = itemX + 37;
        contentY = itemY + toScreenHeight(2);
        int offset = this.scrollOffset;
        itemX -= offset;

        drawSheet(this.background, graphics);

        // a finished scroll settles on the page it reached
        if (this.scrollOffset == 400 && scrollingNext) { scrollingNext = false; menuState = 2; }
        if (this.scrollOffset == 800 && scrollingNext) { scrollingNext = false; menuState = 3; }
        if (this.scrollOffset == 1200 && scrollingNext) { scrollingNext = false; menuState = 4; }
        if (this.scrollOffset == 0 && scrollingBack) { scrollingBack = false; menuState = 1; }
        if (this.scrollOffset == 400 && scrollingBack) { scrollingBack = false; menuState = 2; }
        if (this.scrollOffset == 800 && scrollingBack) { scrollingBack = false; menuState = 3; }

        for (int page = 0; page < 4; page++) {
            // The first page shows the back button; the later pages show previous in the same
            // place.
            this.buttonSprite.drawCell(graphics, page == 0 ? 2 : 4, page == 0 ? (backPressed ? 1 : 0) : (prevPressed ? 1 : 0), itemX - toScreenWidth(2), 120 - buttonH / 2, 0);

            // The next button is drawn while on pages 1 to 3; page 4 has none.
            if (menuState == 1) {
                this.buttonSprite.drawCell(graphics, 3, nextPressed ? 1 : 0, 400 - (itemX + toScreenWidth(8)), 120 - buttonH / 2, 0);
            }
            if (menuState == 2) {
                this.buttonSprite.drawCell(graphics, 3, nextPressed ? 1 : 0, 400 - (itemX + toScreenWidth(8)), 120 - buttonH / 2, 0);
            }
            if (menuState == 3) {
                this.buttonSprite.drawCell(graphics, 3, nextPressed ? 1 : 0, 400 - (itemX + toScreenWidth(8)), 120 - buttonH / 2, 0);
            }

            drawPanel(graphics, 0 + itemX + toScreenWidth(13), 0 + itemY, panelW, panelH, false);
            if (page == 0) {
                background2.drawCell(graphics, 0, 0, itemX + toScreenWidth(15), 0 + itemY, 0);
                background2.drawCell(graphics, 1, 0, 0 + itemX + toScreenWidth(22), 0 + itemY + toScreenHeight(45), 0);
                this.cardSprite.drawCell(graphics, 6, 0, toScreenWidth(33) + (itemX), toScreenHeight(2), 0);
            }
            if (page == 1) {
                nameSprite.drawFrame(graphics, 0, 0 + itemX + toScreenWidth(15), 0 + itemY + toScreenHeight(8), 0);
                digitSprites.drawFrame(graphics, 0, 0 + itemX + toScreenWidth(30) + nameSprite.frameWidth(0), 0 + itemY + toScreenHeight(8), 0);
                arrowSprites.drawFrame(graphics, 0, 0 + itemX + toScreenWidth(15), 0 + itemY + letterSprites.frameHeight(0) + toScreenHeight(25), 0);
                characterSprites.drawFrame(graphics, 0, 0 + itemX + toScreenWidth(56), 0 + itemY + letterSprites.frameHeight(0) + toScreenHeight(25), 0);
                characterSprites.drawFrame(graphics, 1, 0 + itemX + toScreenWidth(52), 0 + itemY + letterSprites.frameHeight(0) + toScreenHeight(25) + characterSprites.frameHeight(0), 0);
                this.cardSprite.drawCell(graphics, 6, 0, toScreenWidth(33) + (itemX), toScreenHeight(2), 0);
            }
            if (page == 2) {
                letterSprites.drawFrame(graphics, 0, 0 + itemX + toScreenWidth(15), 0 + itemY + toScreenHeight(8), 0);
                controlSprites.drawFrame(graphics, 0, 0 + itemX + toScreenWidth(45), 0 + itemY + toScreenHeight(8), 0);
                cursor.drawFrame(graphics, 0, 0 + itemX + toScreenWidth(15), 0 + itemY + letterSprites.frameHeight(0) + toScreenHeight(25), 0);
                controlSprites.drawSubFrame(graphics, 1, 0, 0 + itemX + toScreenWidth(55), 0 + itemY + letterSprites.frameHeight(0) + toScreenHeight(28), 0);
                controlSprites.drawSubFrame(graphics, 1, 1, 0 + itemX + toScreenWidth(42), 0 + itemY + letterSprites.frameHeight(0) + toScreenHeight(28) + (controlSprites.frameHeight(1) << 1), 0);
                this.cardSprite.drawCell(graphics, 6, 0, toScreenWidth(33) + (itemX), toScreenHeight(2), 0);
            }
            if (page == 3) {
                characterSprites.drawFrame(graphics, 2, 0 + itemX + toScreenWidth(15), 0 + itemY + toScreenHeight(8), 0);
                characterSprites.drawFrame(graphics, 3, 0 + itemX + toScreenWidth(15), 0 + itemY + toScreenHeight(8) + characterSprites.frameHeight(2), 0);
                characterSprites.drawFrame(graphics, 4, 0 + itemX + toScreenWidth(45), 0 + itemY + toScreenHeight(8), 0);
                characterSprites.drawFrame(graphics, 5, 0 + itemX + toScreenWidth(45), 0 + itemY + toScreenHeight(8) + characterSprites.frameHeight(2), 0);
                characterSprites.drawFrame(graphics, 6, 0 + itemX + toScreenWidth(15), 0 + itemY + toScreenHeight(45), 0);
                characterSprites.drawFrame(graphics, 7, 0 + itemX + toScreenWidth(15), 0 + itemY + toScreenHeight(45) + characterSprites.frameHeight(2), 0);
                characterSprites.drawFrame(graphics, 8, 0 + itemX + toScreenWidth(45), 0 + itemY + toScreenHeight(45), 0);
                characterSprites.drawFrame(graphics, 9, 0 + itemX + toScreenWidth(45), 0 + itemY + toScreenHeight(45) + characterSprites.frameHeight(2), 0);
                this.cardSprite.drawCell(graphics, 6, 0, toScreenWidth(33) + (itemX), toScreenHeight(2), 0);
            }

            // Moves the next page one screen width to the right.
            itemX += 400;
            contentX += 400;
        }
    }

    /** Returns 1 for the left page button, 2 for the right one, 3 for neither. */
    private int pageButtonAt(int x, int y) {
        int leftX = pageX - toScreenWidth(2);
        int leftY = 120 - buttonH / 2;
        int rightX = 400 - (pageX + toScreenWidth(8));
        int rightY = 120 - buttonH / 2;
        if (x > leftX && x < leftX + buttonW && y > leftY && y < leftY + buttonH) {
            return 1;
        }
        if (x > rightX && x < rightX + buttonW && y > rightY && y < rightY + buttonH) {
            return 2;
        }
        return 3;
    }

    /**
     * The 40-pixel step must divide 400 evenly, or the settling checks in drawScreens are never
     * met.
     */
    private void updateScroll() {
        if (scrollingNext) {
            scrollOffset += 40;
        }
        if (scrollingBack) {
            scrollOffset -= 40;
        }
    }

    /**
     * Draws a 3-pixel darker rim behind a rounded panel. As a side effect it sets the close-button
     * position, centred on the 400 x 240 screen, and the shared gap fields.
     */
    private void drawPanel(Graphics graphics, int x, int y, int width, int height, boolean withClose) {
        gapY = 5;
        gapX = 5;
        rightButtonX = 400 - buttonW;
        closeX = 200 - width / 2 - buttonW / 2;
        closeY = 120 - height / 2 - buttonH / 2;
        graphics.setColor(3, 69, 121);
        graphics.fillRoundRect(x - 3, y - 3, width + 6, height + 6, 20, 20);
        graphics.setColor(7, 170, 251);
        graphics.fillRoundRect(x, y, width, height, 20, 20);
        if (withClose) {
            buttonSprite.drawCell(graphics, 8, closePressed ? 1 : 0, closeX, closeY, 0);
        }
    }

    /**
     * Shows the built-in table when defaults are in use and nothing is loading; otherwise it shows
     * loaded scores from rank pageBase.
     */
    private void drawHighScores(Graphics graphics) {
        centerX = 200;
        centerY = 120;
        gapY = 5;
        gapX = 5;
        backX = toScreenWidth(1);
        backY = centerY - buttonH / 2;
        pageUpX = toScreenWidth(88);
        pageUpY = toScreenHeight(22);
        pageDownX = toScreenWidth(88);
        pageDownY = toScreenHeight(70);
        drawSheet(background, graphics);
        drawPanel(graphics, toScreenWidth(12), toScreenHeight(10), toScreenWidth(70) + 20, toScreenHeight(85), false);
        cardSprite.drawFrame(graphics, 9, centerX - cardSprite.frameWidth(11) / 2, toScreenHeight(3), 0);
        buttonSprite.drawCell(graphics, 2, backPressed ? 1 : 0, backX, backY, 0);
        if (GameState.useDefaultScores && !GameState.loadingScores) {
            smallFont.drawString(graphics,
                    "" + columnTitles[0] + "   " + columnTitles[1] + "   " + columnTitles[2] + "   " + columnTitles[3],
                    toScreenWidth(13), pageUpY + gapY, 0);
            for (int row = 0; row < 5; row++) {
                smallFont.drawString(graphics, "" + (row + 1), toScreenWidth(18),
                        pageUpY + buttonH * 3 / 4 + gapY * 6 * row, 1);
                smallFont.drawString(graphics, defaultNames[row], toScreenWidth(29), pageUpY + buttonH * 3 / 4 + gapY * 6 * row, 0);
                smallFont.drawString(graphics, "" + defaultScores[row], toScreenWidth(54),
                        pageUpY + buttonH * 3 / 4 + gapY * 6 * row, 1);
                smallFont.drawString(graphics, defaultCountries[row], toScreenWidth(73) + gapX * 3, pageUpY + buttonH * 3 / 4 + gapY * 6 * row, 1);
            }
            GameState.scoresChanged = false;
        } else if (GameState.loadingScores) {
            smallFont.drawString(graphics, "LOADING.....", centerX - textFont.stringWidth("LOADING.....") / 2, centerY - textFont.stringHeight("LOADING....."), 0);
        }
        if (!GameState.useDefaultScores) {
            smallFont.drawString(graphics,
                    "" + columnTitles[0] + "   " + columnTitles[1] + "   " + columnTitles[2] + "   " + columnTitles[3],
                    toScreenWidth(13), pageUpY + gapY, 0);
            for (int row = 0; row < 5; row++) {
                // Rows beyond the loaded count are left blank.
                if (row < GameState.scoreCount) {
                    smallFont.drawString(graphics, (pageBase + row) + "", toScreenWidth(18),
                            pageUpY + buttonH * 3 / 4 + gapY * 6 * row, 1);
                    // pageBase is a 1-based rank, so the array index is pageBase + row - 1.
                    smallFont.drawString(graphics, GameState.scoreNames[pageBase + row - 1], toScreenWidth(29), pageUpY + buttonH * 3 / 4 + gapY * 6 * row, 0);
                    smallFont.drawString(graphics, GameState.scoreValues[pageBase + row - 1], toScreenWidth(54), pageUpY + buttonH * 3 / 4 + gapY * 6 * row, 1);
                    smallFont.drawString(graphics, GameState.scoreCountries[pageBase + row - 1], toScreenWidth(73) + gapX * 3, pageUpY + buttonH * 3 / 4 + gapY * 6 * row, 1);
                }
            }
            // If the record store is not open, the rank line is skipped for this frame.
            try {
                if (GameState.playerRank != null && Records.store.getNumRecords() != 0) {
                    smallFont.drawString(graphics, "Your Rank : " + GameState.playerRank, toScreenWidth(13), toScreenHeight(13), 0);
                } else {
                    smallFont.drawString(graphics, "Submit your score", toScreenWidth(13), toScreenHeight(13), 0);
                }
            } catch (RecordStoreNotOpenException e) {
                e.printStackTrace();
            }
        }
        buttonSprite.drawCell(graphics, 7, pageUpPressed ? 1 : 0, pageUpX, pageUpY, 0);
        buttonSprite.drawCell(graphics, 6, pageDownPressed ? 1 : 0, pageDownX, pageDownY, 0);
    }

    private void drawAchievements(Graphics graphics) {
        centerX = 200;
        centerY = 120;
        gapY = 5;
        gapX = 5;
        backX = toScreenWidth(1);
        backY = centerY - buttonH / 2;
        pageUpX = toScreenWidth(88);
        pageUpY = toScreenHeight(20);
        pageDownX = toScreenWidth(88);
        pageDownY = toScreenHeight(70);
        drawSheet(background, graphics);
        drawPanel(graphics, toScreenWidth(12), toScreenHeight(10), toScreenWidth(70) + 20, toScreenHeight(85), false);
        cardSprite.drawFrame(graphics, 11, centerX - cardSprite.frameWidth(11) / 2, toScreenHeight(6), 0);
        buttonSprite.drawCell(graphics, 2, backPressed ? 1 : 0, backX, backY, 0);
        buttonSprite.drawCell(graphics, 7, pageUpPressed ? 1 : 0, pageUpX, pageUpY, 0);
        buttonSprite.drawCell(graphics, 6, pageDownPressed ? 1 : 0, pageDownX, pageDownY, 0);
        for (int row = 0; row < 3; row++) {
            // Shows three achievements starting at achievementOffset, so the offset must stay
            // within the length of achievements minus 3.
            achievementSprites.drawFrame(graphics, achievementOffset + row, toScreenWidth(18), centerY - listHeight / 2 + gapY * 6 + (achievementSprites.frameHeight(3) + gapY) * row, 0);
            if (!achievements[achievementOffset + row]) {
                // lock overlay on achievements not yet earned
                achievementSprites.drawFrame(graphics, 10, toScreenWidth(18), centerY - listHeight / 2 + (achievementSprites.frameHeight(3) - achievementSprites.frameHeight(1)) + gapY * 6 + (achievementSprites.frameHeight(3) + gapY) * row, 0);
            }
            if (achievements[achievementOffset + row]) {
                smallFont.drawString(graphics,
                        "Collected " + (9 * (achievementOffset + row + 1)) + " Stars ",
                        toScreenWidth(24) + achievementSprites.frameWidth(0), toScreenHeight(22) + (achievementSprites.frameHeight(0) + gapY) * row, 0);
                smallFont.drawString(graphics, "Consecutively", toScreenWidth(24) + achievementSprites.frameWidth(0), toScreenHeight(27) + (achievementSprites.frameHeight(0) + gapY) * row, 0);
            } else {
                smallFont.drawString(graphics,
                        "Collect " + (9 * (achievementOffset + row + 1)) + " Stars",
                        toScreenWidth(24) + achievementSprites.frameWidth(0), toScreenHeight(22) + (achievementSprites.frameHeight(0) + gapY) * row, 0);
                smallFont.drawString(graphics, "Consecutively", toScreenWidth(24) + achievementSprites.frameWidth(0), toScreenHeight(27) + (achievementSprites.frameHeight(0) + gapY) * row, 0);
            }
        }
    }

    /** Unlocks an achievement when all stars of its first levels are collected. */
    private void updateAchievements() {
        for (int index = 0; index < 10; index++) {
            for (int levelIndex = 0; levelIndex < (index + 1) * 3; levelIndex++) {
                starSum += Records.getStars(levelIndex);
            }
            if (starSum == 9 * (index + 1)) {
                achievements[index] = true;
            }
            // The total is kept in a field, so it must be cleared before the next achievement is
            // counted.
            starSum = 0;
        }
    }

    /**
     * Result is always in 1..1000000, whatever min and max are. It is reseeded from the clock on
     * every call, so calls in the same millisecond return the same value.
     */
    private static long randomValue(int min, int max) {
        Random random = new Random();
        random.setSeed(System.currentTimeMillis());
        double number2 = (int) (random.nextDouble() * 1000000) + 1;

        return (long) number2;
    }

    /**
     * Reads resource "/<path>.txt" one byte per char, so only single-byte text comes through
     * unchanged. A missing resource or a read error returns null.
     */
    private String readResourceText(String path) {
        InputStream inputStream = this.getClass().getResourceAsStream("/" + path + ".txt");
        StringBuffer block = new StringBuffer();
        int character;
        try {
            while ((character = inputStream.read()) != -1) {
                block.append((char) character);
            }
            return block.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the text following each occurrence of the separator, up to the next one. Text before
     * the first separator is dropped, so "a,b,c" split on "," gives {"b", "c"}. A source without
     * the separator gives an empty array.
     */
    private String[] split(String source, String after) {
        int pos = 0;
        int count = 0;
        String rem = source;
        // The first pass only counts occurrences so the array can be sized exactly.
        while ((splitIndex = rem.indexOf(after)) != -1) {
            rem = rem.substring(splitIndex + after.length());
            count++;
        }
        String[] strings = new String[count];
        count = 0;
        rem = source;
        int nxt;
        while ((pos = rem.indexOf(after)) != -1) {
            if ((nxt = rem.indexOf(after, pos + 1)) != -1) {
                strings[count++] = rem.substring(pos + after.length(), nxt);
                rem = rem.substring(nxt);
            } else {
                strings[count++] = rem.substring(pos + after.length());
                rem = rem.substring(pos + 1);
            }
        }
        return strings;
    }

    private static void drawRotatedFrame(Graphics graphics, Image image, int x, int y, int angle) {
        // angle in 8.24 fixed point: 52707178 is pi, 26353589 is pi / 2
        int shifted;
        // Adding half a step (pi / 40 with 10 frames) rounds to the nearest frame instead of
        // truncating, and anything past 2 pi (105414356) wraps back into 0..2 pi.
        if ((shifted = angle + 52707178 / (4 * rotationFrames)) > 105414356) {
            shifted -= 105414356;
        }
        // Quadrant 0..3, one per quarter turn of 26353589.
        int quadrant = shifted / 26353589;
        int step;
        // Step within the quadrant, counted in units of pi / (2 * rotationFrames), which is
        // 2635358 for 10 frames, so a quarter turn spans about ten frames. For example, an angle
        // of 0 shifts to 1317679, giving quadrant 0 and index 0.
        int index = step = (shifted - quadrant * 26353589) / (52707178 / (2 * rotationFrames));
        int transform = 0;
        // Only one quarter turn of frames exists in the image. The other quadrants reuse it
        // through a drawRegion transform, and two of them count the index backwards so the
        // sequence keeps turning the same way.
        switch (quadrant) {
        case 1:
            transform = 1;
            index = rotationFrames - 1 - step;
            break;
        case 2:
            index = step;
            transform = 3;
            break;
        case 3:
            index = rotationFrames - 1 - step;
            transform = 2;
            break;
        default:
            break;
        }
        // Picks one of ten equal-width columns of the strip image and draws it centred on (x, y);
        // anchor 3 is HCENTER | VCENTER.
        graphics.drawRegion(image, GameState.frameOffsets[0][index], 0, image.getWidth() / 10, image.getHeight(), transform, x, y, 3);
    }

    /** Checks enemies against the player, paints markers on bodies of this kind and launches them after a hit. */
    private void handleActorHits(Graphics graphics, int heroIndex, int questKind, int colorIndex) {
        Actor2[] pool = world.getBodies();
        int count = world.getBodyCount();
        // Only the first bodies are tested; the level's static bodies plus levelOffset are
        // excluded from the end of the count.
        for (int enemy = 0; enemy < world.getBodyCount() - (Levels.staticBodies[level - 1] + levelOffset); enemy++) {
            int enemyX = enemies[enemy].body.getPosition().getX();
            int enemyY = enemies[enemy].body.getPosition().getY();
            int charWidth = sharedSprites.frameWidth(heroIndex);
            int charHeight = sharedSprites.frameHeight(heroIndex);
            if ((((enemyX - 12) > (playerX) && (enemyX - 15) < (playerX + charWidth)) || ((enemyX + 15) > (playerX) && (enemyX + 15) < (playerX + charWidth)) || (enemyX > (playerX) && enemyX < (playerX + charWidth)))
                    && (((enemyY - 15) > (playerY - charHeight / 2) && (enemyY - 15) < (playerY + charHeight / 2)) || ((enemyY + 15) > (playerY - charHeight / 2) && (enemyY + 15) < (playerY + charHeight / 2)) || (enemyY > (playerY - charHeight / 2) && enemyY < (playerY + charHeight / 2)))) {
                // collided is never cleared here, so a hit stays in effect on later calls.
                collided = true;
            }
            collisionPending = collided;
        }
        for (int enemy = 0; enemy < count; enemy++) {
            if (pool[enemy].getData().getKind() == questKind) {
                markerSprite.drawFrame(graphics, colorIndex, pool[enemy].getPosition().getX() - markerSprite.frameWidth(colorIndex) / 2, pool[enemy].getPosition().getY() - markerSprite.frameHeight(colorIndex) / 2, 0);
            }
        }
        // After a hit, every body of this kind is released and sent off in the direction tied to
        // its marker colour.
        if (collisionPending) {
            for (int enemy = 0; enemy < count; enemy++) {
                if (pool[enemy].getData().getKind() == questKind) {
                    pool[enemy].setDynamic(true);
                    pool[enemy].setStatic(false);
                    switch (colorIndex) {
                    case 0: pool[enemy].getVelocity().set(Angle.create(-90, 0)); break;
                    case 1: pool[enemy].getVelocity().set(Angle.create(0, -90)); break;
                    case 2: pool[enemy].getVelocity().set(Angle.create(90, 0)); break;
                    case 3: pool[enemy].getVelocity().set(Angle.create(0, 90)); break;
                    default: break;
                    }
                }
            }
        }
    }
}

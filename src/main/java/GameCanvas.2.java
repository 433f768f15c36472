import java.io.InputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas implements Runnable, CommandListener, Drawable {

    private int stepCount;
    private int tickCount;
    private int delayCount;
    private boolean menuActive = false;
    private int collectedStars;
    private Actor[] actors;
    private int[][] grid;
    private boolean gameStarted;
    private boolean gameFinished;
    private boolean levelLoaded;
    private SpriteSheet titleSprite;
    private SpriteSheet menuSprite;
    private SpriteSheet tileSprite;
    private SpriteSheet background;
    private FontRenderer textFont;
    private SpriteSheet shareSprite;
    private SpriteSheet iconSprite;
    private SpriteSheet cardSprite;
    private SpriteFrame[] switches;
    private SpriteSheet buttonSprite;
    private SpriteSheet panelSprite;
    private SpriteSheet overlaySprite;
    private int levelScore = 0;
    private boolean clickedMenu;
    private boolean clickedRight;
    private int menuState = 1;
    private int subMenu = 0;
    private int itemX;
    private int itemY;
    private int contentX;
    private int contentY;
    private boolean clickedUp = false;
    private boolean clickedLeft = false;
    private boolean clickedSubmit = false;
    private boolean clickedDown = false;
    private int iconGap;
    private int textGap;
    private int totalScore;
    private int bonusScore;
    private int boxX = toScreenWidth(24);
    private int boxY = toScreenHeight(29);
    private int boxW = toScreenWidth(48);
    private int boxH = toScreenHeight(41);
    private int[] iconX = {500, 500, 500};
    private int[] iconY = {-100, -100, -100};
    private boolean blinkOn;
    private boolean fastMode = false;
    private boolean thirdSpinPending;
    private int levelOffset;
    private boolean isHighlighted;
    private int pressResult;

    private boolean lockedA;
    private HttpTask connection;
    private int circleH = toScreenWidth(47);
    private Frames frames;

    private int[][] levelOffsets = new int[GameState.tileCount][2];
    private boolean[] tileRevealed = new boolean[30];

    private String deviceModel;
    private MIDlet midlet;

    private boolean soundOn;

    private int boardX;
    private int boardY;

  
    private boolean slidingIn;
    private int[] slotIndex = {0, 1, 2, 3};
    private int scrollOffset;
    private int[] slotY = {-50, -50, -50, -50};

  
    private SpriteFrame upIcon;
    private SpriteFrame leftIcon;
    private SpriteFrame rightIcon;

    private int circleX = toScreenWidth(27), circleW = toScreenWidth(47);

   
    private int currentIcon = 0;
    private boolean iconsAnimating;

   
    private boolean skipNextShow = false;
    private boolean hasNextPage = false;

    private int shownY = -300;
    private boolean[] cardSelected;
    private int score;

    private int height;

    private boolean isPaused;

    private boolean running;

    private int scoreA = 0, scoreB = 0, bonusCount2 = 0;
    private boolean isWinning;
    private boolean isLosing;
    private int tileSize;
    private SpriteSheet slotSprite;
    private boolean buttonPressed[];
    private int panelX;

    private int hitMargin = 10;

    /**
     * Puts every button back above the screen at y = -50 and the first stop row at 50, so the drop
     * animation can run again. slidingIn must also be set for the buttons to move.
     */
    private void resetScrollOffsets() {
        slotY[0] = -50;
        slotY[1] = -50;
        slotY[2] = -50;
        slotY[3] = -50;
        slotsDropped = 0;
        slotStopY = 50;
    }
    private int slotStopY = 50;
    private int slotsDropped = 0;

    /**
     * Buttons are painted from index 3 down to 0, so a lower index is drawn on top where buttons
     * overlap. Each button's drawn position is copied into grid, which hitTestSlotButtons reads
     * back for touch testing.
     */
    private void paintSlots(Graphics g1) {
        drawSheet(background, g1);
        panelX = toScreenWidth(50)
                - slotSprite.frameWidth(2) / 2;
        for (int i = 3; i >= 0; i--) {
            if (i > 1) {
                slotSprite.drawFrame(g1, slotIndex[i], buttonPressed[i] ? 1 : 0,
                        panelX - 10, slotY[i], 0);
                // Buttons 2 and 3 are drawn 10 pixels left of panelX, yet their hit box is stored
                // 15 pixels left of it, so the box sits 5 pixels left of the image.
                grid[i][0] = panelX - 15;
                grid[i][1] = slotY[i];
            } else {
                slotSprite.drawFrame(g1, slotIndex[i], buttonPressed[i] ? 1 : 0,
                        panelX, slotY[i], 0);
                grid[i][0] = panelX;
                grid[i][1] = slotY[i];
            }
        }
        // drop the buttons in one after another until each reaches its stop row
        if (slidingIn) {
            // Only one button moves at a time, 10 pixels per frame. The stop test uses ==, so the
            // start row of -50 and each stop row must differ by an exact multiple of 10. Otherwise
            // the button never stops and keeps moving down.
            if (slotsDropped < 4) {
                slotY[slotsDropped] += 10;
                if (slotY[slotsDropped] == slotStopY) {
                    slotsDropped++;
                    if (slotsDropped < 4) {
                        // The next button starts at the row where the previous one stopped and
                        // falls one row further. The stop row grows by height + 14, so with height
                        // 36 the stops are 50, 100, 150 and 200.
                        slotY[slotsDropped] = slotY[slotsDropped - 1];
                        slotStopY += height + 14;
                    }
                }
            } else {
                slidingIn = false;
            }
        }
     }
    private int level = 0;

    private int[][] levelMap;
    private static int marginDefault = 10;
    private int counter = 0;

    /**
     * Returns 1-4 for the four cards, 5-8 or 9 for the buttons at levelMap rows 4-8, and 11 for a
     * miss. Card i sets cardSelected[i], but row 4 sets cardSelected[8] and row 8 sets
     * cardSelected[4], so the flag index and the return value do not line up for those two.
     */
    private int hitTestMenu(int x, int y) {
        for (int i = 0; i < 4; i++) {
            int itemX = levelMap[i][0];
            int itemY = levelMap[i][1];
            // Even-numbered cards take the width of frame 10 and odd-numbered cards the width of
            // frame 11. Every card gets the same height, the shared row height.
            int w = (i % 2 == 0)
                    ? cardSprite.frameWidth(10)
                    : cardSprite.frameWidth(11);

            // The card hit box is widened by hitMargin on each side. With hitMargin 10 and a width
            // of 60, a card at x = 100 accepts touches with 90 < x < 170.
            if (x > itemX - hitMargin
                    && x < itemX + (w + hitMargin)
                    && y > itemY - hitMargin
                    && y < itemY + (height + hitMargin)) {
                cardSelected[i] = true;
                return i + 1;
            }
        }

        // Row 3 was already tested as a card in the loop above, so here it is tested a second time
        // as a button box. A touch inside the card margin never reaches this test.
        for (int i = 3; i < 9; i++) {

            int itemX = levelMap[i][0];
            int itemY = levelMap[i][1];

            if (i == 8) {
                // Row 8 is stored by its centre x, so its box extends half a button width to each
                // side. The other rows are stored by their left edge.
                if (x > levelMap[8][0] - (buttonWidth / 2)
                        && x < levelMap[8][0] + (buttonWidth / 2)
                        && y > levelMap[8][1]
                        && y < levelMap[8][1] + buttonHeight) {

                    cardSelected[4] = true;
                    return 9;
                }
            } else if (i == 4) {
                if (x > levelMap[4][0]
                        && x < levelMap[4][0] + buttonWidth
                        && y > levelMap[4][1]
                        && y < levelMap[4][1] + buttonHeight) {

                    cardSelected[8] = true;
                    return 5;
                }
            } else {
                if (x > itemX
                        && x < itemX + buttonWidth
                        && y > itemY
                        && y < itemY + buttonHeight) {

                    cardSelected[i] = true;
                    return i + 1;
                }
            }
        }

        return 11;

    }
    private void resetLayout() {
        scrollOffset = 0;
        itemX = boardX;
        itemY = boardY;
        contentX = itemX + 37;
        contentY = itemY + 5;
        textX = contentX + (tileSize / 2);
        textY = contentY + (tileSize / 3);
        subMenu = 0;
        menuState = 1;
    }
    private static final int TILE_COUNT = 30;
    /**
     * Frame index 0 is used for both the width and the height of a tile cell; hitTestCells
     * measures every cell by that one frame.
     */
    private static final int TILE_W = 0;
    private static final int TILE_H = 0;

    private int hitTestCells(int x, int y) {
        int tileH = tileSprite.frameHeight(TILE_H);
        int tileW = tileSprite.frameWidth(TILE_W);
        int index;
        // Returns the index of the first cell hit and marks it revealed. When no cell is hit the
        // loop runs out and TILE_COUNT (30) comes back, so callers must treat 30 as a miss, not as
        // a cell.
        for (index = 0; index < TILE_COUNT; index++) {
            int tx = levelOffsets[index][0];
            int ty = levelOffsets[index][1];

            // Bounds are strict on both sides, so a touch exactly on a cell edge misses it.
            if (x > tx && x < tx + tileW
                    && y > ty && y < ty + tileH) {
                tileRevealed[index] = true;
                break;
            }
        }
        return index;
    }


    /**
     * Returns 1 or 2 for the two side buttons and 3 for a miss. The second box mirrors the first
     * across a 400-pixel width, and both are centred vertically on y = 120.
     */
    private int hitTestSlots(int x, int y) {
        int slotX1 = boardX - toScreenWidth(4) ;
        int slotY1 = 120 - buttonHeight/2;
        int slotX2 = 400 - (boardX + toScreenWidth( 6));
        int slotY2 = 120 - buttonHeight/2;
        if (x > slotX1 && x < slotX1 + buttonWidth
                && y > slotY1 && y < slotY1 + buttonHeight) {
            return 1;
        }
        if (x > slotX2 && x < slotX2 + buttonWidth
                && y > slotY2 && y < slotY2 + buttonHeight) {
            return 2;
        }

        return 3;
    }
    private boolean hiddenA;

    /**
     * Only applies in state 4 while hiddenA is clear. One show right after lockedA was set is
     * swallowed and clears the lock. Any other show switches to state 12 and starts the slide-in
     * again.
     */
    public final void showNotify() {

        if (GameState.state == 4 && !hiddenA) {

            if (lockedA) {
                lockedA = false;
                return;
            }

            slidingIn = true;
            GameState.state = 12;
        }
    }

    /**
     * Going hidden in state 4 clears the pressed look of all four buttons and the page flags, so a
     * button still held down does not stay highlighted when the canvas comes back.
     */
    public final void hideNotify() {

        if (GameState.state == 4 && !hiddenA) {

            slidingIn = true;

            for (int i = 0; i < 4; i++) {
                buttonPressed[i] = false;
            }

            GameState.state = 12;
            hasNextPage = false;
            skipNextShow = false;
        }
    }

    private int textX;
    private int textY;

    // returns 1-4 for the pressed slot button, 10 when none is hit
    private int hitTestSlotButtons(int x, int y) {
        for (int i = 0; i < 4; i++) {
            int itemX = grid[i][0];
            int itemY = grid[i][1];
            // Buttons 0 and 1 are measured with frame 3 and buttons 2 and 3 with frame 4. All four
            // use the shared row height.
            int w = (i < 2)
                    ? slotSprite.frameWidth(3)
                    : slotSprite.frameWidth(4);

            if (x > itemX && x < itemX + w
                    && y > itemY && y < itemY + height) {
                buttonPressed[i] = true;
                return i + 1;
            }
        }
        return 10;
    }

   private int buttonHeight;
   private int buttonWidth;
    private FontRenderer smallFont;

    /**
     * The panel slides down while hiddenY is below screen row 0: first 20 pixels per frame, then
     * 10 pixels per frame until row 7 is reached. The star and score details are drawn only when
     * hiddenY equals exactly toScreenHeight(8) + 1, so the slide steps must land on that value.
     */
    private void drawScorePanel(Graphics g) {
        iconGap = 20;
        textGap = 5;
        firstIconX = circleX + toScreenWidth(4);
        firstIconY = hiddenY + toScreenHeight(4);
        shareW = shareSprite.frameWidth(0);
        shareH = shareSprite.frameHeight(0);

        overallX = toScreenWidth(70);
        overallY = toScreenHeight(85);
        extraX = toScreenWidth(5);
        extraY = toScreenHeight(85);
        rowX = circleX - toScreenWidth(2);
        rowY = hiddenY + toScreenHeight(64);
        if (hiddenY < toScreenHeight(0)) {
            hiddenY += 20;
        }

        if (hiddenY >= toScreenHeight(0) && hiddenY < toScreenHeight(7)) {
            hiddenY += 10;
        }
        drawSheet(background, g);
        drawCircleButton(circleX, hiddenY, circleW, circleH, g);

        if ((this.isHighlighted)) {
            shareSprite.drawFrame(g, 0, 0, firstIconX, firstIconY, 0);
            iconPositions[0][0] = firstIconX;
            iconPositions[0][1] = firstIconY;
           
            // The middle share icon is raised 30 pixels above the other two. Its drawn position is
            // stored in iconPositions so the star animation plays at the same spot.
            shareSprite.drawFrame(g, 0, 0, firstIconX + (shareW + iconGap), firstIconY - 30, 0);
            iconPositions[1][0] = firstIconX + (shareW + iconGap);
            iconPositions[1][1] = firstIconY - 30;

            shareSprite.drawFrame(g, 0, 0, firstIconX + ((shareW + iconGap) << 1), firstIconY, 0);
            iconPositions[2][0] = firstIconX + ((shareW + iconGap) << 1);
            iconPositions[2][1] = firstIconY;

        }
        buttonSprite.drawFrame(g, 1, clickedLeft ? 1 : 0, rowX + buttonWidth, rowY, 0);
        buttonSprite.drawFrame(g, 2, clickedRight ? 1 : 0, rowX + (buttonWidth << 1) + (buttonSprite.frameWidth(3) / 2), rowY, 0);

        if (isHighlighted) {
            buttonSprite.drawFrame(g, 0, clickedUp ? 1 : 0, rowX, rowY - 35, 0);
            buttonSprite.drawFrame(g, 3, soundOn ? 1 : 0, rowX + (buttonWidth * 3) + (buttonSprite.frameWidth(3) / 2), rowY - 35, 0);
        }
        if (hiddenY == toScreenHeight(8) + 1) {

            shareSprite.drawFrame(g, isHighlighted ? 3 : 2, 0, toScreenWidth(41), toScreenHeight(20), 0);

            if (!isHighlighted) {
                textFont.drawString(g, "Don't give up Bravo!", toScreenWidth(50), toScreenHeight(40), 1);
                textFont.drawString(g, "You can do it.....", toScreenWidth(50), toScreenHeight(50), 1);

            }


            if (isHighlighted) {

                if (iconsAnimating) {

                    // When a star's animation finishes, its static icon moves from the off-screen
                    // start (500, -100) onto its slot and collectedStars goes up by one.
                    // currentIcon stops at iconCount - 1, so the check against iconCount only ends
                    // the animation if the index is set to iconCount somewhere else.
                    if (this.switches[this.currentIcon].advance()) {
                        this.iconX[this.currentIcon] = this.iconPositions[this.currentIcon][0];
                        this.iconY[this.currentIcon] = this.iconPositions[this.currentIcon][1];
                        collectedStars++;
                        if (this.currentIcon < this.iconCount - 1) {
                            this.currentIcon++;
                        }
                    } else if (this.currentIcon == this.iconCount) {

                        iconsAnimating = false;
                    }
                    this.switches[this.currentIcon].draw(g, this.iconPositions[this.currentIcon][0], this.iconPositions[this.currentIcon][1], 0, false);
                }
                for (int i = 0; i < iconCount; i++) {
                    shareSprite.drawFrame(g, 1, 3, iconX[i], iconY[i], 0);
                }


            }


           if (isHighlighted) {
               // The best score is looked up with level - 1, so level is 1-based here and must be
               // at least 1 when this panel is shown.
               textFont.drawString(g, "Best Score  " + ScoreStore.getBestScore(level - 1), toScreenWidth(50), toScreenHeight(23) + textFont.getLineHeight(), 1);
               textFont.drawString(g, "Level Score " + levelScore, toScreenWidth(50), toScreenHeight(24) + (textFont.getLineHeight() << 1), 1);
               textFont.drawString(g, "Bonus Score " + bonusScore, toScreenWidth(50), toScreenHeight(25) + (textFont.getLineHeight() * 3), 1);
               textFont.drawString(g, "Total Score " + totalScore, toScreenWidth(50), toScreenHeight(29) + (textFont.getLineHeight() << 2), 1);
               textFont.drawString(g, "Overall Score ", overallX, overallY - (textFont.getLineHeight() << 1), 0);
               textFont.drawString(g, "" + score, overallX + (shareSprite.frameWidth(6) / 2), overallY - (textFont.getLineHeight()), 1);

               int baseYShare = toScreenHeight(17) + (textFont.getLineHeight() * 5) + 10;
               g.setColor(255, 255, 255);
               g.fillRect(toScreenWidth(34), baseYShare, 130, 3);
               // The share icon drops 30 pixels per frame until it passes screen row 14. It can
               // overshoot that row by up to 29 pixels.
               if (this.shownY < toScreenHeight(14)) {
                   this.shownY += 30;
               }

               if (GameState.showShareIcon) {


                   shareSprite.drawFrame(g, 6, 0, toScreenWidth(3), this.shownY, 0);
               }

    if (GameState.noConnection) {

       drawPanel(g, boxX, boxY, boxW, boxH, true);
        textFont.drawString(g, "  Data connection  ", toScreenWidth(50), toScreenHeight(40), 1);
        textFont.drawString(g, "  not available.", toScreenWidth(50), toScreenHeight(50), 1);
    } else {

        if (GameState.connecting) {

            drawPanel(g, boxX, boxY, boxW, boxH, true);
            smallFont.drawString(g, "Connecting.....", boxX + (boxW / 2) - (textFont.getStringWidth("LOADING.....") / 2), boxY + (boxH / 2) - (textFont.getStringHeight("LOADING.....")), 0);
        }
    }

    if (GameState.state == 5) {


        // The score and feedback banners use the same box. If both sent flags are set, the
        // feedback banner is drawn over the score banner.
        if (GameState.submitted && GameState.scoreSent && !GameState.submitting) {

            drawPanel(g, boxX, boxY, boxW, boxH, true);
            textFont.drawString(g, "SCORE SUBMITTED", boxX + (boxW / 2) - (textFont.getStringWidth("SCORE SUBMITTED") / 2), boxY + (boxH / 2) - (textFont.getStringHeight("SCORE SUBMITTED") << 1), 0);
            textFont.drawString(g, "SUCCESSFULLY", boxX + (boxW / 2) - (textFont.getStringWidth("SUCCESSFULLY") / 2), boxY + ((boxH / 2) - (textFont.getStringHeight("SUCCESSFULLY")) + textGap), 0);

        }

        if (GameState.submitted && GameState.feedbackSent && !GameState.submitting) {

            drawPanel(g, boxX, boxY, boxW, boxH, true);
            textFont.drawString(g, "FEEDBACK SUBMITTED", boxX + (boxW / 2) - (textFont.getStringWidth("FEEDBACK SUBMITTED") / 2), boxY + (boxH / 2) - (textFont.getStringHeight("SCORE SUBMITTED") << 1), 0);
            textFont.drawString(g, "SUCCESSFULLY", boxX + (boxW / 2) - (textFont.getStringWidth("SUCCESSFULLY") / 2), boxY + ((boxH / 2) - (textFont.getStringHeight("SUCCESSFULLY")) + textGap), 0);
        }

    }
     shareSprite.drawFrame(g, 5, clickedSubmit ? 1 : 0, overallX, overallY, 0);
     shareSprite.drawFrame(g, 4, clickedDown ? 1 : 0, extraX, extraY, 0);
           }
    }

    }

    /**
     * Draws a 3-pixel dark ring by filling a full circle and then painting a lighter circle inset
     * by 3 pixels on each side, so w and h must each be more than 6.
     */
    private static void drawCircleButton(int x, int y, int w, int h, Graphics g) {
        g.setColor(3, 69, 121);
        g.fillArc(x, y, w, h, 0, 360);
        g.setColor(7, 170, 251);
        g.fillArc(x + 3, y + 3, w - 6, h - 6, 0, 360);
    }

    /**
     * Returns 3 or 4 for the two share-row buttons, which only count when highlighted, 5-8 for the
     * four panel buttons, and 10 for a miss. The loop body does not use i, so every pass makes the
     * same tests.
     */
    private int hitTestScoreButtons(int x, int y) {
        int baseYPos = 35;
        if (isHighlighted) {
            if (x >= overallX && x <= overallX + cardSprite.frameWidth(10) && y > overallY && y <= overallY + height) {
                return 3;
            }
            if (x >= extraX && x <= extraX + cardSprite.frameWidth(10) && y > extraY && y <= extraY + height) {
                return 4;
            }
        }
        for (int i = 0; i < 4; i++) {

            // The upper row is tested at a fixed 35 pixels above rowY, the same offset
            // drawScorePanel uses when it draws that row.
            if (x > rowX && x <= rowX + buttonWidth && y > rowY - baseYPos && y <= rowY - baseYPos + buttonSprite.frameHeight(0)) {

                return 5;
            }


            if (x > rowX + (buttonWidth * 3) + (buttonSprite.frameWidth(3) / 2) && x <= rowX + (buttonWidth * 3) + (buttonSprite.frameWidth(3) / 2) + buttonWidth && y > rowY - baseYPos && y <= rowY - baseYPos + buttonSprite.frameHeight(0)) {
                return 8;
            }

            if (x > rowX + buttonWidth && x <= rowX + (buttonWidth << 1) && y > rowY && y <= rowY + buttonHeight) {

                return 6;
            }

            if (x > rowX + (buttonWidth << 1) + (buttonSprite.frameWidth(3) / 2) && x <= rowX + (buttonWidth << 1) + (buttonSprite.frameWidth(3) / 2) + buttonWidth && y > rowY && y <= rowY + buttonHeight) {
                return 7;
            }
        }
        return 10;
    }

 private int hiddenY = -300;

    private int firstIconX;
    private int firstIconY;
    private int shareW;
    private int shareH;
    private int overallX;
    private int overallY;
    private int extraX;
    private int extraY;
    private int rowX;
    private int rowY;
    private int iconCount;
    private int  [][]iconPositions = new int[3][2];

 

   

    /**
     * Builds the request only while a submission is in progress. The player id is added twice, the
     * second time followed directly by the user key. The screen size is sent as the fixed value
     * 240x400, not the canvas size.
     */
    private void submitScore() {
        if (GameState.submitting) {
            String url = new StringBuffer()
                    .append("http://www.scores.example/ScoreCenter/index.php?gamename=FrozenPenguin2&&player=")
                    .append(ScoreStore.getPlayerId())
                    .append("&&score=")
                    .append(score)
                    .append("&&data=submit&&uid=")
                    .append(ScoreStore.getPlayerId())
                    .append("")
                    .append(ScoreStore.getUserKey())
                    .append("&&store=")
                    .append(GameState.storeId)
                    .append("&&res=")
                    .append(240)
                    .append("x")
                    .append(400)
                    .append("Model")
                    .append(deviceModel)
                    .toString();

            connection = new HttpTask(url, false);
            connection.setMode(1);

        }
    }

    private static String STORE_KEY = "STORE-";
    private static String FACEBOOK_KEY = "FACEBOOK-";
    private static String SNAP_KEY = "SNAP-";
    private static String Frozen_KEY = "Frozen-";
    private static String LEADER_KEY = "LEADER-";
    private static String MOREGAMES_KEY = "MOREGAMES-";
    private static String FLUMMOX_KEY = "FLUMMOX-";
    private static String SPARKY_KEY = "SPARKY-";
    private static String GREEDY_KEY = "GREEDY-";
    private static String GREEDY2_KEY = "GReedy-";

    private static String END_KEY = "#";

    /**
     * Each entry in store.txt is read from the text that follows its key up to the next "#". If
     * the file is missing, or any key or its closing "#" is absent, indexOf returns -1 and the
     * substring call throws. Keys are matched by their first occurrence, so a key that also
     * appears inside an earlier value would be read from the wrong place.
     */
    private void loadStoreConfig() {
        InputStream in = this.getClass().getResourceAsStream("/store.txt");
        StringBuffer sb = new StringBuffer();
        try {
            int read;
            while ((read = in.read()) != -1) {
                sb.append((char) read);
            }
            storeText = sb.toString();
            in.close();
        } catch (Exception ex) {
        }
        idxStart = storeText.indexOf(STORE_KEY);
        idxStart = idxStart + STORE_KEY.length();
        idxEnd = storeText.indexOf(END_KEY, idxStart);
        GameState.storeId = storeText.substring(idxStart, idxEnd);

        idxStart = storeText.indexOf(FACEBOOK_KEY);
        idxStart = idxStart + FACEBOOK_KEY.length();
        idxEnd = storeText.indexOf(END_KEY, idxStart);
        GameState.facebookUrl = storeText.substring(idxStart, idxEnd);

        // the leader board entry is read but not stored
        idxStart = storeText.indexOf(LEADER_KEY);
        idxStart = idxStart + LEADER_KEY.length();
        idxEnd = storeText.indexOf(END_KEY, idxStart);
        storeText.substring(idxStart, idxEnd);

        idxStart = storeText.indexOf(MOREGAMES_KEY);
        idxStart = idxStart + MOREGAMES_KEY.length();
        idxEnd = storeText.indexOf(END_KEY, idxStart);
        GameState.moreGamesUrl= storeText.substring(idxStart, idxEnd);

        idxStart = storeText.indexOf(SPARKY_KEY);
        idxStart = idxStart + SPARKY_KEY.length();
        idxEnd = storeText.indexOf(END_KEY, idxStart);
        GameState.sparkyUrl= storeText.substring(idxStart, idxEnd);

        idxStart = storeText.indexOf(GREEDY_KEY);
        idxStart = idxStart + GREEDY_KEY.length();
        idxEnd = storeText.indexOf(END_KEY, idxStart);
        GameState.greedyUrl= storeText.substring(idxStart, idxEnd);

        // The match is case-sensitive, so "GReedy-" is a different entry from "GREEDY-".
        idxStart = storeText.indexOf(GREEDY2_KEY);
        idxStart = idxStart + GREEDY2_KEY.length();
        idxEnd = storeText.indexOf(END_KEY, idxStart);
        GameState.greedy2Url= storeText.substring(idxStart, idxEnd);

        idxStart = storeText.indexOf(FLUMMOX_KEY);
        idxStart = idxStart + FLUMMOX_KEY.length();
        idxEnd = storeText.indexOf(END_KEY, idxStart);
        GameState.flummoxUrl= storeText.substring(idxStart, idxEnd);

        // the snap entry is read but not stored
        idxStart = storeText.indexOf(SNAP_KEY);
        idxStart = idxStart + SNAP_KEY.length();
        idxEnd = storeText.indexOf(END_KEY, idxStart);
        storeText.substring(idxStart, idxEnd);

        idxStart = storeText.indexOf(Frozen_KEY);
        idxStart = idxStart + Frozen_KEY.length();
        idxEnd = storeText.indexOf(END_KEY, idxStart);
        GameState.frozenUrl= storeText.substring(idxStart, idxEnd);
    }
    private String storeText;
    private int idxStart;
    private int idxEnd;
        /**
         * Clears all 30 tile flags and the first 8 card flags. cardSelected must therefore hold at
         * least 8 entries, although hitTestMenu can set index 8.
         */
        private void resetFlags()
    {
        for (int i = 0; i < TILE_COUNT; i++) {
            tileRevealed[i] = false;
        }
        for (int i = 0; i < 8; i++) {
            cardSelected[i] = false;
        }
        soundOn = false;
        clickedMenu = false;
        clickedRight = false;
        clickedUp = false;
        clickedDown = false;
        clickedLeft = false;
        clickedSubmit = false;
        blinkOn = false;
        pressResult = 0;

    }
     /**
      * Loops once for each frame not already counted for the current level. Each of the three
      * cases fires only once per level: scoreB, scoreA and bonusCount2 latch at 1 after the first
      * trigger and are reset somewhere else.
      */
     private void paintPanels(Graphics g, int x, int y, int c) {
        for (int i = 0; i < (this.frames.frameCount() - (Levels.levelCounts[this.level - 1] + this.levelOffset)); i++) {
            switch (c) {
                case 1:
                    if (this.scoreB == 0) {

                        this.isLosing = this.isNearObject(x, y, i, 20, 20);
                        this.leftIcon.draw(g, x, y, 0, true);
                    }
                    if (this.isLosing) {
                        drawSpin(g, x, y, c);
                        // Left and right triggers push the frames in opposite directions with the
                        // same strength of 200.
                        this.frames.setAngle(Angle.of(0, -200));
                        this.scoreB = 1;
                    }
                    break;
                case 2:
                    if (this.scoreA == 0) {
                        this.isWinning = this.isNearObject(x, y, i, 20, 20);
                        this.rightIcon.draw(g, x, y, 0, true);
                    }
                    if (this.isWinning) {
                        drawSpin(g, x, y, c);
                        this.frames.setAngle(Angle.of(0, 200));
                        this.scoreA = 1;
                    }
                    break;
                case 3:
                    if (this.bonusCount2 == 0) {
                        this.upIcon.draw(g, x, y, 0, true);
                    }
                    // Touching the up icon attaches sound 9 to actor i and sets its state to 3.
                    // The actor array must have at least as many entries as the loop count.
                    if (this.isNearObject(x, y, i, 20, 20) && this.bonusCount2 == 0) {
                        this.actors[i].body.attach(Sfx.get(9));
                        this.actors[i].body.getStatus().setState(3);
                        this.fastMode = true;

                        this.thirdSpinPending = true;
                    }
                    if (this.thirdSpinPending) {
                        drawSpin(g, x, y, c);

                        this.bonusCount2 = 1;
                    }
                    break;
                default:
                    break;
            }
        }
    }
}

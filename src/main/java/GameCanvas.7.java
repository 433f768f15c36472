import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Canvas that draws every screen from paint(), picked by GameState.screen; paint also advances
 * animations, so screen state changes once per repaint.
 */
public final class GameCanvas extends Canvas implements Runnable, CommandListener, Drawable {
    private static int stepSize = 10;
    private Frames world;
    private MIDlet midlet;
    private boolean bounceHandled = false;
    private int baseY;
    private int lastLevelIndex;
    private int endX;
    private int dragStartY;
    private boolean isAnimating = false;
    private boolean hasNextPage = false;
    private int counter = 0;
    private Actor[] actors;
    private Enemy[] enemies;
    private int activeObjectIndex = 0;
    private int level = 0;

    private int[][] levelMap;
    private int rowGap;
    private int buttonHeight;
    private int buttonWidth;

    private boolean playAgain;
    private boolean busy;
    private boolean lockedA;
    private boolean lockedB;
    private SpriteSheet helpSprite;
    private SpriteFrame introScreen;
    private SpriteSheet fontLarge;
    private SpriteSheet tileSprite;
    private SpriteSheet background;
    private FontRenderer textFont;
    private SpriteSheet rateSprite;
    private SpriteSheet cardSprite;
    private SpriteSheet missionSprite;
    private SpriteSheet buttonSprite;
    private SpriteSheet startSprite;
    private FontRenderer smallFont;
    private SpriteSheet background2;
    private SpriteSheet nameSprite;
    private SpriteSheet digitSprites;
    private SpriteSheet sprite6;
    private SpriteSheet sprite17;
    private SpriteSheet letterSprites;
    private SpriteSheet arrowSprites;
    private SpriteSheet characterSprites;

    private int[][] levelOffsets = new int[GameState.levelCount][2];
    private boolean[] tileRevealed = new boolean[30];
    private boolean[] cardSelected;
    private Image logoImage;
    private boolean revealStarted;
    private int scrollOffset;
    private int boardX;
    private int boardY;

    private long lastTickTime;
    private long frameDelay2 = 1000;
    private int menuTicks = 0;
    private int slotWidth;
    private int slotGap;
    private int nextSlotX;
    private int slotY;

    private int[] cardOrder = {4, 5, 6, 7, 0, 0, 1, 2, 3};

    private int selectedSlot = 0;
    private int slotX;
    private int slotLimitY = 30;
    private int[] slotOffsets = {-50, -50, -50, -50};

    private boolean soundOn;
    private boolean flagB;
    private boolean flagC;
    private int menuState = 1;
    private int itemX;
    private int itemY;
    private int contentX;
    private int contentY;
    private int textX;
    private int textY;
    private int tileSize;
    private int sliderValue;
    private int gapX;
    private int gapY;

    private boolean blinkOn;
    private int bonusCount = 0;

    private int buttonX = toScreenWidth(90);
    private int buttonY = toScreenHeight(0);
    private int panelLeft = toScreenWidth(20);
    private int panelTop = toScreenHeight(15) + 1;
    private int panelWidth = toScreenWidth(65);
    private int panelHeight = toScreenHeight(80);
    private int facebookX;
    private int facebookY;
    private int missionX = toScreenWidth(20);
    private int missionY = -300;
    private int missionWidth = toScreenWidth(58);
    private int missionHeight = toScreenWidth(58);
    private int creditsCenterX = toScreenWidth(50);
    private boolean animating;
    private int levelOffset;
    private boolean inputLocked;

    public final void paint(Graphics graphics) {
        // The clip and all layout assume a fixed 400 by 240 surface; centre lines such as 120 are
        // half of 240.
        graphics.setClip(0, 0, 400, 240);
        switch (GameState.screen) {
            case 1:
                // splash screen, then switch to the main menu
                graphics.setColor(255, 255, 255);
                graphics.fillRect(0, 0, 400, 240);
                // The splash is timed in repaints, not milliseconds, so its length depends on how
                // often paint runs.
                this.menuTicks++;
                if (this.menuTicks < 70) {
                    // The position is computed from helpSprite's frame size while introScreen is
                    // drawn, so the two must share dimensions for the placement to hold.
                    this.introScreen.draw(graphics, (400 - this.helpSprite.getFrameWidth(0)) / 5, (240 - this.helpSprite.getFrameHeight(0)) / 2, 0, false);
                }
                // On tick 70 exactly neither condition holds, so one blank white frame appears
                // between the two splash images.
                if (this.menuTicks > 70 && this.menuTicks < 200) {
                    this.fontLarge.drawFrame(graphics, 0, 0, 0, 0, 0);
                }
                // Runs once: the sheets are released before the switch, and setting inputLocked
                // starts the card slide-in on screen 2.
                if (this.menuTicks == 200) {
                    this.helpSprite.release();
                    this.fontLarge.release();
                    GameState.screen = 2;
                    this.inputLocked = true;
                    return;
                }
                return;
            case 2:
                graphics.setColor(255, 255, 255);
                graphics.fillRect(0, 0, 400, 240);
                graphics.setColor(0, 0, 0);
                this.rateSprite.draw(graphics, 0, 125, 0, 0);
                Graphics gc = graphics;
                GameCanvas game = this;
                game.slotWidth = 10;
                game.slotGap = 15;
                game.nextSlotX = 16;
                // Bottom row sits one frame height plus half of slotWidth above the screen edge:
                // with slotWidth 10 that is a 5 pixel margin.
                game.slotY = 240 - (game.cardSprite.getFrameHeight(0) + game.slotWidth / 2);
                // Cards are drawn last to first, and their positions go into levelMap, which is
                // rewritten on every repaint with whatever was drawn.
                for (int slot = 3; slot >= 0; slot--) {
                    // Even slots sit at 63% of the width and odd ones at 61%, giving the column a
                    // slight stagger.
                    if (slot % 2 == 0) {
                        game.slotX = toScreenWidth(63);
                    } else {
                        game.slotX = toScreenWidth(61);
                    }
                    game.cardSprite.drawFrame(gc, game.cardOrder[slot], game.cardSelected[slot] ? 1 : 0, game.slotX, game.slotOffsets[slot], 0);
                    game.levelMap[slot][0] = game.slotX;
                    game.levelMap[slot][1] = game.slotOffsets[slot];
                }
                // slide the menu cards in one after another
                if (game.inputLocked) {
                    if (game.selectedSlot < 4) {
                        // The slide advances in steps of 10 and stops only on an exact match with
                        // slotLimitY, so every offset and limit must stay a multiple of 10 from
                        // -50 or the card never stops.
                        game.slotOffsets[game.selectedSlot] += 10;
                        if (game.slotOffsets[game.selectedSlot] == game.slotLimitY) {
                            game.selectedSlot++;
                            if (game.selectedSlot < 4) {
                                // The next card starts where the previous one stopped and gets a
                                // target rowGap + 14 lower; rowGap + 14 must also be a multiple of
                                // 10.
                                game.slotOffsets[game.selectedSlot] = game.slotOffsets[game.selectedSlot - 1];
                                game.slotLimitY = game.slotLimitY + game.rowGap + 14;
                            }
                        }
                    } else {
                        // Input stays locked until all four cards have landed; this runs one
                        // repaint after the last card stops.
                        game.inputLocked = false;
                    }
                }
                // The bottom row uses levelMap entries 4 to 8: slot 0 is a button, slots 1 to 3
                // are cards and slot 4 is pinned to the right edge.
                for (int slot = 0; slot < 5; slot++) {
                    if (slot == 0) {
                        game.buttonSprite.drawFrame(gc, game.cardOrder[4], game.cardSelected[8] ? 1 : 0, game.nextSlotX, game.slotY, 0);
                        game.levelMap[4][0] = game.nextSlotX;
                        game.levelMap[4][1] = game.slotY;
                        // Each button in the row moves the next x right by buttonWidth plus
                        // slotGap, starting from 16.
                        game.nextSlotX = game.nextSlotX + game.buttonWidth + game.slotGap;
                    }
                    if (slot > 0 && slot < 4) {
                        game.cardSprite.drawFrame(gc, game.cardOrder[slot + 4], game.cardSelected[slot + 4] ? 1 : 0, game.nextSlotX, game.slotY, 0);
                        game.levelMap[slot + 4][0] = game.nextSlotX;
                        game.levelMap[slot + 4][1] = game.slotY;
                        game.nextSlotX = game.nextSlotX + game.buttonWidth + game.slotGap;
                    }
                    if (slot >= 4) {
                        // The recorded x uses a 2 pixel margin while drawing uses 15, so the
                        // stored position is 13 pixels right of the drawn card.
                        game.cardSprite.drawFrame(gc, 3, game.cardSelected[4] ? 1 : 0, 400 - (game.cardSprite.getFrameWidth(0) + 15), game.slotY, 0);
                        game.levelMap[slot + 4][0] = 400 - (game.cardSprite.getFrameWidth(0) + 2);
                        game.levelMap[slot + 4][1] = game.slotY;
                    }
                }
                return;
            case 3:
                // level selection: two pages of 15 tiles, scrolled horizontally
                if (this.busy || this.playAgain) {
                    if (this.busy) {
                        this.scrollOffset += 40;
                    }
                    if (this.playAgain) {
                        this.scrollOffset -= 40;
                    }
                }
                gc = graphics;
                game = this;
                drawSheet(game.background, gc);
                game.itemX = game.boardX;
                game.itemY = game.boardY;
                game.contentX = game.itemX + 37;
                game.contentY = game.itemY + 5;
                game.tileSize = game.tileSprite.getFrameHeight(0);
                game.sliderValue = game.tileSprite.getFrameWidth(0);
                game.textX = game.contentX + game.tileSize / 2;
                game.textY = game.contentY + game.tileSize / 3;
                int tileIndex = 0;
                int scroll = game.scrollOffset;
                // Scrolling moves every page origin left; the second page is drawn 400 pixels
                // further right, one screen width.
                game.itemX -= scroll;
                game.contentX -= scroll;
                game.textX -= scroll;
                if (game.scrollOffset == 400 && game.busy) {
                    game.busy = false;
                    game.menuState = 2;
                }
                if (game.scrollOffset == 0 && game.playAgain) {
                    game.playAgain = false;
                    game.menuState = 1;
                }
                // At the second page playAgain is cleared, so a return scroll started at this
                // offset stops after the first frame.
                if (game.scrollOffset == 400) {
                    game.playAgain = false;
                    game.menuState = 2;
                }
                // Until the reveal starts, the first level tile is always highlighted.
                if (!game.revealStarted) {
                    game.tileRevealed[0] = true;
                }
                // Two pages of 3 rows by 5 columns give 30 tiles, which matches the size of
                // tileRevealed.
                for (int side = 0; side < 2; side++) {
                    game.buttonSprite.drawFrame(gc, side == 0 ? 2 : 4, side == 0 ? (game.flagC ? 1 : 0) : (game.flagB ? 1 : 0), game.itemX - toScreenWidth(4), 120 - game.buttonHeight / 2, 0);
                    if (game.menuState == 1) {
                        game.buttonSprite.drawFrame(gc, 3, game.soundOn ? 1 : 0, 400 - (game.itemX + toScreenWidth(6)), 120 - game.buttonHeight / 2, 0);
                    }
                    for (int row = 0; row < 3; row++) {
                        for (int col = 0; col < 5; col++) {
                            tileIndex++;
                            // tileIndex is one-based for the label but zero-based for lookups,
                            // hence the -1.
                            if (!Progress.isUnlocked(tileIndex - 1)) {
                                // Tile positions are recorded for locked and unlocked tiles alike,
                                // so hit testing can cover every tile on both pages.
                                game.levelOffsets[tileIndex - 1][0] = game.contentX + (game.sliderValue + 15) * col;
                                game.levelOffsets[tileIndex - 1][1] = game.contentY + (game.tileSize + 10) * row;
                                game.tileSprite.drawFrame(gc, 1, 0, game.contentX + (game.sliderValue + 15) * col, game.contentY + (game.tileSize + 10) * row, 0);
                            } else {
                                game.levelOffsets[tileIndex - 1][0] = game.contentX + (game.sliderValue + 15) * col;
                                game.levelOffsets[tileIndex - 1][1] = game.contentY + (game.tileSize + 10) * row;
                                game.tileSprite.drawFrame(gc, 0, game.tileRevealed[tileIndex - 1] ? 1 : 0, game.contentX + (game.sliderValue + 15) * col, game.contentY + (game.tileSize + 10) * row, 0);
                                game.tileSprite.drawFrame(gc, 3, 0, game.contentX + (game.sliderValue + 15) * col, game.contentY + (game.tileSize + 10) * row, 0);
                                game.tileSprite.drawFrame(gc, 3, 1, game.contentX + (game.sliderValue + 15) * col, game.contentY + (game.tileSize + 10) * row, 0);
                                game.tileSprite.drawFrame(gc, 3, 2, game.contentX + (game.sliderValue + 15) * col, game.contentY + (game.tileSize + 10) * row, 0);
                                // Star frames are drawn once per earned star, starting from frame
                                // 0.
                                for (int count = 0; count < Progress.getStars(tileIndex - 1); count++) {
                                    game.tileSprite.drawFrame(gc, 2, count, game.contentX + (game.sliderValue + 15) * col, game.contentY + (game.tileSize + 10) * row, 0);
                                }
                                game.textFont.drawString(gc, new StringBuffer().append("").append(tileIndex).toString(), game.textX - 5 + (game.sliderValue + 15) * col, game.textY + (game.tileSize + 10) * row, 1);
                            }
                        }
                    }
                    game.itemX += 400;
                    game.contentX += 400;
                    game.textX += 400;
                }
                return;
            case 4:
                game = this;
                long currentTimeMillis;
                // The mission timer loses one unit every 150 ms, and only while animating;
                // frameDelay2 is clamped at 0.
                if ((currentTimeMillis = System.currentTimeMillis()) - game.lastTickTime > 150L && game.animating) {
                    if (game.frameDelay2 > 0L) {
                        game.frameDelay2 -= 1L;
                    }
                    game.lastTickTime = currentTimeMillis;
                }
                drawTimerPanel(graphics);
                return;
            case 5:
                paintScorePanel(graphics);
                return;
            case 6:
                drawScreens(graphics);
                if (this.lockedA || this.lockedB) {
                    updateScroll();
                    return;
                }
                return;
            case 7:
                drawHighScores(graphics);
                return;
            case 8:
                drawStarMissions(graphics);
                return;
            case 9:
                gc = graphics;
                game = this;
                game.gapY = 5;
                gapX = 5;
                drawSheet(game.background, gc);
                game.startSprite.draw(gc, 0, toScreenWidth(40), toScreenHeight(15), 0);
                game.buttonSprite.drawFrame(gc, 2, game.blinkOn ? 1 : 0, game.buttonX, game.buttonY, 0);
                return;
            case 10:
                // credits
                gc = graphics;
                game = this;
                game.gapY = 5;
                gapX = 5;
                drawSheet(game.background, gc);
                game.smallFont.drawString(gc, "CONCEPT BY:", game.creditsCenterX, toScreenHeight(10), 1);
                game.smallFont.drawString(gc, "SAMPLE STUDIO", game.creditsCenterX, toScreenHeight(13) + game.textFont.getHeight() + game.gapY, 1);
                game.smallFont.drawString(gc, "ART & DESIGN BY:", toScreenWidth(25), toScreenHeight(40), 1);
                // The vertical order comes from the multiplier, not from line order: << 1 is x2
                // and << 2 is x4, so names follow the multiples 1 to 5.
                game.smallFont.drawString(gc, "ALEX GREY", toScreenWidth(25), toScreenHeight(43) + (game.textFont.getHeight() + game.gapY << 1), 1);
                game.smallFont.drawString(gc, "SAM LEE", toScreenWidth(25), toScreenHeight(43) + game.textFont.getHeight() + game.gapY, 1);
                game.smallFont.drawString(gc, "DEVELOPED BY:", toScreenWidth(75), toScreenHeight(40), 1);
                game.smallFont.drawString(gc, "CHRIS PARK", toScreenWidth(75), toScreenHeight(43) + (game.textFont.getHeight() + game.gapY), 1);
                game.smallFont.drawString(gc, "DANA FOX", toScreenWidth(75), toScreenHeight(43) + (game.textFont.getHeight() + game.gapY) * 3, 1);
                game.smallFont.drawString(gc, "ROBIN HALE", toScreenWidth(75), toScreenHeight(43) + (game.textFont.getHeight() + game.gapY << 2), 1);
                game.smallFont.drawString(gc, "JORDAN REED", toScreenWidth(75), toScreenHeight(43) + (game.textFont.getHeight() + game.gapY << 1), 1);
                game.smallFont.drawString(gc, "TAYLOR STONE", toScreenWidth(75), toScreenHeight(43) + (game.textFont.getHeight() + game.gapY) * 5, 1);
                game.buttonSprite.drawFrame(gc, 2, game.blinkOn ? 1 : 0, game.buttonX, game.buttonY, 0);
                return;
            case 11:
                return;
            case 12:
                this.hasNextPage = false;
                this.isAnimating = false;
                paintSlots(graphics);
                return;
            case 13:
                // mission accomplished panel slides in from the top
                gc = graphics;
                facebookX = toScreenWidth(40);
                this.facebookY = toScreenHeight(85);
                drawSheet(this.background, gc);
                drawCircleButton(this.missionX, this.missionY, this.missionWidth, this.missionHeight, gc);
                this.missionSprite.draw(gc, 0, this.missionX + 8, this.missionY + 2, 0);
                this.missionSprite.draw(gc, 1, this.missionX + this.missionWidth - 20, this.missionY + this.missionSprite.getFrameHeight(0), 0);
                // The panel drops 20 pixels a frame while above the top edge, then 10 a frame
                // until it reaches 3% of the height.
                if (this.missionY < toScreenHeight(0)) {
                    this.missionY += 20;
                }
                if (this.missionY >= toScreenHeight(0) && this.missionY < toScreenHeight(3)) {
                    this.missionY += 10;
                }
                this.buttonSprite.drawFrame(gc, 8, this.blinkOn ? 1 : 0, this.buttonX, this.buttonY, 0);
                // The text shows only when missionY is exactly 10, so the slide from -300 has to
                // land on that value.
                if (this.missionY == 10) {
                    this.textFont.drawString(gc, "MISSION ", toScreenWidth(50), toScreenHeight(24), 1);
                    this.textFont.drawString(gc, "ACCOMPLISHED.", toScreenWidth(50), toScreenHeight(30), 1);
                    this.textFont.drawWrapped(gc, "That was a colossal effort. This mission would not have been Possible without the shear genius & superhero like you.", toScreenWidth(25), toScreenHeight(39), toScreenWidth(47), toScreenHeight(42), 1);
                    this.textFont.drawString(gc, "Like us", toScreenWidth(50), toScreenHeight(78), 1);
                    gc.drawImage(this.logoImage, this.facebookX, this.facebookY, 0);
                    return;
                }
                return;
            case 14:
                // hint panels shown at the start of certain levels
                gc = graphics;
                game = this;
                drawSheet(background, gc);
                if (game.level == 1) {
                    // Level 1 has two hint pages, selected by bonusCount; any other value draws
                    // only the background.
                    if (game.bonusCount == 0) {
                        game.drawPanel(gc, game.panelLeft - 20, game.panelTop - 10, game.panelWidth, game.panelHeight, true);
                        game.background2.drawFrame(gc, 0, 0, game.panelLeft, 0 + game.itemY, 0);
                        game.background2.drawFrame(gc, 1, 0, game.panelLeft, 0 + game.itemY + game.toScreenHeight(46), 0);
                    } else if (game.bonusCount == 1) {
                        game.drawPanel(gc, game.panelLeft - 20, game.panelTop - 10, game.panelWidth, game.panelHeight, true);
                        game.nameSprite.draw(gc, 0, game.panelLeft, game.panelTop + game.panelHeight / 2 - game.nameSprite.getFrameHeight(0), 0);
                        game.digitSprites.draw(gc, 0, game.toScreenWidth(55), game.panelTop + game.panelHeight / 2 - game.nameSprite.getFrameHeight(0), 0);
                    }
                }
                if (game.level == 2) {
                    game.drawPanel(gc, game.toScreenWidth(35), game.toScreenHeight(30), game.panelWidth / 2, game.panelHeight / 2, true);
                    game.characterSprites.draw(gc, 0, game.toScreenWidth(45), game.toScreenHeight(35), 0);
                    game.characterSprites.draw(gc, 1, game.toScreenWidth(39), game.toScreenHeight(55), 0);
                }
                if (game.level == 6) {
                    game.drawPanel(gc, game.toScreenWidth(35), game.toScreenHeight(30), game.panelWidth / 2, game.panelHeight / 2, true);
                    game.sprite6.draw(gc, 0, game.toScreenWidth(39), game.toScreenHeight(35), 0);
                }
                if (game.level == 7) {
                    game.drawPanel(gc, game.toScreenWidth(35), game.toScreenHeight(30), game.panelWidth / 2, game.panelHeight / 2, true);
                    game.characterSprites.draw(gc, 8, game.toScreenWidth(45), game.toScreenHeight(35), 0);
                    game.characterSprites.draw(gc, 9, game.toScreenWidth(39), game.toScreenHeight(50), 0);
                }
                if (game.level == 11) {
                    game.drawPanel(gc, game.toScreenWidth(35), game.toScreenHeight(30), game.panelWidth / 2, game.panelHeight / 2, true);
                    game.arrowSprites.draw(gc, 0, game.toScreenWidth(37), game.toScreenHeight(35), 0);
                }
                if (game.level == 14) {
                    game.drawPanel(gc, game.toScreenWidth(35), game.toScreenHeight(30), game.panelWidth / 2, game.panelHeight / 2, true);
                    game.letterSprites.draw(gc, 0, game.toScreenWidth(39), game.toScreenHeight(40), 0);
                }
                if (game.level == 17) {
                    game.drawPanel(gc, game.toScreenWidth(35), game.toScreenHeight(30), game.panelWidth / 2, game.panelHeight / 2, true);
                    game.sprite17.draw(gc, 0, game.toScreenWidth(37), game.toScreenHeight(33), 0);
                    game.sprite17.draw(gc, 1, game.toScreenWidth(39), game.toScreenHeight(57), 0);
                }
                if (game.level == 19) {
                    game.drawPanel(gc, game.toScreenWidth(35), game.toScreenHeight(30), game.panelWidth / 2, game.panelHeight / 2, true);
                    game.characterSprites.draw(gc, 2, game.toScreenWidth(45), game.toScreenHeight(35), 0);
                    game.characterSprites.draw(gc, 3, game.toScreenWidth(39), game.toScreenHeight(50), 0);
                }
                if (game.level == 24) {
                    game.drawPanel(gc, game.toScreenWidth(35), game.toScreenHeight(30), game.panelWidth / 2, game.panelHeight / 2, true);
                    game.characterSprites.draw(gc, 4, game.toScreenWidth(45), game.toScreenHeight(35), 0);
                    game.characterSprites.draw(gc, 5, game.toScreenWidth(39), game.toScreenHeight(50), 0);
                }
                if (game.level == 28) {
                    game.drawPanel(gc, game.toScreenWidth(35), game.toScreenHeight(30), game.panelWidth / 2, game.panelHeight / 2, true);
                    game.characterSprites.draw(gc, 6, game.toScreenWidth(45), game.toScreenHeight(35), 0);
                    game.characterSprites.draw(gc, 7, game.toScreenWidth(39), game.toScreenHeight(50), 0);
                    return;
                }
                return;
            default:
                return;
        }
    }
    /**
     * Drag coordinates are stored before the switch, so they update on every screen, not only
     * screen 4.
     */
    protected final void pointerDragged(int x, int y) {
        this.endX = x;
        this.dragStartY = y;
        switch (GameState.screen) {
            case 4:
                GameCanvas game = this;
                Angle[] angles = game.actors[game.activeObjectIndex].body.getAngles();
                // Only the first world.getCount() minus the reserved count for this level minus
                // levelOffset actors are checked; level is one-based, hence level - 1.
                for (int slot = 0; slot < game.world.getCount() - (Levels.reservedCounts[game.level - 1] + game.levelOffset); slot++) {
                    // Only a single-angle body at value 15 is moved, with x kept inside 15 to 385
                    // and only up to the active actor, so the drag never pushes a body off the
                    // 400-wide screen.
                    if (game.animating && angles.length == 1 && game.actors[slot].body.getAngle().getValue() == 15 && game.endX < 385 && game.endX > 15 && game.lastLevelIndex > game.buttonHeight && slot <= game.activeObjectIndex) {
                        game.actors[slot].body.setAngle(Angle.create(game.endX, game.actors[slot].body.getAngle().getValue()));
                        game.actors[slot].body.setMoving(false);
                    }
                }
                // Set even when no actor was moved.
                game.bounceHandled = true;
                return;
            default:
                return;
        }
    }
}

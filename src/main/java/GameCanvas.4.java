import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas implements Runnable, CommandListener, Drawable {

    private static int rotationSteps = 10;
    private static SpriteSheet sharedSheet;
    private World world;
    private GameLoop gameLoop;
    private MIDlet midlet;
    private boolean bounceHandled = false;
    private int baseY;
    private int lastLevelIndex;
    private int endX;
    private boolean isAnimating = false;
    private boolean hasNextPage = false;
    private int isH;
    private int iH;
    private int height;
    private int counter = 0;
    private Actor[] actors;
    private int activeObjectIndex = 0;
    private int frameCount = 0;
    private int level = 0;
    private int[][] levelMap;
    private int[][] grid;
    private int rowGap;
    private int buttonWidth;
    private boolean menuOpen;
    private SpriteFrame defeatFrame;
    private SpriteSheet background;
    private FontRenderer textFont;
    private SpriteSheet buttonSprite;
    private SpriteSheet starSprites;
    private FontRenderer smallFont;
    private SpriteSheet breakSprite;
    private SpriteSheet enemySprite;
    private SpriteSheet background2;
    private SpriteSheet slabSprite;
    private SpriteSheet burstSprite;
    private SpriteFrame switchFrameA;
    private SpriteFrame switchFrameB;
    private SpriteFrame switchFrameC;
    private LayerManager layerManager = null;
    private TiledLayer tileLayer = null;
    private int tileWidth = 10;
    private int tileHeight = 10;
    private Image arrowImage;
    private Image arrowImageAlt;
    private Image spinImage;
    private Image spinImageAlt;
    private Image coinImage;
    private boolean onSolidTile;
    private long frameDelay2 = 1000L;
    private int levelScore = 0;
    private boolean[] starsCollected;
    private boolean slabBreaking;
    private int slabFrame;
    private SpriteFrame switchFrameD;
    private int switchStateA = 0;
    private int switchStateB = 0;
    private int switchStateC = 0;
    private int switchStateD = 0;
    private SpriteSheet splitSprite;
    private String deviceModel;
    private Block[] blocks;
    private int spareCount;
    private boolean iconsAnimating;
    private int totalScore;
    private int bonusScore;
    private int iconCount;
    private int enemyCount = 0;
    private Enemy[] enemies;
    private boolean animating;
    private boolean helpPressed;
    private boolean quitPressed;
    private boolean starStreakReady;
    private int playerX;
    private int playerY;
    private boolean collisionPending;
    private double playerAngle;
    private double enemyAngle;
    private GameTimer collision;
    private boolean collisionFound;
    private int impulseX;
    private int impulseY;
    private int scoreA2;
    private int scoreB2;
    private int scoreC;
    private int breakTicks;
    private int burstTicks;
    private boolean isFinished;
    private int hitCount;
    private int finishTicks;
    private double cosAngle;
    private double sinAngle;
    private double cosStep;
    private double sinStep;
    private int stepX;
    private int stepY;
    private int missCount;
    private int levelOffset;
    private int timerValue;
    private boolean locked;
    private boolean isHighlighted;
    private boolean isMuted;
    private int score;

    private void paintLevel(Graphics g) {
        drawSheet(background, g);
        layerManager.paint(g, 0, 0);
        int n = world.getBodyCount();
        Actor2[] s = world.getBodies();

        buttonSprite.drawFrame(g, 5, helpPressed ? 1 : 0, GameCanvas.toScreenWidth(89), GameCanvas.toScreenHeight(0), 0);
        buttonSprite.drawFrame(g, 1, quitPressed ? 1 : 0, GameCanvas.toScreenWidth(0), GameCanvas.toScreenHeight(0), 0);

        if (isFinished) {
            finishTicks += 1;
        }

        /*========================= PAINTING PLAYER=========================== */
        for (int k = 0; k < world.getBodyCount() - (Levels.staticBodyCounts[level - 1] + levelOffset); k++) {
            if (actors[k].body.getShape().getType() == GameState.typeArrow) {
                drawRotatedFrame(g, arrowImage, actors[k].body.getPosition().getX(), actors[k].body.getPosition().getY(), actors[k].body.getAngle());
            }
            if (actors[k].body.getShape().getType() == GameState.typeArrowAlt) {
                drawRotatedFrame(g, arrowImageAlt, actors[k].body.getPosition().getX(), actors[k].body.getPosition().getY(), actors[k].body.getAngle());
            }
            if (actors[k].body.getShape().getType() == 3) {
                int x = actors[k].body.getPosition().getX();
                int y = actors[k].body.getPosition().getY();
                // angles are fixed point, 105414356 being a full turn; pick the quarter and the frame inside it
                int angle = actors[k].body.getAngle() + 52707178 / (4 * rotationSteps);
                // Wrap back into one turn so that quarter stays between 0 and 3.
                if (angle > 105414356) {
                    angle -= 105414356;
                }
                int quarter = angle / 26353589;
                int step = (angle - quarter * 26353589) / (52707178 / (2 * rotationSteps));
                int frame = step;
                int transform = 0;
                // Only a quarter turn of frames is stored in the image. The other quarters reuse
                // them through Sprite transforms: 1 is mirror plus 180 degrees, 3 is 180 degrees,
                // and 2 is mirror. The odd quarters also run the frames backwards.
                switch (quarter) {
                    case 1:
                        transform = 1;
                        frame = rotationSteps - 1 - step;
                        break;
                    case 2:
                        frame = step;
                        transform = 3;
                        break;
                    case 3:
                        frame = rotationSteps - 1 - step;
                        transform = 2;
                        break;
                    default:
                        break;
                }
                // The image holds 10 frames side by side, so each source region is a tenth of its
                // width. Anchor 3 centres the frame on the body position.
                g.drawRegion(spinImageAlt, GameState.altSpinFrameX[0][frame], 0, spinImageAlt.getWidth() / 10, spinImageAlt.getHeight(), transform, x, y, 3);
            }
            if (actors[k].body.getShape().getType() == GameState.typeSpin) {
                int x = actors[k].body.getPosition().getX();
                int y = actors[k].body.getPosition().getY();
                // same frame selection as above, with the other image
                int angle = actors[k].body.getAngle() + 52707178 / (4 * rotationSteps);
                if (angle > 105414356) {
                    angle -= 105414356;
                }
                int quarter = angle / 26353589;
                int step = (angle - quarter * 26353589) / (52707178 / (2 * rotationSteps));
                int frame = step;
                int transform = 0;
                switch (quarter) {
                    case 1:
                        transform = 1;
                        frame = rotationSteps - 1 - step;
                        break;
                    case 2:
                        frame = step;
                        transform = 3;
                        break;
                    case 3:
                        frame = rotationSteps - 1 - step;
                        transform = 2;
                        break;
                    default:
                        break;
                }
                g.drawRegion(spinImage, GameState.spinFrameX[0][frame], 0, spinImage.getWidth() / 10, spinImage.getHeight(), transform, x, y, 3);
            }
        }
        /* end */

        // ************************* Painting Lines **********************************
        int jointCount = world.getJointCount();
        Joint[] sofLines = world.getJoints();
        g.setColor(0, 0, 0);
        g.setColor(0, 0, 0);
        int i2 = 0;
        while (i2 < jointCount) {
            int i12 = i2;
            if ((sofLines[i12] instanceof LineJoint)) {
                LineJoint l2 = (LineJoint) sofLines[i12];
                int x1 = l2.getStart().getX();
                int y1 = l2.getStart().getY();

                int x2 = l2.getEnd().getX();
                int y2 = l2.getEnd().getY();

                g.drawLine(x1, y1, x2, y2);

            }
            i2++;
        }
        // *************************** end of Lines  ************************************
        /**
         * CHECKING FOR THE COLLISION FOR VARIOUS OBJECTS
         */
        for (int i = 0; i < (n - (Levels.staticBodyCounts[level - 1] + levelOffset)); i++) {
            // C1 is one moving actor, tested against every type 10 and type 11 body in the world.
            Actor2 C1 = actors[i].body;
            // initializing
            Actor2[] actor = world.getBodies();
            for (int j = 0; j < world.getBodyCount(); j++) {
                if (actor[j].getShape().getType() == 10 || actor[j].getShape().getType() == 11) {
                    collision = CollisionDetector.detect(actor[j], C1);
                    if (collision != null) {
                        collisionFound = true;
                    }
                }
                if (actor[j].getShape().getType() == 10) {
                    // playerAngle and enemyAngle are only worked out further down, after this
                    // loop. So the push uses the angle from the previous paint. If several bodies
                    // match, the last one sets sinAngle and cosAngle.
                    sinAngle = Math.sin(playerAngle * (Math.PI / 180));
                    cosAngle = Math.cos(playerAngle * (Math.PI / 180));
                } else if (actor[j].getShape().getType() == 11) {
                    sinAngle = Math.sin(enemyAngle * (Math.PI / 180));
                    cosAngle = Math.cos(enemyAngle * (Math.PI / 180));
                }
                // The push has magnitude 500 along that angle. For example, 90 degrees gives (0,
                // 500).
                impulseX = (int) (cosAngle * 500);
                impulseY = (int) (sinAngle * 500);

            }
            if (collisionFound) {
                // The velocity is replaced, not added to. The flag is cleared so the next actor
                // starts unhit.
                C1.getVelocity().set(Angle.of(impulseX, impulseY));
                collisionFound = false;
            }

            // end of collision.
            for (int j1 = 0; j1 < world.getBodyCount(); j1++) {
                s[j1].update();
                if ((s[j1].getShape().getType() == 50) || (s[j1].getShape().getType() == 51) || (s[j1].getShape().getType() == 52)) {

                    /**
                     * Collision between walls and Actor
                     *
                     */
                    Actor2 wall = s[j1];
                    int x88 = s[j1].getPosition().getX();
                    int y88 = s[j1].getPosition().getY();

                    Actor2 slabActor = actors[i].body;
                    // A wall hit box reaches 36 on either side of the wall centre. Either side of
                    // the actor, 15 off its centre, counts if it falls inside.
                    if (((slabActor.getShape().getType() == GameState.typeArrow) || (slabActor.getShape().getType() == GameState.typeArrowAlt))
                            && ((((slabActor.getPosition().getX() + 15) >= x88 - 36)
                            && ((slabActor.getPosition().getX() + 15) <= x88 + 36))
                            || (((slabActor.getPosition().getX() - 15) >= x88 - 36)
                            && ((slabActor.getPosition().getX() - 15) <= x88 + 36)))) {
                        // Only the actor's lower edge is tested, against a band 9 above and below
                        // the wall centre.
                        if (((slabActor.getPosition().getY() + 15) >= y88 - 9)
                                && ((slabActor.getPosition().getY() + 15) <= y88 + 9)) {
                            frameCount += 1;
                            wall.setVisible(false);
                            // Type 17 takes the wall out of the 50 to 52 tests, so it breaks only
                            // once. The break animation further down then plays on it.
                            wall.getShape().setType(17);
                            slabBreaking = true;
                            slabFrame = 0;
                        }
                    }
                    if ((wall.getShape().getType() == 50) || (wall.getShape().getType() == 51) || (wall.getShape().getType() == 52)) {
                        breakSprite.drawFrame(g, 0, 0, x88 - 36, y88 - 8, 0);
                    }
                }
                // Gate moves only run while isMuted is set. Levels 12, 13 and 25 move the first
                // gate sideways to scoreC. Other levels move it vertically to scoreA2.
                if (isMuted) {
                    Actor2 bullet = actors[i].body;
                    Actor2 gate = s[j1];
                    if (level == 12) {
                        if (((bullet.getShape().getType() == GameState.typeArrow) || (bullet.getShape().getType() == GameState.typeArrowAlt))
                                && ((gate.getShape().getType() == GameState.typeGate) && (gate.getPosition().getX() != scoreC))) {
                            gate.setPosition(Angle.of(scoreC, gate.getPosition().getY()));
                        }
                    } else if (level == 25) {
                        if (((bullet.getShape().getType() == GameState.typeArrow) || (bullet.getShape().getType() == GameState.typeArrowAlt))
                                && ((gate.getShape().getType() == GameState.typeGate) && (gate.getPosition().getX() != scoreC))) {
                            gate.setPosition(Angle.of(scoreC, gate.getPosition().getY()));
                        }
                    } else if (level == 13) {
                        if (((bullet.getShape().getType() == GameState.typeArrow) || (bullet.getShape().getType() == GameState.typeArrowAlt))
                                && ((gate.getShape().getType() == GameState.typeGate) && (gate.getPosition().getX() != scoreC))) {
                            gate.setPosition(Angle.of(scoreC, gate.getPosition().getY()));
                        }
                    } else if (level == 27) {
                        if ((((bullet.getShape().getType() == GameState.typeArrow) || (bullet.getShape().getType() == GameState.typeArrowAlt))
                                && ((gate.getShape().getType() == GameState.typeSecondGate) && ((gate.getPosition().getX() != scoreC)
                                && (gate.getPosition().getY() != scoreA2))))) {
                            // On level 27 the gate is given back its own position, so it stays
                            // where it is.
                            gate.setPosition(Angle.of(gate.getPosition().getX(), gate.getPosition().getY()));
                        }
                    }
                    else {
                        if (((bullet.getShape().getType() == GameState.typeArrow) || (bullet.getShape().getType() == GameState.typeArrowAlt))
                                && ((gate.getShape().getType() == GameState.typeGate) && (gate.getPosition().getY() != scoreA2))) {
                            gate.setPosition(Angle.of(gate.getPosition().getX(), scoreA2));
                        }
                    }
                    if (level == 27) {
                        if (((bullet.getShape().getType() != GameState.typeArrow) && (bullet.getShape().getType() != GameState.typeArrowAlt))
                                || (gate.getShape().getType() != GameState.typeGate)) {
                            // level 27 keeps its gates where they are
                        }
                    }
                    // On every level except 27, the second gate is moved vertically to scoreB2.
                    if (level != 27) {
                        if (((bullet.getShape().getType() == GameState.typeArrow) || (bullet.getShape().getType() == GameState.typeArrowAlt))
                                && ((gate.getShape().getType() == GameState.typeSecondGate) && (gate.getPosition().getY() != scoreB2))) {
                            gate.setPosition(Angle.of(gate.getPosition().getX(), scoreB2));
                        }
                    }
                }

                // start of C1 collision with images on map
                Actor2 ladybug = actors[i].body;
                // The bounds keep getCell inside the layer. Positions at 0 or below, 400 or above,
                // or outside 0 to 240 are never looked up.
                if ((((ladybug.getShape().getType() == GameState.typeArrow) || (ladybug.getShape().getType() == GameState.typeArrowAlt)) || (ladybug.getShape().getType() == 3)
                        || (ladybug.getShape().getType() == GameState.typeSpin)) && ((ladybug.getPosition().getX() > 0) && (ladybug.getPosition().getX() < 400)
                        && ((ladybug.getPosition().getY() > 0) && (ladybug.getPosition().getY() < 240)))) {
                    double realX = (ladybug.getPosition().getX());
                    double realY = (ladybug.getPosition().getY());

                    // A tile is 10 by 10, so a position of (125, 63) reads column 12, row 6.
                    int myCol = (int) Math.floor(realX / tileWidth);
                    int myRow = (int) Math.floor(realY / tileHeight);
                    // Any of these tile indexes stops the actor.
                    if ((tileLayer.getCell(myCol, myRow) == 54) || (tileLayer.getCell(myCol, myRow) == 55)
                            || (tileLayer.getCell(myCol, myRow) == 56) || (tileLayer.getCell(myCol, myRow) == 57)
                            || (tileLayer.getCell(myCol, myRow) == 58) || (tileLayer.getCell(myCol, myRow) == 59)
                            || (tileLayer.getCell(myCol, myRow) == 60) || (tileLayer.getCell(myCol, myRow) == 61)
                            || (tileLayer.getCell(myCol, myRow) == 62) || (tileLayer.getCell(myCol, myRow) == 63)
                            || (tileLayer.getCell(myCol, myRow) == 18) || (tileLayer.getCell(myCol, myRow) == 19)
                            || (tileLayer.getCell(myCol, myRow) == 20) || (tileLayer.getCell(myCol, myRow) == 21)
                            || (tileLayer.getCell(myCol, myRow) == 75) || (tileLayer.getCell(myCol, myRow) == 76)
                            || (tileLayer.getCell(myCol, myRow) == 77) || (tileLayer.getCell(myCol, myRow) == 78)
                            || (tileLayer.getCell(myCol, myRow) == 79) || (tileLayer.getCell(myCol, myRow) == 80)
                            || (tileLayer.getCell(myCol, myRow) == 81) || (tileLayer.getCell(myCol, myRow) == 82)
                            || (tileLayer.getCell(myCol, myRow) == 83) || (tileLayer.getCell(myCol, myRow) == 84)
                            || (tileLayer.getCell(myCol, myRow) == 39) || (tileLayer.getCell(myCol, myRow) == 40)
                            || (tileLayer.getCell(myCol, myRow) == 41) || (tileLayer.getCell(myCol, myRow) == 42)
                            || (tileLayer.getCell(myCol, myRow) == 96) || (tileLayer.getCell(myCol, myRow) == 97)
                            || (tileLayer.getCell(myCol, myRow) == 98) || (tileLayer.getCell(myCol, myRow) == 99)
                            || (tileLayer.getCell(myCol, myRow) == 100) || (tileLayer.getCell(myCol, myRow) == 101)
                            || (tileLayer.getCell(myCol, myRow) == 102) || (tileLayer.getCell(myCol, myRow) == 103)
                            || (tileLayer.getCell(myCol, myRow) == 104) || (tileLayer.getCell(myCol, myRow) == 105)
                            || (tileLayer.getCell(myCol, myRow) == 120) || (tileLayer.getCell(myCol, myRow) == 121)
                            || (tileLayer.getCell(myCol, myRow) == 122) || (tileLayer.getCell(myCol, myRow) == 123)
                            || (tileLayer.getCell(myCol, myRow) == 124) || (tileLayer.getCell(myCol, myRow) == 125)
                            || (tileLayer.getCell(myCol, myRow) == 126)) {
                        // testing collision between the lady bug and various tile
                        onSolidTile = true;
                    } else {
                        onSolidTile = false;
                    }
                    if (onSolidTile) {
                        breakTicks = 0;
                        ladybug.setVisible(false);
                        ladybug.setMovable(false);
                        // Type 111 hides the actor and starts its break animation below.
                        // breakTicks is reset so that animation begins at frame 0.
                        ladybug.getShape().setType(111);
                    }
                }
                // end of C1
            }

            // collisions between player and enemy on main canvas

            Actor2 player1 = actors[i].body;
            // The radius is shifted right 12 bits to bring it to whole pixels.
            int r = (player1.getShape().getRadius()) >> 12;
            for (int e = 0; e < enemyCount; e++) {
                // Enemy types 7 and 9 can still be hit; type 8 is defeated. An actor already burst
                // (type 900) hits nothing.
                if (((enemies[e].body.getShape().getType() == 7)
                        || (enemies[e].body.getShape().getType() == 9))
                        && (player1.getShape().getType() != 900)) {
                    // A hit needs one of the player's edges inside the enemy's 15-pixel box on
                    // both axes.
                    if ((((player1.getPosition().getX() - r) >= (enemies[e].body.getPosition().getX() - 15))
                            && ((player1.getPosition().getX() - r) <= (enemies[e].body.getPosition().getX() + 15)))
                            || (((player1.getPosition().getX() + r) >= (enemies[e].body.getPosition().getX() - 15))
                            && ((player1.getPosition().getX() + r) <= (enemies[e].body.getPosition().getX() + 15)))) {
                        if ((((player1.getPosition().getY() - r) >= (enemies[e].body.getPosition().getY() - 15))
                                && ((player1.getPosition().getY() - r) <= (enemies[e].body.getPosition().getY() + 15)))
                                || (((player1.getPosition().getY() + r) >= (enemies[e].body.getPosition().getY() - 15))
                                && ((player1.getPosition().getY() + r) <= (enemies[e].body.getPosition().getY() + 15)))) {
                            // Setting type 8 stops the same enemy from counting twice in
                            // timerValue.
                            enemies[e].body.getShape().setType(8);
                            timerValue++;
                        }
                    }

                }

                // The level is won once every enemy is defeated. levelScore takes the current
                // score counter.
                if (timerValue == enemyCount) {
                    isHighlighted = true;
                    levelScore = (int) frameDelay2;
                }
            }
            if (isHighlighted) {
                hasNextPage = false;
                animating = false;
                iconsAnimating = true;
                isAnimating = true;
                // isH counts frames while isAnimating is set. At frame 5 the result is stored, and
                // at frame 40 the game moves on. Both steps therefore happen exactly once per win.
                if (isH == 5) {
                    // Levels run from 1 to 30. Level 30 unlocks nothing further.
                    if (level < 30) {

                        ScoreStore.setLevelUnlocked(level, true);
                    }
                    score = 0;
                    // whether he has scored Perfect Score
                    if ((levelScore >= GameState.starThresholds[level - 1])) {
                        iconCount = 3;
                        ScoreStore.setStars(3, level - 1);
                    } // whether he has scored 2-star score
                    else if ((levelScore < GameState.starThresholds[level - 1])
                            && levelScore >= (GameState.starThresholds[level - 1] - 10)) {
                        iconCount = 2;
                        ScoreStore.setStars(2, level - 1);
                    } // if he has scored 1-star score only
                    else {
                        iconCount = 1;
                        ScoreStore.setStars(1, level - 1);
                    }
                    // A coins value of -1 means none collected, so the bonus is 0. Each coin adds
                    // 500: 2 coins (value 1) give 1000.
                    if ((GameState.coins >= -1)) {
                        bonusScore = (GameState.coins + 1) * 500;
                    } else {
                        bonusScore = 0;
                    }
                    totalScore = levelScore + bonusScore;
                    ScoreStore.setScore(level - 1, totalScore);
                    // The overall score is rebuilt from all 30 stored level scores, not kept as a
                    // running total.
                    for (int lvl = 0; lvl < 30; lvl++) {
                        score += ScoreStore.scores[lvl];
                    }
                    onLevelCompleted();
                    // Every third level closes a group of stars. Level 9 checks starsCollected[2].
                    if (((level % 3) == 0) && starsCollected[(level / 3) - 1]) {
                        starStreakReady = true;
                    }
                } else if (isH == 40) {
                    isAnimating = false;
                    hasNextPage = false;
                    // Every tenth level ends a chapter. The chapter screen is shown instead of the
                    // next level page.
                    if ((level % 10) != 0) {
                        // next level page displayed after each level completion
                        GameState.screen = 5;
                    } else {
                        locked = true;
                    }
                }
            }
            /////////////////////////////
            if (actors[i].body.getShape().getType() != GameState.typeSpin && actors[i].body.getShape().getType() != 900) {
                if (actors[i].body.getPosition().getY() >= 60) {
                    Actor2 bullet = actors[i].body;
                    for (int other = 0; other < (world.getBodyCount() - (Levels.staticBodyCounts[(level - 1)] + levelOffset)); other++) {
                        if ((actors[other].body.getShape().getType() == GameState.typeSpin) && (actors[other].body.getPosition().getY() >= 60)) {
                            if (((((actors[other].body.getPosition().getX() - 17) > (bullet.getPosition().getX() - 17)))
                                    && ((actors[other].body.getPosition().getX() - 15) < (bullet.getPosition().getX() + 17)))
                                    || (((actors[other].body.getPosition().getX() + 15) > (bullet.getPosition().getX() - 17))
                                    && ((actors[other].body.getPosition().getX() + 15) < (bullet.getPosition().getX() + 17)))) {
                                if ((((actors[other].body.getPosition().getY() - 15) > (bullet.getPosition().getY() - 17)))
                                        && ((actors[other].body.getPosition().getY() - 15) < (bullet.getPosition().getY() + 17))
                                        || (((actors[other].body.getPosition().getY() + 15) > (bullet.getPosition().getY() - 17)))
                                        && ((actors[other].body.getPosition().getY() + 15) < (bullet.getPosition().getY() + 17))) {
                                    // The spinner was hit by this actor. isFinished starts a short
                                    // pass that later hides the pieces again.
                                    isFinished = true;
                                    missCount += 1;
                                    finishTicks = 0;
                                    burstTicks = 0;
                                }
                            }
                            if (isFinished) {
                                hitCount++;
                            }
                            // hitCount is 1 only on the first frame after a hit, so each burst
                            // spawns its pieces once.
                            if (hitCount == 1) {
                                // Each miss adds 9 world bodies. This offset keeps the
                                // moving-actor loops clear of them.
                                levelOffset = 9 * missCount;

                                if (missCount == 1) {
                                    // Nine pieces 40 degrees apart cover a full circle. The first
                                    // miss uses slots 0 to 8, the second 9 to 17, and the third 18
                                    // to 26. blocks therefore needs at least 27 entries.
                                    for (int piece = 0; piece < 9; piece++) {
                                        if (piece < 10) {

                                            cosStep = Math.cos(piece * 40 * (Math.PI / 180));
                                            sinStep = Math.sin(piece * 40 * (Math.PI / 180));
                                            stepX = (int) (cosStep * 1000);
                                            stepY = (int) (sinStep * 1000);

                                        } else {
                                            // For piece 9 and above the angle is (10 - piece) *
                                            // 40. For example, piece 11 gives -40, which is 320
                                            // degrees, so the nine directions still cover the
                                            // circle.
                                            cosStep = Math.cos(((10 - piece) * 40) * (Math.PI / 180));
                                            sinStep = Math.sin(((10 - piece) * 40) * (Math.PI / 180));
                                            stepX = (int) (cosStep * 1000);
                                            stepY = (int) (sinStep * 1000);
                                        }
                                        blocks[piece] = new Block(actors[other].body.getPosition().getX(), actors[other].body.getPosition().getY(), Angle.of(stepX, stepY));
                                        world.addBody(blocks[piece].body);
                                    }
                                }
                                else if (missCount == 2) {
                                    for (int piece = 9; piece < 18; piece++) {
                                        if (piece < 10) {

                                            cosStep = Math.cos(piece * 40 * (Math.PI / 180));
                                            sinStep = Math.sin(piece * 40 * (Math.PI / 180));
                                            stepX = (int) (cosStep * 1000);
                                            stepY = (int) (sinStep * 1000);

                                        } else {
                                            cosStep = Math.cos(((10 - piece) * 40) * (Math.PI / 180));
                                            sinStep = Math.sin(((10 - piece) * 40) * (Math.PI / 180));
                                            stepX = (int) (cosStep * 1000);
                                            stepY = (int) (sinStep * 1000);
                                        }
                                        blocks[piece] = new Block(actors[other].body.getPosition().getX(), actors[other].body.getPosition().getY(), Angle.of(stepX, stepY));
                                        world.addBody(blocks[piece].body);

                                    }
                                }
                                else if (missCount == 3) {
                                    for (int piece = 18; piece < 27; piece++) {
                                        if (piece < 10) {
                                            cosStep = Math.cos(piece * 40 * (Math.PI / 180));
                                            sinStep = Math.sin(piece * 40 * (Math.PI / 180));
                                            // Pieces from a third burst fly at 700 rather than
                                            // 1000.
                                            stepX = (int) (cosStep * 700);
                                            stepY = (int) (sinStep * 700);
                                        } else {
                                            cosStep = Math.cos(((10 - piece) * 40) * (Math.PI / 180));
                                            sinStep = Math.sin(((10 - piece) * 40) * (Math.PI / 180));
                                            stepX = (int) (cosStep * 700);
                                            stepY = (int) (sinStep * 700);
                                        }
                                        blocks[piece] = new Block(actors[other].body.getPosition().getX(), actors[other].body.getPosition().getY(), Angle.of(stepX, stepY));
                                        world.addBody(blocks[piece].body);
                                    }
                                }
                                // Type 900 hides the spinner, freezes it and starts its burst
                                // animation below.
                                actors[other].body.getShape().setType(900);
                                actors[other].body.setVisible(false);
                                actors[other].body.setMovable(false);
                            }
                        }
                    }
                }
            }

        }
        // end of all C1 collisions with images

        for (int l = 0; l < enemyCount; l++) {
            Actor2 C55 = enemies[l].body;
            // Defeated enemies are frozen and drawn with the defeat frame. Live ones use the enemy
            // sprite. Both are offset by (20, 22) from the body centre.
            if (C55.getShape().getType() == 8) {
                C55.setMovable(false);
                defeatFrame.draw(g, C55.getPosition().getX() - 20, C55.getPosition().getY() - 22, 0, false);
            } else if ((C55.getShape().getType() == 7) || (C55.getShape().getType() == 9)) {
                enemySprite.drawFrame(g, 0, 0, C55.getPosition().getX() - 20, C55.getPosition().getY() - 22, 0);
            }

        }
        for (int r = 0; r < world.getBodyCount(); r++) {
            Actor2 line = s[r];

            Actor2[] Walls = world.getBodies();
            for (int r1 = 0; r1 < world.getBodyCount(); r1++) {
                // The angle from each type 10 or 11 body to its marker body (type 12 or 14) sets
                // the direction of the next frame's push, in degrees.
                if ((Walls[r1].getShape().getType() == 10) && (line.getShape().getType() == 12)) {
                    playerAngle = Block.atan2((line.getPosition().getY()) - Walls[r1].getPosition().getY(), (line.getPosition().getX()) - Walls[r1].getPosition().getX()) * (180 / Math.PI);
                } else if ((Walls[r1].getShape().getType() == 11) && (line.getShape().getType() == 14)) {
                    enemyAngle = Block.atan2((line.getPosition().getY()) - Walls[r1].getPosition().getY(), (line.getPosition().getX()) - Walls[r1].getPosition().getX()) * (180 / Math.PI);

                }

            }
            if ((s[r].getShape().getType() == 111) || (s[r].getShape().getType() == 900)) {
                Actor2 Block = s[r];
                breakTicks += 1;
                // The break animation runs for 20 ticks, at 3 ticks per frame, so frames 0 to 6.
                // The burst runs 4 frames. After that, type 112 ends both animations.
                if ((breakTicks < 21) && (Block.getShape().getType() == 111)) {
                    slabSprite.drawAnimFrame(g, breakTicks / 3, Block.getPosition().getX(), Block.getPosition().getY(), 0);
                } else if ((++burstTicks < 5) && (Block.getShape().getType() == 900)) {
                    System.out.println("    " + burstTicks);
                    burstSprite.drawAnimFrame(g, burstTicks, Block.getPosition().getX(), Block.getPosition().getY(), 0);
                } else {
                    Block.getShape().setType(112);
                }
            }
            if ((s[r].getShape().getType() == 17) || (s[r].getShape().getType() == 16)) {
                Actor2 slab = s[r];
                int x99 = s[r].getPosition().getX();
                int y99 = s[r].getPosition().getY();
                if ((slab.getShape().getType() == 17) && slabBreaking) {
                    // A breaking slab shows 5 frames, one per paint, then becomes type 23 and the
                    // break state resets.
                    if (slabFrame < 5) {
                        breakSprite.drawFrame(g, 0, slabFrame, x99, y99, 0);
                        System.out.println(" width of breaking slab " + breakSprite.getFrameWidth(0) + " height  " + breakSprite.getFrameHeight(0));
                        slabFrame += 1;
                    }
                    else {
                        slabFrame = 0;
                        slabBreaking = false;
                        frameCount = 0;
                        slab.getShape().setType(23);
                    }
                }
            }

            Actor2 Walltile = s[r];
            int yOffset;
            // On Nokia305 and Nokia306 the gate zones start at y 70; on every other model they
            // start at 60.
            if ((deviceModel.indexOf("Nokia305") == -1) && (deviceModel.indexOf("Nokia306") == -1))
            {
                yOffset = 60;
            } else
            {
                yOffset = 70;
            }
            ////////////////////////////////////// level 30 /////////////////////////
            if (level == 30) {
                if (Walltile.getShape().getType() == GameState.typeGate) {
                    checkGateLeftZone(Walltile, 90, 120, yOffset);
                    checkGateRightZone(Walltile, 280, 310, yOffset);


                }
            }
            /////// level 27 /////////////
            if (level == 27) {
                if (Walltile.getShape().getType() == GameState.typeSecondGate) {
                    // Level 27 uses a fixed 60 for its zones, whatever the model.
                    checkGateTopZone(Walltile, toScreenWidth(0), toScreenWidth(9), 60);
                    checkGateBottomZone(Walltile, toScreenWidth(25), toScreenWidth(29), 60);

                }
                if (Walltile.getShape().getType() == GameState.typeGate) {
                    checkGateOuterZone(Walltile, toScreenWidth(93), toScreenWidth(100), 60);
                    checkGateInnerZone(Walltile, toScreenWidth(75), toScreenWidth(81), 60);
                }
            }
            //////////// level 8 /////////////////
            if (level == 8) {
                if (Walltile.getShape().getType() == GameState.typeGate) {
                    checkGateLeftZone(Walltile, 240, 270, yOffset);
                    checkGateRightZone(Walltile, 370, 400, yOffset);
                }
                if (Walltile.getShape().getType() == GameState.typeSecondGate) {
                    checkGateRightZone(Walltile, 370, 400, yOffset);
                    checkGateLeftZone(Walltile, 240, 270, yOffset);
                }
            }
            ///////// level 16 /////////////////////
            if (level == 16) {
                if (Walltile.getShape().getType() == GameState.typeGate) {
                    checkGateLeftZone(Walltile, toScreenWidth(30), toScreenWidth(40), yOffset);
                    checkGateRightZone(Walltile, toScreenWidth(67), toScreenWidth(77), yOffset);
                }
            }

        }
        drawEffects(g);
        drawControls(g);

        // The switch helpers get the state values passed in. On level 20 the A and B states are
        // passed twice.
        if (level == 6) {
            drawAndKickSwitch(g, switchFrameA,
                    toScreenWidth(88), toScreenHeight(28),
                    switchFrameD, toScreenWidth(83),
                    toScreenHeight(62), 3, switchStateA, switchStateB,
                    switchStateC, switchStateD);
        }

        ///////////////////////////////////////// level 30 ////////////////////////////////////
        if (level == 30)
        {
            paintPanels(g, toScreenWidth(93),
                    toScreenHeight(50), 1);
            playerX = toScreenWidth(94);
            playerY = toScreenHeight(25);
            drawPenguinFrame(g, playerX, playerY, 0, collisionPending);
            handleActorHits(g, 0, GameState.headingEast, 1);
            spawnSplitObject(g, splitSprite, toScreenWidth(50), toScreenHeight(85));
        }

        ////////////////////////////// level 17 /////////////////////
        if (level == 17)
        {
            drawAndKick(g, splitSprite, toScreenWidth(5), toScreenHeight(47), 1);
            drawAndKick(g, splitSprite, toScreenWidth(95), toScreenHeight(45), 1);
            drawAndKick(g, splitSprite, toScreenWidth(5), toScreenHeight(85), 2);
            drawAndKick(g, splitSprite, toScreenWidth(95), toScreenHeight(85), 3);
            spawnSplitObject(g, splitSprite, toScreenWidth(50), toScreenHeight(45));
        }
        ///////////////////////////////////// level 11 /////////////////////
        if (level == 11)
        {
            playerX = toScreenWidth(3);
            playerY = toScreenHeight(45);
            drawPenguinFrame(g, playerX, playerY, 2, collisionPending);
            handleActorHits(g, 2, GameState.headingSouth, 2);
        }
        ////////////////////////////// level 12 ///////////////////
        if (level == 12)
        {
            playerX = toScreenWidth(3);
            playerY = toScreenHeight(30);
            drawPenguinFrame(g, playerX, playerY, 2, collisionPending);
            handleActorHits(g, 2, GameState.headingEast, 1);
            drawAndKickSwitch(g, switchFrameA, toScreenWidth(88),
                    toScreenHeight(22), switchFrameC, toScreenWidth(80),
                    toScreenHeight(65), 1, switchStateA, switchStateB,
                    switchStateC, switchStateD);
        }
        ///////////////////////////// level 19 ///////////////
        if (level == 19)
        {
            paintPanels(g, toScreenWidth(92), toScreenHeight(80), 3);
        }
        /////////////////// level 20 //////////////////
        if (level == 20)
        {
            paintPanels(g, toScreenWidth(22), toScreenHeight(85), 3);
            drawAndKickSwitch(g, switchFrameA, toScreenWidth(93), toScreenHeight(40),
                    switchFrameC, toScreenWidth(5),
                    toScreenHeight(67), 1, switchStateA, switchStateB,
                    switchStateA, switchStateB);
        }
        ////////////// level 25 /////////////////////
        if (level == 25)
        {
            playerX = toScreenWidth(94);
            playerY = toScreenHeight(35);
            drawPenguinFrame(g, playerX, playerY, 0, collisionPending);
            handleActorHits(g, 0, GameState.headingSouth, 2);
            paintPanels(g, toScreenWidth(79), toScreenHeight(62), 1);
        }
        ///////////////// level 22 //////////////
        if (level == 22)
        {
            paintPanels(g, toScreenWidth(56), toScreenHeight(34), 3);
        }
        ///////////// level 8 /////////////
        if (level == 8)
        {
            drawAndKickSwitch(g, switchFrameA, toScreenWidth(45), toScreenHeight(25),
                    switchFrameD, toScreenWidth(58), toScreenHeight(25), 3,
                    switchStateA, switchStateB, switchStateC, switchStateD);
            drawAndKickSwitch(g, switchFrameA, toScreenWidth(45), toScreenHeight(65),
                    switchFrameD, toScreenWidth(80), toScreenHeight(25), 3,
                    switchStateA, switchStateB, switchStateC, switchStateD);
        }
        ///////////////// level 23 /////////////
        if (level == 23)
        {
            spawnSplitObject(g, splitSprite, toScreenWidth(24), toScreenHeight(87));
            paintPanels(g, toScreenWidth(94), toScreenHeight(65), 3);
            drawAndKickSwitch(g, switchFrameB, toScreenWidth(5), toScreenHeight(75),
                    switchFrameC, toScreenWidth(74), toScreenHeight(23), 1,
                    switchStateA, switchStateB, switchStateC, switchStateD);
        }
        ///////// level 18 ////////////////////////
        if (level == 18)
        {
            drawAndKickSwitch(g, switchFrameA, toScreenWidth(85), toScreenHeight(66),
                    switchFrameC, toScreenWidth(25), toScreenHeight(78), 1,
                    switchStateA, switchStateB, switchStateC, switchStateD);
            drawAndKick(g, splitSprite, toScreenWidth(27), toScreenHeight(30), 1);
        }
        //////////////// level 27 ////////////////
        if (level == 27)
        {
            drawAndKick(g, splitSprite, toScreenWidth(5), toScreenHeight(84),
                    2);
            paintPanels(g, toScreenWidth(43), toScreenHeight(43), 3);
            paintPanels(g, toScreenWidth(57), toScreenHeight(43), 1);
        }
        ////////////// level 24 //////////////////////////
        if (level == 24)
        {
            paintPanels(g, toScreenWidth(17), toScreenHeight(78), 1);
        }
        /////////////////// level 26 //////////////////////
        if (level == 26)
        {
            paintPanels(g, toScreenWidth(93), toScreenHeight(30), 1);
            playerX = toScreenWidth(94);
            playerY = toScreenHeight(55);
            drawPenguinFrame(g, playerX, playerY, 0, collisionPending);
            handleActorHits(g, 0, GameState.headingNorth, 0);
        }
        //////////////////// level 28 ///////////////////
        if (level == 28)
        {
            drawAndKick(g, splitSprite, toScreenWidth(5), toScreenHeight(87),
                    2);
            playerX = toScreenWidth(88);
            playerY = toScreenHeight(25);
            drawPenguinFrame(g, playerX, playerY, 6, collisionPending);
            handleActorHits(g, 6, GameState.headingSouth, 2);
            paintPanels(g, toScreenWidth(68), toScreenHeight(88), 1);
            paintPanels(g, toScreenWidth(70), toScreenHeight(32), 2);
        }
        //////////////// level 16 ////////////////////////
        if (level == 16)
        {
            playerX = toScreenWidth(94);
            playerY = toScreenHeight(40);
            drawPenguinFrame(g, playerX, playerY, 0, collisionPending);
            handleActorHits(g, 0, GameState.headingWest, 3);
            drawAndKickSwitch(g, switchFrameA, toScreenWidth(70), toScreenHeight(70),
                    switchFrameD, toScreenWidth(80), toScreenHeight(60), 3,
                    switchStateA, switchStateB, switchStateC, switchStateD);
        }
        ////////////////// level 21 ///////////////
        if (level == 21)
        {
            paintPanels(g, toScreenWidth(30), toScreenHeight(37), 3);
        }
        /////////////////////// level 13 ///////////////
        if (level == 13)
        {
            playerX = toScreenWidth(85);
            playerY = toScreenHeight(43);
            drawPenguinFrame(g, playerX, playerY, 4, collisionPending);
            handleActorHits(g, 4, GameState.headingWest, 3);
            drawAndKickSwitch(g, switchFrameA, toScreenWidth(50), toScreenHeight(70),
                    switchFrameD, toScreenWidth(82), toScreenHeight(25), 4,
                    switchStateA, switchStateB, switchStateC, switchStateD);
        }
        ////////////////////////////////// level 29 ///////////////////
        if (level == 29)
        {
            drawAndKick(g, splitSprite, toScreenWidth(18), toScreenHeight(35), 1);
            drawAndKick(g, splitSprite, toScreenWidth(60), toScreenHeight(85), 0);
            drawAndKick(g, splitSprite, toScreenWidth(60), toScreenHeight(60), 2);
        }

        /**
         * to reverse the replacements *
         */
        if (finishTicks == 1) {
            if (missCount == 1) {
                for (int ai = 0; ai < 9; ai++) {
                    blocks[ai].body.setVisible(false);
                }
            }
            else if (missCount == 2) {
                for (int ai = 9; ai < 18; ai++) {
                    blocks[ai].body.setVisible(false);
                }
            }
            isFinished = false;
            hitCount = 0;
            finishTicks = 0;
        }
        // texts are drawn on the screen

        smallFont.drawString(g, "Level : " + level, toScreenWidth(40), 5, 0);
        textFont.drawString(g, "score:" + frameDelay2, toScreenWidth(70), toScreenHeight(93), 0);

        g.drawImage(coinImage, toScreenWidth(80), 5, 0);
        if (level > 0) {

            // The count shown is coins + 1, the same rule the bonus uses, so -1 displays as X0.
            if (GameState.coins >= -1) {
                smallFont.drawString(g, "X" + (GameState.coins + 1), toScreenWidth(85), 5, 0);
            } else {
                smallFont.drawString(g, "X0", toScreenWidth(85), 5, 0);
            }
        }

        if (level == 1 && menuOpen) {
            animating = false;
            drawTutorial(g);
        }

        // for stars
        if (isHighlighted && ((level % 3) == 0) && (starStreakReady && (starsCollected[(level) / 3 - 1]) && !ScoreStore.isStreakAwarded((level / 3) - 1))) {
            counter += 1;
            drawPanel(g, 0, 0, 400, toScreenHeight(30), false);
            starSprites.drawFrame(g, (level / 3) - 1, 0, toScreenWidth(10), toScreenHeight(3), 0);
            textFont.drawString(g, "Collected " + (level * 3) + " Stars Consecutively", toScreenWidth(27), toScreenHeight(10), 0);

            if (counter == 30) {
                starStreakReady = false;
                ScoreStore.setStreakAwarded(level / 3 - 1, true);
                counter = 0;
            }
        }
        if ((level % 10) == 0 && locked) {
            drawChapterComplete(g);
        }

        // These counters advance once per paint. They drive the timed steps after a win.
        if (isAnimating) {
            isH += 1;
        }
        if (hasNextPage) {
            iH += 1;
        }
        checkTimeout();

    }

}

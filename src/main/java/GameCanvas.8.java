import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas implements Runnable, CommandListener, Drawable {
    private static int slotCount = 10;

    private Frames world;
    private Hud hud;

    private MIDlet midlet;
    private int baseY, lastLevelIndex, endX, dragStartY;
    private boolean isAnimating = false;
    private int height;
    private int counter = 0;
    private Actor actors[];
    private Enemy[] enemies;
    private int activeObjectIndex = 0;
    private int level = 0;
    private int[][] levelMap;

    private int buttonHeight, buttonWidth;
    private boolean menuOpen, playAgain, busy, lockedA, lockedB;
    private SpriteSheet fontLarge, buttonSprite, background2;
    private Image[] images = new Image[9];
    private boolean active, soundOn, flagB, flagC;
    private int menuState = 1;
    private boolean clickedRight = false, clickedLeft = false, clickedUp = false, clickedDown = false;
    private int hiddenY = -300;
    private int baseX = toScreenWidth(47);
    private boolean blinkOn;
    private int spawnX = 55, spawnY = 15;
    private int launchPower = 25;

    private boolean fastMode = false;

    private int buttonX = toScreenWidth(90);
    private int buttonY = toScreenHeight(0);
    private int backX, backY;
    private int button2X, button2Y;
    private int button3X, button3Y;

    private boolean hit2, hit3, animating;
    private boolean helpPressed, quitPressed, leftIconVisible, rightIconVisible;
    private int scoreA2, scoreB2, scoreC;
    private boolean locked, isHighlighted;
    private boolean isScoring;
    private int bounceCount;
    private boolean inputLocked;
    private int pressResult;
    private int spawnHeight, spawnWidth;

    private boolean isMuted;

    /**
     * Touch handler dispatched on GameState.state; only states 2 to 10 and 12 react, any other
     * state ignores the press. Presses are dropped entirely while active is false, before any
     * coordinate is recorded.
     */
    protected final void pointerPressed(int x, int y) {
        if (!active) {
            return;
        }
        // The press position is kept in baseY (x) and lastLevelIndex (y); the state 4 help and
        // quit checks read these fields rather than the parameters.
        baseY = x;
        lastLevelIndex = y;

        switch (GameState.state) {
            case 2:
                if (inputLocked) {
                    break;
                }

                pressResult = hitTestMenu(x, y);
                return;

            case 3:
                if (!this.busy && !this.playAgain) {
                    this.pressResult = this.hitTestSlots(x, y);
                    if (this.pressResult == 1) {
                        if (this.menuState == 1)
                            this.flagC = true;
                        if (this.menuState == 2)
                            this.flagB = true;
                    }

                    if (this.pressResult == 2) {
                        if (this.menuState == 1)
                            this.soundOn = true;
                        if (this.menuState == 2)
                            this.flagC = true;
                    }
                }

                // Runs even when the slot test was skipped because busy or playAgain is set, so
                // every press in this state overwrites level; the cell index is zero-based, so
                // index 0 gives level 1.
                this.level = this.hitTestCells(x, y) + 1;
                return;

            case 4: {
                // A new actor is spawned only while isScoring is set, and isScoring is cleared
                // right after one spawn, so each armed turn launches at most one actor.
                if (this.isScoring && GameState.launchesLeft >= 0) {
                    if (fastMode) {
                        this.spawnHeight = 9;
                        this.spawnWidth = 3;
                    } else {
                        this.spawnHeight = 15;
                        // Levels.tiles is indexed by level - 1, so level must be at least 1 here;
                        // level 0 would index -1 and throw.
                        this.spawnWidth = Levels.tiles[this.level - 1][this.bounceCount];
                    }

                    // Both the drag start and the current press must lie below buttonHeight, which
                    // keeps taps on the top button row from also launching an actor.
                    if (this.dragStartY > this.buttonHeight && this.lastLevelIndex > this.buttonHeight && !this.locked) {
                        // The new actor goes into the slot after activeObjectIndex, and the index
                        // is advanced only after the body is added to the world, so the actors
                        // array needs room for one more entry past the current index.
                        this.actors[this.activeObjectIndex + 1] = new Actor(72, 20,
                                this.spawnWidth, this.spawnHeight, false, false, this.launchPower);
                        this.actors[this.activeObjectIndex + 1].body.setAngle(Angle.of(spawnX, spawnY));
                        this.world.addActor(this.actors[this.activeObjectIndex + 1].body);
                        this.activeObjectIndex++;
                        this.isScoring = false;
                    }
                }

                int count = this.world.frameCount();
                Actor2[] worldActors = this.world.actorArray();
                // Levels 12, 13 and 25 take scoreA of the actor whose id matches
                // GameState.targetA, level 27 matches targetB instead, and every other level fills
                // scoreA2 and scoreB2 from scoreB. If several actors share the id, the last match
                // wins; with none, the old values stay.
                if (this.level == 12) {
                    for (int i = 0; i < count; i++) {
                        if (worldActors[i].info().id() == GameState.targetA) {
                            this.scoreC = worldActors[i].stats().scoreA();
                        }
                    }

                } else if (this.level == 25) {
                    for (int i = 0; i < count; i++) {
                        if (worldActors[i].info().id() == GameState.targetA) {
                            this.scoreC = worldActors[i].stats().scoreA();
                        }
                    }

                } else if (this.level == 13) {
                    for (int i = 0; i < count; i++) {
                        if (worldActors[i].info().id() == GameState.targetA) {
                            this.scoreC = worldActors[i].stats().scoreA();
                        }
                    }

                } else if (this.level == 27) {
                    for (int i = 0; i < count; i++) {
                        if (worldActors[i].info().id() == GameState.targetB) {
                            this.scoreC = worldActors[i].stats().scoreA();
                        }
                    }

                } else {
                    for (int i = 0; i < count; i++) {
                        if (worldActors[i].info().id() == GameState.targetA) {
                            this.scoreA2 = worldActors[i].stats().scoreB();
                        }
                    }
                    for (int i = 0; i < count; i++) {
                        if (worldActors[i].info().id() == GameState.targetA) {
                            this.scoreB2 = worldActors[i].stats().scoreB();
                        }
                    }
                }

                // Set on every press in this state, whatever the hit tests below find.
                this.isMuted = true;
                // Help button
                if (this.baseY > toScreenWidth(89) && this.baseY < toScreenWidth(89) + this.buttonSprite.width(4)
                        && this.lastLevelIndex > toScreenHeight(0)
                        && this.lastLevelIndex < toScreenHeight(0) + this.buttonSprite.height(4)
                        && this.animating) {
                    this.helpPressed = true;
                }
                // Quit button
                if (this.baseY > toScreenWidth(0)
                        && this.baseY < toScreenWidth(0) + this.buttonSprite.width(4)
                        && this.lastLevelIndex > toScreenHeight(0)
                        && this.lastLevelIndex < toScreenHeight(0) + this.buttonSprite.height(4)
                        && this.animating) {
                    this.quitPressed = true;
                }

                // Left and right icons below the first image on levels 10 and 20
                if (this.level == 10) {
                    if (x > toScreenWidth(27)
                            && x < toScreenWidth(27) + 40
                            && y > toScreenHeight(30) + this.images[0].getHeight()
                            && y < toScreenHeight(30) + this.images[0].getHeight() + 20)
                        this.leftIconVisible = true;
                    if (x > toScreenWidth(62)
                            && x < toScreenWidth(62) + 40
                            && y > toScreenHeight(30) + this.images[0].getHeight()
                            && y < toScreenHeight(30) + this.images[0].getHeight() + 20)
                        this.rightIconVisible = true;
                }
                if (this.level == 20) {
                    if (x > toScreenWidth(27)
                            && x < toScreenWidth(27) + 40
                            && y > toScreenHeight(30) + this.images[0].getHeight()
                            && y < toScreenHeight(30) + this.images[0].getHeight() + 20)
                        this.leftIconVisible = true;
                    if (x > toScreenWidth(62)
                            && x < toScreenWidth(62) + 40
                            && y > toScreenHeight(30) + this.images[0].getHeight()
                            && y < toScreenHeight(30) + this.images[0].getHeight() + 20)
                        this.rightIconVisible = true;
                }
                if (this.locked) {
                    // On level 30 only the single centred box at 45 percent exists, and it reacts
                    // only while locked is set.
                    if (this.level == 30 && x > toScreenWidth(45)
                            && x < toScreenWidth(45) + 40 && y > toScreenHeight(30) + this.images[0].getHeight()
                            && y < toScreenHeight(30) + this.images[0].getHeight() + 20)
                        this.leftIconVisible = true;
                }
                return;
            }

            case 5:
                // Score buttons respond only once hiddenY has reached exactly toScreenHeight(8) +
                // 1, and not while the game is paused, over or showing help; a press during the
                // slide-in does nothing.
                if (this.hiddenY == toScreenHeight(8) + 1 && !GameState.paused
                        && !GameState.gameOver && !GameState.showingHelp) {
                    switch (hitTestScoreButtons(x, y)) {
                        case 3:
                            this.clickedUp = true;
                            return;
                        case 4:
                            this.clickedDown = true;
                            return;
                        case 5:
                            this.clickedRight = true;
                            return;
                        case 6:
                            this.clickedLeft = true;
                            return;
                        case 7:
                            this.flagC = true;
                            return;
                        case 8:
                            // Result 8 has an effect only while isHighlighted is set; otherwise
                            // the press is consumed with no change.
                            if (this.isHighlighted) {
                                this.soundOn = true;
                            }
                            return;
                        default:
                            return;
                    }
                }
                return;

            case 6:
                // Either lock blocks all button input in this state.
                if (this.lockedA || this.lockedB) {
                    return;
                }
                pressResult = buttonAt(x, y);
                // Result 1 maps to flagC in menuState 1 and to flagB in states 2 to 4; result 2
                // sets soundOn in states 1 to 3. Other states leave the flags untouched.
                if (pressResult == 1) {
                    if (this.menuState == 1) {
                        flagC = true;
                    }
                    if (menuState == 2) {
                        flagB = true;
                    }
                    if (menuState == 3) {
                        flagB = true;
                    }
                    if (menuState == 4) {
                        flagB = true;
                    }
                }
                if (pressResult == 2) {
                    if (menuState == 1) {
                        soundOn = true;
                    }
                    if (menuState == 2) {
                        soundOn = true;
                    }
                    if (menuState == 3) {
                        soundOn = true;
                        return;
                    }
                }
                return;

            case 7:
            case 8:
                // The three button boxes share buttonWidth and buttonHeight, and all edges are
                // exclusive, so a press exactly on a border pixel misses.
                if (x > backX && x < backX + buttonWidth && y > backY && y < backY + buttonHeight) {
                    flagC = true;
                }
                if (x > button2X && x < button2X + buttonWidth && y > button2Y && y < button2Y + buttonHeight) {
                    hit2 = true;
                }
                // Written as the negated form of the same exclusive box test used for the other
                // two buttons.
                if (x <= button3X || x >= button3X + buttonWidth || y <= button3Y || y >= button3Y + buttonHeight) {
                    return;
                }
                hit3 = true;
                return;

            case 9:
            case 10:
                if (x > buttonX && x < buttonX + buttonWidth && y > buttonY && y < buttonY + buttonHeight) {
                    this.blinkOn = true;
                    return;
                }
                return;

            case 12:
                hitTestLevers(x, y);
                return;
        }
    }

    protected final void keyReleased(int keyCode) {
    }

}

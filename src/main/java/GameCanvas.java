/*
 * Runs a touch-driven physics puzzle on a fixed 400 by 240 canvas. The constructor loads every
 * sheet, font and image; run() steps the current World only on the play screen, requests a repaint
 * and sleeps 20 or 30 ms; paint then draws the screen named by GameState.screen, from splash and
 * menus to play, results, pause and hints. During play, paintLevel both draws the level and
 * applies its rules (collisions, tile deaths, teleports, switches, scoring and the win countdown),
 * so game state advances once per repaint. Touches are split across pointerPressed (pressed looks
 * and play setup), pointerDragged (steering the waiting actor) and pointerReleased (actions and
 * screen changes). loadLevel must run before the play screen shows, and scores and names flow
 * through ScoreStore, HttpTask and commandAction's forms.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Full-screen canvas that loads every sprite sheet, font and image up front, then runs the game
 * loop and menus and handles commands.
 * Canvas that draws every screen from paint(), picked by GameState.screen; paint also advances
 * animations, so screen state changes once per repaint.
 * Canvas for a MIDlet. pointerReleased dispatches each touch on GameState.screen, and run()
 * repaints the frame in a loop, stepping the world only during play.
 * Main game canvas; also handles the player-name and feedback forms.
 */
public final class GameCanvas extends Canvas implements Runnable, CommandListener, Drawable {
    /**
     * Frames per rotation strip. drawRotatedFrame and paintLevel split a half turn into 2 *
     * rotationFrames steps, so with 10 one step is 52707178 / 20 = 2635358 angle units; the
     * ten-entry frame tables built in the constructor match this value.
     */
    private static int rotationFrames = 10;
    /**
     * Frames 8 to 15 of this sheet serve as the entry and exit animations that level features
     * draw.
     */
    private static SpriteSheet teleportSheet;
    /**
     * Physics world of the current level. loadLevel replaces it, run() steps it only while screen
     * 4 shows and a level is set, and paintLevel reads its bodies and joints each frame.
     */
    private World world;
    private Hud hud;
    private MIDlet midlet;
    /**
     * Set by every drag on the play screen and consumed on release, when pointerReleased calls
     * dropPenguin only if a drag happened; the restart button and the resume and restart levers
     * clear it so a stale drag does not drop an actor later.
     */
    private boolean dragPending = false;
    /**
     * Where the current touch began. The top-bar buttons need both this point and the release
     * point inside the same box, and a press at or above y buttonHeight keeps a drag from moving
     * or dropping an actor.
     */
    private int pressX;
    private int pressY;
    /**
     * Latest drag position. dropPenguin and the spawn in pointerPressed need dragY below
     * buttonHeight; it keeps the previous drag's value until a new drag arrives.
     */
    private int dragX;
    private int dragY;
    /**
     * Raised on each frame of a won level and cleared when winTicks reaches 40; while it is set,
     * paintLevel adds one to winTicks per frame.
     */
    private boolean winPending = false;
    /**
     * Raised by checkOutOfPenguins once launchesLeft is negative; while it is set,
     * outOfPenguinsTicks counts frames toward the switch to the result screen.
     */
    private boolean outOfPenguins = false;
    private boolean isPaused = false;
    /**
     * Both frame counters are zeroed only by resetGame. The pause screen and hideNotify clear the
     * pending flags, which stops the counting, and paintLevel raises the flags again after
     * resuming, so a countdown continues from where it stopped instead of restarting.
     */
    private int winTicks;
    private int outOfPenguinsTicks;
    private int starsLanded;
    private int streakBannerTicks = 0;
    /**
     * Actors of the level in spawn order: any fixed actors loadLevel places, the first player
     * actor, then each new spawn and split. Its length is maxPenguins * actorCapacityFactor, and
     * new actors are written at activeObjectIndex + 1, so the capacity caps spawns plus splits.
     */
    private Actor[] actors;
    /**
     * One entry per target, placed from enemyXs and enemyYs. A target is live while its shape type
     * is 7 or 9 and counts as hit once paintLevel switches it to 8.
     */
    private Enemy[] enemies;
    /**
     * Index in actors of the actor most recently placed; each spawn and split moves it up by one,
     * and resetGame puts it back to 0.
     */
    private int activeObjectIndex = 0;
    private int frameCount = 0;
    /**
     * One-based number of the level being played or picked; 0 until a tile is chosen. run() skips
     * world.update while it is 0, and every per-level table is read at level - 1.
     */
    private int level = 0;
    /**
     * Top-left corners of the menu's nine touch targets: rows 0 to 3 are the sliding cards and
     * rows 4 to 8 the bottom bar. Paint case 2 rewrites them every frame and hitTestMenu reads
     * them back.
     */
    private int[][] menuButtonPositions;
    private int[][] slotPositions; // x, y of each pause lever
    /**
     * Pressed look of the four pause levers, set by hitTestSlotButtons on press and cleared on
     * release or when the pause screen opens.
     */
    private boolean[] buttonPressed;
    /**
     * Height of card frame 10, measured once in the constructor. It spaces sliding items (each
     * stop row is rowGap + 14 below the last) and sets the height of several hit boxes.
     */
    private int rowGap;
    private int buttonHeight;
    private int buttonWidth;
    private boolean tutorialShown;
    private boolean running;
    /**
     * While either level-select flag is set, paint case 3 moves scrollOffset 40 pixels per frame
     * and pointerReleased ignores taps on that screen; the flag clears when the offset reaches 0
     * or 400.
     */
    private boolean scrollingBack;
    private boolean scrollingNext;
    /**
     * The help-screen counterparts: updateHelpScroll moves helpScrollOffset 40 pixels per call,
     * and drawHelpPages clears the flag when a page boundary is reached.
     */
    private boolean helpScrollingNext;
    private boolean helpScrollingBack;
    /**
     * One flag per hint screen, all set in the constructor; pointerReleased case 14 clears a flag
     * when its hint is closed, after which that level loads directly.
     */
    private boolean[] hintPending;
    /**
     * Latest network request; a new score submit, feedback post or score fetch replaces it.
     */
    private HttpTask connection;
    private SpriteSheet logoSheet;
    private SpriteFrame logo;
    private SpriteFrame defeatFrame;
    private SpriteSheet splashSheet;
    private SpriteSheet tileSprite;
    private SpriteSheet background;
    private FontRenderer textFont;
    private SpriteSheet gameInfoSpriteSheet;
    private SpriteSheet menuBackground;
    private SpriteSheet pauseSheet;
    private SpriteSheet cardSprite;
    private SpriteFrame[] emptyFrames;
    private SpriteFrame[] resultFrames;
    private SpriteSheet missionSprite;
    private SpriteSheet buttonSprite;
    private SpriteSheet aboutSheet;
    private SpriteSheet achievementSprites;
    private FontRenderer smallFont;
    private SpriteSheet breakSprite;
    private SpriteSheet enemySprite;
    private SpriteSheet help1Sheet;
    private SpriteSheet help2Sheet;
    private SpriteSheet help3Sheet;
    private SpriteSheet help4Sheet;
    private SpriteSheet help6Sheet;
    private SpriteSheet help5Sheet;
    private SpriteSheet help7Sheet;
    private SpriteSheet help8Sheet;
    private SpriteSheet bunnyBlastSprite;
    private SpriteSheet burstSprite;
    private SpriteFrame teleportIn;
    private SpriteFrame teleportDown;
    private SpriteFrame teleportOut;
    private int bannerIndex = 0;
    private int bannerTimer = 0;
    /**
     * The x, y of each level tile on the level select, one entry per level. It is sized from
     * GameState.levelCount when the canvas is created.
     */
    private int[][] tilePositions = new int[GameState.levelCount][2];
    /**
     * Thirty flags, one per level tile.
     */
    private boolean[] tileHighlighted = new boolean[TILE_COUNT];
    /**
     * Bodies read from the level's .phy file through Hud; loadLevel merges them into world before
     * adding actors and enemies.
     */
    private World levelWorld;
    /**
     * Pressed look of the menu items. resetFlags clears entries 0 to 7 only, so pointerReleased
     * clears entry 8 itself before each release is handled.
     */
    private boolean[] cardSelected;
    /**
     * Both are rebuilt by loadLevel. resetGame takes the previous tile layer out of the manager,
     * and paintLevel paints the manager before any actor.
     */
    private LayerManager layerManager = null;
    private TiledLayer tileLayer = null;
    /**
     * Tile size in pixels. loadLevel derives rowCount = 240 / 10 = 24 and columnCount = 400 / 10 =
     * 40 from it, and the tile collision in paintLevel divides positions by it, so a change also
     * changes how many rows and cells newArr.txt must provide.
     */
    private int tileWidth = 10;
    private int tileHeight = 10;
    /**
     * The starting 18 and 32 are overwritten by loadLevel before any layer is built.
     */
    private int rowCount = 18;
    private int columnCount = 32;
    /**
     * Null if tileset.png failed to load; loadLevel then builds no tile layer.
     */
    private Image tilesetImage;
    private Image penguinImage;
    private Image penguinImageAlt;
    private Image bombImage;
    private Image smallPenguinImage;
    private Image blackPenguinImage;
    private Image facebookImage;
    private Image downloadImage;
    private Image[] bannerImages = new Image[9];          //this is a small 9 size buffer array
    /**
     * The whole text of /newArr.txt, or null if it could not be read; loadLevel finds each tile
     * row in it by its "level<n>:<row>:" marker.
     */
    private String levelText;
    private int splitIndex;
    private boolean onSolidTile;
    /**
     * Set in the constructor; while false, pointerPressed and pointerReleased drop every touch.
     */
    private boolean active;
    private static SpriteSheet switchSprites;
    private SpriteSheet markerSprite;
    /**
     * Level-select scroll in pixels: 0 shows page 1 and 400 shows page 2.
     */
    private int scrollOffset;
    /**
     * Help scroll in pixels; the four pages settle at 0, 400, 800 and 1200.
     */
    private int helpScrollOffset;
    /**
     * Origin of the level-select and help layouts; the page arrows on both screens are drawn and
     * hit-tested relative to boardX.
     */
    private int boardX;
    private int boardY;
    /**
     * Time of the last score-counter tick; loadLevel resets it so the first tick comes no sooner
     * than 150 ms after the level starts.
     */
    private long lastTickTime;
    /**
     * The level's score counter: it starts at 1000 and drops by one every 150 ms of play, and
     * levelScore takes its value when the level is won.
     */
    private long scoreCounter = 1000L;
    /**
     * Value of scoreCounter when the last target was hit; it feeds the star thresholds, the stored
     * score and the result panel.
     */
    private int levelScore = 0;
    private ScoreStore scoreStore;
    private int pageBase = 1;
    /**
     * Index of the first of the three achievement rows shown; pointerReleased keeps it within 0 to
     * 7 so the rows stay inside the ten achievements.
     */
    private int achievementOffset = 0;
    /**
     * Ten unlock flags rebuilt from stored stars by updateAchievements; entry k is set when the
     * stars of the first 3 * (k + 1) levels add up to 9 * (k + 1).
     */
    private boolean[] achievements;
    /**
     * Set when an actor lands on a slab; paintLevel then plays slabFrame 0 to 4 of the breaking
     * animation and clears both.
     */
    private boolean slabBreaking;
    private int slabFrame;
    private int bestMoves = 0;
    private SpriteFrame teleportUp;
    /**
     * Box sizes of the teleport entry and exit, measured from teleport frames 48 and 49 and passed
     * to applyTeleport, which tests actors against them.
     */
    private int teleportWidth = 0;
    private int teleportHeight = 0;
    private int teleportExitWidth = 0;
    private int teleportExitHeight = 0;
    private SpriteSheet splitSprite;
    private SpriteSheet sparkSheet;
    private SpriteFrame shrinkIcon;
    private SpriteFrame gravityUpIcon;
    private SpriteFrame gravityDownIcon;
    /**
     * Four hundred projectiles built in the constructor at random points above the top edge;
     * particleX and particleY keep their start values and particleTypes the few type values they
     * draw from.
     */
    private Projectile[] particles;
    private int[] particleX;
    private int[] particleY;
    private int[] particleTypes;
    private String playerName;
    /**
     * Name of the feedback sender, typed on the form or taken from the store; the message itself
     * comes from feedbackField.
     */
    private String feedbackText;
    /**
     * Value of the microedition.platform property; deviceModel is derived from it in the
     * constructor and searched for two model names to choose frame delay, drop speed and gate push
     * speed.
     */
    private String platform;
    private String deviceModel;
    private int slashIndex;
    /**
     * Pieces spawned when a bomb bursts: burst n fills entries 9(n - 1) to 9n - 1, so loadLevel
     * sizes it to 9 * burstGroups.
     */
    private Block[] blocks;
    /**
     * Repaints spent on the splash screen; the logo shows below 70 and the splash image from 71 to
     * 199.
     */
    private int splashTicks = 0;
    /**
     * Menu layout values recomputed by paint case 2 on every frame; nextSlotX walks the bottom bar
     * from left to right.
     */
    private int slotWidth;
    private int slotGap;
    private int nextSlotX;
    private int slotY;
    /**
     * Sprite frame for each menu slot: entries 0 to 3 for the sliding cards, 4 to 7 for the bottom
     * bar.
     */
    private int[] cardOrder = {4, 5, 6, 7, 0, 0, 1, 2, 3};
    /**
     * Index of the menu card currently sliding in; 4 means all have arrived. Nothing resets it, so
     * later menu visits skip the slide and only unlock input.
     */
    private int selectedSlot = 0;
    private int slotX;
    /**
     * Stop row of the sliding card; it grows by rowGap + 14 for each card that arrives.
     */
    private int slotLimitY = 30;
    /**
     * Current y of each menu card, starting 50 pixels above the screen.
     */
    private int[] slotOffsets = {-50, -50, -50, -50};
    /**
     * Extra pixels on each side of a card's hit box, so a touch up to 10 pixels outside a card
     * still selects it.
     */
    private int hitMargin = 10;
    private boolean nextPressed;
    private boolean prevPressed;
    private boolean backPressed;
    /**
     * Page shown on the level-select screen (1 or 2) or help screen (1 to 4); the touch handlers
     * read it to decide what each arrow does.
     */
    private int currentPage = 1;
    private int subMenu = 0;
    private int itemX;
    private int itemY;
    private int contentX;
    private int contentY;
    private int textX;
    private int textY;
    /**
     * Height and width of level-tile frame 0, set by paint case 3 and used for the tile grid:
     * columns are width + 15 apart and rows height + 10.
     */
    private int tileSize;
    private int sliderValue;
    /**
     * True while pause levers are dropping in; lever taps are ignored until paintSlots clears it.
     */
    private boolean slidingIn;
    /**
     * Pause-sheet frame used for each lever.
     */
    private int[] slotIndex = {0, 1, 2, 3};
    /**
     * Current y of each pause lever, starting 50 pixels above the screen; resetScrollOffsets puts
     * them back there.
     */
    private int[] leverSlotY = {-50, -50, -50, -50};
    /**
     * Number of levers that have finished dropping; paintSlots moves only the lever at this index.
     */
    private int slotsDropped;
    /**
     * Stop row of the dropping lever; it grows by rowGap + 14 per lever and returns to 50 in
     * resetScrollOffsets.
     */
    private int slotStopY = 50;
    private int spareCount = 0;
    private boolean moreGamesPressed = false;
    private boolean replayPressed = false;
    private boolean submitPressed = false;
    private boolean feedbackPressed = false;
    private int circleX = toScreenWidth(27);
    /**
     * Top of the result panel. resetGame puts it at -300 and drawScorePanel slides it down;
     * buttons and texts wait for it to equal 20.
     */
    private int scorePanelY = -300;
    /**
     * Top of the share icon on the result panel; it slides down 30 pixels per frame from the -200
     * set by resetGame.
     */
    private int shareIconY = -300;
    private int circleW = toScreenWidth(47);
    private int circleH = toScreenWidth(47);
    private int iconGap;
    private int textGap;
    private int firstIconX;
    private int firstIconY;
    private int starSlotW;
    private int starSlotH;
    private int submitX;
    private int submitY;
    private int feedbackX;
    private int feedbackY;
    private int rowX;
    private int rowY;
    /**
     * True while result stars are still animating on the panel; paintLevel sets it on every won
     * frame.
     */
    private boolean iconsAnimating;
    private int totalScore;
    private int bonusScore;
    private int starCount;
    /**
     * Slot of each of the three result stars, written by drawScorePanel; the middle slot sits 30
     * pixels higher.
     */
    private int[][] iconPositions = new int[3][2];
    private int boxX = toScreenWidth(24);
    private int boxY = toScreenHeight(29);
    private int boxW = toScreenWidth(48);
    private int boxH = toScreenHeight(41);
    private int currentIcon = 0;
    /**
     * Where each star's static icon is drawn. An entry takes its iconPositions value when its
     * animation ends; resetGame moves the x values back off screen to -500.
     */
    private int[] iconX = {500, 500, 500};
    private int[] iconY = {-100, -100, -100};
    private int gapX;
    private int gapY;
    private String inputName;
    private Form nameForm;
    private Form feedbackForm;
    private TextField nameField;
    private TextField feedbackNameField;
    private TextField feedbackField;
    private Command okCommand;
    /**
     * Tells commandAction which form is showing: false for the name form opened by a first score
     * submit, true for the feedback form.
     */
    private boolean feedbackMode;
    /**
     * Set when a stored name exists, so the feedback form has no name field and commandAction
     * skips the name check; nothing clears it afterwards.
     */
    private boolean skipNameCheck;
    private boolean closePressed;
    /**
     * Hint pages confirmed on level 1; the second confirm loads the level.
     */
    private int hintPage = 0;
    /**
     * Where new actors appear. The y of 15 is the exact height pointerDragged and dropPenguin
     * test, so only an actor still waiting at the spawn can be steered or dropped.
     */
    private int spawnX = 55;
    private int spawnY = 15;
    /**
     * Bounce setting passed to each new Actor; loadLevel picks 80 for levels 16, 21, 25 and 27 and
     * 25 for the rest.
     */
    private int bouncePercent = 25;
    private boolean levelComplete = false;
    private boolean gameOver = false;
    private boolean bonusLevel = false;
    /**
     * Actor budget for the level: the table's launch count plus fixedActorCount; spawnSplitObject
     * stops splitting once splitCount reaches it.
     */
    private int maxPenguins = 0;
    /**
     * Number of targets on the level: 4 on level 7, 2 on levels 8, 15, 17, 23, 29 and 30, 1
     * elsewhere. Each enemyXs and enemyYs row holds that many entries.
     */
    private int enemyCount = 0;
    /**
     * Each row holds the X positions of one level's enemies. Row r of enemyXs pairs element by
     * element with row r of enemyYs, so both tables must keep the same row count (30, one per
     * level) and as many entries in a row as that level has enemies.
     */
    private int[][] enemyXs = {
            {toScreenWidth(95)},
            {toScreenWidth(25)},
            {toScreenWidth(90)},
            {toScreenWidth(65)},
            {toScreenWidth(50)},
            {toScreenWidth(90)},
            {toScreenWidth(8), toScreenWidth(90), toScreenWidth(15), toScreenWidth(85)},
            {toScreenWidth(87), toScreenWidth(67)},
            {toScreenWidth(7)},
            {toScreenWidth(50)},
            {toScreenWidth(50)},
            {toScreenWidth(90)},
            {toScreenWidth(89)},
            {toScreenWidth(10)},
            {toScreenWidth(90), toScreenWidth(15)},
            {toScreenWidth(90)},
            {toScreenWidth(65), toScreenWidth(36)},
            {toScreenWidth(39)},
            {toScreenWidth(10)},
            {toScreenWidth(93)},
            {toScreenWidth(50)},
            {toScreenWidth(78)},
            {toScreenWidth(94), toScreenWidth(46)},
            {toScreenWidth(17)},
            {toScreenWidth(90)},
            {toScreenWidth(40)},
            {toScreenWidth(50)},
            {toScreenWidth(90)},
            {toScreenWidth(74), toScreenWidth(75)},
            {toScreenWidth(8), toScreenWidth(92)}};
    /**
     * Y positions that pair one-to-one with enemyXs. When a row gains or loses a point, change
     * both tables together.
     */
    private int[][] enemyYs = {
            {toScreenHeight(83)},
            {toScreenHeight(88)},
            {toScreenHeight(88)},
            {toScreenHeight(88)},
            {toScreenHeight(55)},
            {toScreenHeight(88)},
            {toScreenHeight(38), toScreenHeight(38), toScreenHeight(84), toScreenHeight(84)},
            {toScreenHeight(88), toScreenHeight(88)},
            {toScreenHeight(38)},
            {toScreenHeight(72)},
            {toScreenHeight(88)},
            {toScreenHeight(88)},
            {toScreenHeight(88)},
            {toScreenHeight(88)},
            {toScreenHeight(88), toScreenHeight(88)},
            {toScreenHeight(90)},
            {toScreenHeight(87), toScreenHeight(88)},
            {toScreenHeight(97)},
            {toScreenHeight(85)},
            {toScreenHeight(88)},
            {toScreenHeight(88)},
            {toScreenHeight(88)},
            {toScreenHeight(42), toScreenHeight(97)},
            {toScreenHeight(37)},
            {toScreenHeight(63)},
            {toScreenHeight(30)},
            {toScreenHeight(68)},
            {toScreenHeight(63)},
            {toScreenHeight(38), toScreenHeight(63)},
            {toScreenHeight(71), toScreenHeight(71)}};
    /**
     * Extra actor slots for levels with fixed actors: 2 on level 5 and 1 on levels 6, 16, 22, 23,
     * 25, 28 and 29; loadLevel adds it to maxPenguins.
     */
    private int fixedActorCount = 0;
    /**
     * How many bomb bursts the level keeps pieces for: 2 on level 5, 1 on levels 2, 3, 4, 9, 22,
     * 23, 25 and 29, and 0 elsewhere.
     */
    private int burstGroups = 0;
    /**
     * 2 on levels 17, 23 and 30, which have splitters, doubling the actors array so split copies
     * have room.
     */
    private int actorCapacityFactor = 1;
    /**
     * Set when a shrink power-up is touched; later spawns then use radius 9 and type 3.
     */
    private boolean smallPenguins = false;
    private boolean shrinkTouched;
    /**
     * Both latch at 1 after their power-up fires; resetGame returns them to 0.
     */
    private int gravityDownUsed = 0;
    private int gravityUpUsed = 0;
    private int sparkTick = 0;
    /**
     * 0 before the shrink power-up is touched, 1 while its spark plays, 2 once the spark has
     * finished.
     */
    private int shrinkState = 0;
    /**
     * Close button of the about and credits screens. Declared at (360, 0); drawPanel moves buttonX
     * to the right edge, 400 - buttonWidth, whenever a panel is drawn.
     */
    private int buttonX = toScreenWidth(90);
    private int buttonY = toScreenHeight(0);
    /**
     * Frame of the larger hint panels: left 80, top 37, 260 wide and 192 tall.
     */
    private int panelLeft = toScreenWidth(20);
    private int panelTop = toScreenHeight(15) + 1;
    private int panelWidth = toScreenWidth(65);
    private int panelHeight = toScreenHeight(80);
    /**
     * Top-left of the close button of the last panel drawPanel drew; the touch handlers read
     * these, so a close tap is tested against whatever panel was painted most recently.
     */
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
    /**
     * Column heads and the fallback five-row table drawn while GameState.useDefaultScores is set.
     */
    private String[] columnTitles = {"RANK", "NAME", "SCORE", "COUNTRY"};
    private String[] defaultNames = {"ALDO", "BRINA", "CALDER", "DELIA", "KING"};
    private int[] defaultScores = {15200, 12898, 10099, 6000, 4500};
    private String[] defaultCountries = {"IND", "IND", "IND", "IND", "IND"};
    private int centerX;
    private int centerY;
    /**
     * Height of the achievement list, used to place its first row relative to centerY.
     */
    private int listHeight = 220;
    private int starSum = 0;
    private int facebookX;
    private int facebookY;
    /**
     * Frame of the mission panel on screen 13; missionY slides from -300 down to 10.
     */
    private int missionX = toScreenWidth(20);
    private int missionY = -300;
    private int missionWidth = toScreenWidth(58);
    private int missionHeight = toScreenWidth(58);
    private int creditsCenterX = toScreenWidth(50);
    /**
     * Random id made each time a name is saved and stored alongside it through ScoreStore.
     */
    private static long sessionId;
    /**
     * True while the player may act on the play screen: the score timer runs and drags and the top
     * buttons respond. loadLevel sets it, a win clears it, and the level 1 tutorial holds it false
     * until its panel is closed.
     */
    private boolean playing;
    private boolean pausePressed;
    private boolean restartPressed;
    /**
     * Set on the win of every third level whose achievement is unlocked; it keeps the streak
     * banner up until the award is stored.
     */
    private boolean starStreakReady;
    private int switchX;
    private int switchY;
    /**
     * Latches once an actor touches the level's switch; switchPressed copies it for drawing.
     * resetGame clears both.
     */
    private boolean switchHit;
    private boolean switchPressed;
    private int linkPanelX;
    private int linkPanelY;
    private int linkPanelWidth;
    private int linkPanelHeight;
    private int leftLinkOffset;
    private int rightLinkOffset;
    private boolean leftLinkPressed;
    private boolean rightLinkPressed;
    /**
     * Push directions, in degrees, of the two pusher kinds, worked out each frame from marker
     * bodies of types 12 and 14 and pusher bodies of types 10 and 11.
     */
    private double pusherAngle;
    private double secondPusherAngle;
    /**
     * Result of the last pusher collision test; non-null means the tested pusher touched the
     * actor.
     */
    private GameTimer contact;
    private boolean collisionFound;
    private int impulseX;
    private int impulseY;
    private int gatePinY;
    private int secondGatePinY;
    private int gatePinX;
    /**
     * Frame counters of the tile-death blast (type 111) and bomb blast (type 900) animations.
     */
    private int breakTicks;
    private int burstTicks;
    private int arcRadius;
    private boolean gravityDownTouched;
    private boolean gravityUpTouched;
    /**
     * True from the frame a bomb bursts until finishTicks reaches 1, when its pieces are hidden.
     */
    private boolean burstActive;
    private int hitCount;
    private int finishTicks;
    private double cosAngle;
    private double sinAngle;
    private double cosStep;
    private double sinStep;
    private int stepX;
    private int stepY;
    private int burstCount;
    /**
     * Nine times the number of bursts so far. The pieces are world bodies added after the actors,
     * so subtracting this keeps the actor-range loop bounds unchanged when pieces arrive.
     */
    private int burstBodyCount;
    /**
     * Splits done on this level; cleared by resetGame.
     */
    private int splitCount;
    /**
     * Targets switched to type 8; the level is won when it equals enemyCount.
     */
    private int enemiesHit;
    /**
     * Raised after a win on levels 10, 20 and 30 instead of going straight to the result screen;
     * while it is set, presses cannot spawn new actors.
     */
    private boolean linkPanelShown;
    /**
     * Set to this canvas just before the mid-game ad is shown.
     */
    Displayable returnScreen;
    private boolean adShown;
    /**
     * Set once every target is hit; it decides the result panel's look and which of its buttons
     * work.
     */
    private boolean levelWon;
    /**
     * True after a drop while launches remain; the next press on the play screen spawns a new
     * actor and clears it.
     */
    private boolean nextPenguinPending;
    /**
     * Drops made on this level; it picks the type of the next spawn from Levels.penguinTypes.
     */
    private int dropCount;
    /**
     * While set, menu taps are ignored and paint case 2 slides the cards in; it is set when the
     * menu is entered from the splash, level select, results, pause and achievements screens.
     */
    private boolean inputLocked;
    private boolean isInZone;
    /**
     * Last hit-test result of a touch handler; resetFlags zeroes it.
     */
    private int pressResult;
    private int penguinRadius;
    private int penguinType;
    /**
     * Set by every press on the play screen; from then on paintLevel holds gates at the positions
     * captured by the latest press.
     */
    private boolean gatesPinned;
    /**
     * Sum of the stored scores of all levels, recomputed on each win and sent by submitScore.
     */
    private int score;
    private int slotPanelX;
    /**
     * Number of level tiles on the select screen; tileHighlighted is sized by it and hitTestCells
     * returns it on a miss.
     */
    private static final int TILE_COUNT = 30;
    /**
     * Both 0, so hitTestCells measures frame 0 of the tile sheet for its box.
     */
    private static final int TILE_W = 0;
    private static final int TILE_H = 0;
    /**
     * Read only by showNotify and hideNotify; while true, neither of them switches the game to the
     * pause screen.
     */
    private boolean hiddenA;

    /**
     * Each key starts one entry of /store.txt, written as the key, the value and END_KEY;
     * loadStoreConfig copies all but two of the values into GameState.
     */
    private static String STORE_KEY = "STORE-";
    private static String FACEBOOK_KEY = "FACEBOOK-";
    private static String SNAP_KEY = "SNAP-";
    private static String FROZEN_KEY = "Frozen-";
    private static String LEADER_KEY = "LEADER-";
    private static String MOREGAMES_KEY = "MOREGAMES-";
    private static String FLUMMOX_KEY = "FLUMMOX-";
    private static String SPARKY_KEY = "SPARKY-";
    private static String GREEDY_KEY = "GREEDY-";
    /**
     * Differs from GREEDY_KEY only in letter case; String.indexOf is case-sensitive, so the two
     * keys find separate entries.
     */
    private static String GREEDY2_KEY = "GReedy-";

    /**
     * Ends each entry's value in /store.txt.
     */
    private static String END_KEY = "#";
    private String storeText;
    private int idxStart;
    private int idxEnd;
    private int effectTimer;
    private int waveIndex;

    /**
     * Restored into spawnX and spawnY by each loadLevel.
     */
    private static final int DEFAULT_SPAWN_X = 55;
    private static final int DEFAULT_SPAWN_Y = 15;

    private SpriteSheet icons;

    /**
     * Loads all assets synchronously, so construction cost grows with each sheet added. The PNG
     * images must load before the GameState frame tables at the end, because those tables read the
     * image widths.
     */
    public GameCanvas(MIDlet midlet) {
        int[] columnX = {toScreenWidth(10), toScreenWidth(40), toScreenWidth(70)};
        int[] rowY = {toScreenHeight(10), toScreenHeight(40), toScreenHeight(70)};
        // Per-canvas defaults; resetGame and loadLevel reset several of these for each level, so
        // they matter mainly before the first level loads.
        playing = false;
        switchX = 0;
        switchY = 0;
        switchHit = false;
        switchPressed = false;
        linkPanelX = toScreenWidth(15);
        linkPanelY = toScreenHeight(15);
        linkPanelWidth = toScreenWidth(70);
        linkPanelHeight = toScreenHeight(70);
        leftLinkOffset = 0;
        rightLinkOffset = 0;
        leftLinkPressed = false;
        rightLinkPressed = false;
        impulseX = 0;
        impulseY = 0;
        breakTicks = 0;
        burstTicks = 0;
        hitCount = 0;
        finishTicks = 0;
        cosAngle = 0.0;
        sinAngle = 0.0;
        cosStep = 0.0;
        sinStep = 0.0;
        stepX = 0;
        stepY = 0;
        burstCount = 0;
        burstBodyCount = 0;
        splitCount = 0;
        enemiesHit = 0;
        linkPanelShown = false;
        levelWon = false;
        nextPenguinPending = false;
        dropCount = 0;
        inputLocked = false;
        // 15 is the normal actor radius; pointerPressed switches to 9 once the shrink power-up has
        // been taken.
        penguinRadius = 15;
        penguinType = 3;
        gatesPinned = false;

        // Kept for Display lookups and platformRequest calls.
        this.midlet = midlet;

        // Every sheet is loaded up front, including ones used by a single screen; logoSheet and
        // splashSheet are the only ones released, by the splash screen when it ends.
        logoSheet = loadSheet("/logo.AF");
        logo = new SpriteFrame(loadSheet("/logo.AF"), 0);
        splashSheet = loadSheet("/splash.AF");
        menuBackground = loadSheet("/menubg.AF");
        cardSprite = loadSheet("/menubtn.AF");
        buttonSprite = loadSheet("/globle.AF");
        background = loadSheet("/bg.AF");
        enemySprite = loadSheet("/breaking-cube.AF");
        loadSheet("/powerup.AF");
        sparkSheet = loadSheet("/spark.AF");

        // Each icon gets its own copy of powerup.AF, since loadSheet builds a new sheet per call;
        // frames 0, 1 and 2 are the icons drawPowerup shows for shrink, gravity up and gravity
        // down.
        shrinkIcon = new SpriteFrame(loadSheet("/powerup.AF"), 0);
        gravityUpIcon = new SpriteFrame(loadSheet("/powerup.AF"), 1);
        gravityDownIcon = new SpriteFrame(loadSheet("/powerup.AF"), 2);
        new SpriteFrame(loadSheet("/spark.AF"), 0);
        // Drawn by paintLevel over targets whose type is 8.
        defeatFrame = new SpriteFrame(loadSheet("/breaking-cube.AF"), 0);
        pauseSheet = loadSheet("/pause screen.AF");

        missionSprite = loadSheet("/congratulation.AF");
        switchSprites = loadSheet("/switch.AF");
        markerSprite = loadSheet("/direction_arrow.AF");
        tileSprite = loadSheet("/level screen.AF");
        gameInfoSpriteSheet = loadSheet("/win&lost.AF");
        help1Sheet = loadSheet("/help1.AF");
        help2Sheet = loadSheet("/help2.AF");
        help7Sheet = loadSheet("/help7.AF");
        help5Sheet = loadSheet("/help5.AF");
        help8Sheet = loadSheet("/help8.AF");
        help3Sheet = loadSheet("/help3.AF");
        help6Sheet = loadSheet("/help6.AF");
        help4Sheet = loadSheet("/help4.AF");
        achievementSprites = loadSheet("/achievement.AF");
        aboutSheet = loadSheet("/aboutus.AF");
        breakSprite = loadSheet("/breaking slab.AF");
        splitSprite = loadSheet("/multifire.AF");
        bunnyBlastSprite = loadSheet("/bunnyblast.AF");
        burstSprite = loadSheet("/bombblast.AF");

        // The teleport sheet is shared by all canvases and loaded once
        if (teleportSheet == null) {
            teleportSheet = new SpriteSheet();
            teleportSheet.load(SpriteSheet.loadResource("/teleport.AF"), true);
        }

        if (teleportSheet != null) {
            teleportIn = new SpriteFrame(teleportSheet, 8);
            new SpriteFrame(teleportSheet, 10);
            teleportDown = new SpriteFrame(teleportSheet, 11);
            teleportOut = new SpriteFrame(teleportSheet, 9);
            new SpriteFrame(teleportSheet, 13);
            new SpriteFrame(teleportSheet, 15);
            teleportUp = new SpriteFrame(teleportSheet, 12);
            new SpriteFrame(teleportSheet, 14);
            new SpriteFrame(teleportSheet, 13);
            new SpriteFrame(teleportSheet, 14);
            // Frames 48 and 49 are only measured: their sizes become the entry and exit boxes that
            // applyTeleport tests actors against.
            teleportWidth = teleportSheet.getFrameWidth(48);
            teleportHeight = teleportSheet.getFrameHeight(48);
            teleportExitWidth = teleportSheet.getFrameWidth(49);
            teleportExitHeight = teleportSheet.getFrameHeight(49);
        }

        // Full-screen mode gives the canvas the whole display; layout throughout assumes 400 by
        // 240.
        setFullScreenMode(true);

        active = true;
        // Sizes match their users: nine menu targets, ten achievements, four pause levers with
        // four pressed flags, and nine menu highlight flags.
        menuButtonPositions = new int[9][2];
        achievements = new boolean[10];
        slotPositions = new int[4][2];
        buttonPressed = new boolean[4];
        cardSelected = new boolean[9];
        boardX = 20;
        boardY = 33;
        // Card frame 0 sets the default button size used by most hit boxes and layouts, so
        // cardSprite must be loaded before this line.
        buttonWidth = cardSprite.getFrameWidth(0);
        buttonHeight = cardSprite.getFrameHeight(0);
        scrollingNext = false;
        scrollingBack = false;
        rowGap = cardSprite.getFrameHeight(10);
        particles = new Projectile[400];
        particleX = new int[400];
        particleY = new int[400];
        levelWon = true;
        // Four type values, but only entries 0 to 2 are read below, since i / 160 is at most 2 for
        // i below 400.
        particleTypes = new int[4];
        scoreStore = new ScoreStore();
        // Level index 0 is unlocked on every start, so level 1 can always be picked.
        ScoreStore.setLevelUnlocked(0, true);
        // Must run before any request is built, since it fills GameState.storeId and the link
        // addresses.
        loadStoreConfig();
        // Level 1 opens with its tutorial panel; closing it clears this flag.
        tutorialShown = true;
        running = false;
        // Rebuilds the achievement flags from the stored stars before any screen can show them.
        updateAchievements();
        hintPending = new boolean[10];

        // Particles start above the screen at random positions
        for (int i = 0; i < 400; i++) {
            // randomInt ignores its lower bound and returns 0 to high, so x is 0 to 400 and y 0 to
            // 360.
            particleX[i] = randomInt(0, 400);
            particleY[i] = randomInt(0, 360);
            if (i < 4) {
                particleTypes[i] = randomInt(0, 3);
            }
            // i / 160 picks particleTypes 0 for i below 160, 1 from 160 to 319 and 2 from 320;
            // entries 0 to 3 are filled in the first four passes, before indexes 1 and 2 are first
            // read.
            particles[i] = new Projectile(particleX[i], -particleY[i], particleTypes[i / 160], 200, 4);
        }

        // Both renderers read the same strip and character list, so smallFont and textFont draw
        // identical glyphs.
        textFont = new FontRenderer(SpriteSheet.loadResource("/fontstrip.AF"), "0123456789!@$%&(),:.+=-abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ", true);
        smallFont = new FontRenderer(SpriteSheet.loadResource("/fontstrip.AF"), "0123456789!@$%&(),:.+=-abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ", true);

        // Three independent animations of frame 1 of the result sheet, one per star;
        // drawScorePanel advances them and resetGame rewinds them.
        resultFrames = new SpriteFrame[3];
        for (int i = 0; i < 3; i++) {
            resultFrames[i] = new SpriteFrame(gameInfoSpriteSheet, 1);
        }
        emptyFrames = new SpriteFrame[5];
        for (int i = 0; i < 5; i++) {
            emptyFrames[i] = new SpriteFrame(null, i);
        }

        // deviceModel becomes the platform string up to its first slash, or the whole string when
        // it has none or contains one of two vendor names; for example "X100/2.0" gives "X100".
        platform = System.getProperty("microedition.platform");
        if (platform.indexOf("Sony") != -1) {
            deviceModel = platform;
        } else if (platform.indexOf("Samsung") != -1) {
            deviceModel = platform;
        } else {
            slashIndex = platform.indexOf("/");
            deviceModel = slashIndex != -1 ? platform.substring(0, slashIndex) : platform;
        }

        // Each image load catches IOException and leaves its field null; for the tileset that
        // means loadLevel builds no tile layer.
        try {
            tilesetImage = Image.createImage("/tileset.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            downloadImage = Image.createImage("/download.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            penguinImage = Image.createImage("/penguin-rotation1.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            penguinImageAlt = Image.createImage("/penguin-rotation2.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            bombImage = Image.createImage("/bomb.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            smallPenguinImage = Image.createImage("/SmallPenguin.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            blackPenguinImage = Image.createImage("/black-penguin.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            facebookImage = Image.createImage("/fb.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // banner1 to banner5 fill bannerImages 0 to 4: drawLinkPanel shows 0 and 1 on level 10, 2
        // and 3 on level 20 and 4 on level 30, and entry 0's height places every download row.
        for (int i = 0; i < 5; i++) {
            try {
                bannerImages[i] = Image.createImage("/banner" + (i + 1) + ".png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            Image.createImage("/banner2.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            Image.createImage("/banner3.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            Image.createImage("/banner4.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            Image.createImage("/banner5.png");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Every hint gate starts open, so each hint level first shows its hint screen.
        for (int i = 0; i < 10; i++) {
            hintPending[i] = true;
        }
        // Reads /newArr.txt; null if the resource is missing or unreadable.
        levelText = readResourceText("newArr");

        // Horizontal offsets of the ten frames in each animation strip
        GameState.rotationFrameX = new int[][]{{0, 1 * penguinImage.getWidth() / 10, 2 * penguinImage.getWidth() / 10, 3 * penguinImage.getWidth() / 10,
                4 * penguinImage.getWidth() / 10, 5 * penguinImage.getWidth() / 10, 6 * penguinImage.getWidth() / 10, 7 * penguinImage.getWidth() / 10,
                8 * penguinImage.getWidth() / 10, 9 * penguinImage.getWidth() / 10}};
        // Replaces the table built just above, so rotationFrameX ends up with penguinImageAlt's
        // offsets; drawRotatedFrame reads this one table for both penguin images. For an image 400
        // wide the offsets are 0, 40, ..., 360.
        GameState.rotationFrameX = new int[][]{{0, 1 * penguinImageAlt.getWidth() / 10, 2 * penguinImageAlt.getWidth() / 10, 3 * penguinImageAlt.getWidth() / 10,
                4 * penguinImageAlt.getWidth() / 10, 5 * penguinImageAlt.getWidth() / 10, 6 * penguinImageAlt.getWidth() / 10, 7 * penguinImageAlt.getWidth() / 10,
                8 * penguinImageAlt.getWidth() / 10, 9 * penguinImageAlt.getWidth() / 10}};
        // Offsets for the small actor strip, read by paintLevel for type 3; bombFrameX below does
        // the same for the bomb strip.
        GameState.smallFrameX = new int[][]{{0, 1 * smallPenguinImage.getWidth() / 10, 2 * smallPenguinImage.getWidth() / 10, 3 * smallPenguinImage.getWidth() / 10,
                4 * smallPenguinImage.getWidth() / 10, 5 * smallPenguinImage.getWidth() / 10, 6 * smallPenguinImage.getWidth() / 10, 7 * smallPenguinImage.getWidth() / 10,
                8 * smallPenguinImage.getWidth() / 10, 9 * smallPenguinImage.getWidth() / 10}};
        GameState.bombFrameX = new int[][]{{0, 1 * bombImage.getWidth() / 10, 2 * bombImage.getWidth() / 10, 3 * bombImage.getWidth() / 10,
                4 * bombImage.getWidth() / 10, 5 * bombImage.getWidth() / 10, 6 * bombImage.getWidth() / 10, 7 * bombImage.getWidth() / 10,
                8 * bombImage.getWidth() / 10, 9 * bombImage.getWidth() / 10}};
    }

    /**
     * Draws entry 0 of the sheet at x 125, y 0, with the same argument order as the other draw
     * calls; screens call it to paint their backdrop before anything else.
     */
    private static void drawSheet(SpriteSheet frames, Graphics graphics)
    {
        frames.draw(graphics, 0, 125, 0, 0);
    }

    /**
     * Builds a new SpriteSheet on every call, with no cache, so loading one path twice gives two
     * separate sheets, as with powerup.AF in the constructor.
     */
    private SpriteSheet loadSheet(String spriteSheetPath)
    {
        SpriteSheet spriteSheet;
        spriteSheet = new SpriteSheet();
        spriteSheet.load(SpriteSheet.loadResource(spriteSheetPath), true);
        return spriteSheet;
    }

    // Converts a percentage of the 400-pixel layout width to pixels
    private static int toScreenWidth(int value)
    {
        // Example: 89 gives 89 * 400 / 100 = 356, the x of the pause button, and 27 gives 108,
        // where the result circle starts. Division truncates, so fractions of a pixel are dropped.
        return value * 400 / 100;
    }

    // Converts a percentage of the 240-pixel layout height to pixels
    private static int toScreenHeight(int value)
    {
        // Example: 29% gives 29 * 240 / 100 = 6960 / 100 = 69. 15% gives 36, which is why
        // panelTop ends up at 37.
        return value * 240 / 100;
    }

    /**
     * Puts the pause levers back above the screen and restarts their stop row at 50, so the next
     * time paintSlots runs with slidingIn set they drop in again from the top; pointerReleased
     * calls it when a lever leaves the pause screen.
     */
    private void resetScrollOffsets() {
        leverSlotY[0] = -50;
        leverSlotY[1] = -50;
        leverSlotY[2] = -50;
        leverSlotY[3] = -50;
        slotsDropped = 0;
        slotStopY = 50;
    }

    /**
     * Buttons are painted from index 3 down to 0, so a lower index is drawn on top where buttons
     * overlap. Each button's drawn position is copied into slotPositions, which hitTestSlotButtons reads
     * back for touch testing.
     */
    private void paintSlots(Graphics graphics) {
        // Background first; the levers are drawn over it.
        drawSheet(background, graphics);
        // Centres lever frame 2 on the 200-pixel midline: a frame 120 wide gives 200 - 60 = 140,
        // and levers 2 and 3 then sit at 130.
        slotPanelX = toScreenWidth(50)
                - pauseSheet.getFrameWidth(2) / 2;
        for (int i = 3; i >= 0; i--) {
            if (i > 1) {
                pauseSheet.drawFrame(graphics, slotIndex[i], buttonPressed[i] ? 1 : 0,
                        slotPanelX - 10, leverSlotY[i], 0);
                // Buttons 2 and 3 are drawn 10 pixels left of slotPanelX, and their hit box with them.
                slotPositions[i][0] = slotPanelX - 10;
                slotPositions[i][1] = leverSlotY[i];
            } else {
                pauseSheet.drawFrame(graphics, slotIndex[i], buttonPressed[i] ? 1 : 0,
                        slotPanelX, leverSlotY[i], 0);
                slotPositions[i][0] = slotPanelX;
                slotPositions[i][1] = leverSlotY[i];
            }
        }
        // drop the buttons in one after another until each reaches its stop row
        if (slidingIn) {
            // Only one button moves at a time, 10 pixels per frame. The last step is cut short at
            // the stop row, so the button stops on it whatever the row height is.
            if (slotsDropped < 4) {
                leverSlotY[slotsDropped] = Math.min(leverSlotY[slotsDropped] + 10, slotStopY);
                if (leverSlotY[slotsDropped] == slotStopY) {
                    slotsDropped++;
                    if (slotsDropped < 4) {
                        leverSlotY[slotsDropped] = leverSlotY[slotsDropped - 1];
                        slotStopY += rowGap + 14;
                    }
                }
            } else {
                slidingIn = false;
            }
        }
     }

    /**
     * Returns 1-4 for the four cards, 5-8 or 9 for the buttons at menuButtonPositions rows 4-8, and 11 for a
     * miss. Card i sets cardSelected[i], but row 4 sets cardSelected[8] and row 8 sets
     * cardSelected[4], so the flag index and the return value do not line up for those two.
     */
    private int hitTestMenu(int x, int y) {
        for (int i = 0; i < 4; i++) {
            int itemX = menuButtonPositions[i][0];
            int itemY = menuButtonPositions[i][1];
            int w = (i % 2 == 0)
                    ? cardSprite.getFrameWidth(10)
                    : cardSprite.getFrameWidth(11);

            if (x > itemX - hitMargin
                    && x < itemX + (w + hitMargin)
                    && y > itemY - hitMargin
                    && y < itemY + (rowGap + hitMargin)) {
                cardSelected[i] = true;
                return i + 1;
            }
        }

        for (int i = 3; i < 9; i++) {

            int itemX = menuButtonPositions[i][0];
            int itemY = menuButtonPositions[i][1];

            if (i == 8) {
                if (x > menuButtonPositions[8][0] - (buttonWidth / 2)
                        && x < menuButtonPositions[8][0] + (buttonWidth / 2)
                        && y > menuButtonPositions[8][1]
                        && y < menuButtonPositions[8][1] + buttonHeight) {

                    cardSelected[4] = true;
                    return 9;
                }
            } else if (i == 4) {
                if (x > menuButtonPositions[4][0]
                        && x < menuButtonPositions[4][0] + buttonWidth
                        && y > menuButtonPositions[4][1]
                        && y < menuButtonPositions[4][1] + buttonHeight) {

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
        currentPage = 1;
    }

    private int hitTestCells(int x, int y) {
        int tileH = tileSprite.getFrameHeight(TILE_H);
        int tileW = tileSprite.getFrameWidth(TILE_W);
        int index;
        for (index = 0; index < TILE_COUNT; index++) {
            int tx = tilePositions[index][0];
            int ty = tilePositions[index][1];

            if (x > tx && x < tx + tileW
                    && y > ty && y < ty + tileH) {
                tileHighlighted[index] = true;
                break;
            }
        }
        return index;
    }


    private int levelPageButtonAt(int x, int y) {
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

    /**
     * Only applies in state 4 while hiddenA is clear. One show right after adShown was set is
     * swallowed and clears the lock. Any other show switches to state 12 and starts the slide-in
     * again.
     */
    public final void showNotify() {

        if (GameState.screen == 4 && !hiddenA) {

            if (adShown) {
                adShown = false;
                return;
            }

            slidingIn = true;
            GameState.screen = 12;
        }
    }

    public final void hideNotify() {

        if (GameState.screen == 4 && !hiddenA) {

            slidingIn = true;

            for (int i = 0; i < 4; i++) {
                buttonPressed[i] = false;
            }

            GameState.screen = 12;
            outOfPenguins = false;
            winPending = false;
        }
    }

    // returns 1-4 for the pressed slot button, 10 when none is hit
    private int hitTestSlotButtons(int x, int y) {
        for (int i = 0; i < 4; i++) {
            int itemX = slotPositions[i][0];
            int itemY = slotPositions[i][1];
            int w = (i < 2)
                    ? pauseSheet.getFrameWidth(3)
                    : pauseSheet.getFrameWidth(4);

            if (x > itemX && x < itemX + w
                    && y > itemY && y < itemY + rowGap) {
                buttonPressed[i] = true;
                return i + 1;
            }
        }
        return 10;
    }

    /**
     * The panel slides down while scorePanelY is below screen row 0: first 20 pixels per frame, then
     * 10 pixels per frame until row 7 is reached. The star and score details are drawn only when
     * scorePanelY equals exactly toScreenHeight(8) + 1, so the slide steps must land on that value.
     */
    private void drawScorePanel(Graphics g) {
        iconGap = 20;
        textGap = 5;
        firstIconX = circleX + toScreenWidth(4);
        firstIconY = scorePanelY + toScreenHeight(4);
        starSlotW = gameInfoSpriteSheet.getFrameWidth(0);
        starSlotH = gameInfoSpriteSheet.getFrameHeight(0);

        submitX = toScreenWidth(70);
        submitY = toScreenHeight(85);
        feedbackX = toScreenWidth(5);
        feedbackY = toScreenHeight(85);
        rowX = circleX - toScreenWidth(2);
        rowY = scorePanelY + toScreenHeight(64);
        if (scorePanelY < toScreenHeight(0)) {
            scorePanelY += 20;
        }

        if (scorePanelY >= toScreenHeight(0) && scorePanelY < toScreenHeight(7)) {
            scorePanelY += 10;
        }
        drawSheet(background, g);
        drawCirclePanel(circleX, scorePanelY, circleW, circleH, g);

        if ((this.levelWon)) {
            gameInfoSpriteSheet.drawFrame(g, 0, 0, firstIconX, firstIconY, 0);
            iconPositions[0][0] = firstIconX;
            iconPositions[0][1] = firstIconY;
           
            gameInfoSpriteSheet.drawFrame(g, 0, 0, firstIconX + (starSlotW + iconGap), firstIconY - 30, 0);
            iconPositions[1][0] = firstIconX + (starSlotW + iconGap);
            iconPositions[1][1] = firstIconY - 30;

            gameInfoSpriteSheet.drawFrame(g, 0, 0, firstIconX + ((starSlotW + iconGap) << 1), firstIconY, 0);
            iconPositions[2][0] = firstIconX + ((starSlotW + iconGap) << 1);
            iconPositions[2][1] = firstIconY;

        }
        buttonSprite.drawFrame(g, 1, replayPressed ? 1 : 0, rowX + buttonWidth, rowY, 0);
        buttonSprite.drawFrame(g, 2, backPressed ? 1 : 0, rowX + (buttonWidth << 1) + (buttonSprite.getFrameWidth(3) / 2), rowY, 0);

        if (levelWon) {
            buttonSprite.drawFrame(g, 0, moreGamesPressed ? 1 : 0, rowX, rowY - 35, 0);
            buttonSprite.drawFrame(g, 3, nextPressed ? 1 : 0, rowX + (buttonWidth * 3) + (buttonSprite.getFrameWidth(3) / 2), rowY - 35, 0);
        }
        if (scorePanelY == toScreenHeight(8) + 1) {

            gameInfoSpriteSheet.drawFrame(g, levelWon ? 3 : 2, 0, toScreenWidth(41), toScreenHeight(20), 0);

            if (!levelWon) {
                textFont.drawString(g, "Don't give up Bravo!", toScreenWidth(50), toScreenHeight(40), 1);
                textFont.drawString(g, "You can do it.....", toScreenWidth(50), toScreenHeight(50), 1);

            }


            if (levelWon) {

                if (iconsAnimating) {

                    // When a star's animation finishes, its static icon moves from the off-screen
                    // start (500, -100) onto its slot and starsLanded goes up by one.
                    // currentIcon stops at starCount - 1, so the check against starCount only ends
                    // the animation if the index is set to starCount somewhere else.
                    if (this.resultFrames[this.currentIcon].advance()) {
                        this.iconX[this.currentIcon] = this.iconPositions[this.currentIcon][0];
                        this.iconY[this.currentIcon] = this.iconPositions[this.currentIcon][1];
                        starsLanded++;
                        if (this.currentIcon < this.starCount - 1) {
                            this.currentIcon++;
                        }
                    } else if (this.currentIcon == this.starCount) {

                        iconsAnimating = false;
                    }
                    this.resultFrames[this.currentIcon].draw(g, this.iconPositions[this.currentIcon][0], this.iconPositions[this.currentIcon][1], 0, false);
                }
                for (int i = 0; i < starCount; i++) {
                    gameInfoSpriteSheet.drawFrame(g, 1, 3, iconX[i], iconY[i], 0);
                }


            }


           if (levelWon) {
               textFont.drawString(g, "Best Score  " + ScoreStore.getBestScore(level - 1), toScreenWidth(50), toScreenHeight(23) + textFont.getLineHeight(), 1);
               textFont.drawString(g, "Level Score " + levelScore, toScreenWidth(50), toScreenHeight(24) + (textFont.getLineHeight() << 1), 1);
               textFont.drawString(g, "Bonus Score " + bonusScore, toScreenWidth(50), toScreenHeight(25) + (textFont.getLineHeight() * 3), 1);
               textFont.drawString(g, "Total Score " + totalScore, toScreenWidth(50), toScreenHeight(29) + (textFont.getLineHeight() << 2), 1);
               textFont.drawString(g, "Overall Score ", submitX, submitY - (textFont.getLineHeight() << 1), 0);
               textFont.drawString(g, "" + score, submitX + (gameInfoSpriteSheet.getFrameWidth(6) / 2), submitY - (textFont.getLineHeight()), 1);

               int baseYShare = toScreenHeight(17) + (textFont.getLineHeight() * 5) + 10;
               g.setColor(255, 255, 255);
               g.fillRect(toScreenWidth(34), baseYShare, 130, 3);
               if (this.shareIconY < toScreenHeight(14)) {
                   this.shareIconY += 30;
               }

               if (GameState.showShareIcon) {


                   gameInfoSpriteSheet.drawFrame(g, 6, 0, toScreenWidth(3), this.shareIconY, 0);
               }

    if (GameState.errorShown) {

       drawPanel(g, boxX, boxY, boxW, boxH, true);
        textFont.drawString(g, "  Data connection  ", toScreenWidth(50), toScreenHeight(40), 1);
        textFont.drawString(g, "  not available.", toScreenWidth(50), toScreenHeight(50), 1);
    } else {

        if (GameState.sendingShown) {

            drawPanel(g, boxX, boxY, boxW, boxH, true);
            smallFont.drawString(g, "Connecting.....", boxX + (boxW / 2) - (textFont.getStringWidth("LOADING.....") / 2), boxY + (boxH / 2) - (textFont.getStringHeight("LOADING.....")), 0);
        }
    }

    if (GameState.screen == 5) {


        if (GameState.resultShown && GameState.scoreSent && !GameState.requestAllowed) {

            drawPanel(g, boxX, boxY, boxW, boxH, true);
            textFont.drawString(g, "SCORE SUBMITTED", boxX + (boxW / 2) - (textFont.getStringWidth("SCORE SUBMITTED") / 2), boxY + (boxH / 2) - (textFont.getStringHeight("SCORE SUBMITTED") << 1), 0);
            textFont.drawString(g, "SUCCESSFULLY", boxX + (boxW / 2) - (textFont.getStringWidth("SUCCESSFULLY") / 2), boxY + ((boxH / 2) - (textFont.getStringHeight("SUCCESSFULLY")) + textGap), 0);

        }

        if (GameState.resultShown && GameState.feedbackSent && !GameState.requestAllowed) {

            drawPanel(g, boxX, boxY, boxW, boxH, true);
            textFont.drawString(g, "FEEDBACK SUBMITTED", boxX + (boxW / 2) - (textFont.getStringWidth("FEEDBACK SUBMITTED") / 2), boxY + (boxH / 2) - (textFont.getStringHeight("SCORE SUBMITTED") << 1), 0);
            textFont.drawString(g, "SUCCESSFULLY", boxX + (boxW / 2) - (textFont.getStringWidth("SUCCESSFULLY") / 2), boxY + ((boxH / 2) - (textFont.getStringHeight("SUCCESSFULLY")) + textGap), 0);
        }

    }
     gameInfoSpriteSheet.drawFrame(g, 5, submitPressed ? 1 : 0, submitX, submitY, 0);
     gameInfoSpriteSheet.drawFrame(g, 4, feedbackPressed ? 1 : 0, feedbackX, feedbackY, 0);
           }
    }

    }

    private static void drawCirclePanel(int x, int y, int w, int h, Graphics g) {
        g.setColor(3, 69, 121);
        g.fillArc(x, y, w, h, 0, 360);
        g.setColor(7, 170, 251);
        g.fillArc(x + 3, y + 3, w - 6, h - 6, 0, 360);
    }

    private int hitTestScoreButtons(int x, int y) {
        int baseYPos = 35;
        if (levelWon) {
            if (x >= submitX && x <= submitX + cardSprite.getFrameWidth(10) && y > submitY && y <= submitY + rowGap) {
                return 3;
            }
            if (x >= feedbackX && x <= feedbackX + cardSprite.getFrameWidth(10) && y > feedbackY && y <= feedbackY + rowGap) {
                return 4;
            }
        }
        for (int i = 0; i < 4; i++) {

            if (x > rowX && x <= rowX + buttonWidth && y > rowY - baseYPos && y <= rowY - baseYPos + buttonSprite.getFrameHeight(0)) {

                return 5;
            }


            if (x > rowX + (buttonWidth * 3) + (buttonSprite.getFrameWidth(3) / 2) && x <= rowX + (buttonWidth * 3) + (buttonSprite.getFrameWidth(3) / 2) + buttonWidth && y > rowY - baseYPos && y <= rowY - baseYPos + buttonSprite.getFrameHeight(0)) {
                return 8;
            }

            if (x > rowX + buttonWidth && x <= rowX + (buttonWidth << 1) && y > rowY && y <= rowY + buttonHeight) {

                return 6;
            }

            if (x > rowX + (buttonWidth << 1) + (buttonSprite.getFrameWidth(3) / 2) && x <= rowX + (buttonWidth << 1) + (buttonSprite.getFrameWidth(3) / 2) + buttonWidth && y > rowY && y <= rowY + buttonHeight) {
                return 7;
            }
        }
        return 10;
    }

 

   

    /**
     * Builds the request only while requests are allowed. The player name is added twice, the
     * second time followed directly by the stored uid. The screen size is sent as the fixed value
     * 240x400, not the canvas size.
     */
    private void submitScore() {
        if (GameState.requestAllowed) {
            String url = new StringBuffer()
                    .append("http://www.scores.example/ScoreCenter/index.php?gamename=FrozenPenguin2&&player=")
                    .append(ScoreStore.loadName())
                    .append("&&score=")
                    .append(score)
                    .append("&&data=submit&&uid=")
                    .append(ScoreStore.loadName())
                    .append("")
                    .append(ScoreStore.loadUid())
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
            connection.start(1);

        }
    }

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

        idxStart = storeText.indexOf(FROZEN_KEY);
        idxStart = idxStart + FROZEN_KEY.length();
        idxEnd = storeText.indexOf(END_KEY, idxStart);
        GameState.frozenUrl= storeText.substring(idxStart, idxEnd);
    }
        private void resetFlags()
    {
        for (int i = 0; i < TILE_COUNT; i++) {
            tileHighlighted[i] = false;
        }
        for (int i = 0; i < 8; i++) {
            cardSelected[i] = false;
        }
        nextPressed = false;
        prevPressed = false;
        backPressed = false;
        moreGamesPressed = false;
        feedbackPressed = false;
        replayPressed = false;
        submitPressed = false;
        closePressed = false;
        pressResult = 0;

    }
     /**
      * Draws power-up c at (x, y) and applies it when a moving actor touches it: 1 turns gravity
      * up, 2 turns it down, 3 shrinks the actor. Each of the three cases fires only once per level:
      * gravityUpUsed, gravityDownUsed and shrinkState latch at 1 after the first trigger and are
      * reset somewhere else.
      */
     private void drawPowerup(Graphics g, int x, int y, int c) {
        for (int i = 0; i < (this.world.getBodyCount() - (Levels.staticBodyCounts[this.level - 1] + this.burstBodyCount)); i++) {
            switch (c) {
                case 1:
                    if (this.gravityUpUsed == 0) {

                        this.gravityUpTouched = this.isNearObject(x, y, i, 20, 20);
                        this.gravityUpIcon.draw(g, x, y, 0, true);
                    }
                    if (this.gravityUpTouched) {
                        drawPowerupSpark(g, x, y, c);
                        this.world.setGravity(Angle.of(0, -200));
                        this.gravityUpUsed = 1;
                    }
                    break;
                case 2:
                    if (this.gravityDownUsed == 0) {
                        this.gravityDownTouched = this.isNearObject(x, y, i, 20, 20);
                        this.gravityDownIcon.draw(g, x, y, 0, true);
                    }
                    if (this.gravityDownTouched) {
                        drawPowerupSpark(g, x, y, c);
                        this.world.setGravity(Angle.of(0, 200));
                        this.gravityDownUsed = 1;
                    }
                    break;
                case 3:
                    if (this.shrinkState == 0) {
                        this.shrinkIcon.draw(g, x, y, 0, true);
                    }
                    // Touching the up icon shrinks actor i to a radius of 9 and makes it type 3, the small penguin.
                    // The actor array must have at least as many entries as the loop count.
                    if (this.isNearObject(x, y, i, 20, 20) && this.shrinkState == 0) {
                        this.actors[i].body.attach(Sfx.get(9));
                        this.actors[i].body.getShape().setType(3);
                        this.smallPenguins = true;

                        this.shrinkTouched = true;
                    }
                    if (this.shrinkTouched) {
                        drawPowerupSpark(g, x, y, c);

                        this.shrinkState = 1;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Plays a 20-tick effect as four cells of 5 ticks each. sparkTick is shared by all poses, so
     * only one effect can run at a time, and each pose clears its own flag when the effect ends.
     */
    private void drawPowerupSpark(Graphics graphics, int dstX, int dstY, int pose) {
        switch (pose) {
        case 1:
            if (sparkTick < 20 && gravityUpTouched && gravityDownUsed == 1) {
                sparkSheet.drawFrame(graphics, 0, sparkTick / 5, dstX, dstY, 0);
                sparkTick++;
            }
            if (sparkTick >= 20) {
                sparkTick = 0;
                gravityUpTouched = false;
            }
            break;
        case 2:
            if (sparkTick < 20 && gravityDownTouched && gravityUpUsed == 1) {
                sparkSheet.drawFrame(graphics, 0, sparkTick / 5, dstX, dstY, 0);
                sparkTick++;
            }
            if (sparkTick >= 20) {
                sparkTick = 0;
                gravityDownTouched = false;
            }
            break;
        case 3:
            if (sparkTick < 20 && shrinkTouched && shrinkState == 1) {
                sparkSheet.drawFrame(graphics, 0, sparkTick / 5, dstX, dstY, 0);
                sparkTick++;
            }
            if (sparkTick >= 20) {
                sparkTick = 0;
                shrinkTouched = false;
                shrinkState = 2;
            }
            break;
        default:
            break;
        }
    }

    /**
     * Draws the four instruction pages side by side, shifted by the scroll offset.
     */
    private void drawHelpPages(Graphics graphics) {
        itemX = boardX;
        itemY = boardY - 5;
        contentX = itemX + 37;
        contentY = itemY + toScreenHeight(2);
        int offset = this.helpScrollOffset;
        itemX -= offset;

        drawSheet(this.background, graphics);

        // a finished scroll settles on the page it reached
        if (this.helpScrollOffset == 400 && helpScrollingNext) { helpScrollingNext = false; currentPage = 2; }
        if (this.helpScrollOffset == 800 && helpScrollingNext) { helpScrollingNext = false; currentPage = 3; }
        if (this.helpScrollOffset == 1200 && helpScrollingNext) { helpScrollingNext = false; currentPage = 4; }
        if (this.helpScrollOffset == 0 && helpScrollingBack) { helpScrollingBack = false; currentPage = 1; }
        if (this.helpScrollOffset == 400 && helpScrollingBack) { helpScrollingBack = false; currentPage = 2; }
        if (this.helpScrollOffset == 800 && helpScrollingBack) { helpScrollingBack = false; currentPage = 3; }

        for (int page = 0; page < 4; page++) {
            this.buttonSprite.drawFrame(graphics, page == 0 ? 2 : 4, page == 0 ? (backPressed ? 1 : 0) : (prevPressed ? 1 : 0), itemX - toScreenWidth(2), 120 - buttonHeight / 2, 0);

            if (currentPage == 1) {
                this.buttonSprite.drawFrame(graphics, 3, nextPressed ? 1 : 0, 400 - (itemX + toScreenWidth(8)), 120 - buttonHeight / 2, 0);
            }
            if (currentPage == 2) {
                this.buttonSprite.drawFrame(graphics, 3, nextPressed ? 1 : 0, 400 - (itemX + toScreenWidth(8)), 120 - buttonHeight / 2, 0);
            }
            if (currentPage == 3) {
                this.buttonSprite.drawFrame(graphics, 3, nextPressed ? 1 : 0, 400 - (itemX + toScreenWidth(8)), 120 - buttonHeight / 2, 0);
            }

            drawPanel(graphics, 0 + itemX + toScreenWidth(13), 0 + itemY, panelWidth, panelHeight, false);
            if (page == 0) {
                help1Sheet.drawFrame(graphics, 0, 0, itemX + toScreenWidth(15), 0 + itemY, 0);
                help1Sheet.drawFrame(graphics, 1, 0, 0 + itemX + toScreenWidth(22), 0 + itemY + toScreenHeight(45), 0);
                this.cardSprite.drawFrame(graphics, 6, 0, toScreenWidth(33) + (itemX), toScreenHeight(2), 0);
            }
            if (page == 1) {
                help2Sheet.draw(graphics, 0, 0 + itemX + toScreenWidth(15), 0 + itemY + toScreenHeight(8), 0);
                help3Sheet.draw(graphics, 0, 0 + itemX + toScreenWidth(30) + help2Sheet.getFrameWidth(0), 0 + itemY + toScreenHeight(8), 0);
                help7Sheet.draw(graphics, 0, 0 + itemX + toScreenWidth(15), 0 + itemY + help5Sheet.getFrameHeight(0) + toScreenHeight(25), 0);
                help8Sheet.draw(graphics, 0, 0 + itemX + toScreenWidth(56), 0 + itemY + help5Sheet.getFrameHeight(0) + toScreenHeight(25), 0);
                help8Sheet.draw(graphics, 1, 0 + itemX + toScreenWidth(52), 0 + itemY + help5Sheet.getFrameHeight(0) + toScreenHeight(25) + help8Sheet.getFrameHeight(0), 0);
                this.cardSprite.drawFrame(graphics, 6, 0, toScreenWidth(33) + (itemX), toScreenHeight(2), 0);
            }
            if (page == 2) {
                help5Sheet.draw(graphics, 0, 0 + itemX + toScreenWidth(15), 0 + itemY + toScreenHeight(8), 0);
                help6Sheet.draw(graphics, 0, 0 + itemX + toScreenWidth(45), 0 + itemY + toScreenHeight(8), 0);
                help4Sheet.draw(graphics, 0, 0 + itemX + toScreenWidth(15), 0 + itemY + help5Sheet.getFrameHeight(0) + toScreenHeight(25), 0);
                help6Sheet.drawFrame(graphics, 1, 0, 0 + itemX + toScreenWidth(55), 0 + itemY + help5Sheet.getFrameHeight(0) + toScreenHeight(28), 0);
                help6Sheet.drawFrame(graphics, 1, 1, 0 + itemX + toScreenWidth(42), 0 + itemY + help5Sheet.getFrameHeight(0) + toScreenHeight(28) + (help6Sheet.getFrameHeight(1) << 1), 0);
                this.cardSprite.drawFrame(graphics, 6, 0, toScreenWidth(33) + (itemX), toScreenHeight(2), 0);
            }
            if (page == 3) {
                help8Sheet.draw(graphics, 2, 0 + itemX + toScreenWidth(15), 0 + itemY + toScreenHeight(8), 0);
                help8Sheet.draw(graphics, 3, 0 + itemX + toScreenWidth(15), 0 + itemY + toScreenHeight(8) + help8Sheet.getFrameHeight(2), 0);
                help8Sheet.draw(graphics, 4, 0 + itemX + toScreenWidth(45), 0 + itemY + toScreenHeight(8), 0);
                help8Sheet.draw(graphics, 5, 0 + itemX + toScreenWidth(45), 0 + itemY + toScreenHeight(8) + help8Sheet.getFrameHeight(2), 0);
                help8Sheet.draw(graphics, 6, 0 + itemX + toScreenWidth(15), 0 + itemY + toScreenHeight(45), 0);
                help8Sheet.draw(graphics, 7, 0 + itemX + toScreenWidth(15), 0 + itemY + toScreenHeight(45) + help8Sheet.getFrameHeight(2), 0);
                help8Sheet.draw(graphics, 8, 0 + itemX + toScreenWidth(45), 0 + itemY + toScreenHeight(45), 0);
                help8Sheet.draw(graphics, 9, 0 + itemX + toScreenWidth(45), 0 + itemY + toScreenHeight(45) + help8Sheet.getFrameHeight(2), 0);
                this.cardSprite.drawFrame(graphics, 6, 0, toScreenWidth(33) + (itemX), toScreenHeight(2), 0);
            }

            itemX += 400;
            contentX += 400;
        }
    }

    /** Returns 1 for the left page button, 2 for the right one, 3 for neither. */
    private int pageButtonAt(int x, int y) {
        int leftX = boardX - toScreenWidth(2);
        int leftY = 120 - buttonHeight / 2;
        int rightX = 400 - (boardX + toScreenWidth(8));
        int rightY = 120 - buttonHeight / 2;
        if (x > leftX && x < leftX + buttonWidth && y > leftY && y < leftY + buttonHeight) {
            return 1;
        }
        if (x > rightX && x < rightX + buttonWidth && y > rightY && y < rightY + buttonHeight) {
            return 2;
        }
        return 3;
    }

    /**
     * The 40-pixel step must divide 400 evenly, or the settling checks in drawHelpPages are never
     * met.
     */
    private void updateHelpScroll() {
        if (helpScrollingNext) {
            helpScrollOffset += 40;
        }
        if (helpScrollingBack) {
            helpScrollOffset -= 40;
        }
    }

    private void drawPanel(Graphics graphics, int x, int y, int width, int height, boolean withClose) {
        gapY = 5;
        gapX = 5;
        buttonX = 400 - buttonWidth;
        closeX = 200 - width / 2 - buttonWidth / 2;
        closeY = 120 - height / 2 - buttonHeight / 2;
        graphics.setColor(3, 69, 121);
        graphics.fillRoundRect(x - 3, y - 3, width + 6, height + 6, 20, 20);
        graphics.setColor(7, 170, 251);
        graphics.fillRoundRect(x, y, width, height, 20, 20);
        if (withClose) {
            buttonSprite.drawFrame(graphics, 8, closePressed ? 1 : 0, closeX, closeY, 0);
        }
    }

    private void drawHighScores(Graphics graphics) {
        centerX = 200;
        centerY = 120;
        gapY = 5;
        gapX = 5;
        backX = toScreenWidth(1);
        backY = centerY - buttonHeight / 2;
        pageUpX = toScreenWidth(88);
        pageUpY = toScreenHeight(22);
        pageDownX = toScreenWidth(88);
        pageDownY = toScreenHeight(70);
        drawSheet(background, graphics);
        drawPanel(graphics, toScreenWidth(12), toScreenHeight(10), toScreenWidth(70) + 20, toScreenHeight(85), false);
        cardSprite.draw(graphics, 9, centerX - cardSprite.getFrameWidth(9) / 2, toScreenHeight(3), 0);
        buttonSprite.drawFrame(graphics, 2, backPressed ? 1 : 0, backX, backY, 0);
        if (GameState.useDefaultScores && !GameState.loadingShown) {
            smallFont.drawString(graphics,
                    "" + columnTitles[0] + "   " + columnTitles[1] + "   " + columnTitles[2] + "   " + columnTitles[3],
                    toScreenWidth(13), pageUpY + gapY, 0);
            for (int row = 0; row < 5; row++) {
                smallFont.drawString(graphics, "" + (row + 1), toScreenWidth(18),
                        pageUpY + buttonHeight * 3 / 4 + gapY * 6 * row, 1);
                smallFont.drawString(graphics, defaultNames[row], toScreenWidth(29), pageUpY + buttonHeight * 3 / 4 + gapY * 6 * row, 0);
                smallFont.drawString(graphics, "" + defaultScores[row], toScreenWidth(54),
                        pageUpY + buttonHeight * 3 / 4 + gapY * 6 * row, 1);
                smallFont.drawString(graphics, defaultCountries[row], toScreenWidth(73) + gapX * 3, pageUpY + buttonHeight * 3 / 4 + gapY * 6 * row, 1);
            }
            GameState.scoresChanged = false;
        } else if (GameState.loadingShown) {
            smallFont.drawString(graphics, "LOADING.....", centerX - textFont.getStringWidth("LOADING.....") / 2, centerY - textFont.getStringHeight("LOADING....."), 0);
        }
        if (!GameState.useDefaultScores) {
            smallFont.drawString(graphics,
                    "" + columnTitles[0] + "   " + columnTitles[1] + "   " + columnTitles[2] + "   " + columnTitles[3],
                    toScreenWidth(13), pageUpY + gapY, 0);
            for (int row = 0; row < 5; row++) {
                if (row < GameState.scoreCount) {
                    smallFont.drawString(graphics, (pageBase + row) + "", toScreenWidth(18),
                            pageUpY + buttonHeight * 3 / 4 + gapY * 6 * row, 1);
                    smallFont.drawString(graphics, GameState.scoreNames[pageBase + row - 1], toScreenWidth(29), pageUpY + buttonHeight * 3 / 4 + gapY * 6 * row, 0);
                    smallFont.drawString(graphics, GameState.scoreValues[pageBase + row - 1], toScreenWidth(54), pageUpY + buttonHeight * 3 / 4 + gapY * 6 * row, 1);
                    smallFont.drawString(graphics, GameState.scoreCountries[pageBase + row - 1], toScreenWidth(73) + gapX * 3, pageUpY + buttonHeight * 3 / 4 + gapY * 6 * row, 1);
                }
            }
            try {
                if (GameState.playerRank != null && ScoreStore.recordStore.getNumRecords() != 0) {
                    smallFont.drawString(graphics, "Your Rank : " + GameState.playerRank, toScreenWidth(13), toScreenHeight(13), 0);
                } else {
                    smallFont.drawString(graphics, "Submit your score", toScreenWidth(13), toScreenHeight(13), 0);
                }
            } catch (RecordStoreNotOpenException e) {
                e.printStackTrace();
            }
        }
        buttonSprite.drawFrame(graphics, 7, pageUpPressed ? 1 : 0, pageUpX, pageUpY, 0);
        buttonSprite.drawFrame(graphics, 6, pageDownPressed ? 1 : 0, pageDownX, pageDownY, 0);
    }

    private void drawAchievements(Graphics graphics) {
        centerX = 200;
        centerY = 120;
        gapY = 5;
        gapX = 5;
        backX = toScreenWidth(1);
        backY = centerY - buttonHeight / 2;
        pageUpX = toScreenWidth(88);
        pageUpY = toScreenHeight(20);
        pageDownX = toScreenWidth(88);
        pageDownY = toScreenHeight(70);
        drawSheet(background, graphics);
        drawPanel(graphics, toScreenWidth(12), toScreenHeight(10), toScreenWidth(70) + 20, toScreenHeight(85), false);
        cardSprite.draw(graphics, 11, centerX - cardSprite.getFrameWidth(11) / 2, toScreenHeight(6), 0);
        buttonSprite.drawFrame(graphics, 2, backPressed ? 1 : 0, backX, backY, 0);
        buttonSprite.drawFrame(graphics, 7, pageUpPressed ? 1 : 0, pageUpX, pageUpY, 0);
        buttonSprite.drawFrame(graphics, 6, pageDownPressed ? 1 : 0, pageDownX, pageDownY, 0);
        for (int row = 0; row < 3; row++) {
            achievementSprites.draw(graphics, achievementOffset + row, toScreenWidth(18), centerY - listHeight / 2 + gapY * 6 + (achievementSprites.getFrameHeight(3) + gapY) * row, 0);
            if (!achievements[achievementOffset + row]) {
                // lock overlay on achievements not yet earned
                achievementSprites.draw(graphics, 10, toScreenWidth(18), centerY - listHeight / 2 + (achievementSprites.getFrameHeight(3) - achievementSprites.getFrameHeight(1)) + gapY * 6 + (achievementSprites.getFrameHeight(3) + gapY) * row, 0);
            }
            if (achievements[achievementOffset + row]) {
                smallFont.drawString(graphics,
                        "Collected " + (9 * (achievementOffset + row + 1)) + " Stars ",
                        toScreenWidth(24) + achievementSprites.getFrameWidth(0), toScreenHeight(22) + (achievementSprites.getFrameHeight(0) + gapY) * row, 0);
                smallFont.drawString(graphics, "Consecutively", toScreenWidth(24) + achievementSprites.getFrameWidth(0), toScreenHeight(27) + (achievementSprites.getFrameHeight(0) + gapY) * row, 0);
            } else {
                smallFont.drawString(graphics,
                        "Collect " + (9 * (achievementOffset + row + 1)) + " Stars",
                        toScreenWidth(24) + achievementSprites.getFrameWidth(0), toScreenHeight(22) + (achievementSprites.getFrameHeight(0) + gapY) * row, 0);
                smallFont.drawString(graphics, "Consecutively", toScreenWidth(24) + achievementSprites.getFrameWidth(0), toScreenHeight(27) + (achievementSprites.getFrameHeight(0) + gapY) * row, 0);
            }
        }
    }

    /** Unlocks an achievement when all stars of its first levels are collected. */
    private void updateAchievements() {
        for (int index = 0; index < 10; index++) {
            for (int levelIndex = 0; levelIndex < (index + 1) * 3; levelIndex++) {
                starSum += ScoreStore.getStars(levelIndex);
            }
            if (starSum == 9 * (index + 1)) {
                achievements[index] = true;
            }
            starSum = 0;
        }
    }

    private static long randomValue(int min, int max) {
        Random random = new Random();
        random.setSeed(System.currentTimeMillis());
        return (int) (random.nextDouble() * 1000000) + 1;
    }

    private String readResourceText(String path) {
        InputStream inputStream = this.getClass().getResourceAsStream("/" + path + ".txt");
        StringBuffer block = new StringBuffer();
        int character;
        try {
            while ((character = inputStream.read()) != -1) {
                block.append((char) character);
            }
            inputStream.close();
            return block.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private String[] split(String source, String after) {
        int pos = 0;
        int count = 0;
        String rem = source;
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
        if ((shifted = angle + 52707178 / (4 * rotationFrames)) > 105414356) {
            shifted -= 105414356;
        }
        int quadrant = shifted / 26353589;
        int step;
        int index = step = (shifted - quadrant * 26353589) / (52707178 / (2 * rotationFrames));
        int transform = 0;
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
        graphics.drawRegion(image, GameState.rotationFrameX[0][index], 0, image.getWidth() / 10, image.getHeight(), transform, x, y, 3);
    }

    /** Checks the actors against the switch, paints markers on bodies of this kind and launches them after a hit. */
    private void pressSwitch(Graphics graphics, int switchFrame, int questKind, int colorIndex) {
        Actor2[] pool = world.getBodies();
        int count = world.getBodyCount();
        // Only the first bodies are tested; the level's static bodies plus burstBodyCount are
        // excluded from the end of the count.
        for (int index = 0; index < world.getBodyCount() - (Levels.staticBodyCounts[level - 1] + burstBodyCount); index++) {
            int actorX = actors[index].body.getPosition().getX();
            int actorY = actors[index].body.getPosition().getY();
            int switchWidth = switchSprites.getFrameWidth(switchFrame);
            int switchHeight = switchSprites.getFrameHeight(switchFrame);
            if ((((actorX - 12) > (switchX) && (actorX - 15) < (switchX + switchWidth)) || ((actorX + 15) > (switchX) && (actorX + 15) < (switchX + switchWidth)) || (actorX > (switchX) && actorX < (switchX + switchWidth)))
                    && (((actorY - 15) > (switchY - switchHeight / 2) && (actorY - 15) < (switchY + switchHeight / 2)) || ((actorY + 15) > (switchY - switchHeight / 2) && (actorY + 15) < (switchY + switchHeight / 2)) || (actorY > (switchY - switchHeight / 2) && actorY < (switchY + switchHeight / 2)))) {
                // switchHit is never cleared here, so a hit stays in effect on later calls.
                switchHit = true;
            }
            switchPressed = switchHit;
        }
        for (int index = 0; index < count; index++) {
            if (pool[index].getShape().getType() == questKind) {
                markerSprite.draw(graphics, colorIndex, pool[index].getPosition().getX() - markerSprite.getFrameWidth(colorIndex) / 2, pool[index].getPosition().getY() - markerSprite.getFrameHeight(colorIndex) / 2, 0);
            }
        }
        if (switchPressed) {
            for (int index = 0; index < count; index++) {
                if (pool[index].getShape().getType() == questKind) {
                    pool[index].setDynamic(true);
                    switch (colorIndex) {
                    case 0: pool[index].getVelocity().set(Angle.of(-90, 0)); break;
                    case 1: pool[index].getVelocity().set(Angle.of(0, -90)); break;
                    case 2: pool[index].getVelocity().set(Angle.of(90, 0)); break;
                    case 3: pool[index].getVelocity().set(Angle.of(0, 90)); break;
                    default: break;
                    }
                }
            }
        }
    }

    private void paintLevel(Graphics g) {
        drawSheet(background, g);
        layerManager.paint(g, 0, 0);
        int n = world.getBodyCount();
        Actor2[] bodies = world.getBodies();

        buttonSprite.drawFrame(g, 5, pausePressed ? 1 : 0, GameCanvas.toScreenWidth(89), GameCanvas.toScreenHeight(0), 0);
        buttonSprite.drawFrame(g, 1, restartPressed ? 1 : 0, GameCanvas.toScreenWidth(0), GameCanvas.toScreenHeight(0), 0);

        if (burstActive) {
            finishTicks += 1;
        }

        /*========================= PAINTING PLAYER=========================== */
        for (int k = 0; k < world.getBodyCount() - (Levels.staticBodyCounts[level - 1] + burstBodyCount); k++) {
            if (actors[k].body.getShape().getType() == GameState.typePenguin) {
                drawRotatedFrame(g, penguinImage, actors[k].body.getPosition().getX(), actors[k].body.getPosition().getY(), actors[k].body.getRotation());
            }
            if (actors[k].body.getShape().getType() == GameState.typePenguinAlt) {
                drawRotatedFrame(g, penguinImageAlt, actors[k].body.getPosition().getX(), actors[k].body.getPosition().getY(), actors[k].body.getRotation());
            }
            if (actors[k].body.getShape().getType() == 3) {
                int x = actors[k].body.getPosition().getX();
                int y = actors[k].body.getPosition().getY();
                // angles are fixed point, 105414356 being a full turn; pick the quarter and the frame inside it
                int angle = actors[k].body.getRotation() + 52707178 / (4 * rotationFrames);
                if (angle > 105414356) {
                    angle -= 105414356;
                }
                int quarter = angle / 26353589;
                int step = (angle - quarter * 26353589) / (52707178 / (2 * rotationFrames));
                int frame = step;
                int transform = 0;
                switch (quarter) {
                    case 1:
                        transform = 1;
                        frame = rotationFrames - 1 - step;
                        break;
                    case 2:
                        frame = step;
                        transform = 3;
                        break;
                    case 3:
                        frame = rotationFrames - 1 - step;
                        transform = 2;
                        break;
                    default:
                        break;
                }
                g.drawRegion(smallPenguinImage, GameState.smallFrameX[0][frame], 0, smallPenguinImage.getWidth() / 10, smallPenguinImage.getHeight(), transform, x, y, 3);
            }
            if (actors[k].body.getShape().getType() == GameState.typeBomb) {
                int x = actors[k].body.getPosition().getX();
                int y = actors[k].body.getPosition().getY();
                // same frame selection as above, with the other image
                int angle = actors[k].body.getRotation() + 52707178 / (4 * rotationFrames);
                if (angle > 105414356) {
                    angle -= 105414356;
                }
                int quarter = angle / 26353589;
                int step = (angle - quarter * 26353589) / (52707178 / (2 * rotationFrames));
                int frame = step;
                int transform = 0;
                switch (quarter) {
                    case 1:
                        transform = 1;
                        frame = rotationFrames - 1 - step;
                        break;
                    case 2:
                        frame = step;
                        transform = 3;
                        break;
                    case 3:
                        frame = rotationFrames - 1 - step;
                        transform = 2;
                        break;
                    default:
                        break;
                }
                g.drawRegion(bombImage, GameState.bombFrameX[0][frame], 0, bombImage.getWidth() / 10, bombImage.getHeight(), transform, x, y, 3);
            }
        }
        /* end */

        // ************************* Painting Lines **********************************
        int jointCount = world.getJointCount();
        Joint[] joints = world.getJoints();
        g.setColor(0, 0, 0);
        int jointIndex = 0;
        while (jointIndex < jointCount) {
            if ((joints[jointIndex] instanceof LineJoint)) {
                LineJoint line = (LineJoint) joints[jointIndex];
                int x1 = line.getStart().getX();
                int y1 = line.getStart().getY();

                int x2 = line.getEnd().getX();
                int y2 = line.getEnd().getY();

                g.drawLine(x1, y1, x2, y2);

            }
            jointIndex++;
        }
        // *************************** end of Lines  ************************************
        /**
         * CHECKING FOR THE COLLISION FOR VARIOUS OBJECTS
         */
        for (int i = 0; i < (n - (Levels.staticBodyCounts[level - 1] + burstBodyCount)); i++) {
            // One moving actor, tested against every type 10 and type 11 body in the world.
            Actor2 penguin = actors[i].body;
            Actor2[] others = world.getBodies();
            for (int j = 0; j < world.getBodyCount(); j++) {
                if (others[j].getShape().getType() == 10 || others[j].getShape().getType() == 11) {
                    contact = CollisionDetector.detect(others[j], penguin);
                    if (contact != null) {
                        collisionFound = true;
                    }
                }
                if (contact != null && others[j].getShape().getType() == 10) {
                    // pusherAngle and secondPusherAngle are only worked out further down, after this
                    // loop. So the push uses the angle from the previous paint. If several bodies
                    // are touched, the last one touched sets sinAngle and cosAngle.
                    sinAngle = Math.sin(pusherAngle * (Math.PI / 180));
                    cosAngle = Math.cos(pusherAngle * (Math.PI / 180));
                } else if (contact != null && others[j].getShape().getType() == 11) {
                    sinAngle = Math.sin(secondPusherAngle * (Math.PI / 180));
                    cosAngle = Math.cos(secondPusherAngle * (Math.PI / 180));
                }
                impulseX = (int) (cosAngle * 500);
                impulseY = (int) (sinAngle * 500);

            }
            if (collisionFound) {
                penguin.getVelocity().set(Angle.of(impulseX, impulseY));
                collisionFound = false;
            }

            // end of collision.
            for (int j1 = 0; j1 < world.getBodyCount(); j1++) {
                bodies[j1].update();
                if ((bodies[j1].getShape().getType() == 50) || (bodies[j1].getShape().getType() == 51) || (bodies[j1].getShape().getType() == 52)) {

                    /**
                     * Collision between walls and Actor
                     *
                     */
                    Actor2 wall = bodies[j1];
                    int wallX = bodies[j1].getPosition().getX();
                    int wallY = bodies[j1].getPosition().getY();

                    if (((penguin.getShape().getType() == GameState.typePenguin) || (penguin.getShape().getType() == GameState.typePenguinAlt))
                            && ((((penguin.getPosition().getX() + 15) >= wallX - 36)
                            && ((penguin.getPosition().getX() + 15) <= wallX + 36))
                            || (((penguin.getPosition().getX() - 15) >= wallX - 36)
                            && ((penguin.getPosition().getX() - 15) <= wallX + 36)))) {
                        if (((penguin.getPosition().getY() + 15) >= wallY - 9)
                                && ((penguin.getPosition().getY() + 15) <= wallY + 9)) {
                            frameCount += 1;
                            wall.setVisible(false);
                            wall.getShape().setType(17);
                            slabBreaking = true;
                            slabFrame = 0;
                        }
                    }
                    if ((wall.getShape().getType() == 50) || (wall.getShape().getType() == 51) || (wall.getShape().getType() == 52)) {
                        breakSprite.drawFrame(g, 0, 0, wallX - 36, wallY - 8, 0);
                    }
                }
                // Gate moves only run while gatesPinned is set. Levels 12, 13 and 25 move the first
                // gate sideways to gatePinX. Other levels move it vertically to gatePinY.
                if (gatesPinned) {
                    Actor2 gate = bodies[j1];
                    if (level == 12) {
                        if (((penguin.getShape().getType() == GameState.typePenguin) || (penguin.getShape().getType() == GameState.typePenguinAlt))
                                && ((gate.getShape().getType() == GameState.typeGate) && (gate.getPosition().getX() != gatePinX))) {
                            gate.setPosition(Angle.of(gatePinX, gate.getPosition().getY()));
                        }
                    } else if (level == 25) {
                        if (((penguin.getShape().getType() == GameState.typePenguin) || (penguin.getShape().getType() == GameState.typePenguinAlt))
                                && ((gate.getShape().getType() == GameState.typeGate) && (gate.getPosition().getX() != gatePinX))) {
                            gate.setPosition(Angle.of(gatePinX, gate.getPosition().getY()));
                        }
                    } else if (level == 13) {
                        if (((penguin.getShape().getType() == GameState.typePenguin) || (penguin.getShape().getType() == GameState.typePenguinAlt))
                                && ((gate.getShape().getType() == GameState.typeGate) && (gate.getPosition().getX() != gatePinX))) {
                            gate.setPosition(Angle.of(gatePinX, gate.getPosition().getY()));
                        }
                    } else if (level == 27) {
                        if ((((penguin.getShape().getType() == GameState.typePenguin) || (penguin.getShape().getType() == GameState.typePenguinAlt))
                                && ((gate.getShape().getType() == GameState.typeSecondGate) && ((gate.getPosition().getX() != gatePinX)
                                && (gate.getPosition().getY() != gatePinY))))) {
                            gate.setPosition(Angle.of(gate.getPosition().getX(), gate.getPosition().getY()));
                        }
                    }
                    else {
                        if (((penguin.getShape().getType() == GameState.typePenguin) || (penguin.getShape().getType() == GameState.typePenguinAlt))
                                && ((gate.getShape().getType() == GameState.typeGate) && (gate.getPosition().getY() != gatePinY))) {
                            gate.setPosition(Angle.of(gate.getPosition().getX(), gatePinY));
                        }
                    }
                    // On every level except 27, the second gate is moved vertically to secondGatePinY.
                    if (level != 27) {
                        if (((penguin.getShape().getType() == GameState.typePenguin) || (penguin.getShape().getType() == GameState.typePenguinAlt))
                                && ((gate.getShape().getType() == GameState.typeSecondGate) && (gate.getPosition().getY() != secondGatePinY))) {
                            gate.setPosition(Angle.of(gate.getPosition().getX(), secondGatePinY));
                        }
                    }
                }

                // start of the actor's collision with the tiles of the map
                // The bounds keep getCell inside the layer. Positions at 0 or below, 400 or above,
                // or outside 0 to 240 are never looked up.
                if ((((penguin.getShape().getType() == GameState.typePenguin) || (penguin.getShape().getType() == GameState.typePenguinAlt)) || (penguin.getShape().getType() == 3)
                        || (penguin.getShape().getType() == GameState.typeBomb)) && ((penguin.getPosition().getX() > 0) && (penguin.getPosition().getX() < 400)
                        && ((penguin.getPosition().getY() > 0) && (penguin.getPosition().getY() < 240)))) {
                    double realX = (penguin.getPosition().getX());
                    double realY = (penguin.getPosition().getY());

                    int myCol = (int) Math.floor(realX / tileWidth);
                    int myRow = (int) Math.floor(realY / tileHeight);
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
                        // testing collision between the actor and the solid tiles
                        onSolidTile = true;
                    } else {
                        onSolidTile = false;
                    }
                    if (onSolidTile) {
                        breakTicks = 0;
                        penguin.setVisible(false);
                        penguin.setDynamic(false);
                        penguin.getShape().setType(111);
                    }
                }
                // end of the tile collision
            }

            // collisions between player and enemy on main canvas

            int r = (penguin.getShape().getRadius()) >> 12;
            for (int e = 0; e < enemyCount; e++) {
                if (((enemies[e].body.getShape().getType() == 7)
                        || (enemies[e].body.getShape().getType() == 9))
                        && (penguin.getShape().getType() != 900)) {
                    if ((((penguin.getPosition().getX() - r) >= (enemies[e].body.getPosition().getX() - 15))
                            && ((penguin.getPosition().getX() - r) <= (enemies[e].body.getPosition().getX() + 15)))
                            || (((penguin.getPosition().getX() + r) >= (enemies[e].body.getPosition().getX() - 15))
                            && ((penguin.getPosition().getX() + r) <= (enemies[e].body.getPosition().getX() + 15)))) {
                        if ((((penguin.getPosition().getY() - r) >= (enemies[e].body.getPosition().getY() - 15))
                                && ((penguin.getPosition().getY() - r) <= (enemies[e].body.getPosition().getY() + 15)))
                                || (((penguin.getPosition().getY() + r) >= (enemies[e].body.getPosition().getY() - 15))
                                && ((penguin.getPosition().getY() + r) <= (enemies[e].body.getPosition().getY() + 15)))) {
                            // Setting type 8 stops the same enemy from counting twice in
                            // enemiesHit.
                            enemies[e].body.getShape().setType(8);
                            enemiesHit++;
                        }
                    }

                }

                if (enemiesHit == enemyCount) {
                    levelWon = true;
                    levelScore = (int) scoreCounter;
                }
            }
            if (levelWon) {
                outOfPenguins = false;
                playing = false;
                iconsAnimating = true;
                winPending = true;
                // winTicks counts frames while winPending is set. At frame 5 the result is stored, and
                // at frame 40 the game moves on. Both steps therefore happen exactly once per win.
                if (winTicks == 5) {
                    if (level < GameState.levelCount) {

                        ScoreStore.setLevelUnlocked(level, true);
                    }
                    score = 0;
                    // whether he has scored Perfect Score
                    if ((levelScore >= GameState.starThresholds[level - 1])) {
                        starCount = 3;
                        ScoreStore.setStars(3, level - 1);
                    } // whether he has scored 2-star score
                    else if ((levelScore < GameState.starThresholds[level - 1])
                            && levelScore >= (GameState.starThresholds[level - 1] - 10)) {
                        starCount = 2;
                        ScoreStore.setStars(2, level - 1);
                    } // if he has scored 1-star score only
                    else {
                        starCount = 1;
                        ScoreStore.setStars(1, level - 1);
                    }
                    // A launchesLeft value of -1 means no penguin is left, so the bonus is 0. Each penguin
                    // left adds 500: 2 left (value 1) give 1000.
                    if ((GameState.launchesLeft >= -1)) {
                        bonusScore = (GameState.launchesLeft + 1) * 500;
                    } else {
                        bonusScore = 0;
                    }
                    totalScore = levelScore + bonusScore;
                    ScoreStore.setScore(level - 1, totalScore);
                    for (int lvl = 0; lvl < GameState.levelCount; lvl++) {
                        score += ScoreStore.scores[lvl];
                    }
                    updateAchievements();
                    // Every third level closes a group of stars. Level 9 checks achievements[2].
                    if (((level % 3) == 0) && achievements[(level / 3) - 1]) {
                        starStreakReady = true;
                    }
                } else if (winTicks == 40) {
                    winPending = false;
                    outOfPenguins = false;
                    if ((level % 10) != 0) {
                        // next level page displayed after each level completion
                        GameState.screen = 5;
                    } else {
                        linkPanelShown = true;
                    }
                }
            }
            /////////////////////////////
            if (actors[i].body.getShape().getType() != GameState.typeBomb && actors[i].body.getShape().getType() != 900) {
                if (actors[i].body.getPosition().getY() >= 60) {
                    for (int other = 0; other < (world.getBodyCount() - (Levels.staticBodyCounts[(level - 1)] + burstBodyCount)); other++) {
                        if ((actors[other].body.getShape().getType() == GameState.typeBomb) && (actors[other].body.getPosition().getY() >= 60)) {
                            if (((((actors[other].body.getPosition().getX() - 17) > (penguin.getPosition().getX() - 17)))
                                    && ((actors[other].body.getPosition().getX() - 15) < (penguin.getPosition().getX() + 17)))
                                    || (((actors[other].body.getPosition().getX() + 15) > (penguin.getPosition().getX() - 17))
                                    && ((actors[other].body.getPosition().getX() + 15) < (penguin.getPosition().getX() + 17)))) {
                                if ((((actors[other].body.getPosition().getY() - 15) > (penguin.getPosition().getY() - 17)))
                                        && ((actors[other].body.getPosition().getY() - 15) < (penguin.getPosition().getY() + 17))
                                        || (((actors[other].body.getPosition().getY() + 15) > (penguin.getPosition().getY() - 17)))
                                        && ((actors[other].body.getPosition().getY() + 15) < (penguin.getPosition().getY() + 17))) {
                                    // The spinner was hit by this actor. burstActive starts a short
                                    // pass that later hides the pieces again.
                                    burstActive = true;
                                    burstCount += 1;
                                    finishTicks = 0;
                                    burstTicks = 0;
                                }
                            }
                            if (burstActive) {
                                hitCount++;
                            }
                            if (hitCount == 1) {
                                burstBodyCount = 9 * burstCount;

                                if (burstCount == 1) {
                                    for (int piece = 0; piece < 9; piece++) {
                                        if (piece < 10) {

                                            cosStep = Math.cos(piece * 40 * (Math.PI / 180));
                                            sinStep = Math.sin(piece * 40 * (Math.PI / 180));
                                            stepX = (int) (cosStep * 1000);
                                            stepY = (int) (sinStep * 1000);

                                        } else {
                                            // For piece 10 and above the angle is (10 - piece)
                                            // * 40. The second burst below uses (9 - piece) * 40,
                                            // so its pieces 9 to 17 fly at 0, -40, ..., -320
                                            // degrees, the nine directions of the circle.
                                            cosStep = Math.cos(((10 - piece) * 40) * (Math.PI / 180));
                                            sinStep = Math.sin(((10 - piece) * 40) * (Math.PI / 180));
                                            stepX = (int) (cosStep * 1000);
                                            stepY = (int) (sinStep * 1000);
                                        }
                                        blocks[piece] = new Block(actors[other].body.getPosition().getX(), actors[other].body.getPosition().getY(), Angle.of(stepX, stepY));
                                        world.addBody(blocks[piece].body);
                                    }
                                }
                                else if (burstCount == 2) {
                                    for (int piece = 9; piece < 18; piece++) {
                                        if (piece < 10) {

                                            cosStep = Math.cos(piece * 40 * (Math.PI / 180));
                                            sinStep = Math.sin(piece * 40 * (Math.PI / 180));
                                            stepX = (int) (cosStep * 1000);
                                            stepY = (int) (sinStep * 1000);

                                        } else {
                                            cosStep = Math.cos(((9 - piece) * 40) * (Math.PI / 180));
                                            sinStep = Math.sin(((9 - piece) * 40) * (Math.PI / 180));
                                            stepX = (int) (cosStep * 1000);
                                            stepY = (int) (sinStep * 1000);
                                        }
                                        blocks[piece] = new Block(actors[other].body.getPosition().getX(), actors[other].body.getPosition().getY(), Angle.of(stepX, stepY));
                                        world.addBody(blocks[piece].body);

                                    }
                                }
                                else if (burstCount == 3) {
                                    for (int piece = 18; piece < 27; piece++) {
                                        if (piece < 10) {
                                            cosStep = Math.cos(piece * 40 * (Math.PI / 180));
                                            sinStep = Math.sin(piece * 40 * (Math.PI / 180));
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
                                actors[other].body.getShape().setType(900);
                                actors[other].body.setVisible(false);
                                actors[other].body.setDynamic(false);
                            }
                        }
                    }
                }
            }

        }
        // end of all collisions of the moving actors

        for (int l = 0; l < enemyCount; l++) {
            Actor2 enemy = enemies[l].body;
            if (enemy.getShape().getType() == 8) {
                enemy.setDynamic(false);
                defeatFrame.draw(g, enemy.getPosition().getX() - 20, enemy.getPosition().getY() - 22, 0, false);
            } else if ((enemy.getShape().getType() == 7) || (enemy.getShape().getType() == 9)) {
                enemySprite.drawFrame(g, 0, 0, enemy.getPosition().getX() - 20, enemy.getPosition().getY() - 22, 0);
            }

        }
        for (int r = 0; r < world.getBodyCount(); r++) {
            Actor2 marker = bodies[r];

            Actor2[] others = world.getBodies();
            for (int r1 = 0; r1 < world.getBodyCount(); r1++) {
                if ((others[r1].getShape().getType() == 10) && (marker.getShape().getType() == 12)) {
                    pusherAngle = Block.atan2((marker.getPosition().getY()) - others[r1].getPosition().getY(), (marker.getPosition().getX()) - others[r1].getPosition().getX()) * (180 / Math.PI);
                } else if ((others[r1].getShape().getType() == 11) && (marker.getShape().getType() == 14)) {
                    secondPusherAngle = Block.atan2((marker.getPosition().getY()) - others[r1].getPosition().getY(), (marker.getPosition().getX()) - others[r1].getPosition().getX()) * (180 / Math.PI);

                }

            }
            if ((bodies[r].getShape().getType() == 111) || (bodies[r].getShape().getType() == 900)) {
                Actor2 blast = bodies[r];
                breakTicks += 1;
                if ((breakTicks < 21) && (blast.getShape().getType() == 111)) {
                    bunnyBlastSprite.draw(g, breakTicks / 3, blast.getPosition().getX(), blast.getPosition().getY(), 0);
                } else if ((++burstTicks < 5) && (blast.getShape().getType() == 900)) {
                    System.out.println("    " + burstTicks);
                    burstSprite.draw(g, burstTicks, blast.getPosition().getX(), blast.getPosition().getY(), 0);
                } else {
                    blast.getShape().setType(112);
                }
            }
            if ((bodies[r].getShape().getType() == 17) || (bodies[r].getShape().getType() == 16)) {
                Actor2 slab = bodies[r];
                int slabX = bodies[r].getPosition().getX();
                int slabY = bodies[r].getPosition().getY();
                if ((slab.getShape().getType() == 17) && slabBreaking) {
                    if (slabFrame < 5) {
                        breakSprite.drawFrame(g, 0, slabFrame, slabX, slabY, 0);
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

            Actor2 body = bodies[r];
            int yOffset;
            if ((deviceModel.indexOf("Nokia305") == -1) && (deviceModel.indexOf("Nokia306") == -1))
            {
                yOffset = 60;
            } else
            {
                yOffset = 70;
            }
            ////////////////////////////////////// level 30 /////////////////////////
            if (level == 30) {
                if (body.getShape().getType() == GameState.typeGate) {
                    pushLeft(body, 90, 120, yOffset);
                    pushRight(body, 280, 310, yOffset);


                }
            }
            /////// level 27 /////////////
            if (level == 27) {
                if (body.getShape().getType() == GameState.typeSecondGate) {
                    pushDownRight(body, toScreenWidth(0), toScreenWidth(9), 60);
                    pushUpRight(body, toScreenWidth(25), toScreenWidth(29), 60);

                }
                if (body.getShape().getType() == GameState.typeGate) {
                    pushDownLeft(body, toScreenWidth(93), toScreenWidth(100), 60);
                    pushUpLeft(body, toScreenWidth(75), toScreenWidth(81), 60);
                }
            }
            //////////// level 8 /////////////////
            if (level == 8) {
                if (body.getShape().getType() == GameState.typeGate) {
                    pushLeft(body, 240, 270, yOffset);
                    pushRight(body, 370, 400, yOffset);
                }
                if (body.getShape().getType() == GameState.typeSecondGate) {
                    pushRight(body, 370, 400, yOffset);
                    pushLeft(body, 240, 270, yOffset);
                }
            }
            ///////// level 16 /////////////////////
            if (level == 16) {
                if (body.getShape().getType() == GameState.typeGate) {
                    pushLeft(body, toScreenWidth(30), toScreenWidth(40), yOffset);
                    pushRight(body, toScreenWidth(67), toScreenWidth(77), yOffset);
                }
            }

        }
        drawSegmentFills(g);
        drawCircleShapes(g);

        if (level == 6) {
            applyTeleport(g, teleportIn,
                    toScreenWidth(88), toScreenHeight(28),
                    teleportUp, toScreenWidth(83),
                    toScreenHeight(62), 3, teleportWidth, teleportHeight,
                    teleportExitWidth, teleportExitHeight);
        }

        ///////////////////////////////////////// level 30 ////////////////////////////////////
        if (level == 30)
        {
            drawPowerup(g, toScreenWidth(93),
                    toScreenHeight(50), 1);
            switchX = toScreenWidth(94);
            switchY = toScreenHeight(25);
            drawSwitch(g, switchX, switchY, 0, switchPressed);
            pressSwitch(g, 0, GameState.headingEast, 1);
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
            switchX = toScreenWidth(3);
            switchY = toScreenHeight(45);
            drawSwitch(g, switchX, switchY, 2, switchPressed);
            pressSwitch(g, 2, GameState.headingSouth, 2);
        }
        ////////////////////////////// level 12 ///////////////////
        if (level == 12)
        {
            switchX = toScreenWidth(3);
            switchY = toScreenHeight(30);
            drawSwitch(g, switchX, switchY, 2, switchPressed);
            pressSwitch(g, 2, GameState.headingEast, 1);
            applyTeleport(g, teleportIn, toScreenWidth(88),
                    toScreenHeight(22), teleportOut, toScreenWidth(80),
                    toScreenHeight(65), 1, teleportWidth, teleportHeight,
                    teleportExitWidth, teleportExitHeight);
        }
        ///////////////////////////// level 19 ///////////////
        if (level == 19)
        {
            drawPowerup(g, toScreenWidth(92), toScreenHeight(80), 3);
        }
        /////////////////// level 20 //////////////////
        if (level == 20)
        {
            drawPowerup(g, toScreenWidth(22), toScreenHeight(85), 3);
            applyTeleport(g, teleportIn, toScreenWidth(93), toScreenHeight(40),
                    teleportOut, toScreenWidth(5),
                    toScreenHeight(67), 1, teleportWidth, teleportHeight,
                    teleportWidth, teleportHeight);
        }
        ////////////// level 25 /////////////////////
        if (level == 25)
        {
            switchX = toScreenWidth(94);
            switchY = toScreenHeight(35);
            drawSwitch(g, switchX, switchY, 0, switchPressed);
            pressSwitch(g, 0, GameState.headingSouth, 2);
            drawPowerup(g, toScreenWidth(79), toScreenHeight(62), 1);
        }
        ///////////////// level 22 //////////////
        if (level == 22)
        {
            drawPowerup(g, toScreenWidth(56), toScreenHeight(34), 3);
        }
        ///////////// level 8 /////////////
        if (level == 8)
        {
            applyTeleport(g, teleportIn, toScreenWidth(45), toScreenHeight(25),
                    teleportUp, toScreenWidth(58), toScreenHeight(25), 3,
                    teleportWidth, teleportHeight, teleportExitWidth, teleportExitHeight);
            applyTeleport(g, teleportIn, toScreenWidth(45), toScreenHeight(65),
                    teleportUp, toScreenWidth(80), toScreenHeight(25), 3,
                    teleportWidth, teleportHeight, teleportExitWidth, teleportExitHeight);
        }
        ///////////////// level 23 /////////////
        if (level == 23)
        {
            spawnSplitObject(g, splitSprite, toScreenWidth(24), toScreenHeight(87));
            drawPowerup(g, toScreenWidth(94), toScreenHeight(65), 3);
            applyTeleport(g, teleportDown, toScreenWidth(5), toScreenHeight(75),
                    teleportOut, toScreenWidth(74), toScreenHeight(23), 1,
                    teleportWidth, teleportHeight, teleportExitWidth, teleportExitHeight);
        }
        ///////// level 18 ////////////////////////
        if (level == 18)
        {
            applyTeleport(g, teleportIn, toScreenWidth(85), toScreenHeight(66),
                    teleportOut, toScreenWidth(25), toScreenHeight(78), 1,
                    teleportWidth, teleportHeight, teleportExitWidth, teleportExitHeight);
            drawAndKick(g, splitSprite, toScreenWidth(27), toScreenHeight(30), 1);
        }
        //////////////// level 27 ////////////////
        if (level == 27)
        {
            drawAndKick(g, splitSprite, toScreenWidth(5), toScreenHeight(84),
                    2);
            drawPowerup(g, toScreenWidth(43), toScreenHeight(43), 3);
            drawPowerup(g, toScreenWidth(57), toScreenHeight(43), 1);
        }
        ////////////// level 24 //////////////////////////
        if (level == 24)
        {
            drawPowerup(g, toScreenWidth(17), toScreenHeight(78), 1);
        }
        /////////////////// level 26 //////////////////////
        if (level == 26)
        {
            drawPowerup(g, toScreenWidth(93), toScreenHeight(30), 1);
            switchX = toScreenWidth(94);
            switchY = toScreenHeight(55);
            drawSwitch(g, switchX, switchY, 0, switchPressed);
            pressSwitch(g, 0, GameState.headingNorth, 0);
        }
        //////////////////// level 28 ///////////////////
        if (level == 28)
        {
            drawAndKick(g, splitSprite, toScreenWidth(5), toScreenHeight(87),
                    2);
            switchX = toScreenWidth(88);
            switchY = toScreenHeight(25);
            drawSwitch(g, switchX, switchY, 6, switchPressed);
            pressSwitch(g, 6, GameState.headingSouth, 2);
            drawPowerup(g, toScreenWidth(68), toScreenHeight(88), 1);
            drawPowerup(g, toScreenWidth(70), toScreenHeight(32), 2);
        }
        //////////////// level 16 ////////////////////////
        if (level == 16)
        {
            switchX = toScreenWidth(94);
            switchY = toScreenHeight(40);
            drawSwitch(g, switchX, switchY, 0, switchPressed);
            pressSwitch(g, 0, GameState.headingWest, 3);
            applyTeleport(g, teleportIn, toScreenWidth(70), toScreenHeight(70),
                    teleportUp, toScreenWidth(80), toScreenHeight(60), 3,
                    teleportWidth, teleportHeight, teleportExitWidth, teleportExitHeight);
        }
        ////////////////// level 21 ///////////////
        if (level == 21)
        {
            drawPowerup(g, toScreenWidth(30), toScreenHeight(37), 3);
        }
        /////////////////////// level 13 ///////////////
        if (level == 13)
        {
            switchX = toScreenWidth(85);
            switchY = toScreenHeight(43);
            drawSwitch(g, switchX, switchY, 4, switchPressed);
            pressSwitch(g, 4, GameState.headingWest, 3);
            applyTeleport(g, teleportIn, toScreenWidth(50), toScreenHeight(70),
                    teleportUp, toScreenWidth(82), toScreenHeight(25), 4,
                    teleportWidth, teleportHeight, teleportExitWidth, teleportExitHeight);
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
            if (burstCount == 1) {
                for (int ai = 0; ai < 9; ai++) {
                    blocks[ai].body.setVisible(false);
                }
            }
            else if (burstCount == 2) {
                for (int ai = 9; ai < 18; ai++) {
                    blocks[ai].body.setVisible(false);
                }
            }
            else if (burstCount == 3) {
                for (int ai = 18; ai < 27; ai++) {
                    blocks[ai].body.setVisible(false);
                }
            }
            burstActive = false;
            hitCount = 0;
            finishTicks = 0;
        }
        // texts are drawn on the screen

        smallFont.drawString(g, "Level : " + level, toScreenWidth(40), 5, 0);
        textFont.drawString(g, "score:" + scoreCounter, toScreenWidth(70), toScreenHeight(93), 0);

        g.drawImage(blackPenguinImage, toScreenWidth(80), 5, 0);
        if (level > 0) {

            // The count shown is launchesLeft + 1, the same rule the bonus uses, so -1 displays as X0.
            if (GameState.launchesLeft >= -1) {
                smallFont.drawString(g, "X" + (GameState.launchesLeft + 1), toScreenWidth(85), 5, 0);
            } else {
                smallFont.drawString(g, "X0", toScreenWidth(85), 5, 0);
            }
        }

        if (level == 1 && tutorialShown) {
            playing = false;
            drawTutorialText(g);
        }

        // for stars
        if (levelWon && ((level % 3) == 0) && (starStreakReady && (achievements[(level) / 3 - 1]) && !ScoreStore.isStreakAwarded((level / 3) - 1))) {
            streakBannerTicks += 1;
            drawPanel(g, 0, 0, 400, toScreenHeight(30), false);
            achievementSprites.drawFrame(g, (level / 3) - 1, 0, toScreenWidth(10), toScreenHeight(3), 0);
            textFont.drawString(g, "Collected " + (level * 3) + " Stars Consecutively", toScreenWidth(27), toScreenHeight(10), 0);

            if (streakBannerTicks == 30) {
                starStreakReady = false;
                ScoreStore.setStreakAwarded(level / 3 - 1, true);
                streakBannerTicks = 0;
            }
        }
        if ((level % 10) == 0 && linkPanelShown) {
            drawLinkPanel(g);
        }

        if (winPending) {
            winTicks += 1;
        }
        if (outOfPenguins) {
            outOfPenguinsTicks += 1;
        }
        checkOutOfPenguins();

    }

    private void drawLinkPanel(Graphics graphics) {
      if (this.leftLinkPressed) {
         // downloadImage holds two states side by side. Offsetting by half its width selects the right
         // half when the icon is visible, and the left half otherwise.
         this.leftLinkOffset = this.downloadImage.getWidth() / 2;
      } else {
         this.leftLinkOffset = 0;
      }

      if (this.rightLinkPressed) {
         this.rightLinkOffset = this.downloadImage.getWidth() / 2;
      } else {
         this.rightLinkOffset = 0;
      }

      drawPanel(graphics, this.linkPanelX, this.linkPanelY, this.linkPanelWidth, this.linkPanelHeight, true);
      this.smallFont.drawString(graphics, "You may also like", toScreenWidth(50), this.linkPanelY, 1);
      if (this.level == 10) {
         graphics.drawImage(this.bannerImages[0], toScreenWidth(20), toScreenHeight(27), 0);
         // Both icon rows are placed below bannerImages[0]'s height on every level, so the link images
         // are expected to share one height.
         graphics.drawRegion(this.downloadImage, this.leftLinkOffset, 0, this.downloadImage.getWidth() / 2, this.downloadImage.getHeight(), 0, toScreenWidth(27), toScreenHeight(30) + this.bannerImages[0].getHeight(), 0);
         graphics.drawImage(this.bannerImages[1], toScreenWidth(55), toScreenHeight(27), 0);
         graphics.drawRegion(this.downloadImage, this.rightLinkOffset, 0, this.downloadImage.getWidth() / 2, this.downloadImage.getHeight(), 0, toScreenWidth(62), toScreenHeight(30) + this.bannerImages[0].getHeight(), 0);
      }

      if (this.level == 20) {
         graphics.drawImage(this.bannerImages[2], toScreenWidth(20), toScreenHeight(27), 0);
         graphics.drawRegion(this.downloadImage, this.leftLinkOffset, 0, this.downloadImage.getWidth() / 2, this.downloadImage.getHeight(), 0, toScreenWidth(27), toScreenHeight(30) + this.bannerImages[0].getHeight(), 0);
         graphics.drawImage(this.bannerImages[3], toScreenWidth(55), toScreenHeight(27), 0);
         graphics.drawRegion(this.downloadImage, this.rightLinkOffset, 0, this.downloadImage.getWidth() / 2, this.downloadImage.getHeight(), 0, toScreenWidth(62), toScreenHeight(30) + this.bannerImages[0].getHeight(), 0);
      }

      if (this.level == 30) {
         graphics.drawImage(this.bannerImages[4], toScreenWidth(38), toScreenHeight(27), 0);
         graphics.drawRegion(this.downloadImage, this.leftLinkOffset, 0, this.downloadImage.getWidth() / 2, this.downloadImage.getHeight(), 0, toScreenWidth(45), toScreenHeight(30) + this.bannerImages[0].getHeight(), 0);
      }

   }

   // Fills each polygon body as a triangle fan, coloured by its block kind.
   private void drawSegmentFills(Graphics graphics) {
      Actor2[] bodies = this.world.getBodies();

      int bodyIndex;
      int pointIndex;
      for(bodyIndex = 0; bodyIndex < this.world.getBodyCount(); ++bodyIndex) {
         Angle[] points;
         if ((points = bodies[bodyIndex].getPoints()).length > 0 && (bodies[bodyIndex].getShape().getType() == GameState.KIND_I || bodies[bodyIndex].getShape().getType() == 8 || bodies[bodyIndex].getShape().getType() == GameState.typeSecondGate || bodies[bodyIndex].getShape().getType() == GameState.KIND_M || bodies[bodyIndex].getShape().getType() == GameState.KIND_K || bodies[bodyIndex].getShape().getType() == GameState.KIND_J || bodies[bodyIndex].getShape().getType() == GameState.KIND_L)) {
            for(pointIndex = 0; pointIndex < points.length - 1; ++pointIndex) {
               graphics.setColor(200, 224, 242);
               graphics.fillTriangle(points[pointIndex].getX(), points[pointIndex].getY(), points[pointIndex + 1].getX(), points[pointIndex + 1].getY(), points[points.length - 1].getX(), points[points.length - 1].getY());
            }
         }

         if (points.length > 0 && bodies[bodyIndex].getShape().getType() == GameState.typeGate || bodies[bodyIndex].getShape().getType() == GameState.KIND_G || bodies[bodyIndex].getShape().getType() == GameState.KIND_H || bodies[bodyIndex].getShape().getType() == GameState.headingEast || bodies[bodyIndex].getShape().getType() == GameState.KIND_N) {
            for(pointIndex = 0; pointIndex < points.length - 1; ++pointIndex) {
               graphics.setColor(0, 86, 159);
               graphics.fillTriangle(points[pointIndex].getX(), points[pointIndex].getY(), points[pointIndex + 1].getX(), points[pointIndex + 1].getY(), points[points.length - 1].getX(), points[points.length - 1].getY());
            }
         }

         if (points.length > 0 && bodies[bodyIndex].getShape().getType() == 12) {
            for(pointIndex = 0; pointIndex < points.length - 1; ++pointIndex) {
               graphics.setColor(0, 86, 159);
               graphics.fillTriangle(points[pointIndex].getX(), points[pointIndex].getY(), points[pointIndex + 1].getX(), points[pointIndex + 1].getY(), points[points.length - 1].getX(), points[points.length - 1].getY());
            }
         }

         if (points.length > 0 && bodies[bodyIndex].getShape().getType() == GameState.headingNorth) {
            for(pointIndex = 0; pointIndex < points.length - 1; ++pointIndex) {
               graphics.setColor(200, 224, 242);
               graphics.fillTriangle(points[pointIndex].getX(), points[pointIndex].getY(), points[pointIndex + 1].getX(), points[pointIndex + 1].getY(), points[points.length - 1].getX(), points[points.length - 1].getY());
            }
         }

         if (points.length > 0 && bodies[bodyIndex].getShape().getType() == GameState.headingSouth) {
            for(pointIndex = 0; pointIndex < points.length - 1; pointIndex = pointIndex + 1) {
               graphics.setColor(248, 34, 136);
               graphics.fillTriangle(points[pointIndex].getX(), points[pointIndex].getY(), points[pointIndex + 1].getX(), points[pointIndex + 1].getY(), points[points.length - 1].getX(), points[points.length - 1].getY());
            }
         }
      }

   }

   private void drawCircleShapes(Graphics graphics) {
      Actor2[] bodies = this.world.getBodies();

      for(int bodyIndex = 0; bodyIndex < this.world.getBodyCount(); ++bodyIndex) {
         Angle[] points;
         if ((points = bodies[bodyIndex].getPoints()).length == 1 && (bodies[bodyIndex].getShape().getType() == 25 || bodies[bodyIndex].getShape().getType() == GameState.headingWest || bodies[bodyIndex].getShape().getType() == GameState.typeSecondGate || bodies[bodyIndex].getShape().getType() == 99 || bodies[bodyIndex].getShape().getType() == 98 || bodies[bodyIndex].getShape().getType() == 97)) {
            this.arcRadius = bodies[bodyIndex].getShape().getRadius() >> 12;
            graphics.setColor(255, 241, 232);
            graphics.fillArc(bodies[bodyIndex].getPosition().getX() - this.arcRadius, bodies[bodyIndex].getPosition().getY() - this.arcRadius, this.arcRadius << 1, this.arcRadius << 1, 0, 360);
         }

         if (points.length == 1 && bodies[bodyIndex].getShape().getType() == 30) {
            this.arcRadius = bodies[bodyIndex].getShape().getRadius() >> 12;
            graphics.setColor(0, 86, 159);
            graphics.fillArc(bodies[bodyIndex].getPosition().getX() - this.arcRadius, bodies[bodyIndex].getPosition().getY() - this.arcRadius, this.arcRadius << 1, this.arcRadius << 1, 0, 360);
         }

         if (points.length == 1 && bodies[bodyIndex].getShape().getType() == 10) {
            this.arcRadius = bodies[bodyIndex].getShape().getRadius() >> 12;
            graphics.setColor(183, 221, 254);
            graphics.fillArc(bodies[bodyIndex].getPosition().getX() - this.arcRadius, bodies[bodyIndex].getPosition().getY() - this.arcRadius, this.arcRadius << 1, this.arcRadius << 1, 0, 360);
         }

         if (points.length == 1 && bodies[bodyIndex].getShape().getType() == 15) {
            this.arcRadius = bodies[bodyIndex].getShape().getRadius() >> 12;
            graphics.setColor(0, 86, 159);
            graphics.fillArc(bodies[bodyIndex].getPosition().getX() - this.arcRadius, bodies[bodyIndex].getPosition().getY() - this.arcRadius, this.arcRadius << 1, this.arcRadius << 1, 0, 360);
         }

         if (points.length == 1 && bodies[bodyIndex].getShape().getType() == GameState.typePenguin) {
            drawRotatedFrame(graphics, this.penguinImage, bodies[bodyIndex].getPosition().getX(), bodies[bodyIndex].getPosition().getY(), bodies[bodyIndex].getRotation());
         }
      }

   }

   // True when the actor's box overlaps the area around (x, y) on both axes.
   private boolean isNearObject(int x, int y, int actorIndex, int sizeX, int sizeY) {
      return (this.actors[actorIndex].body.getPosition().getX() - 20 <= x - 10 || this.actors[actorIndex].body.getPosition().getX() - 20 >= x + 20) && (this.actors[actorIndex].body.getPosition().getX() + 20 <= x - 10 || this.actors[actorIndex].body.getPosition().getX() + 20 >= x + 20) && (this.actors[actorIndex].body.getPosition().getX() <= x || this.actors[actorIndex].body.getPosition().getX() >= x + 20) || (this.actors[actorIndex].body.getPosition().getY() - 20 <= y - 10 || this.actors[actorIndex].body.getPosition().getY() - 20 >= y + 10) && (this.actors[actorIndex].body.getPosition().getY() + 20 <= y - 10 || this.actors[actorIndex].body.getPosition().getY() + 20 >= y + 10) && (this.actors[actorIndex].body.getPosition().getY() <= y - 10 || this.actors[actorIndex].body.getPosition().getY() >= y + 10) ? false : true;
   }

   private void spawnSplitObject(Graphics graphics, SpriteSheet sheet, int x, int y) {
      sheet.draw(graphics, 4, x, y, 0);

      // Only the first actors are scanned: the world count minus this level's body count and
      // burstBodyCount. level must be at least 1, or staticBodyCounts[level - 1] throws.
      for(int actorIndex = 0; actorIndex < this.world.getBodyCount() - (Levels.staticBodyCounts[this.level - 1] + this.burstBodyCount); ++actorIndex) {
         // At most maxPenguins splits happen over a level, because splitCount is only cleared in
         // resetGame.
         if (this.actors[actorIndex].body.getPosition().getX() > x - 20 && this.actors[actorIndex].body.getPosition().getX() < x + 20 && this.actors[actorIndex].body.getPosition().getY() > y - 20 && this.actors[actorIndex].body.getPosition().getY() < y + 20 && this.splitCount < this.maxPenguins) {
            ++this.splitCount;
            this.actors[this.activeObjectIndex + 1] = new Actor(x + 40, y, this.actors[actorIndex].body.getShape().getType(), this.penguinRadius, true, true, this.bouncePercent);
            this.actors[actorIndex].body.getPosition().set(Angle.of(x - 40, y));
            this.actors[this.activeObjectIndex + 1].body.getVelocity().add(Angle.of(450, 0));
            this.actors[actorIndex].body.getVelocity().set(Angle.of(-350, 0));
            this.world.addBody(this.actors[this.activeObjectIndex + 1].body);
            ++this.activeObjectIndex;
            return;
         }
      }

   }

   private void checkOutOfPenguins() {
      if (GameState.launchesLeft < 0) {
         this.outOfPenguins = true;
         // The screen only changes on the tick where outOfPenguinsTicks is exactly 120. Until then
         // outOfPenguins stays set while launchesLeft is negative.
         if (this.outOfPenguinsTicks == 120) {
            GameState.screen = 5;
            this.outOfPenguins = false;
         }
      }

   }

   public final void advanceLevel() {
      if (this.level < GameState.levelCount) {
         ++this.level;
         // On these levels, when the matching hintPending entry is set, the level number still
         // advances but the level is not loaded, and screen 14 is shown instead.
         if (this.level == 1 && this.hintPending[0] || this.level == 2 && this.hintPending[1] || this.level == 6 && this.hintPending[2] || this.level == 7 && this.hintPending[3] || this.level == 11 && this.hintPending[4] || this.level == 14 && this.hintPending[5] || this.level == 17 && this.hintPending[6] || this.level == 19 && this.hintPending[7] || this.level == 24 && this.hintPending[8] || this.level == 28 && this.hintPending[9]) {
            GameState.screen = 14;
            // resultShown is cleared on both paths.
            GameState.resultShown = false;
            return;
         }

         this.loadLevel();
         GameState.resultShown = false;
      }

   }

   private void dropPenguin() {
      Angle[] points = this.actors[this.activeObjectIndex].body.getPoints();

      for(int actorIndex = 0; actorIndex < this.world.getBodyCount() - (Levels.staticBodyCounts[this.level - 1] + this.burstBodyCount); ++actorIndex) {
         // The Y test is an exact match with 15, the penguinRadius set by resetGame, so a body that
         // is even one unit off that height is not caught.
         if (this.actors[actorIndex].body.getPosition().getY() == 15 && points.length == 1 && this.dragY > this.buttonHeight && this.pressY > this.buttonHeight && this.playing && actorIndex <= this.activeObjectIndex) {
            this.actors[actorIndex].body.setHit(true);
            this.actors[actorIndex].body.setStopped(true);
            this.actors[actorIndex].body.setSticky(true);
            if (this.deviceModel.indexOf("Nokia305") != -1 || this.deviceModel.indexOf("Nokia306") != -1) {
               this.actors[this.activeObjectIndex].body.getVelocity().set(Angle.of(0, 250));
            } else {
               this.actors[this.activeObjectIndex].body.getVelocity().set(Angle.of(0, 200));
            }
            // Every caught bounce costs one penguin. Scoring is flagged only while launchesLeft stays at zero
            // or above, and a negative count is what checkOutOfPenguins reacts to.
            GameState.launchesLeft--;
            ++this.dropCount;
            if (GameState.launchesLeft >= 0) {
               this.nextPenguinPending = true;
            }
         }
      }

      this.dragPending = false;
   }

   private static void drawSwitch(Graphics graphics, int x, int y, int frame, boolean alternate) {
        if (!alternate) {
         switchSprites.draw(graphics, frame, x, y, 0);
      } else {
         switchSprites.draw(graphics, frame + 1, x, y, 0);
      }

   }

   private static void pushLeft(Actor2 body, int left, int right, int force) {
      if (body.getPosition().getX() > left && body.getPosition().getX() < left + (right - left)) {
         body.getVelocity().set(Angle.of(-force, 0));
      }

   }

   private static void pushRight(Actor2 body, int left, int right, int force) {
      if (body.getPosition().getX() > left && body.getPosition().getX() < left + (right - left)) {
         body.getVelocity().set(Angle.of(force, 0));
      }

   }

   private static void pushDownRight(Actor2 body, int left, int right, int force) {
      if (body.getPosition().getX() > left && body.getPosition().getX() < left + (right - left)) {
         body.getVelocity().set(Angle.of(60, 60));
      }

   }

   private static void pushUpRight(Actor2 body, int left, int right, int force) {
      if (body.getPosition().getX() > left && body.getPosition().getX() < left + (right - left)) {
         body.getVelocity().set(Angle.of(60, -60));
      }

   }

   private static void pushDownLeft(Actor2 body, int left, int right, int force) {
      if (body.getPosition().getX() > left && body.getPosition().getX() < left + (right - left)) {
         body.getVelocity().set(Angle.of(-60, 60));
      }

   }

   private static void pushUpLeft(Actor2 body, int left, int right, int force) {
      if (body.getPosition().getX() > left && body.getPosition().getX() < left + (right - left)) {
         body.getVelocity().set(Angle.of(-60, -60));
      }

   }

   // Draws both teleport frames and moves any object inside the entry area to the centre of the exit area.
   private void applyTeleport(Graphics graphics, SpriteFrame entry, int entryX, int entryY, SpriteFrame exit, int exitX, int exitY, int mode, int entryWidth, int entryHeight, int exitWidth, int exitHeight) {
      entry.draw(graphics, entryX, entryY, 0, true);
      exit.draw(graphics, exitX, exitY, 0, true);

      for(int actorIndex = 0; actorIndex < this.world.getBodyCount() - (Levels.staticBodyCounts[this.level - 1] + this.burstBodyCount); ++actorIndex) {
         // Only penguin types (typePenguin, typePenguinAlt, typeBomb and 3) are moved through teleports. All other bodies are skipped.
         if (this.actors[actorIndex].body.getShape().getType() != GameState.typePenguin && this.actors[actorIndex].body.getShape().getType() != GameState.typePenguinAlt && this.actors[actorIndex].body.getShape().getType() != GameState.typeBomb && this.actors[actorIndex].body.getShape().getType() != 3) continue;
         if (this.actors[actorIndex].body.getPosition().getX() > entryX - 10 && this.actors[actorIndex].body.getPosition().getX() < entryX + entryWidth + 10 && this.actors[actorIndex].body.getPosition().getY() > entryY - 10 && this.actors[actorIndex].body.getPosition().getY() < entryY + entryHeight + 10) {
            this.isInZone = true;
         } else {
            this.isInZone = false;
         }

         if (this.isInZone) {
            switch(mode) {
            case 0:
               this.actors[actorIndex].body.getPosition().set(Angle.of(exitX + exitWidth / 2, exitY + exitHeight / 2));
               this.actors[actorIndex].body.getVelocity().set(Angle.of(-100, 0));
               break;
            case 1:
               this.actors[actorIndex].body.getPosition().set(Angle.of(exitX + exitWidth / 2, exitY + exitHeight / 2));
               if (this.level != 20 && this.level != 21 && this.level != 18) {
                  this.actors[actorIndex].body.getVelocity().set(Angle.of(200, 0));
                  break;
               }

               this.actors[actorIndex].body.getVelocity().set(Angle.of(200, 0));
               return;
            case 2:
               this.actors[actorIndex].body.getPosition().set(Angle.of(exitX + exitWidth / 2, exitY + exitHeight / 2));
               this.actors[actorIndex].body.getVelocity().set(Angle.of(0, -2 * this.actors[actorIndex].body.getVelocity().getY()));
               break;
            case 3:
               this.actors[actorIndex].body.getPosition().set(Angle.of(exitX + exitWidth / 2, exitY + exitHeight / 2));
               this.actors[actorIndex].body.getVelocity().set(Angle.of(0, 200));
               break;
            case 4:
               this.actors[actorIndex].body.getPosition().set(Angle.of(exitX + exitWidth / 2, exitY + exitHeight / 2));
               this.actors[actorIndex].body.getVelocity().set(Angle.of(0, -500));
            }
         }
      }

   }

   private void drawAndKick(Graphics graphics, SpriteSheet sheet, int x, int y, int direction) {
      sheet.draw(graphics, direction, x, y, 0);

      for(int actorIndex = 0; actorIndex < this.world.getBodyCount() - (Levels.staticBodyCounts[this.level - 1] + this.burstBodyCount); ++actorIndex) {
         // Unlike the teleports, typeBomb is not kicked here.
         if ((this.actors[actorIndex].body.getShape().getType() == GameState.typePenguin || this.actors[actorIndex].body.getShape().getType() == GameState.typePenguinAlt || this.actors[actorIndex].body.getShape().getType() == 3) && this.actors[actorIndex].body.getPosition().getX() > x - 20 && this.actors[actorIndex].body.getPosition().getX() < x + 20 && this.actors[actorIndex].body.getPosition().getY() > y - 20 && this.actors[actorIndex].body.getPosition().getY() < y + 20) {
            switch(direction) {
            case 0:
               this.actors[actorIndex].body.getVelocity().set(Angle.of(0, -400));
               break;
            case 1:
               this.actors[actorIndex].body.getVelocity().set(Angle.of(0, 400));
               break;
            case 2:
               this.actors[actorIndex].body.getVelocity().set(Angle.of(400, 0));
               break;
            case 3:
               this.actors[actorIndex].body.getVelocity().set(Angle.of(-400, 0));
            }
         }
      }

   }

   private void resetGame() {
      this.scoreCounter = 1000L;
      this.enemiesHit = 0;
      this.gravityDownTouched = false;
      this.gravityUpTouched = false;
      this.penguinRadius = 15;
      this.shrinkState = 0;
      this.sparkTick = 0;
      this.gravityDownUsed = this.gravityUpUsed = 0;
      this.dropCount = 0;
      this.splitCount = 0;
      this.burstBodyCount = 0;
      this.hitCount = 0;
      this.burstCount = 0;
      this.burstActive = false;
      this.isPaused = false;
      this.smallPenguins = false;
      this.gatesPinned = false;
      this.levelWon = false;
      this.winPending = false;
      this.outOfPenguins = false;
      this.nextPenguinPending = false;
      this.winTicks = 0;
      this.outOfPenguinsTicks = 0;
      this.iconX[0] = -500;
      this.iconX[1] = -500;
      this.iconX[2] = -500;
      this.currentIcon = 0;
      this.activeObjectIndex = 0;
      GameState.launchesLeft = 0;
      this.scorePanelY = -300;
      // shareIconY restarts at -200, not the -300 used in its declaration.
      this.shareIconY = -200;
      this.switchHit = false;
      this.switchPressed = false;
      if (this.tileLayer != null) {
         this.layerManager.remove(this.tileLayer);
      }

      // This needs at least three frames in resultFrames.
      for(int switchIndex = 0; switchIndex < 3; ++switchIndex) {
         this.resultFrames[switchIndex].reset();
      }

   }

   private void drawTutorialText(Graphics graphics) {
      if (this.level == 1) {
         drawPanel(graphics, toScreenWidth(25), toScreenHeight(30), toScreenWidth(52), toScreenHeight(40), true);
         this.textFont.drawString(graphics, "Drag your finger below ", toScreenWidth(52), toScreenHeight(37), 1);
         this.textFont.drawString(graphics, "WHITE LINE to move the", toScreenWidth(52), toScreenHeight(48), 1);
         this.textFont.drawString(graphics, " PENGUIN ", toScreenWidth(52), toScreenHeight(58), 1);
         graphics.setColor(255, 255, 255);
         graphics.fillRect(0, this.buttonHeight, 400, 2);
      }

      if (this.level == 30) {
         drawPanel(graphics, toScreenWidth(18), toScreenHeight(30), this.panelWidth, this.panelHeight / 2, true);
         this.textFont.drawString(graphics, "Use Slab to Press Switches", toScreenWidth(51), toScreenHeight(45), 1);
      }

   }

    private void loadLevel() {
        resetGame();
        world = new World();
        GameState.running = false;

        if (level == 6 || level == 25 || level == 22 || level == 23
                || level == 28 || level == 16 || level == 29) {
            fixedActorCount = 1;
        } else if (level == 5) {
            fixedActorCount = 2;
        } else {
            fixedActorCount = 0;
        }

        if (level == 2 || level == 3 || level == 25 || level == 22
                || level == 23 || level == 4 || level == 29 || level == 9) {
            burstGroups = 1;
        } else if (level == 5) {
            burstGroups = 2;
        } else {
            burstGroups = 0;
        }

        if (level == 30 || level == 17 || level == 23) {
            actorCapacityFactor = 2;
        } else {
            actorCapacityFactor = 1;
        }

        // Level numbers are 1-based, since every per-level table is read at level - 1. The fixed
        // actors placed below add fixedActorCount slots on top of the table count.
        maxPenguins = Levels.penguinCounts[level - 1] + fixedActorCount;

        if (level == 30 || level == 17 || level == 8
                || level == 23 || level == 15 || level == 29) {
            enemyCount = 2;
        } else if (level == 7) {
            enemyCount = 4;
        } else {
            enemyCount = 1;
        }

        bonusLevel = level == 10;
        // Each slot is multiplied by actorCapacityFactor, so levels 30, 17 and 23 get twice the actor
        // capacity.
        actors = new Actor[maxPenguins * actorCapacityFactor];
        blocks = new Block[burstGroups * 9];
        enemies = new Enemy[enemyCount];

        layerManager = new LayerManager();
        rowCount = 240 / tileHeight;
        columnCount = 400 / tileWidth;
        if (tilesetImage != null) {
            tileLayer = new TiledLayer(columnCount, rowCount, tilesetImage,
                    tileWidth, tileHeight);
            // each row is stored as "level<n>:<row>:<cell>,<cell>,...#"
            for (int i = 0; i < rowCount; i++) {
                String marker = "level" + level + ":" + i + ":";
                int valueStart = levelText.indexOf(marker) + marker.length();
                String row = levelText.substring(valueStart,
                        levelText.indexOf("#", valueStart));
                String[] values = split(row, ",");
                for (int col = 0; col < values.length; col++) {
                    tileLayer.setCell(col, i, Integer.parseInt(values[col]));
                }
            }
            tileLayer.setPosition(0, 0);
            layerManager.setViewWindow(0, 0, 400, 240);
            layerManager.append(tileLayer);
        }

        hud = new Hud("/Level_" + level + ".phy");
        levelWorld = World.load(hud);
        world.addWorld(levelWorld);
        GameState.launchesLeft = Levels.penguinCounts[level - 1] - 1;
        for (int i = 0; i < enemyCount; i++) {
            enemies[i] = new Enemy(enemyXs[level - 1][i],
                    enemyYs[level - 1][i], 7, bonusLevel);
        }

        spawnX = DEFAULT_SPAWN_X;
        spawnY = DEFAULT_SPAWN_Y;
        levelComplete = false;
        gameOver = false;
        if (level == 25 || level == 27 || level == 16 || level == 21) {
            bouncePercent = 80;
        } else {
            bouncePercent = 25;
        }

        // some levels place fixed actors before the player's own one
        if (level == 6) {
            actors[activeObjectIndex] = new Actor(toScreenWidth(66), toScreenHeight(38),
                    GameState.targetType, 15, true, true, bouncePercent);
            world.addBody(actors[activeObjectIndex].body);
            actors[activeObjectIndex + 1] = new Actor(spawnX, spawnY,
                    Levels.penguinTypes[level - 1][0], 15, false, false, bouncePercent);
            world.addBody(actors[activeObjectIndex + 1].body);
            activeObjectIndex = activeObjectIndex + 1;
        } else if (level == 22) {
            actors[activeObjectIndex] = new Actor(toScreenWidth(90), toScreenHeight(68),
                    GameState.anchorType, 15, true, true, bouncePercent);
            world.addBody(actors[activeObjectIndex].body);
            actors[activeObjectIndex + 1] = new Actor(spawnX, spawnY,
                    Levels.penguinTypes[level - 1][0], 15, false, false, bouncePercent);
            world.addBody(actors[activeObjectIndex + 1].body);
            activeObjectIndex = activeObjectIndex + 1;
        } else if (level == 25) {
            actors[activeObjectIndex] = new Actor(360, 220,
                    GameState.targetType, 15, true, true, bouncePercent);
            world.addBody(actors[activeObjectIndex].body);
            actors[activeObjectIndex + 1] = new Actor(spawnX, spawnY,
                    Levels.penguinTypes[level - 1][0], 15, false, false, bouncePercent);
            world.addBody(actors[activeObjectIndex + 1].body);
            activeObjectIndex = activeObjectIndex + 1;
        } else if (level == 5) {
            actors[activeObjectIndex] = new Actor(toScreenWidth(10), toScreenHeight(80),
                    GameState.anchorType, 15, true, true, bouncePercent);
            world.addBody(actors[activeObjectIndex].body);
            actors[activeObjectIndex + 1] = new Actor(toScreenWidth(61), toScreenHeight(30),
                    GameState.switchType, 15, true, true, bouncePercent);
            world.addBody(actors[activeObjectIndex + 1].body);
            activeObjectIndex = activeObjectIndex + 1;
            actors[activeObjectIndex + 1] = new Actor(spawnX, spawnY,
                    Levels.penguinTypes[level - 1][0], 15, false, false, bouncePercent);
            world.addBody(actors[activeObjectIndex + 1].body);
            activeObjectIndex = activeObjectIndex + 1;
        } else if (level == 23) {
            actors[activeObjectIndex] = new Actor(170, 150,
                    GameState.anchorType, 15, true, true, bouncePercent);
            world.addBody(actors[activeObjectIndex].body);
            actors[activeObjectIndex + 1] = new Actor(spawnX, spawnY,
                    Levels.penguinTypes[level - 1][0], 15, false, false, bouncePercent);
            world.addBody(actors[activeObjectIndex + 1].body);
            activeObjectIndex = activeObjectIndex + 1;
        } else if (level == 28) {
            actors[activeObjectIndex] = new Actor(toScreenWidth(90), toScreenHeight(45),
                    GameState.anchorType, 15, true, true, bouncePercent);
            world.addBody(actors[activeObjectIndex].body);
            actors[activeObjectIndex + 1] = new Actor(spawnX, spawnY,
                    Levels.penguinTypes[level - 1][0], 15, false, false, bouncePercent);
            world.addBody(actors[activeObjectIndex + 1].body);
            activeObjectIndex = activeObjectIndex + 1;
        } else if (level == 29) {
            actors[activeObjectIndex] = new Actor(toScreenWidth(15), toScreenHeight(70),
                    GameState.anchorType, 15, true, true, bouncePercent);
            world.addBody(actors[activeObjectIndex].body);
            actors[activeObjectIndex + 1] = new Actor(spawnX, spawnY,
                    Levels.penguinTypes[level - 1][0], 15, false, false, bouncePercent);
            world.addBody(actors[activeObjectIndex + 1].body);
            activeObjectIndex = activeObjectIndex + 1;
        } else {
            actors[activeObjectIndex] = new Actor(spawnX, spawnY,
                    Levels.penguinTypes[level - 1][0], 15, false, false, bouncePercent);
            world.addBody(actors[activeObjectIndex].body);
        }

        for (int i = 0; i < enemyCount; i++) {
            world.addBody(enemies[i].body);
        }
        lastTickTime = System.currentTimeMillis();
        playing = true;
        GameState.screen = 4;
    }

    public final void paint(Graphics graphics) {
        graphics.setClip(0, 0, 400, 240);
        switch (GameState.screen) {
            case 1:
                // splash screen, then switch to the main menu
                graphics.setColor(255, 255, 255);
                graphics.fillRect(0, 0, 400, 240);
                this.splashTicks++;
                if (this.splashTicks < 70) {
                    // The position is computed from logoSheet's frame size while logo is
                    // drawn, so the two must share dimensions for the placement to hold.
                    this.logo.draw(graphics, (400 - this.logoSheet.getFrameWidth(0)) / 2, (240 - this.logoSheet.getFrameHeight(0)) / 2, 0, false);
                }
                if (this.splashTicks > 70 && this.splashTicks < 200) {
                    this.splashSheet.drawFrame(graphics, 0, 0, 0, 0, 0);
                }
                if (this.splashTicks == 200) {
                    this.logoSheet.release();
                    this.splashSheet.release();
                    GameState.screen = 2;
                    this.inputLocked = true;
                    return;
                }
                return;
            case 2:
                graphics.setColor(255, 255, 255);
                graphics.fillRect(0, 0, 400, 240);
                graphics.setColor(0, 0, 0);
                this.menuBackground.draw(graphics, 0, 125, 0, 0);
                slotWidth = 10;
                slotGap = 15;
                nextSlotX = 16;
                slotY = 240 - (cardSprite.getFrameHeight(0) + slotWidth / 2);
                // Cards are drawn last to first, and their positions go into menuButtonPositions, which is
                // rewritten on every repaint with whatever was drawn.
                for (int slot = 3; slot >= 0; slot--) {
                    if (slot % 2 == 0) {
                        slotX = toScreenWidth(63);
                    } else {
                        slotX = toScreenWidth(61);
                    }
                    cardSprite.drawFrame(graphics, cardOrder[slot], cardSelected[slot] ? 1 : 0, slotX, slotOffsets[slot], 0);
                    menuButtonPositions[slot][0] = slotX;
                    menuButtonPositions[slot][1] = slotOffsets[slot];
                }
                // slide the menu cards in one after another
                if (inputLocked) {
                    if (selectedSlot < 4) {
                        // The slide advances in steps of 10, the last one cut short at slotLimitY,
                        // so the card stops on its limit whatever the row height is.
                        slotOffsets[selectedSlot] = Math.min(slotOffsets[selectedSlot] + 10, slotLimitY);
                        if (slotOffsets[selectedSlot] == slotLimitY) {
                            selectedSlot++;
                            if (selectedSlot < 4) {
                                // The next card starts where the previous one stopped and gets a
                                // target rowGap + 14 lower.
                                slotOffsets[selectedSlot] = slotOffsets[selectedSlot - 1];
                                slotLimitY = slotLimitY + rowGap + 14;
                            }
                        }
                    } else {
                        inputLocked = false;
                    }
                }
                // The bottom row uses menuButtonPositions entries 4 to 8: slot 0 is a button, slots 1 to 3
                // are cards and slot 4 is pinned to the right edge.
                for (int slot = 0; slot < 5; slot++) {
                    if (slot == 0) {
                        buttonSprite.drawFrame(graphics, cardOrder[4], cardSelected[8] ? 1 : 0, nextSlotX, slotY, 0);
                        menuButtonPositions[4][0] = nextSlotX;
                        menuButtonPositions[4][1] = slotY;
                        nextSlotX = nextSlotX + buttonWidth + slotGap;
                    }
                    if (slot > 0 && slot < 4) {
                        cardSprite.drawFrame(graphics, cardOrder[slot + 4], cardSelected[slot + 4] ? 1 : 0, nextSlotX, slotY, 0);
                        menuButtonPositions[slot + 4][0] = nextSlotX;
                        menuButtonPositions[slot + 4][1] = slotY;
                        nextSlotX = nextSlotX + buttonWidth + slotGap;
                    }
                    if (slot >= 4) {
                        cardSprite.drawFrame(graphics, 3, cardSelected[4] ? 1 : 0, 400 - (cardSprite.getFrameWidth(0) + 15), slotY, 0);
                        menuButtonPositions[slot + 4][0] = 400 - (cardSprite.getFrameWidth(0) + 2);
                        menuButtonPositions[slot + 4][1] = slotY;
                    }
                }
                return;
            case 3:
                // level selection: two pages of 15 tiles, scrolled horizontally
                if (this.scrollingNext || this.scrollingBack) {
                    if (this.scrollingNext) {
                        this.scrollOffset += 40;
                    }
                    if (this.scrollingBack) {
                        this.scrollOffset -= 40;
                    }
                }
                drawSheet(background, graphics);
                itemX = boardX;
                itemY = boardY;
                contentX = itemX + 37;
                contentY = itemY + 5;
                tileSize = tileSprite.getFrameHeight(0);
                sliderValue = tileSprite.getFrameWidth(0);
                textX = contentX + tileSize / 2;
                textY = contentY + tileSize / 3;
                int tileIndex = 0;
                int scroll = scrollOffset;
                itemX -= scroll;
                contentX -= scroll;
                textX -= scroll;
                if (scrollOffset == 400 && scrollingNext) {
                    scrollingNext = false;
                    currentPage = 2;
                }
                if (scrollOffset == 0 && scrollingBack) {
                    scrollingBack = false;
                    currentPage = 1;
                }
                // At the second page scrollingBack is cleared, so a return scroll started at this
                // offset stops after the first frame.
                if (scrollOffset == 400) {
                    scrollingBack = false;
                    currentPage = 2;
                }
                if (!onSolidTile) {
                    tileHighlighted[0] = true;
                }
                // Two pages of 3 rows by 5 columns give 30 tiles, which matches the size of
                // tileHighlighted.
                for (int side = 0; side < 2; side++) {
                    buttonSprite.drawFrame(graphics, side == 0 ? 2 : 4, side == 0 ? (backPressed ? 1 : 0) : (prevPressed ? 1 : 0), itemX - toScreenWidth(4), 120 - buttonHeight / 2, 0);
                    if (currentPage == 1) {
                        buttonSprite.drawFrame(graphics, 3, nextPressed ? 1 : 0, 400 - (itemX + toScreenWidth(6)), 120 - buttonHeight / 2, 0);
                    }
                    for (int row = 0; row < 3; row++) {
                        for (int col = 0; col < 5; col++) {
                            tileIndex++;
                            if (!ScoreStore.isUnlocked(tileIndex - 1)) {
                                tilePositions[tileIndex - 1][0] = contentX + (sliderValue + 15) * col;
                                tilePositions[tileIndex - 1][1] = contentY + (tileSize + 10) * row;
                                tileSprite.drawFrame(graphics, 1, 0, contentX + (sliderValue + 15) * col, contentY + (tileSize + 10) * row, 0);
                            } else {
                                tilePositions[tileIndex - 1][0] = contentX + (sliderValue + 15) * col;
                                tilePositions[tileIndex - 1][1] = contentY + (tileSize + 10) * row;
                                tileSprite.drawFrame(graphics, 0, tileHighlighted[tileIndex - 1] ? 1 : 0, contentX + (sliderValue + 15) * col, contentY + (tileSize + 10) * row, 0);
                                tileSprite.drawFrame(graphics, 3, 0, contentX + (sliderValue + 15) * col, contentY + (tileSize + 10) * row, 0);
                                tileSprite.drawFrame(graphics, 3, 1, contentX + (sliderValue + 15) * col, contentY + (tileSize + 10) * row, 0);
                                tileSprite.drawFrame(graphics, 3, 2, contentX + (sliderValue + 15) * col, contentY + (tileSize + 10) * row, 0);
                                for (int count = 0; count < ScoreStore.getStars(tileIndex - 1); count++) {
                                    tileSprite.drawFrame(graphics, 2, count, contentX + (sliderValue + 15) * col, contentY + (tileSize + 10) * row, 0);
                                }
                                textFont.drawString(graphics, new StringBuffer().append("").append(tileIndex).toString(), textX - 5 + (sliderValue + 15) * col, textY + (tileSize + 10) * row, 1);
                            }
                        }
                    }
                    itemX += 400;
                    contentX += 400;
                    textX += 400;
                }
                return;
            case 4:
                long currentTimeMillis;
                // The mission timer loses one unit every 150 ms, and only while playing;
                // scoreCounter is clamped at 0.
                if ((currentTimeMillis = System.currentTimeMillis()) - lastTickTime > 150L && playing) {
                    if (scoreCounter > 0L) {
                        scoreCounter -= 1L;
                    }
                    lastTickTime = currentTimeMillis;
                }
                paintLevel(graphics);
                return;
            case 5:
                drawScorePanel(graphics);
                return;
            case 6:
                drawHelpPages(graphics);
                if (this.helpScrollingNext || this.helpScrollingBack) {
                    updateHelpScroll();
                    return;
                }
                return;
            case 7:
                drawHighScores(graphics);
                return;
            case 8:
                drawAchievements(graphics);
                return;
            case 9:
                gapY = 5;
                gapX = 5;
                drawSheet(background, graphics);
                aboutSheet.draw(graphics, 0, toScreenWidth(40), toScreenHeight(15), 0);
                buttonSprite.drawFrame(graphics, 2, closePressed ? 1 : 0, buttonX, buttonY, 0);
                return;
            case 10:
                // credits
                gapY = 5;
                gapX = 5;
                drawSheet(background, graphics);
                smallFont.drawString(graphics, "CONCEPT BY:", creditsCenterX, toScreenHeight(10), 1);
                smallFont.drawString(graphics, "SAMPLE STUDIO", creditsCenterX, toScreenHeight(13) + textFont.getLineHeight() + gapY, 1);
                smallFont.drawString(graphics, "ART & DESIGN BY:", toScreenWidth(25), toScreenHeight(40), 1);
                smallFont.drawString(graphics, "ALEX GREY", toScreenWidth(25), toScreenHeight(43) + (textFont.getLineHeight() + gapY << 1), 1);
                smallFont.drawString(graphics, "SAM LEE", toScreenWidth(25), toScreenHeight(43) + textFont.getLineHeight() + gapY, 1);
                smallFont.drawString(graphics, "DEVELOPED BY:", toScreenWidth(75), toScreenHeight(40), 1);
                smallFont.drawString(graphics, "CHRIS PARK", toScreenWidth(75), toScreenHeight(43) + (textFont.getLineHeight() + gapY), 1);
                smallFont.drawString(graphics, "DANA FOX", toScreenWidth(75), toScreenHeight(43) + (textFont.getLineHeight() + gapY) * 3, 1);
                smallFont.drawString(graphics, "ROBIN HALE", toScreenWidth(75), toScreenHeight(43) + (textFont.getLineHeight() + gapY << 2), 1);
                smallFont.drawString(graphics, "JORDAN REED", toScreenWidth(75), toScreenHeight(43) + (textFont.getLineHeight() + gapY << 1), 1);
                smallFont.drawString(graphics, "TAYLOR STONE", toScreenWidth(75), toScreenHeight(43) + (textFont.getLineHeight() + gapY) * 5, 1);
                buttonSprite.drawFrame(graphics, 2, closePressed ? 1 : 0, buttonX, buttonY, 0);
                return;
            case 11:
                return;
            case 12:
                this.outOfPenguins = false;
                this.winPending = false;
                paintSlots(graphics);
                return;
            case 13:
                // mission accomplished panel slides in from the top
                facebookX = toScreenWidth(40);
                this.facebookY = toScreenHeight(85);
                drawSheet(this.background, graphics);
                drawCirclePanel(this.missionX, this.missionY, this.missionWidth, this.missionHeight, graphics);
                this.missionSprite.draw(graphics, 0, this.missionX + 8, this.missionY + 2, 0);
                this.missionSprite.draw(graphics, 1, this.missionX + this.missionWidth - 20, this.missionY + this.missionSprite.getFrameHeight(0), 0);
                if (this.missionY < toScreenHeight(0)) {
                    this.missionY += 20;
                }
                if (this.missionY >= toScreenHeight(0) && this.missionY < toScreenHeight(3)) {
                    this.missionY += 10;
                }
                this.buttonSprite.drawFrame(graphics, 8, this.closePressed ? 1 : 0, this.buttonX, this.buttonY, 0);
                if (this.missionY == 10) {
                    this.textFont.drawString(graphics, "MISSION ", toScreenWidth(50), toScreenHeight(24), 1);
                    this.textFont.drawString(graphics, "ACCOMPLISHED.", toScreenWidth(50), toScreenHeight(30), 1);
                    this.textFont.drawWrapped(graphics, "That was a colossal effort. This mission would not have been Possible without the shear genius & superhero like you.", toScreenWidth(25), toScreenHeight(39), toScreenWidth(47), toScreenHeight(42), 1);
                    this.textFont.drawString(graphics, "Like us", toScreenWidth(50), toScreenHeight(78), 1);
                    graphics.drawImage(this.facebookImage, this.facebookX, this.facebookY, 0);
                    return;
                }
                return;
            case 14:
                // hint panels shown at the start of certain levels
                drawSheet(background, graphics);
                if (level == 1) {
                    // Level 1 has two hint pages, selected by hintPage; any other value draws
                    // only the background.
                    if (hintPage == 0) {
                        drawPanel(graphics, panelLeft - 20, panelTop - 10, panelWidth, panelHeight, true);
                        help1Sheet.drawFrame(graphics, 0, 0, panelLeft, 0 + itemY, 0);
                        help1Sheet.drawFrame(graphics, 1, 0, panelLeft, 0 + itemY + toScreenHeight(46), 0);
                    } else if (hintPage == 1) {
                        drawPanel(graphics, panelLeft - 20, panelTop - 10, panelWidth, panelHeight, true);
                        help2Sheet.draw(graphics, 0, panelLeft, panelTop + panelHeight / 2 - help2Sheet.getFrameHeight(0), 0);
                        help3Sheet.draw(graphics, 0, toScreenWidth(55), panelTop + panelHeight / 2 - help2Sheet.getFrameHeight(0), 0);
                    }
                }
                if (level == 2) {
                    drawPanel(graphics, toScreenWidth(35), toScreenHeight(30), panelWidth / 2, panelHeight / 2, true);
                    help8Sheet.draw(graphics, 0, toScreenWidth(45), toScreenHeight(35), 0);
                    help8Sheet.draw(graphics, 1, toScreenWidth(39), toScreenHeight(55), 0);
                }
                if (level == 6) {
                    drawPanel(graphics, toScreenWidth(35), toScreenHeight(30), panelWidth / 2, panelHeight / 2, true);
                    help4Sheet.draw(graphics, 0, toScreenWidth(39), toScreenHeight(35), 0);
                }
                if (level == 7) {
                    drawPanel(graphics, toScreenWidth(35), toScreenHeight(30), panelWidth / 2, panelHeight / 2, true);
                    help8Sheet.draw(graphics, 8, toScreenWidth(45), toScreenHeight(35), 0);
                    help8Sheet.draw(graphics, 9, toScreenWidth(39), toScreenHeight(50), 0);
                }
                if (level == 11) {
                    drawPanel(graphics, toScreenWidth(35), toScreenHeight(30), panelWidth / 2, panelHeight / 2, true);
                    help7Sheet.draw(graphics, 0, toScreenWidth(37), toScreenHeight(35), 0);
                }
                if (level == 14) {
                    drawPanel(graphics, toScreenWidth(35), toScreenHeight(30), panelWidth / 2, panelHeight / 2, true);
                    help5Sheet.draw(graphics, 0, toScreenWidth(39), toScreenHeight(40), 0);
                }
                if (level == 17) {
                    drawPanel(graphics, toScreenWidth(35), toScreenHeight(30), panelWidth / 2, panelHeight / 2, true);
                    help6Sheet.draw(graphics, 0, toScreenWidth(37), toScreenHeight(33), 0);
                    help6Sheet.draw(graphics, 1, toScreenWidth(39), toScreenHeight(57), 0);
                }
                if (level == 19) {
                    drawPanel(graphics, toScreenWidth(35), toScreenHeight(30), panelWidth / 2, panelHeight / 2, true);
                    help8Sheet.draw(graphics, 2, toScreenWidth(45), toScreenHeight(35), 0);
                    help8Sheet.draw(graphics, 3, toScreenWidth(39), toScreenHeight(50), 0);
                }
                if (level == 24) {
                    drawPanel(graphics, toScreenWidth(35), toScreenHeight(30), panelWidth / 2, panelHeight / 2, true);
                    help8Sheet.draw(graphics, 4, toScreenWidth(45), toScreenHeight(35), 0);
                    help8Sheet.draw(graphics, 5, toScreenWidth(39), toScreenHeight(50), 0);
                }
                if (level == 28) {
                    drawPanel(graphics, toScreenWidth(35), toScreenHeight(30), panelWidth / 2, panelHeight / 2, true);
                    help8Sheet.draw(graphics, 6, toScreenWidth(45), toScreenHeight(35), 0);
                    help8Sheet.draw(graphics, 7, toScreenWidth(39), toScreenHeight(50), 0);
                    return;
                }
                return;
            default:
                return;
        }
    }
    protected final void pointerDragged(int x, int y) {
        this.dragX = x;
        this.dragY = y;
        switch (GameState.screen) {
            case 4:
                Angle[] angles = actors[activeObjectIndex].body.getPoints();
                // Only the first world.getBodyCount() minus the reserved count for this level minus
                // burstBodyCount actors are checked; level is one-based, hence level - 1.
                for (int slot = 0; slot < world.getBodyCount() - (Levels.staticBodyCounts[level - 1] + burstBodyCount); slot++) {
                    if (playing && angles.length == 1 && actors[slot].body.getPosition().getY() == 15 && dragX < 385 && dragX > 15 && pressY > buttonHeight && slot <= activeObjectIndex) {
                        actors[slot].body.setPosition(Angle.of(dragX, actors[slot].body.getPosition().getY()));
                        actors[slot].body.setDynamic(false);
                    }
                }
                dragPending = true;
                return;
            default:
                return;
        }
    }

    /**
     * Touch handler dispatched on GameState.screen; only states 2 to 10 and 12 react, any other
     * state ignores the press. Presses are dropped entirely while active is false, before any
     * coordinate is recorded.
     */
    protected final void pointerPressed(int x, int y) {
        if (!active) {
            return;
        }
        // The press position is kept in pressX (x) and pressY (y); the state 4 pause and
        // restart checks read these fields rather than the parameters.
        pressX = x;
        pressY = y;

        switch (GameState.screen) {
            case 2:
                if (inputLocked) {
                    break;
                }

                pressResult = hitTestMenu(x, y);
                return;

            case 3:
                if (!this.scrollingNext && !this.scrollingBack) {
                    this.pressResult = this.levelPageButtonAt(x, y);
                    if (this.pressResult == 1) {
                        if (this.currentPage == 1)
                            this.backPressed = true;
                        if (this.currentPage == 2)
                            this.prevPressed = true;
                    }

                    if (this.pressResult == 2) {
                        if (this.currentPage == 1)
                            this.nextPressed = true;
                        if (this.currentPage == 2)
                            this.backPressed = true;
                    }
                }

                // Runs even when the slot test was skipped because scrollingNext or scrollingBack is set, so
                // every press in this state overwrites level; the cell index is zero-based, so
                // index 0 gives level 1.
                this.level = this.hitTestCells(x, y) + 1;
                return;

            case 4: {
                // A new actor is spawned only while nextPenguinPending is set, and nextPenguinPending is cleared
                // right after one spawn, so each armed turn launches at most one actor.
                if (this.nextPenguinPending && GameState.launchesLeft >= 0) {
                    if (smallPenguins) {
                        this.penguinRadius = 9;
                        this.penguinType = 3;
                    } else {
                        this.penguinRadius = 15;
                        // Levels.penguinTypes is indexed by level - 1, so level must be at least 1 here;
                        // level 0 would index -1 and throw.
                        this.penguinType = Levels.penguinTypes[this.level - 1][this.dropCount];
                    }

                    if (this.dragY > this.buttonHeight && this.pressY > this.buttonHeight && !this.linkPanelShown) {
                        this.actors[this.activeObjectIndex + 1] = new Actor(72, 20,
                                this.penguinType, this.penguinRadius, false, false, this.bouncePercent);
                        this.actors[this.activeObjectIndex + 1].body.setPosition(Angle.of(spawnX, spawnY));
                        this.world.addBody(this.actors[this.activeObjectIndex + 1].body);
                        this.activeObjectIndex++;
                        this.nextPenguinPending = false;
                    }
                }

                int count = this.world.getBodyCount();
                Actor2[] worldActors = this.world.getBodies();
                // Levels 12, 13 and 25 take the x of the body whose type is GameState.typeGate,
                // level 27 matches typeSecondGate instead, and every other level fills
                // gatePinY and secondGatePinY from its y. If several bodies share the type, the last match
                // wins; with none, the old values stay.
                if (this.level == 12) {
                    for (int i = 0; i < count; i++) {
                        if (worldActors[i].getShape().getType() == GameState.typeGate) {
                            this.gatePinX = worldActors[i].getPosition().getX();
                        }
                    }

                } else if (this.level == 25) {
                    for (int i = 0; i < count; i++) {
                        if (worldActors[i].getShape().getType() == GameState.typeGate) {
                            this.gatePinX = worldActors[i].getPosition().getX();
                        }
                    }

                } else if (this.level == 13) {
                    for (int i = 0; i < count; i++) {
                        if (worldActors[i].getShape().getType() == GameState.typeGate) {
                            this.gatePinX = worldActors[i].getPosition().getX();
                        }
                    }

                } else if (this.level == 27) {
                    for (int i = 0; i < count; i++) {
                        if (worldActors[i].getShape().getType() == GameState.typeSecondGate) {
                            this.gatePinX = worldActors[i].getPosition().getX();
                        }
                    }

                } else {
                    for (int i = 0; i < count; i++) {
                        if (worldActors[i].getShape().getType() == GameState.typeGate) {
                            this.gatePinY = worldActors[i].getPosition().getY();
                        }
                    }
                    for (int i = 0; i < count; i++) {
                        if (worldActors[i].getShape().getType() == GameState.typeGate) {
                            this.secondGatePinY = worldActors[i].getPosition().getY();
                        }
                    }
                }

                this.gatesPinned = true;
                // Pause button
                if (this.pressX > toScreenWidth(89) && this.pressX < toScreenWidth(89) + this.buttonSprite.getFrameWidth(4)
                        && this.pressY > toScreenHeight(0)
                        && this.pressY < toScreenHeight(0) + this.buttonSprite.getFrameHeight(4)
                        && this.playing) {
                    this.pausePressed = true;
                }
                // Restart button
                if (this.pressX > toScreenWidth(0)
                        && this.pressX < toScreenWidth(0) + this.buttonSprite.getFrameWidth(4)
                        && this.pressY > toScreenHeight(0)
                        && this.pressY < toScreenHeight(0) + this.buttonSprite.getFrameHeight(4)
                        && this.playing) {
                    this.restartPressed = true;
                }

                // Left and right icons below the first image on levels 10 and 20
                if (this.level == 10) {
                    if (x > toScreenWidth(27)
                            && x < toScreenWidth(27) + 40
                            && y > toScreenHeight(30) + this.bannerImages[0].getHeight()
                            && y < toScreenHeight(30) + this.bannerImages[0].getHeight() + 20)
                        this.leftLinkPressed = true;
                    if (x > toScreenWidth(62)
                            && x < toScreenWidth(62) + 40
                            && y > toScreenHeight(30) + this.bannerImages[0].getHeight()
                            && y < toScreenHeight(30) + this.bannerImages[0].getHeight() + 20)
                        this.rightLinkPressed = true;
                }
                if (this.level == 20) {
                    if (x > toScreenWidth(27)
                            && x < toScreenWidth(27) + 40
                            && y > toScreenHeight(30) + this.bannerImages[0].getHeight()
                            && y < toScreenHeight(30) + this.bannerImages[0].getHeight() + 20)
                        this.leftLinkPressed = true;
                    if (x > toScreenWidth(62)
                            && x < toScreenWidth(62) + 40
                            && y > toScreenHeight(30) + this.bannerImages[0].getHeight()
                            && y < toScreenHeight(30) + this.bannerImages[0].getHeight() + 20)
                        this.rightLinkPressed = true;
                }
                if (this.linkPanelShown) {
                    // On level 30 only the single centred box at 45 percent exists, and it reacts
                    // only while linkPanelShown is set.
                    if (this.level == 30 && x > toScreenWidth(45)
                            && x < toScreenWidth(45) + 40 && y > toScreenHeight(30) + this.bannerImages[0].getHeight()
                            && y < toScreenHeight(30) + this.bannerImages[0].getHeight() + 20)
                        this.leftLinkPressed = true;
                }
                return;
            }

            case 5:
                // Score buttons respond only once scorePanelY has reached exactly toScreenHeight(8) +
                // 1, and not while an error, result or sending dialog shows; a press during the
                // slide-in does nothing.
                if (this.scorePanelY == toScreenHeight(8) + 1 && !GameState.errorShown
                        && !GameState.resultShown && !GameState.sendingShown) {
                    switch (hitTestScoreButtons(x, y)) {
                        case 3:
                            this.submitPressed = true;
                            return;
                        case 4:
                            this.feedbackPressed = true;
                            return;
                        case 5:
                            this.moreGamesPressed = true;
                            return;
                        case 6:
                            this.replayPressed = true;
                            return;
                        case 7:
                            this.backPressed = true;
                            return;
                        case 8:
                            // Result 8 has an effect only while levelWon is set; otherwise
                            // the press is consumed with no change.
                            if (this.levelWon) {
                                this.nextPressed = true;
                            }
                            return;
                        default:
                            return;
                    }
                }
                return;

            case 6:
                if (this.helpScrollingNext || this.helpScrollingBack) {
                    return;
                }
                pressResult = pageButtonAt(x, y);
                // Result 1 maps to backPressed in currentPage 1 and to prevPressed in pages 2 to 4; result 2
                // sets nextPressed on pages 1 to 3. Other pages leave the flags untouched.
                if (pressResult == 1) {
                    if (this.currentPage == 1) {
                        backPressed = true;
                    }
                    if (currentPage == 2) {
                        prevPressed = true;
                    }
                    if (currentPage == 3) {
                        prevPressed = true;
                    }
                    if (currentPage == 4) {
                        prevPressed = true;
                    }
                }
                if (pressResult == 2) {
                    if (currentPage == 1) {
                        nextPressed = true;
                    }
                    if (currentPage == 2) {
                        nextPressed = true;
                    }
                    if (currentPage == 3) {
                        nextPressed = true;
                        return;
                    }
                }
                return;

            case 7:
            case 8:
                if (x > backX && x < backX + buttonWidth && y > backY && y < backY + buttonHeight) {
                    backPressed = true;
                }
                if (x > pageUpX && x < pageUpX + buttonWidth && y > pageUpY && y < pageUpY + buttonHeight) {
                    pageUpPressed = true;
                }
                if (x <= pageDownX || x >= pageDownX + buttonWidth || y <= pageDownY || y >= pageDownY + buttonHeight) {
                    return;
                }
                pageDownPressed = true;
                return;

            case 9:
            case 10:
                if (x > buttonX && x < buttonX + buttonWidth && y > buttonY && y < buttonY + buttonHeight) {
                    this.closePressed = true;
                    return;
                }
                return;

            case 12:
                hitTestSlotButtons(x, y);
                return;
        }
    }

    protected final void keyReleased(int keyCode) {
    }

   protected final void pointerReleased(int x, int y) {
      if (active) {
         cardSelected[8] = false;
         resetFlags();
         switch(GameState.screen) {
         case 1:
            return;
         case 2:
            
            if (!inputLocked) {
               pressResult = this.hitTestMenu(x, y);
            }
            
            switch(pressResult) {
            case 1:
               resetFlags();
               GameState.screen = 3;
               break;
               
            case 2:
               resetFlags();
               GameState.screen = 7;
               
               if (GameState.requestAllowed) {
                  fetchScores: {
                     try {
                        if (ScoreStore.recordStore.getNumRecords() == 0) {
                           connection = new HttpTask("http://scores.example/ScoreCenter/index.php?gamename=FrozenPenguin2&&player=guest&&score=1250&&data=show&&uid=1000000", false);
                           connection.start(0);
                           GameState.screen = 7;
                        } else {
                           String uid = ScoreStore.loadName().concat("" + ScoreStore.loadUid());
                           String url = "http://scores.example/ScoreCenter/shownew.php?gamename=FrozenPenguin2&&player=" + ScoreStore.loadName() + "&&score=1250&&data=show&&uid=" + uid;
                           connection = new HttpTask(url, false);
                           connection.start(0);
                           GameState.screen = 7;
                        }
                        break fetchScores;
                     } catch (RecordStoreNotOpenException e) {
                        e.printStackTrace();
                     }
                     break;
                  }
               }
               break;
            case 3:
               resetFlags();
               GameState.screen = 6;
               break;
            case 4:
               resetFlags();
               GameState.screen = 8;
               break;
            case 5:
               resetFlags();

               try {
                  midlet.platformRequest(GameState.moreGamesUrl);
                  break;
               } catch (ConnectionNotFoundException e) {
                  break;
               }
            case 6:
               resetFlags();

               try {
                  midlet.platformRequest(GameState.facebookUrl);
               } catch (ConnectionNotFoundException e) {
                  break;
               }
               break;
            case 7:
               resetFlags();
               GameState.screen = 9;
               break;
            case 8:
               resetFlags();
               GameState.screen = 10;
               break;
            case 9:
               Hashtable params = new Hashtable();
               params.put("zoneId", "YOUR_ZONE_ID");
               params.put("showAt", "end");
               new AdDisplay(midlet, params);
            }
            break;
            
         case 3:
            // Slot and cell hits are ignored while scrollingNext or scrollingBack is pending, so a second tap
            // cannot start another transition.
            if (!this.scrollingNext && !this.scrollingBack) {
               resetFlags();
               pressResult = this.levelPageButtonAt(x, y);
               if (pressResult == 1) {
                  if (this.currentPage == 1) {
                     this.resetLayout();
                     this.inputLocked = true;
                     GameState.screen = 2;
                  }

                  if (this.currentPage == 2) {
                     this.scrollingBack = true;
                  }
               }

               if (pressResult == 2 && this.currentPage == 1) {
                  this.scrollingNext = true;
               }

               this.level = this.hitTestCells(x, y) + 1;
               if (this.level > GameState.levelCount) {
                  return;
               }

               if (ScoreStore.isUnlocked(this.level - 1)) {
                  // These ten levels carry a separate gate. hintPending[0..9] map in order to
                  // levels 1, 2, 6, 7, 11, 14, 17, 19, 24 and 28. A gated level goes to screen 14
                  // instead of loading. The same table is repeated in the next-level path and in
                  // case 14, so all three must stay in step.
                  if (this.level == 1 && this.hintPending[0] || this.level == 2 && this.hintPending[1] || this.level == 6 && this.hintPending[2] || this.level == 7 && this.hintPending[3] || this.level == 11 && this.hintPending[4] || this.level == 14 && this.hintPending[5] || this.level == 17 && this.hintPending[6] || this.level == 19 && this.hintPending[7] || this.level == 24 && this.hintPending[8] || this.level == 28 && this.hintPending[9]) {
                     GameState.screen = 14;
                     return;
                  }

                  this.loadLevel();
                  resetFlags();
               }
            }
            break;
        
         case 4:
             leftLinkPressed = false;
             rightLinkPressed = false;

             if (dragPending) {
                 dropPenguin();
             }

             pausePressed = false;
             restartPressed = false;

             // ---------------------------------------------------------------
             // Top right button -> screen 12
             if (x > toScreenWidth(89) && x < toScreenWidth(89) + buttonSprite.getFrameWidth(0)
                     && pressX > toScreenWidth(89) && pressX < toScreenWidth(89) + buttonSprite.getFrameWidth(0)
                     && y > toScreenHeight(0) && y < toScreenHeight(0) + buttonSprite.getFrameHeight(0)
                     && pressY > toScreenHeight(0) && pressY < toScreenHeight(0) + buttonSprite.getFrameHeight(0)
                     && playing) 
             {
                 // A button fires only when both the release point (x, y) and the stored press
                 // point (pressX, pressY) fall inside its box, and only while playing is
                 // set. Pressing on one button and releasing on another therefore does nothing.
                 // The x bounds are used for pressX and the y bounds for pressY.
                 slidingIn = true;
                 GameState.screen = 12;
                 for (int i = 0; i < 4; i++) buttonPressed[i] = false;
             }

             // Top left button -> loadLevel()
             if (x > toScreenWidth(0) && x < toScreenWidth(0) + buttonSprite.getFrameWidth(0)
                     && pressX > toScreenWidth(0) && pressX < toScreenWidth(0) + buttonSprite.getFrameWidth(0)
                     && y > toScreenHeight(0) && y < toScreenHeight(0) + buttonSprite.getFrameHeight(0)
                     && pressY > toScreenHeight(0) && pressY < toScreenHeight(0) + buttonSprite.getFrameHeight(0)
                     && playing) 
             {
                 slidingIn = true;
                 dragPending = false;
                 loadLevel();
             }

             // First Level Popup
             if (level == 1 &&
                 x > closeX && x < closeX + buttonWidth &&
                 y > closeY && y < closeY + buttonHeight) 
             {
                 // Closing the level 1 popup sets playing, which the two top buttons need before
                 // they respond.
                 tutorialShown = false;
                 playing = true;
             }

             // Last Level Popup
             if (level == 30 &&
                 x > closeX && x < closeX + buttonWidth &&
                 y > closeY && y < closeY + buttonHeight) 
             {
                 running = false;
                 playing = true;
             }

             // Popup on levels 10 / 20
             if (linkPanelShown && (level == 10 || level == 20)) {
                 // The OK box and the two link boxes on the 10/20 popup are tested on their own,
                 // so one tap can hit more than one of them. The link boxes are 40 by 20 pixels
                 // and sit just below bannerImages[0], which must be loaded.
                 if (x > closeX && x < closeX + buttonWidth &&
                     y > closeY && y < closeY + buttonHeight) {
                     linkPanelShown = false;
                     GameState.screen = 5;
                 }

                 if (level == 10) {
                     if (x > toScreenWidth(27) && x < toScreenWidth(27) + 40 &&
                         y > toScreenHeight(30) + bannerImages[0].getHeight() &&
                         y < toScreenHeight(30) + bannerImages[0].getHeight() + 20) {
                         try { midlet.platformRequest(GameState.sparkyUrl); } catch (ConnectionNotFoundException e) {}
                     }
                     if (x > toScreenWidth(62) && x < toScreenWidth(62) + 40 &&
                         y > toScreenHeight(30) + bannerImages[0].getHeight() &&
                         y < toScreenHeight(30) + bannerImages[0].getHeight() + 20) {
                         try { midlet.platformRequest(GameState.greedyUrl); } catch (ConnectionNotFoundException e) {}
                     }
                 }

                 if (level == 20) {
                     if (x > toScreenWidth(27) && x < toScreenWidth(27) + 40 &&
                         y > toScreenHeight(30) + bannerImages[0].getHeight() &&
                         y < toScreenHeight(30) + bannerImages[0].getHeight() + 20) {
                         try { midlet.platformRequest(GameState.greedy2Url); } catch (ConnectionNotFoundException e) {}
                     }
                     if (x > toScreenWidth(62) && x < toScreenWidth(62) + 40 &&
                         y > toScreenHeight(30) + bannerImages[0].getHeight() &&
                         y < toScreenHeight(30) + bannerImages[0].getHeight() + 20) {
                         try { midlet.platformRequest(GameState.flummoxUrl); } catch (ConnectionNotFoundException e) {}
                     }
                 }
             } // end popup 10/20
             else if (linkPanelShown && level == 30) {
                 if (x > closeX && x < closeX + buttonWidth &&
                     y > closeY && y < closeY + buttonHeight) {
                     linkPanelShown = false;
                     GameState.screen = 13;
                 }
                 if (x > toScreenWidth(45) && x < toScreenWidth(45) + 40 &&
                     y > toScreenHeight(30) + bannerImages[0].getHeight() &&
                     y < toScreenHeight(30) + bannerImages[0].getHeight() + 20) {
                     try { midlet.platformRequest(GameState.frozenUrl); } catch (ConnectionNotFoundException e) {}
                 }
             }
             break;		
             
         case 5:
            resetFlags();
            if ((GameState.errorShown || GameState.resultShown || GameState.sendingShown || GameState.loadingShown) && x > closeX && x < closeX + buttonWidth && y > closeY && y < closeY + buttonHeight) {
               GameState.requestAllowed = true;
               GameState.waitingShown = false;
               GameState.loadingShown = false;
               GameState.resultShown = false;
               GameState.sendingShown = false;
               GameState.errorShown = false;
            }
            
            
            if (!GameState.errorShown && !GameState.resultShown && !GameState.sendingShown && this.scorePanelY == toScreenHeight(8) + 1) {
               
               switch (this.hitTestScoreButtons(x, y)) {
               
               case 1:
                  
                  break;
               
               case 3:
            	   
                  try {
                     if (ScoreStore.recordStore.getNumRecords() == 0) {
                        nameForm = new Form("Please enter atleast three Words");
                        nameField = new TextField("Your Name:", "", 9, 0);
                        okCommand = new Command("OK", 4, 1);
                        feedbackMode = false;
                        nameForm.append(nameField);
                        nameForm.addCommand(okCommand);
                        nameForm.setCommandListener(this);
                        Display.getDisplay(midlet).setCurrent(nameForm);
                     } else {
                        this.playerName = ScoreStore.loadName();
                        this.submitScore();
                     }
                  } catch (RecordStoreNotOpenException e) {
                     e.printStackTrace();
                  }
                  break;
                  
               case 4:
                  showFeedback: {
                     try {
                        if (ScoreStore.recordStore.getNumRecords() == 0) {
                           this.feedbackMode = true;
                           feedbackForm = new Form("Please Fill The Details");
                           feedbackNameField = new TextField("Your Name:", "", 9, 0);
                           feedbackField = new TextField("FEEDBACK:", "", 150, 0);
                           okCommand = new Command("OK", 4, 1);
                           feedbackForm.append(feedbackNameField);
                           feedbackForm.append(feedbackField);
                           feedbackForm.addCommand(okCommand);
                           feedbackForm.setCommandListener(this);
                           Display.getDisplay(midlet).setCurrent(feedbackForm);
                        } else {
                           this.feedbackText = ScoreStore.loadName();
                           this.skipNameCheck = true;
                           this.feedbackMode = true;
                           feedbackForm = new Form("Please Fill The Details");
                           feedbackField = new TextField("FEEDBACK:", "", 16, 0);
                           okCommand = new Command("OK", 4, 1);
                           feedbackForm.append(feedbackField);
                           feedbackForm.addCommand(okCommand);
                           feedbackForm.setCommandListener(this);
                           Display.getDisplay(midlet).setCurrent(feedbackForm);
                        }
                     } catch (RecordStoreNotOpenException e) {
                        e.printStackTrace();
                     }
                     break;
                  }
                  
               case 5:

                     if (this.levelWon) {
                        try {
                           midlet.platformRequest(GameState.moreGamesUrl);
                        } catch (ConnectionNotFoundException e) {
                           
                        }
                     }
                     break;
                  
               case 6:
                  this.loadLevel();
                  GameState.resultShown = false;
                  break;
                  
               case 7:
                  GameState.screen = 2;
                  this.resetLayout();
                  this.inputLocked = true;
                  GameState.resultShown = false;
                  break;
                  
               // Next level. On any level that is not a multiple of 3 it advances directly, and
               // after level 30 it returns to the menu. Every other third level instead shows an
               // ad first with returnScreen set to this canvas, and level is not incremented here.
               case 8:
            	   
                  if (this.levelWon) {
                     this.resetLayout();
                     if (this.level % 3 != 0 || this.level == 30) {
                        if (this.level < GameState.levelCount) {
                           ++this.level;
                           if (this.level == 1 && this.hintPending[0] || this.level == 2 && this.hintPending[1] || this.level == 6 && this.hintPending[2] || this.level == 7 && this.hintPending[3] || this.level == 11 && this.hintPending[4] || this.level == 14 && this.hintPending[5] || this.level == 17 && this.hintPending[6] || this.level == 19 && this.hintPending[7] || this.level == 24 && this.hintPending[8] || this.level == 28 && this.hintPending[9]) {
                              GameState.screen = 14;
                              GameState.resultShown = false;
                              break;
                           }

                           this.loadLevel();
                           GameState.resultShown = false;
                        } else {
                           GameState.screen = 2;
                           GameState.resultShown = false;
                           this.levelWon = false;
                        }
                        break;
                     }
                     // every third level shows an ad before continuing
                     this.adShown = true;
                     returnScreen = this;
                     Hashtable params = new Hashtable();
                     params.put("zoneId", "YOUR_ZONE_ID");
                     params.put("showAt", "mid");
                     new AdDisplay(midlet, params);
                  }
               }
            }
            break;
         case 6:
            // Further taps on this screen are ignored while a scroll set off by helpScrollingNext or helpScrollingBack
            // is still running.
            if (!helpScrollingNext&&!helpScrollingBack) {
                resetFlags();
                pressResult = this.pageButtonAt(x, y);
               if (pressResult == 1) {
                  if (this.currentPage == 1) {
                     this.helpScrollOffset = 0;
                     itemX = boardX;
                     itemY = boardY;
                     contentX = itemX + 55;
                     contentY = itemY - 15;
                     currentPage = 1;
                     GameState.screen = 2;
                  }

                  if (this.currentPage == 2) {
                     this.helpScrollingBack = true;
                     this.updateHelpScroll();
                  }

                  if (this.currentPage == 3) {
                     this.helpScrollingBack = true;
                     this.updateHelpScroll();
                  }

                  if (this.currentPage == 4) {
                     this.helpScrollingBack = true;
                     this.updateHelpScroll();
                  }
               }

               if (pressResult == 2) {
                  if (this.currentPage == 1) {
                     this.helpScrollingNext = true;
                  }

                  if (this.currentPage == 2) {
                     this.helpScrollingNext = true;
                     this.updateHelpScroll();
                  }

                  if (this.currentPage == 3) {
                     this.helpScrollingNext = true;
                     this.updateHelpScroll();
                  }
               }
            }
            break;
         case 7:
            this.backPressed = false;
            this.pageUpPressed = false;
            this.pageDownPressed = false;
            if (x > this.backX && x < this.backX + this.buttonWidth && y > this.backY && y < this.backY + this.buttonHeight) {
               GameState.requestAllowed = true;
               GameState.loadingShown = false;
               this.pageBase = 1;
               GameState.screen = 2;
            }

            if (x > this.pageUpX && x < this.pageUpX + this.buttonWidth && y > this.pageUpY && y < this.pageUpY + this.buttonHeight && this.pageBase != 1) {
               --this.pageBase;
            }

            if (x > this.pageDownX && x < this.pageDownX + this.buttonWidth && y > this.pageDownY && y < this.pageDownY + this.buttonHeight && this.pageBase + 4 < GameState.scoreCount && this.pageBase <= 15) {
               ++this.pageBase;
            }
            break;
         case 8:
            this.backPressed = false;
            this.pageUpPressed = false;
            this.pageDownPressed = false;
            if (x > this.backX && x < this.backX + this.buttonWidth && y > this.backY && y < this.backY + this.buttonHeight) {
               this.achievementOffset = 0;
               this.inputLocked = true;
               GameState.screen = 2;
            }

            if (x > this.pageUpX && x < this.pageUpX + this.buttonWidth && y > this.pageUpY && y < this.pageUpY + this.buttonHeight && this.achievementOffset > 0) {
               --this.achievementOffset;
            }

            // achievementOffset acts as a page index on this screen and is clamped to the range 0..7.
            if (x > this.pageDownX && x < this.pageDownX + this.buttonWidth && y > this.pageDownY && y < this.pageDownY + this.buttonHeight && this.achievementOffset < 7) {
               ++this.achievementOffset;
            }
            break;
         case 9:
            this.closePressed = false;
            if (x > this.buttonX && x < this.buttonX + this.buttonWidth && y > this.buttonY && y < this.buttonY + this.buttonHeight) {
               this.backPressed = false;
               GameState.screen = 2;
            }
            break;
         case 10:
            this.closePressed = false;
            if (x > this.buttonX && x < this.buttonX + this.buttonWidth && y > this.buttonY && y < this.buttonY + this.buttonHeight) {
               this.backPressed = false;
               GameState.screen = 2;
            }
            break;
         case 13:
            if (this.missionY == 10) {
               if (x > this.buttonX && x < this.buttonX + buttonSprite.getFrameWidth(8) && y > this.buttonY && y < this.buttonY + buttonSprite.getFrameHeight(8)) {
                  GameState.screen = 5;
               }

               if (x > this.facebookX && x < this.facebookX + this.facebookImage.getWidth() && y > this.facebookY && y < this.facebookY + this.facebookImage.getHeight()) {
                  try {
                     midlet.platformRequest("https://social.example/studio");
                  } catch (ConnectionNotFoundException e) {
                     
                  }
               }
            }
            break;
         case 14:
            if (x > closeX && x < closeX + buttonSprite.getFrameWidth(8) && y > closeY && y < closeY + buttonSprite.getFrameHeight(8)) {
               // Level 1's gate needs its button confirmed twice. hintPage is never reset, so
               // later confirms no longer unlock it.
               if (this.level == 1) {
                  ++this.hintPage;
                  if (this.hintPage == 2) {
                     this.hintPending[0] = false;
                     this.loadLevel();
                     resetFlags();
                  }
               }

               if (this.level == 2) {
                  this.hintPending[1] = false;
                  this.loadLevel();
                  resetFlags();
               }

               if (this.level == 6) {
                  this.hintPending[2] = false;
                  this.loadLevel();
                  resetFlags();
               }

               if (this.level == 7) {
                  this.hintPending[3] = false;
                  this.loadLevel();
                  resetFlags();
               }

               if (this.level == 11) {
                  this.hintPending[4] = false;
                  this.loadLevel();
                  resetFlags();
               }

               if (this.level == 14) {
                  this.hintPending[5] = false;
                  this.loadLevel();
                  resetFlags();
               }

               if (this.level == 17) {
                  this.hintPending[6] = false;
                  this.loadLevel();
                  resetFlags();
               }

               if (this.level == 19) {
                  this.hintPending[7] = false;
                  this.loadLevel();
                  resetFlags();
               }

               if (this.level == 24) {
                  this.hintPending[8] = false;
                  this.loadLevel();
                  resetFlags();
               }

               if (this.level == 28) {
                  this.hintPending[9] = false;
                  this.loadLevel();
                  resetFlags();
               }
            }
            break;
         case 12:
            // Release clears every lever highlight. Actions are skipped once slidingIn is set by
            // a top-bar button.
            for(int index = 0; index < 4; ++index) {
               this.buttonPressed[index] = false;
            }

            if (!this.slidingIn) {
               switch(pressResult = this.hitTestSlotButtons(x, y)) {
               case 1:
                  this.buttonPressed[0] = false;
                  this.resetScrollOffsets();
                  this.dragPending = false;
                  GameState.screen = 4;
                  break;
               case 2:
                  this.buttonPressed[1] = false;
                  this.dragPending = false;
                  this.loadLevel();
                  this.resetScrollOffsets();
                  break;
               case 3:
                  this.buttonPressed[3] = false;
                  resetFlags();
                  this.resetScrollOffsets();
                  this.loadLevel();
                  this.inputLocked = true;
                  this.resetLayout();
                  GameState.screen = 2;
                  break;
               case 4:
                  this.buttonPressed[2] = false;
                  this.resetGame();
                  this.resetScrollOffsets();
                  if (this.level > 15 && this.level <= GameState.levelCount) {
                     this.scrollOffset = 400;
                  } else {
                     this.scrollOffset = 0;
                  }

                  GameState.screen = 3;
               }
            }
         }
      }

   }

   public final void run() {
      while(true) {
         if (GameState.screen == 4 && this.level != 0) {
            world.update();
         }

         repaint();
         // these two Nokia models get a shorter frame delay
         if (this.deviceModel.indexOf("Nokia305") != -1 || this.deviceModel.indexOf("Nokia306") != -1) {
            try {
               Thread.sleep(20L);
            } catch (InterruptedException e) {
               e.printStackTrace();
            }
         } else {
            try {
               Thread.sleep(30L);
            } catch (InterruptedException e) {
               e.printStackTrace();
            }
         }
      }
   }

   private static int randomInt(int low, int high) {
      int value;
      if ((value = Math.abs(new Random().nextInt())) < 0) {
         value = -value;
      }
      return value % (high + 1);
   }

    public final void commandAction(Command command, Displayable displayable) {
        if (!this.feedbackMode) {
            // These alerts are built and never shown; only the last one reaches the display.
            new Alert("INFO", "  PLEASE ENTER YOUR NAME  ", null, AlertType.INFO);
            new Alert("INFO", "  CHARACTER LIMIT EXCEEDED MAX 7 CHARACTERS ALLOWED  ", null, AlertType.INFO);
            new Alert("INFO", "  PLEASE ENTER ATLEAST 3  CHARACTERS ", null, AlertType.INFO);
            Alert alert = new Alert("INFO", "Please enter valid name ", null, AlertType.INFO);
            this.playerName = this.nameField.getString();

                if (this.playerName.length() < 3 && this.playerName.length() != 0 ||
                        this.playerName.length() > 7 || this.playerName.length() == 0 ||
                            this.playerName.startsWith(" ")) {
                    Display.getDisplay(this.midlet).setCurrent(alert, this.nameForm);
                    alert.setTimeout(Alert.FOREVER);
                    this.nameField.setString("");
                
                } else {
                    if (this.playerName.length() != 0 && command.getLabel().equals("OK")) {
                        this.playerName = this.nameField.getString();

                        if (!this.playerName.equals("")) {
                            GameCanvas.sessionId = randomValue(1, 1000000);
                            ScoreStore.saveName(this.playerName);
                            ScoreStore.saveSessionId(GameCanvas.sessionId);
                            submitScore();
                            Display.getDisplay(this.midlet).setCurrent(this);
                        }
                    }

                }

        } else {
            String feedback;
            new Alert("INFO", " PLEASE ENTER YOUR NAME ", null, AlertType.INFO);
            Alert alert = new Alert("INFO", " Please fill all fields proparly ", null, AlertType.INFO);
            new Alert("INFO", " CHARACTER LIMIT EXCEEDED MAX 7 CHARACTERS ALLOWED ", null, AlertType.INFO);
            new Alert("INFO", " YOU CANT LEAVE FEEDBACK  FIELD EMPTY  ", null, AlertType.INFO);
            new Alert("INFO", " CHARACTER LIMIT EXCEEDED MAX 150  CHARACTERS ALLOWED ", null, AlertType.INFO);

            if (!this.skipNameCheck) {

                this.feedbackText = this.feedbackNameField.getString();

                if (this.feedbackText.length() < 3 && this.feedbackText.length() != 0 ||
                        this.feedbackText.length() > 15 || this.feedbackText.length() == 0 ||
                            this.feedbackText.startsWith(" ")) {
                    Display.getDisplay(this.midlet).setCurrent(alert, this.feedbackForm);
                    alert.setTimeout(Alert.FOREVER);
                    this.feedbackNameField.setString("");
                    this.feedbackField.setString("");
                    
                }
            }
            
                if (this.feedbackField.getString().length() == 0 ||
                        this.feedbackField.getString().startsWith(" ") ||
                            this.feedbackField.getString().length() > 150) {
                    Display.getDisplay(this.midlet).setCurrent(alert, this.feedbackForm);
                    alert.setTimeout(Alert.FOREVER);
                } else if (command.getLabel().equals("OK") &&
                                !feedbackText.equals("")) {
                    GameCanvas.sessionId = randomValue(1, 1000000);
                    ScoreStore.saveName(this.feedbackText);
                    ScoreStore.saveSessionId(GameCanvas.sessionId);
                    feedback = replaceSubstring(this.feedbackField.getString(), " ", "%20");
                    String email = "player@mail.example";
                    String url = "";

                    if (email.length() > 0 && feedback.length() > 0) {
                        if (GameState.requestAllowed) {
                            url =
                                    new StringBuffer().append(
                                       "http://www.scores.example/scorecenter/index.php?gamename=FrozenPenguin2"
                                                                  ).append(
                                            "&&player=").append(
                                                        ScoreStore.loadName()).append(
                                                                      "&&msg=").append(
                                                                                  feedback).append(
                                                                                            "&&email=").append(
                                                                                                        email).append(
                                                                                                           "&&data=feed").toString();

                            this.connection = new HttpTask(url, false);
                            this.connection.start(1);
                            GameState.feedbackSent = true;
                            this.feedbackMode = false;
                        }
                    }

                    Display.getDisplay(this.midlet).setCurrent(this);
                }

        }

    }

    private static String replaceSubstring(String source, String target, String replacement) {
        StringBuffer parts = new StringBuffer();
        int startIndex;
        while ((startIndex = source.indexOf(target)) != -1) {
            parts.append(new StringBuffer().append(source.substring(0, startIndex)).
                    append(replacement).toString());
            source = source.substring(startIndex + target.length());
        }

        parts.append(source);
        return parts.toString();
    }

    public final void constructorMainApp() {

    }

    public final void startMainApp() {
    }

    public final void resumeMainApp() {
        
    }
}

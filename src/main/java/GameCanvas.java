import java.io.IOException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.midlet.MIDlet;

/**
 * Full-screen canvas that loads every sprite sheet, font and image up front, then runs the game
 * loop and menus and handles commands.
 */
public final class GameCanvas extends Canvas implements Runnable, CommandListener, GameListener {
    private static int frameDelay = 10;
    private static SpriteSheet teleportSheet;
    private Frames primaryFrames;
    private GameWorld world;
    private MIDlet midlet;
    private boolean paused = false;
    private int screenState;
    private int menuState;
    private int selectedItem;
    private int previousState;
    private boolean loading = false;
    private boolean gameOver = false;
    private boolean levelComplete = false;
    private int cursorX;
    private int cursorY;
    private int frameCount;
    private int tick = 0;
    private Actor[] actors;
    private Block[] blocks;
    private int actorCount = 0;
    private int blockCount = 0;
    private int score = 0;
    private int[][] menuButtonPositions;
    private int[][] arrowPositions;
    private boolean[] arrowPressed;
    private int menuButtonSpacing;
    private int menuButtonHeight;
    private int menuButtonWidth;
    private boolean showIntro;
    private boolean showMenu;
    private boolean showHelp;
    private boolean showAbout;
    private boolean showPause;
    private boolean showLevelSelect;
    private boolean[] itemVisible;
    private GameController controller;
    private SpriteSheet logoSheet;
    private SpriteFrame logo;
    private SpriteFrame cube_part;
    private SpriteSheet intro_bg;
    private SpriteSheet levelScreenSheet;
    private SpriteSheet gamebg;
    private FontRenderer titleFont;
    private SpriteSheet gameInfoSpriteSheet;
    private SpriteSheet skyboxSpriteSheet;
    private SpriteSheet pauseSheet;
    private SpriteSheet skyboxCoinSheet;
    private SpriteFrame[] emptyFrames;
    private SpriteFrame[] resultFrames;
    private SpriteSheet bar_bar;
    private SpriteSheet gread_Iteam;
    private SpriteSheet spriteSheet1;
    private SpriteSheet i_trial;
    private FontRenderer fontRenderer;
    private SpriteSheet BottomBtn;
    private SpriteSheet gameboing_Break;
    private SpriteSheet mapping;
    private SpriteSheet helpPage2Sheet;
    private SpriteSheet sec_map;
    private SpriteSheet fontSpriteSheet3_2;
    private SpriteSheet hand_font;
    private SpriteSheet buttonSpritesheet;
    private SpriteSheet previousButton;
    private SpriteSheet helpPage8Sheet;
    private SpriteSheet img_rabitfire;
    private SpriteSheet img_bombfire;
    private SpriteFrame teleport_in;
    private SpriteFrame teleport_down;
    private SpriteFrame teleport_out;
    private int bannerIndex = 0;
    private int bannerTimer = 0;
    /**
     * One two-value entry per ball type. It is sized from BallType.count when the canvas is
     * created.
     */
    private int[][] docks = new int[BallType.count][2];
    /**
     * Thirty flags, one per row of layoutX/layoutY.
     */
    private boolean[] hintSeen = new boolean[30];
    private Frames secondaryFrames;
    private boolean[] buttonPressed;
    private LayerManager layerManager = null;
    private TiledLayer tiledLayer = null;
    private int tileColumns = 10;
    private int tileRows = 10;
    private int tileWidth = 18;
    private int tileHeight = 32;
    private Image tilesetImage;
    private Image penguinRotationImg1;
    private Image penguinRotationImg2;
    private Image bombImage;
    private Image smallPenguinImage;
    private Image blackPenguinImage;
    private Image fbImage;
    private Image downloadImage;
    private Image[] bannerImages = new Image[9];
    private String levelData;
    private int levelIndex;
    private boolean running;
    private boolean needsRepaint;
    private static SpriteSheet arrowSpriteSheet;
    private SpriteSheet deploy_It;
    private int offsetX;
    private int offsetY;
    private int gridOriginX;
    private int gridOriginY;
    private long lastTime;
    /**
     * One second in milliseconds. elapsedSeconds counts whole intervals of this length.
     */
    private long timeInterval = 1000L;
    private int elapsedSeconds = 0;
    private ScoreStore scoreStore;
    private int level = 1;
    private int stars = 0;
    private boolean[] levelCleared;
    private boolean soundEnabled;
    private int moves;
    private int bestMoves = 0;
    private SpriteFrame teleport_up;
    private int teleportWidth = 0;
    private int teleportHeight = 0;
    private int teleportExitWidth = 0;
    private int teleportExitHeight = 0;
    private SpriteSheet img_fire;
    private SpriteSheet sparkSheet;
    private SpriteFrame have_it;
    private SpriteFrame have_iitem;
    private SpriteFrame get_iteam;
    private Projectile[] particles;
    private int[] particleX;
    private int[] particleY;
    private int[] particleTypes;
    private String playerName;
    private String playerCountry;
    private String platform;
    private String deviceModel;
    private int slashIndex;
    private Level[] levels;
    private int currentPage = 0;
    private int touchStartX;
    private int touchStartY;
    private int touchEndX;
    private int touchEndY;
    /**
     * Nine entries, indexed from 0 to 8. Any index outside that range throws.
     */
    private int[] directionMap = {4, 5, 6, 7, 0, 0, 1, 2, 3};
    private int animationFrame = 0;
    private int animationDelay;
    private int frameLimit = 30;
    private int[] effectTimers = {-50, -50, -50, -50};
    private int effectDuration = 10;
    private boolean dragging;
    private boolean swiped;
    private boolean tapped;
    private int direction = 1;
    private int swipeCount = 0;
    private int dragX;
    private int dragY;
    private int dragStartX;
    private int dragStartY;
    private int dragDeltaX;
    private int dragDeltaY;
    private int lastTouchX;
    private int lastTouchY;
    private boolean swipeLocked;
    private int[] arrowOrder = {0, 1, 2, 3};
    private int[] arrowTimers = {-50, -50, -50, -50};
    private int arrowIndex;
    private int scrollSpeed = 50;
    private int scrollOffset = 0;
    private boolean wasClickedUp = false;
    private boolean wasClickedDown = false;
    private boolean wasClickedLeft = false;
    private boolean wasClickedRight = false;
    /**
     * These field initializers call static helpers, so they are valid before the constructor body
     * runs. They do not depend on any instance state.
     */
    private int titleX = toScreenWidth(27);
    /**
     * -300 places the slide-in element fully off-screen before it animates in.
     */
    private int slideInX = -300;
    private int slideInY = -300;
    private int menuX = toScreenWidth(47);
    private int menuTargetX = toScreenWidth(47);
    private int popupX;
    private int popupY;
    private int popupWidth;
    private int popupHeight;
    private int buttonX;
    private int buttonY;
    private int buttonWidth;
    private int buttonHeight;
    private int iconX;
    private int iconY;
    private int iconWidth;
    private int iconHeight;
    private boolean popupVisible;
    private int hintIndex;
    private int hintX;
    private int hintY;
    private int[][] starPositions = new int[3][2];
    private int starX = toScreenWidth(24);
    private int starY = toScreenHeight(29);
    private int starTargetX = toScreenWidth(48);
    private int starTargetY = toScreenHeight(41);
    private int starCount = 0;
    /**
     * 500 lies past the 400-pixel layout width and -100 lies above the top edge, so each star
     * starts off-screen.
     */
    private int[] starOffsetX = {500, 500, 500};
    private int[] starOffsetY = {-100, -100, -100};
    private int starFrame;
    private int starDelay;
    private String inputName;
    private Form nameForm;
    private Form scoreForm;
    private TextField nameField;
    private TextField scoreField;
    private TextField countryField;
    private Command okCommand;
    private boolean formShown;
    private boolean scoreSubmitted;
    private boolean nameEntered;
    private int hintTimer = 0;
    private int hintDuration = 55;
    private int hintDelay = 15;
    private int hintSpeed = 25;
    private boolean hintVisible = false;
    private boolean hintFading = false;
    private boolean hintDone = false;
    private int hintAlpha = 0;
    private int hintStep = 0;
    /**
     * Each row holds the X positions for one hint or overlay. Row r of layoutX pairs element by
     * element with row r of layoutY, so both tables must keep the same row count (30, matching
     * hintSeen) and the same length in every row.
     */
    private int[][] layoutX = {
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
     * Y positions that pair one-to-one with layoutX. When a row gains or loses a point, change
     * both tables together.
     */
    private int[][] layoutY = {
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
    private int pageIndex = 0;
    private int pageTimer = 0;
    private int pageCount = 1;
    private boolean pageChanged = false;
    private boolean pageLoaded;
    private int pauseX = 0;
    private int pauseY = 0;
    private int pauseFrame = 0;
    private int pauseTimer = 0;
    private int pauseButtonX = toScreenWidth(90);
    private int pauseButtonY = toScreenHeight(0);
    private int backButtonX = toScreenWidth(20);
    /**
     * One pixel below the 15% mark: 36 + 1 = 37.
     */
    private int backButtonY = toScreenHeight(15) + 1;
    private int nextButtonX = toScreenWidth(65);
    private int nextButtonY = toScreenHeight(80);
    private int resultX;
    private int resultY;
    private int resultWidth;
    private int resultHeight;
    private int resultFrame;
    private int resultTimer;
    private int resultScore;
    private int resultBest;
    private boolean resultShown;
    private boolean newRecord;
    private String[] leaderboardHeaders = {"RANK", "NAME", "SCORE", "COUNTRY"};
    private String[] leaderboardNames = {"ALDO", "BRINA", "CALDER", "DELIA", "KING"};
    private int[] leaderboardScores = {15200, 12898, 10099, 6000, 4500};
    private String[] leaderboardCountries = {"IND", "IND", "IND", "IND", "IND"};
    private int leaderboardX;
    private int leaderboardY;
    private int leaderboardWidth = 220;
    private int leaderboardScroll = 0;
    private int rowHeight;
    private int columnWidth;
    private int aboutX = toScreenWidth(20);
    private int aboutY = -300;
    private int creditsX = toScreenWidth(58);
    private int creditsTargetX = toScreenWidth(58);
    private int creditsY = toScreenWidth(50);
    private static long startTime;
    private boolean bombActive;
    private boolean bunnyActive;
    private boolean multiFireActive;
    private boolean sparkActive;
    private int powerupX;
    private int powerupY;
    private boolean powerupVisible;
    private boolean powerupTaken;
    private int powerupMinX;
    private int powerupMinY;
    private int powerupMaxX;
    private int powerupMaxY;
    private int blastX;
    private int blastY;
    private boolean blastActive;
    private boolean blastDone;
    private double velocityX;
    private double velocityY;
    private Trajectory ballPath;
    private boolean moving;
    private int moveX;
    private int moveY;
    private int targetX;
    private int targetY;
    private int moveSteps;
    private int startX;
    private int startY;
    private int moveDirection;
    private boolean sliding;
    private boolean bouncing;
    private boolean falling;
    private int slideX;
    private int slideY;
    private double positionX;
    private double positionY;
    private double speedX;
    private double speedY;
    private int penguinX;
    private int penguinY;
    private int penguinFrame;
    private int bombX;
    private int bombY;
    private int bombFrame;
    private boolean exploding;
    Displayable previousDisplay;
    private boolean loaded;
    private boolean particlesEnabled;
    private boolean particlesStarted;
    private int particleTimer;
    private boolean shaking;
    private boolean shakeDone;
    private int shakeTimer;
    private int shakeDuration;
    private int shakeAmount;
    private boolean exitRequested;
    private int exitTimer;

    /**
     * Loads all assets synchronously, so construction cost grows with each sheet added. The PNG
     * images must load before the BallType frame tables at the end, because those tables read the
     * image widths.
     */
    public GameCanvas(MIDlet midlet) {
        int[] columnX = {toScreenWidth(10), toScreenWidth(40), toScreenWidth(70)};
        int[] rowY = {toScreenHeight(10), toScreenHeight(40), toScreenHeight(70)};
        bombActive = false;
        powerupX = 0;
        powerupY = 0;
        powerupVisible = false;
        powerupTaken = false;
        powerupMinX = toScreenWidth(15);
        powerupMinY = toScreenHeight(15);
        powerupMaxX = toScreenWidth(70);
        powerupMaxY = toScreenHeight(70);
        blastX = 0;
        blastY = 0;
        blastActive = false;
        blastDone = false;
        moveX = 0;
        moveY = 0;
        startX = 0;
        startY = 0;
        slideX = 0;
        slideY = 0;
        positionX = 0.0;
        positionY = 0.0;
        speedX = 0.0;
        speedY = 0.0;
        penguinX = 0;
        penguinY = 0;
        penguinFrame = 0;
        bombX = 0;
        bombY = 0;
        bombFrame = 0;
        exploding = false;
        particlesEnabled = false;
        particlesStarted = false;
        particleTimer = 0;
        shaking = false;
        shakeDuration = 15;
        shakeAmount = 3;
        exitRequested = false;

        this.midlet = midlet;

        // Each loadSheet call builds a new SpriteSheet, so a path loaded twice, such as logo or
        // powerup, is decoded twice into separate objects.
        logoSheet = loadSheet("/logo.AF");
        logo = new SpriteFrame(loadSheet("/logo.AF"), 0);
        intro_bg = loadSheet("/splash.AF");
        skyboxSpriteSheet = loadSheet("/menubg.AF");
        skyboxCoinSheet = loadSheet("/menubtn.AF");
        gread_Iteam = loadSheet("/globle.AF");
        gamebg = loadSheet("/bg.AF");
        gameboing_Break = loadSheet("/breaking-cube.AF");
        loadSheet("/powerup.AF");
        sparkSheet = loadSheet("/spark.AF");

        have_it = new SpriteFrame(loadSheet("/powerup.AF"), 0);
        have_iitem = new SpriteFrame(loadSheet("/powerup.AF"), 1);
        get_iteam = new SpriteFrame(loadSheet("/powerup.AF"), 2);
        new SpriteFrame(loadSheet("/spark.AF"), 0);
        cube_part = new SpriteFrame(loadSheet("/breaking-cube.AF"), 0);
        pauseSheet = loadSheet("/pause screen.AF");

        bar_bar = loadSheet("/congratulation.AF");
        arrowSpriteSheet = loadSheet("/switch.AF");
        deploy_It = loadSheet("/direction_arrow.AF");
        levelScreenSheet = loadSheet("/level screen.AF");
        gameInfoSpriteSheet = loadSheet("/win&lost.AF");
        mapping = loadSheet("/help1.AF");
        helpPage2Sheet = loadSheet("/help2.AF");
        previousButton = loadSheet("/help7.AF");
        buttonSpritesheet = loadSheet("/help5.AF");
        helpPage8Sheet = loadSheet("/help8.AF");
        sec_map = loadSheet("/help3.AF");
        hand_font = loadSheet("/help6.AF");
        fontSpriteSheet3_2 = loadSheet("/help4.AF");
        i_trial = loadSheet("/achievement.AF");
        spriteSheet1 = loadSheet("/aboutus.AF");
        BottomBtn = loadSheet("/breaking slab.AF");
        img_fire = loadSheet("/multifire.AF");
        img_rabitfire = loadSheet("/bunnyblast.AF");
        img_bombfire = loadSheet("/bombblast.AF");

        // The teleport sheet is shared by all canvases and loaded once
        if (teleportSheet == null) {
            teleportSheet = new SpriteSheet();
            teleportSheet.load(SpriteSheet.loadResource("/teleport.AF"), true);
        }

        // After the block above, the field is always non-null here.
        if (teleportSheet != null) {
            teleport_in = new SpriteFrame(teleportSheet, 8);
            new SpriteFrame(teleportSheet, 10);
            teleport_down = new SpriteFrame(teleportSheet, 11);
            teleport_out = new SpriteFrame(teleportSheet, 9);
            new SpriteFrame(teleportSheet, 13);
            new SpriteFrame(teleportSheet, 15);
            teleport_up = new SpriteFrame(teleportSheet, 12);
            new SpriteFrame(teleportSheet, 14);
            new SpriteFrame(teleportSheet, 13);
            new SpriteFrame(teleportSheet, 14);
            // Frames 48 and 49 of the teleport sheet supply the entry and exit sizes. The sheet
            // must contain at least 50 frames.
            teleportWidth = teleportSheet.getFrameWidth(48);
            teleportHeight = teleportSheet.getFrameHeight(48);
            teleportExitWidth = teleportSheet.getFrameWidth(49);
            teleportExitHeight = teleportSheet.getFrameHeight(49);
        }

        // The canvas takes the whole display before any drawing begins.
        setFullScreenMode(true);

        needsRepaint = true;
        // Nine button slots, matching buttonPressed below.
        menuButtonPositions = new int[9][2];
        levelCleared = new boolean[10];
        arrowPositions = new int[4][2];
        arrowPressed = new boolean[4];
        buttonPressed = new boolean[9];
        gridOriginX = 20;
        gridOriginY = 33;
        // Menu button size comes from frame 0 of the button sheet, and the vertical spacing from
        // frame 10. Changing the sheet's frame order moves the layout.
        menuButtonWidth = skyboxCoinSheet.getFrameWidth(0);
        menuButtonHeight = skyboxCoinSheet.getFrameHeight(0);
        showAbout = false;
        showHelp = false;
        menuButtonSpacing = skyboxCoinSheet.getFrameHeight(10);
        // Pool of 400 particles created once. Nothing here allocates more while running.
        particles = new Projectile[400];
        particleX = new int[400];
        particleY = new int[400];
        particlesEnabled = true;
        particleTypes = new int[4];
        // The store is created before loadStoreConfig, which runs right after it.
        scoreStore = new ScoreStore();
        ScoreStore.setFlag(0, true);
        loadStoreConfig();
        showIntro = true;
        showMenu = false;
        updateStarStatus();
        itemVisible = new boolean[10];

        // Particles start above the screen at random positions
        for (int i = 0; i < 400; i++) {
            // Each particle keeps its own spawn point in particleX/particleY. The three arrays
            // must stay 400 long and index-aligned with particles.
            particleX[i] = randomInt(0, 400);
            // The Y value is negated when the projectile is built, so particles start from 0 to
            // 360 pixels above the top edge and fall into view.
            particleY[i] = randomInt(0, 360);
            if (i < 4) {
                particleTypes[i] = randomInt(0, 3);
            }
            // Picks the colour type by index band: i / 160 gives 0 for particles 0 to 159, 1 for
            // 160 to 319 and 2 for 320 to 399. Only the first three of the four random types are
            // used. Each slot is filled on an earlier pass (i < 4) before it is read.
            particles[i] = new Projectile(particleX[i], -particleY[i], particleTypes[i / 160], 200, 4);
        }

        // The character string is the glyph order of the font strip. Character n of the string
        // maps to frame n, so both must change together.
        titleFont = new FontRenderer(SpriteSheet.loadResource("/fontstrip.AF"), "0123456789!@$%&(),:.+=-abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ", true);
        fontRenderer = new FontRenderer(SpriteSheet.loadResource("/fontstrip.AF"), "0123456789!@$%&(),:.+=-abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ", true);

        resultFrames = new SpriteFrame[3];
        for (int i = 0; i < 3; i++) {
            // All three result slots use the same frame, 1.
            resultFrames[i] = new SpriteFrame(gameInfoSpriteSheet, 1);
        }
        emptyFrames = new SpriteFrame[5];
        for (int i = 0; i < 5; i++) {
            emptyFrames[i] = new SpriteFrame(null, i);
        }

        platform = System.getProperty("microedition.platform");
        // The platform string is used whole on these devices. Elsewhere it is cut at the first
        // slash.
        if (platform.indexOf("Sony") != -1) {
            deviceModel = platform;
        } else if (platform.indexOf("Samsung") != -1) {
            deviceModel = platform;
        } else {
            slashIndex = platform.indexOf("/");
            platform.indexOf("N");
            // Example: a platform string "ABC/1.0" yields "ABC". A string without a slash is kept
            // unchanged.
            deviceModel = slashIndex != -1 ? platform.substring(0, slashIndex) : platform;
        }

        try {
            // A failed load only prints the trace and leaves the image field null. Later code that
            // reads the image then fails.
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
            penguinRotationImg1 = Image.createImage("/penguin-rotation1.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            penguinRotationImg2 = Image.createImage("/penguin-rotation2.png");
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
            fbImage = Image.createImage("/fb.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Fills banner indices 0 to 4 from banner1.png to banner5.png. Slots 5 to 8 of the
        // nine-element array stay null.
        for (int i = 0; i < 5; i++) {
            try {
                bannerImages[i] = Image.createImage("/banner" + (i + 1) + ".png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // These loads discard their result. They only confirm the files can be read.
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

        // Every item starts visible.
        for (int i = 0; i < 10; i++) {
            itemVisible[i] = true;
        }
        levelData = readResourceText("newArr");

        // Horizontal offsets of the ten frames in each animation strip
        BallType.rotationFrameX = new int[][]{{0, 1 * penguinRotationImg1.getWidth() / 10, 2 * penguinRotationImg1.getWidth() / 10, 3 * penguinRotationImg1.getWidth() / 10,
                4 * penguinRotationImg1.getWidth() / 10, 5 * penguinRotationImg1.getWidth() / 10, 6 * penguinRotationImg1.getWidth() / 10, 7 * penguinRotationImg1.getWidth() / 10,
                8 * penguinRotationImg1.getWidth() / 10, 9 * penguinRotationImg1.getWidth() / 10}};
        // This assignment replaces the table built just above, so rotationFrameX follows
        // penguin-rotation2's width.
        BallType.rotationFrameX = new int[][]{{0, 1 * penguinRotationImg2.getWidth() / 10, 2 * penguinRotationImg2.getWidth() / 10, 3 * penguinRotationImg2.getWidth() / 10,
                4 * penguinRotationImg2.getWidth() / 10, 5 * penguinRotationImg2.getWidth() / 10, 6 * penguinRotationImg2.getWidth() / 10, 7 * penguinRotationImg2.getWidth() / 10,
                8 * penguinRotationImg2.getWidth() / 10, 9 * penguinRotationImg2.getWidth() / 10}};
        // The same ten-frame split applies to the small penguin strip. Its width must be a
        // multiple of 10, or the frames drift by the truncated remainder.
        BallType.smallFrameX = new int[][]{{0, 1 * smallPenguinImage.getWidth() / 10, 2 * smallPenguinImage.getWidth() / 10, 3 * smallPenguinImage.getWidth() / 10,
                4 * smallPenguinImage.getWidth() / 10, 5 * smallPenguinImage.getWidth() / 10, 6 * smallPenguinImage.getWidth() / 10, 7 * smallPenguinImage.getWidth() / 10,
                8 * smallPenguinImage.getWidth() / 10, 9 * smallPenguinImage.getWidth() / 10}};
        // The bomb strip is also treated as ten equal frames.
        BallType.bombFrameX = new int[][]{{0, 1 * bombImage.getWidth() / 10, 2 * bombImage.getWidth() / 10, 3 * bombImage.getWidth() / 10,
                4 * bombImage.getWidth() / 10, 5 * bombImage.getWidth() / 10, 6 * bombImage.getWidth() / 10, 7 * bombImage.getWidth() / 10,
                8 * bombImage.getWidth() / 10, 9 * bombImage.getWidth() / 10}};
    }

    private static void drawSheet(SpriteSheet frames, Graphics graphics)
    {
        frames.paint(graphics, 0, 125, 0, 0);
    }

    /**
     * Builds and decodes a fresh sheet from a resource path each time it is called. No caching
     * happens here.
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
        // Multiplying before dividing keeps precision. For example, 47% gives 47 * 400 / 100 =
        // 188, and 27% gives 108. Results are truncated, not rounded.
        return value * 400 / 100;
    }

    // Converts a percentage of the 240-pixel layout height to pixels
    private static int toScreenHeight(int value)
    {
        // Example: 29% gives 29 * 240 / 100 = 6960 / 100 = 69. 15% gives 36, which is why
        // backButtonY ends up at 37.
        return value * 240 / 100;
    }
}

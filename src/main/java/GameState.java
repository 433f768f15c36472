/**
 * Globals shared by the canvas and the helper classes: the current screen, the penguin count,
 * the body type ids of the level files, the network dialog flags and the store links.
 */
public final class GameState {

    // Screens: 1 splash, 2 main menu, 3 level select, 4 play, 5 result panel, 6 help,
    // 7 leaderboard, 8 achievements, 9 about, 10 credits, 12 pause, 13 mission accomplished,
    // 14 level hint.
    static int screen = 1;
    /**
     * This must equal the 30 entries of starThresholds, the Levels tables and ScoreStore.LEVELS.
     */
    static final int levelCount = 30;
    // Penguins left minus one: -1 means none is left.
    static int launchesLeft;
    // Cleared before a level is rebuilt.
    static boolean running;

    // x offset of each of the ten frames in the penguin, small penguin and bomb strips.
    static int[][] rotationFrameX;
    static int[][] smallFrameX;
    static int[][] bombFrameX;

    // A level score at or above the threshold gives 3 stars, within 10 below it 2, else 1.
    static int[] starThresholds = {
            970, 960, 960, 960, 965, 965, 940, 950, 960, 970,
            950, 950, 950, 965, 950, 950, 950, 965, 955, 965,
            965, 955, 950, 970, 955, 970, 965, 965, 945, 950};

    // Body type ids, as the level files and Levels.penguinTypes give them. Penguins: typePenguin and
    // typePenguinAlt (the two penguin strips), 3 (the small penguin) and typeBomb (the bomb).
    // Enemies are 7 (9 on the bonus level, 8 once hit); 10 and 11 are pushers aimed at markers
    // 12 and 14; 16 is a slab; 50 to 52 are breakable walls.
    static final int typePenguinAlt = 4;
    static final int typePenguin = 5;
    static final int typeBomb = 13;
    // Gates: sliding bars that the level code pushes and pins.
    static final int typeGate = 40;
    static final int typeSecondGate = 24;
    // Penguins placed by the level itself.
    static final int targetType = typePenguin;
    /**
     * These share ids with the penguin types, so a check for targetType also matches every
     * typePenguin body.
     */
    static final int anchorType = typePenguinAlt;
    static final int switchType = typeBomb;
    // Quest bodies, sent off by a switch in the named direction.
    static final int headingNorth = 2;
    static final int headingEast = 6;
    static final int headingSouth = 34;
    static final int headingWest = 31;
    // Kinds that are only drawn: the level geometry is KIND_G (dark) and KIND_I (light).
    static final int KIND_G = 41;
    static final int KIND_H = 42;
    static final int KIND_I = 43;
    static final int KIND_J = 44;
    static final int KIND_K = 45;
    static final int KIND_L = 46;
    static final int KIND_M = 47;
    static final int KIND_N = 48;

    // Network requests (see HttpTask): a new one may start while requestAllowed is set.
    static boolean requestAllowed = true;
    static boolean errorShown;
    static boolean resultShown;
    static boolean sendingShown;
    static boolean loadingShown;
    static boolean waitingShown;
    /**
     * On an "ok" reply HttpTask sets both of these from the URL, so the kind that was not sent is
     * cleared.
     */
    static boolean scoreSent;
    static boolean feedbackSent;

    // Leaderboard: the built-in table is shown while useDefaultScores is set.
    static boolean useDefaultScores = true;
    static boolean scoresChanged;
    /**
     * These are null until the first good load, then always MAX_ROWS long; scoreCount gives the
     * real rows.
     */
    static String[] scoreNames;
    static String[] scoreValues;
    static String[] scoreCountries;
    static int scoreCount;
    /**
     * This is null when the server sent an empty rank.
     */
    static String playerRank;
    static boolean showShareIcon;

    // Links read from /store.txt.
    static String storeId;
    static String facebookUrl;
    static String moreGamesUrl;
    static String sparkyUrl;
    static String greedyUrl;
    static String greedy2Url;
    static String flummoxUrl;
    static String frozenUrl;
}

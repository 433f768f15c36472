import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.TiledLayer;

public final class GameCanvas extends Canvas
        implements Runnable, CommandListener, Drawable {

    private static final int DEFAULT_SPAWN_X = 55;
    private static final int DEFAULT_SPAWN_Y = 15;

    private static int frameDelay = 10;

    private Frames world;
    private Hud hud;
    private int endX;
    private int endY;
    private int endFrame;
    private int counter = 0;
    private Actor[] actors;
    private Enemy[] enemies;
    private int activeObjectIndex = 0;
    private int frameCount = 0;
    private int level = 0;
    private boolean running;

    private SpriteSheet icons;
    private SpriteSheet cursor;
    private SpriteSheet characterSprites;
    private Frames levelData;
    private LayerManager layerManager = null;
    private TiledLayer tileLayer = null;
    private int tileWidth = 10;
    private int tileHeight = 10;
    private int rowCount = 18;
    private int columnCount = 32;
    private Image tilesetImage;
    private String levelText;
    private long lastTickTime;
    private String deviceModel;

    private Block[] blocks;
    private int offsetY;
    private int midX = toScreenWidth(47);
    private int spawnX = DEFAULT_SPAWN_X;
    private int spawnY = DEFAULT_SPAWN_Y;
    private int launchPower = 25;
    private boolean levelComplete = false;
    private boolean gameOver = false;
    private boolean bonusLevel = false;
    private int maxSwitches = 0;
    private int enemyCount = 0;
    private int extraSprites = 0;
    private int blockColumns = 0;
    private int spriteScale = 1;

    private boolean animating;

    private void loadLevel() {
        resetGame();
        world = new Frames();
        new Angle();
        // Running is cleared before the level is rebuilt. The rest of the load then sets up a
        // fresh world and arrays.
        GameState.running = false;

        if (level == 6 || level == 25 || level == 22 || level == 23
                || level == 28 || level == 16 || level == 29) {
            extraSprites = 1;
        } else if (level == 5) {
            extraSprites = 2;
        } else {
            extraSprites = 0;
        }

        if (level == 2 || level == 3 || level == 25 || level == 22
                || level == 23 || level == 4 || level == 29 || level == 9) {
            blockColumns = 1;
        } else if (level == 5) {
            blockColumns = 2;
        } else {
            blockColumns = 0;
        }

        if (level == 30 || level == 17 || level == 23) {
            spriteScale = 2;
        } else {
            spriteScale = 1;
        }

        // Level numbers are 1-based, since every per-level table is read at level - 1. The fixed
        // actors placed below add extraSprites slots on top of the table count.
        maxSwitches = Levels.switchCounts[level - 1] + extraSprites;

        if (level == 30 || level == 17 || level == 8
                || level == 23 || level == 15 || level == 29) {
            enemyCount = 2;
        } else if (level == 7) {
            enemyCount = 4;
        } else {
            enemyCount = 1;
        }

        bonusLevel = level == 10;
        // Each slot is multiplied by spriteScale, so levels 30, 17 and 23 get twice the actor
        // capacity.
        actors = new Actor[maxSwitches * spriteScale];
        // Nine blocks per column. For example, level 5 has 2 columns, so it gets 18 blocks, and
        // levels with no columns get an empty array.
        blocks = new Block[blockColumns * 9];
        enemies = new Enemy[enemyCount];

        layerManager = new LayerManager();
        // Rows and columns are recomputed from a 400x240 area. With 10-pixel tiles that gives 24
        // rows and 40 columns, replacing the field defaults.
        rowCount = 240 / tileHeight;
        columnCount = 400 / tileWidth;
        // The tile layer is built only when a tileset image is present. Otherwise the layer
        // manager stays empty.
        if (tilesetImage != null) {
            tileLayer = new TiledLayer(columnCount, rowCount, tilesetImage,
                    tileWidth, tileHeight);
            // each row is stored as "level<n>:<row>:<cell>,<cell>,...#"
            for (int i = 0; i < rowCount; i++) {
                String marker = "level" + level + ":" + i + ":";
                int valueStart = levelText.indexOf(marker) + marker.length();
                // A row's text runs from its marker up to the next '#'.
                String row = levelText.substring(valueStart,
                        levelText.indexOf("#", valueStart));
                String[] values = split(row, ",");
                for (int col = 0; col < values.length; col++) {
                    // The number of cells comes from the row text. TiledLayer.setCell throws if a
                    // row holds more than columnCount values.
                    tileLayer.setCell(col, i, Integer.parseInt(values[col]));
                }
            }
            tileLayer.setPosition(0, 0);
            // The view window covers the same 400x240 area the grid was sized for.
            layerManager.setViewWindow(0, 0, 400, 240);
            layerManager.append(tileLayer);
        }

        hud = new Hud("/Level_" + level + ".phy");
        levelData = Frames.load(hud);
        if (deviceModel.indexOf("Nokia5288") == -1
                && deviceModel.indexOf("Nokia5230") == -1
                && deviceModel.indexOf("Nokia5233") == -1) {
            deviceModel.indexOf("Nokia5235");
        }

        world.add(levelData);
        // This index uses the table count alone, without the extra fixed actors.
        GameState.lastLevelIndex = Levels.switchCounts[level - 1] - 1;
        for (int i = 0; i < enemyCount; i++) {
            // The enemy position tables must hold at least enemyCount entries for this level.
            enemies[i] = new Enemy(enemyXs[level - 1][i],
                    enemyYs[level - 1][i], 7, bonusLevel);
        }

        // Spawn point and end flags are reset on every load so nothing carries over from the
        // previous level.
        spawnX = DEFAULT_SPAWN_X;
        spawnY = DEFAULT_SPAWN_Y;
        levelComplete = false;
        gameOver = false;
        // Launch power must be set before any Actor is built, because each constructor receives
        // it.
        if (level == 25 || level == 27 || level == 16 || level == 21) {
            launchPower = 80;
        } else {
            launchPower = 25;
        }

        // some levels place fixed actors before the player's own one
        if (level == 6) {
            actors[activeObjectIndex] = new Actor(toScreenWidth(66), toScreenHeight(38),
                    GameState.targetType, 15, true, true, launchPower);
            world.add(actors[activeObjectIndex].body);
            actors[activeObjectIndex + 1] = new Actor(spawnX, spawnY,
                    Levels.startTypes[level - 1][0], 15, false, false, launchPower);
            world.add(actors[activeObjectIndex + 1].body);
            // For example, starting from 0 the fixed actor is at 0 and the player's actor is at 1,
            // so the index ends at 1.
            activeObjectIndex = activeObjectIndex + 1;
        } else if (level == 22) {
            actors[activeObjectIndex] = new Actor(toScreenWidth(90), toScreenHeight(68),
                    GameState.anchorType, 15, true, true, launchPower);
            world.add(actors[activeObjectIndex].body);
            actors[activeObjectIndex + 1] = new Actor(spawnX, spawnY,
                    Levels.startTypes[level - 1][0], 15, false, false, launchPower);
            world.add(actors[activeObjectIndex + 1].body);
            activeObjectIndex = activeObjectIndex + 1;
        } else if (level == 25) {
            actors[activeObjectIndex] = new Actor(360, 220,
                    GameState.targetType, 15, true, true, launchPower);
            world.add(actors[activeObjectIndex].body);
            actors[activeObjectIndex + 1] = new Actor(spawnX, spawnY,
                    Levels.startTypes[level - 1][0], 15, false, false, launchPower);
            world.add(actors[activeObjectIndex + 1].body);
            activeObjectIndex = activeObjectIndex + 1;
        } else if (level == 5) {
            actors[activeObjectIndex] = new Actor(toScreenWidth(10), toScreenHeight(80),
                    GameState.anchorType, 15, true, true, launchPower);
            world.add(actors[activeObjectIndex].body);
            actors[activeObjectIndex + 1] = new Actor(toScreenWidth(61), toScreenHeight(30),
                    GameState.switchType, 15, true, true, launchPower);
            world.add(actors[activeObjectIndex + 1].body);
            activeObjectIndex = activeObjectIndex + 1;
            actors[activeObjectIndex + 1] = new Actor(spawnX, spawnY,
                    Levels.startTypes[level - 1][0], 15, false, false, launchPower);
            world.add(actors[activeObjectIndex + 1].body);
            activeObjectIndex = activeObjectIndex + 1;
        } else if (level == 23) {
            actors[activeObjectIndex] = new Actor(170, 150,
                    GameState.anchorType, 15, true, true, launchPower);
            world.add(actors[activeObjectIndex].body);
            actors[activeObjectIndex + 1] = new Actor(spawnX, spawnY,
                    Levels.startTypes[level - 1][0], 15, false, false, launchPower);
            world.add(actors[activeObjectIndex + 1].body);
            activeObjectIndex = activeObjectIndex + 1;
        } else if (level == 28) {
            actors[activeObjectIndex] = new Actor(toScreenWidth(90), toScreenHeight(45),
                    GameState.anchorType, 15, true, true, launchPower);
            world.add(actors[activeObjectIndex].body);
            actors[activeObjectIndex + 1] = new Actor(spawnX, spawnY,
                    Levels.startTypes[level - 1][0], 15, false, false, launchPower);
            world.add(actors[activeObjectIndex + 1].body);
            activeObjectIndex = activeObjectIndex + 1;
        } else if (level == 29) {
            actors[activeObjectIndex] = new Actor(toScreenWidth(15), toScreenHeight(70),
                    GameState.anchorType, 15, true, true, launchPower);
            world.add(actors[activeObjectIndex].body);
            actors[activeObjectIndex + 1] = new Actor(spawnX, spawnY,
                    Levels.startTypes[level - 1][0], 15, false, false, launchPower);
            world.add(actors[activeObjectIndex + 1].body);
            activeObjectIndex = activeObjectIndex + 1;
        } else {
            // Levels with no fixed actors put the player's actor directly at the current index.
            actors[activeObjectIndex] = new Actor(spawnX, spawnY,
                    Levels.startTypes[level - 1][0], 15, false, false, launchPower);
            world.add(actors[activeObjectIndex].body);
        }

        // Enemy bodies are added to the world after all actor bodies, following the level geometry
        // and actors.
        for (int i = 0; i < enemyCount; i++) {
            world.add(enemies[i].body);
        }
        // The tick clock restarts here so the time spent loading is not counted as elapsed game
        // time.
        lastTickTime = System.currentTimeMillis();
        animating = true;
        GameState.state = 4;
    }
}

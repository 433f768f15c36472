import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Headless;

/**
 * Runs MicroEmulator's headless device inside the test JVM, so that tests can use RecordStore,
 * Image, Graphics and Display.getDisplay(midlet) on the game's own classes.
 * The emulator keeps its files (config and record stores) under user.home/.microemulator; user.home
 * is pointed at a fresh temporary folder first, so tests never see or touch the user's data.
 */
public class EmulatorSupport {
    /**
     * This is set once the temporary home exists, and it also marks the emulator as started.
     */
    private static File home;

    /** A MIDlet that does nothing; it gives the tests a running MIDlet context. */
    public static class Host extends MIDlet {
        protected void startApp() {
        }

        protected void pauseApp() {
        }

        protected void destroyApp(boolean unconditional) {
        }
    }

    /** Starts the emulator with an idle MIDlet, once per JVM. */
    static synchronized void init() {
        if (home == null) {
            startMidlet(Host.class);
        }
    }

    /**
     * Starts MIDlet class c (public, with a public no-argument constructor) on a fresh emulated
     * device, calls its startApp() and returns it. The MIDlet is loaded by the test's own class
     * loader, so tests share the game's statics with it. Record stores stay in the temporary folder
     * for the rest of the JVM.
     */
    static synchronized MIDlet startMidlet(Class c) {
        if (home == null) {
            try {
                home = Files.createTempDirectory("microemu").toFile();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            // This must happen before Headless.main, so that the emulator's files land in the
            // temporary folder.
            System.setProperty("user.home", home.getPath());
            // The folder is removed when the JVM exits, after every test has run.
            Runtime.getRuntime().addShutdownHook(new Thread() {
                public void run() {
                    delete(home);
                }
            });
        }
        // Each call starts a fresh 400 x 240 device, the size that pixel() and screen() assume.
        Headless.main(new String[] {"--rms", "file", "--usesystemclassloader", "--resizableDevice", "400", "240", c.getName()});
        return MIDletBridge.getCurrentMIDlet();
    }

    private static void delete(File f) {
        // listFiles is null for a plain file, which ends the recursion. Children go first because
        // a folder must be empty before it can be deleted.
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        f.delete();
    }

    /** Links the game asked the phone to open, and whether it left (notifyDestroyed). */
    static Vector requests = new Vector();
    static volatile boolean destroyed;
    static MIDlet game;

    /** Each test starts on a phone where the game was never played: no saved progress or name. */
    @Before
    public void forgetSavedGame() throws Exception {
        init();
        // An open record store cannot be deleted, so the game's stores are closed first.
        if (ScoreStore.recordStore != null) {
            ScoreStore.recordStore.closeRecordStore();
            ScoreStore.progress.closeRecordStore();
        }
        String[] stores = RecordStore.listRecordStores();
        // listRecordStores returns null when there are no stores.
        for (int i = 0; stores != null && i < stores.length; i++) {
            RecordStore.deleteRecordStore(stores[i]);
        }
        new ScoreStore(); // opens them again, empty
    }

    /**
     * Starts the game as a player does, from a fresh GameMidlet on screen 1; the emulator records
     * the links it opens and its exit instead of acting on them.
     */
    static void startGame() {
        // a phone starts each game with fresh globals; here they outlive the last test's game
        GameState.screen = 1;
        GameState.requestAllowed = GameState.useDefaultScores = true;
        GameState.errorShown = GameState.resultShown = GameState.sendingShown = GameState.loadingShown = false;
        game = startMidlet(GameMidlet.class);
        // The proxy wraps the real emulator: the test sees platformRequest and notifyDestroyed,
        // and every other call goes through unchanged.
        final MicroEmulator real = MIDletBridge.getMicroEmulator();
        requests.clear();
        destroyed = false;
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
                new Class[] {MicroEmulator.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                        if (m.getName().equals("platformRequest")) {
                            requests.add(args[0]);
                            // FALSE tells the game that it need not exit for the request to run.
                            return Boolean.FALSE;
                        }
                        if (m.getName().equals("notifyDestroyed")) {
                            // The call is still passed on, so the game really ends.
                            destroyed = true;
                        }
                        return m.invoke(real, args);
                    }
                }));
    }

    /** Starts the game and waits until the menu cards have slid in and take taps. */
    static void startAtMenu() {
        startGame();
        waitFor(() -> GameState.screen == 2);
        menuSettled();
    }

    /** Waits until the menu cards have slid in and take taps. */
    static void menuSettled() {
        // The last card's pixel turns card-coloured once that card has landed.
        waitFor(() -> pixel(300, 172) == 0xFFFF9F1C);
        still();
        still(); // input unlocks one frame after the last card lands
    }

    /** A tap as the phone delivers it: press and release through the display's event queue. */
    static void tap(int x, int y) {
        DisplayAccess d = MIDletBridge.getMIDletAccess(game).getDisplayAccess();
        d.pointerPressed(x, y);
        // Both events are queued before settle waits, as in a quick tap.
        d.pointerReleased(x, y);
        settle();
    }

    /** A drag of the hanging penguin from x = 60 to x, released there: the penguin drops. */
    static void drop(int x) {
        DisplayAccess d = MIDletBridge.getMIDletAccess(game).getDisplayAccess();
        d.pointerPressed(60, 120);
        for (int i = 1; i <= 4; i++) {
            // Four steps: a drop at x = 160 drags through 85, 110, 135 and 160.
            d.pointerDragged(60 + (x - 60) * i / 4, 120);
            settle();
        }
        d.pointerReleased(x, 120);
        settle();
    }

    /** Waits until the events sent so far have been handled. */
    static void settle() {
        final boolean[] done = new boolean[1];
        try {
            // callSerially runs after the events already queued, so done means those events were
            // handled.
            Display.getDisplay(game).callSerially(() -> done[0] = true);
        } catch (RuntimeException e) {
            if (!destroyed) { // a game that has just ended has no display left
                throw e;
            }
        }
        waitFor(() -> done[0] || destroyed); // a game that has ended handles no more events
    }

    /** The colour (0xAARRGGBB) of canvas point (x, y) as the canvas paints it now. */
    static int pixel(int x, int y) {
        // The array is row by row: (300, 172) is at index 172 * 400 + 300 = 69100.
        return screen()[y * 400 + x];
    }

    /** The canvas as it paints now, one colour a pixel, row by row. */
    static int[] screen() {
        final Image image = Image.createImage(400, 240);
        final int[] rgb = new int[400 * 240];
        final boolean[] done = new boolean[1];
        // Painting runs on the display thread, between the game's own events.
        Display.getDisplay(game).callSerially(() -> {
            ((GameCanvas) Display.getDisplay(game).getCurrent()).paint(image.getGraphics());
            image.getRGB(rgb, 0, 400, 0, 0, 400, 240);
            done[0] = true;
        });
        waitFor(() -> done[0]);
        return rgb;
    }

    /** Waits until the screen stops moving: two frames in a row paint the same. */
    static void still() {
        // Two grabs taken one after the other; while the screen animates they differ.
        waitFor(() -> java.util.Arrays.equals(screen(), screen()));
    }

    static void waitFor(BooleanSupplier condition) {
        // Gives up after 15 s, polling every 20 ms.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            pause(20);
        }
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}

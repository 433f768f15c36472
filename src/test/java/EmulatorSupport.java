import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs MicroEmulator's headless device inside the test JVM, so that tests can use RecordStore,
 * Image, Graphics and Display.getDisplay(midlet) on the game's own classes.
 * The emulator keeps its files (config and record stores) under user.home/.microemulator; user.home
 * is pointed at a fresh temporary folder first, so tests never see or touch the user's data.
 */
public class EmulatorSupport {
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
            System.setProperty("user.home", home.getPath());
            Runtime.getRuntime().addShutdownHook(new Thread() {
                public void run() {
                    delete(home);
                }
            });
        }
        Headless.main(new String[] {"--rms", "file", "--usesystemclassloader", "--resizableDevice", "400", "240", c.getName()});
        return MIDletBridge.getCurrentMIDlet();
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        f.delete();
    }
}

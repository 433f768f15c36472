// STAND-IN for the outside ad service: it shows no ad. It hands control back at once, the way
// the game's flow expects when an ad is closed.
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class AdDisplay {

    /**
     * params "showAt": "mid" (after a level: the game canvas, which is the current screen, goes on
     * to the next level) or "end" (the player leaves the game: the MIDlet ends).
     */
    public AdDisplay(MIDlet m, Hashtable params) {
        Object showAt = params.get("showAt");
        if ("mid".equals(showAt)) {
            ((Drawable) Display.getDisplay(m).getCurrent()).advanceLevel();
        } else if ("end".equals(showAt)) {
            m.notifyDestroyed();
        }
    }
}

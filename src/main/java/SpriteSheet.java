import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

/**
 * A sprite sheet read from a text ".AF" resource. The art is a placeholder: every frame is a
 * rectangle of one flat colour. Frames and animations have separate index spaces.
 *
 * Grammar: one record per line, tokens separated by spaces or tabs; '#' starts a comment that
 * runs to the end of the line; blank lines are ignored.
 *   F width height dx dy AARRGGBB   a frame; frames are numbered 0, 1, 2... in file order.
 *                                   dx,dy shift the rectangle from the drawing point; the colour
 *                                   is ARGB hex: alpha 00 draws nothing, any other alpha is opaque.
 *   A f0 f1 ...                     an animation: the frame indices it plays, in order;
 *                                   animations are numbered 0, 1, 2... in file order.
 * Example:
 *   # a 400x240 background, drawn with draw(g, 0, 125, 0, 0)
 *   F 400 240 -125 0 FF3366AA
 *   F 30 20 0 0 FFFFCC00
 *   A 1 0
 */
public class SpriteSheet {
    private int[][] frames; // per frame {width, height, dx, dy, argb}
    private int[][] anims;  // per animation its frame indices

    /** The whole resource as a byte[], or null when it is missing. */
    public static Object loadResource(String path) {
        InputStream in = SpriteSheet.class.getResourceAsStream(path);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            // read(buf) returns -1 at end of stream, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /** Decodes .AF bytes; null (a missing resource) gives an empty sheet. The flag is ignored. */
    public void load(Object data, boolean flag) {
        byte[] b = data == null ? new byte[0] : (byte[]) data;
        Vector fs = new Vector();
        Vector as = new Vector();
        Vector tokens = new Vector();
        StringBuffer word = new StringBuffer();
        for (int i = 0; i <= b.length; i++) {
            char c = i < b.length ? (char) b[i] : '\n'; // a virtual newline ends the last line
            if (c == '#') {
                // Stops just before the newline, so the next pass still sees it and ends the
                // record.
                while (i + 1 < b.length && b[i + 1] != '\n') {
                    i++;
                }
                continue;
            }
            // Any control character counts as a separator, including tab and the '\r' of CRLF
            // lines.
            if (c > ' ') {
                word.append(c);
                continue;
            }
            if (word.length() > 0) {
                tokens.addElement(word.toString());
                word.setLength(0);
            }
            // Only a newline ends a record, and blank lines leave no tokens, so they add nothing.
            if (c == '\n' && tokens.size() > 0) {
                // Any first token other than F is stored as an animation.
                boolean frame = "F".equals(tokens.elementAt(0));
                // The keyword is dropped, so a frame's array is {width, height, dx, dy, argb}.
                int[] v = new int[tokens.size() - 1];
                for (int k = 0; k < v.length; k++) {
                    String s = (String) tokens.elementAt(k + 1);
                    // the colour needs a long: FFxxxxxx overflows Integer.parseInt
                    v[k] = frame && k == 4 ? (int) Long.parseLong(s, 16) : Integer.parseInt(s);
                }
                (frame ? fs : as).addElement(v);
                tokens.removeAllElements();
            }
        }
        // Replaces any earlier content; an empty resource gives zero frames and animations rather
        // than null arrays.
        frames = new int[fs.size()][];
        fs.copyInto(frames);
        anims = new int[as.size()][];
        as.copyInto(anims);
    }

    public int getFrameWidth(int frame) {
        // Before load or after release this returns 0; an index outside the sheet throws.
        return frames == null ? 0 : frames[frame][0];
    }

    public int getFrameHeight(int frame) {
        return frames == null ? 0 : frames[frame][1];
    }

    /** Number of frames in animation anim (0 once released). */
    int frameCount(int anim) {
        // An index outside the sheet throws.
        return anims == null ? 0 : anims[anim].length;
    }

    /** Draws frame frameInAnim of animation anim. */
    public void drawFrame(Graphics g, int anim, int frameInAnim, int x, int y, int flags) {
        if (anims != null) {
            draw(g, anims[anim][frameInAnim], x, y, flags);
        }
    }

    /** Draws frame n with its top-left at (x, y) moved by the frame's offset. */
    public void draw(Graphics g, int frame, int x, int y, int flags) {
        if (frames == null) {
            return;
        }
        int[] f = frames[frame];
        // The unsigned shift reads the alpha byte alone: FF3366AA gives 0xFF, and 00xxxxxx gives
        // 0.
        if ((f[4] >>> 24) != 0) {
            // setColor takes RGB only, so the alpha is masked off.
            g.setColor(f[4] & 0xFFFFFF);
            // For the example background, draw(g, 0, 125, 0, 0) starts the fill at x = 125 + -125
            // = 0.
            g.fillRect(x + f[2], y + f[3], f[0], f[1]);
        }
    }

    /**
     * After this the sheet draws and counts nothing until load is called again.
     */
    public void release() {
        frames = null;
        anims = null;
    }
}

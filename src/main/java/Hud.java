import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Reads a level file (.phy, the name Hud is historical); World.load builds the bodies from it.
 * One item per line, numbers are whole pixels, '#' starts a comment, tokens are split by blanks:
 * <pre>
 * circle MODE TYPE X Y R                 a circle of radius R centred on (X, Y)
 * poly   MODE TYPE X1 Y1 X2 Y2 ...       a polygon with these vertices (at least 2; 3+ to be drawn)
 * line   X1 Y1 X2 Y2                     a LineJoint: a black line drawn between the two points
 * MODE:  static   stays where the game puts it; circles bump into it (ground, walls, slabs, pushers)
 *        moving   moves by the velocity the game sets, no gravity (gates)
 *        dynamic  a free ball: gravity, bounce 25%, rolling friction, comes to rest (circles only:
 *                 polygons never collide themselves, so a dynamic one would fall through everything)
 *        ghost    static and taking no part in collisions (markers, decoration)
 * TYPE:  the game type id returned by getShape().getType()
 * </pre>
 * Example:
 * <pre>
 * poly static 2 0 220 400 220 400 240 0 240   # ground
 * circle dynamic 25 200 100 12
 * line 40 60 120 60
 * </pre>
 * Bodies get world indices in file order.
 */
public class Hud {
    final String path;
    final Vector lines = new Vector(); // String[] tokens of each non-empty line

    public Hud(String resourcePath) {
        path = resourcePath;
        InputStream in = getClass().getResourceAsStream(resourcePath);
        if (in == null) {
            throw new RuntimeException("level file not found: " + resourcePath);
        }
        try {
            StringBuffer line = new StringBuffer();
            int c;
            do {
                c = in.read();
                // A last line without a newline is still added at end of stream.
                if (c == '\n' || c == -1) {
                    addLine(line.toString());
                    line.setLength(0);
                } else {
                    // Each byte becomes one char, so only single-byte text reads correctly.
                    line.append((char) c);
                }
            } while (c != -1);
            in.close();
        } catch (IOException e) {
            throw new RuntimeException("cannot read level file " + resourcePath + ": " + e);
        }
    }

    private void addLine(String s) {
        // The comment is cut off before tokenising, so '#' needs no blank before it.
        int hash = s.indexOf('#');
        if (hash >= 0) {
            s = s.substring(0, hash);
        }
        Vector tokens = new Vector();
        int start = -1;
        for (int i = 0; i <= s.length(); i++) {
            // Every character up to ' ' counts as a blank, so tabs and the '\r' of CRLF line ends
            // split tokens too; i == length closes the last token.
            boolean blank = i == s.length() || s.charAt(i) <= ' ';
            if (!blank && start < 0) {
                start = i;
            } else if (blank && start >= 0) {
                tokens.addElement(s.substring(start, i));
                start = -1;
            }
        }
        // Blank and comment-only lines are not stored, so lines holds only items.
        if (tokens.size() > 0) {
            String[] t = new String[tokens.size()];
            tokens.copyInto(t);
            lines.addElement(t);
        }
    }
}

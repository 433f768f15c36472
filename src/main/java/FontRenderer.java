import javax.microedition.lcdui.Graphics;

/**
 * Bitmap font on a .AF sheet: character i of the charset is frame i. Glyphs are 1 px apart, a
 * space is half the line height wide, and characters outside the charset are skipped.
 */
public class FontRenderer {
    private static final int GAP = 1;
    private final SpriteSheet sheet = new SpriteSheet();
    private final String charset;
    private final int lineHeight;

    /** data: the sheet's bytes (SpriteSheet.loadResource); the flag is ignored. */
    public FontRenderer(Object data, String charset, boolean flag) {
        sheet.load(data, true);
        this.charset = charset;
        int h = 0;
        for (int i = 0; i < charset.length(); i++) {
            // The line height is the tallest glyph of the whole charset, so every line is equally
            // tall whatever it holds.
            h = Math.max(h, sheet.getFrameHeight(i));
        }
        lineHeight = h;
    }

    /** Width of c without the gap, or -1 for a character that is skipped. */
    private int advance(char c) {
        if (c == ' ') {
            return lineHeight / 2;
        }
        int i = charset.indexOf(c);
        return i < 0 ? -1 : sheet.getFrameWidth(i);
    }

    /** anchor 0: x is the left edge; 1: x is the horizontal centre. y is the top. */
    public void drawString(Graphics g, String s, int x, int y, int anchor) {
        if (anchor == 1) {
            // Centring uses the width without a trailing gap.
            x -= getStringWidth(s) / 2;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int a = advance(c);
            if (a >= 0) {
                // A space has no frame; it only moves x on.
                if (c != ' ') {
                    sheet.draw(g, charset.indexOf(c), x, y, 0);
                }
                x += a + GAP;
            }
        }
    }

    /**
     * Word-wraps s into lines of at most w px (a longer word gets its own line); stops at h.
     * anchor 0: each line starts at x; 1: each line is centred in the box, on x + w / 2.
     */
    public void drawWrapped(Graphics g, String s, int x, int y, int w, int h, int anchor) {
        if (anchor == 1) {
            // With anchor 1, x becomes the box centre and drawString centres each line on it.
            x += w / 2;
        }
        int bottom = y + h;
        String line = null;
        int i = 0;
        // Using <= reads the last word, after the final space; i then passes the end and the loop
        // stops.
        while (i <= s.length()) {
            int j = s.indexOf(' ', i);
            if (j < 0) {
                j = s.length();
            }
            String word = s.substring(i, j);
            i = j + 1;
            // Neighbouring spaces give empty words, which are skipped.
            if (word.length() == 0) {
                continue;
            }
            String joined = line == null ? word : line + " " + word;
            // A line's first word is never wrapped, so a word wider than w stands alone and may
            // overflow.
            if (line != null && getStringWidth(joined) > w) {
                // A line that would pass the bottom ends the drawing, and the rest of the text is
                // dropped.
                if (y + lineHeight > bottom) {
                    return;
                }
                drawString(g, line, x, y, anchor);
                y += lineHeight;
                line = word;
            } else {
                line = joined;
            }
        }
        if (line != null && y + lineHeight <= bottom) {
            drawString(g, line, x, y, anchor);
        }
    }

    public int getStringWidth(String s) {
        int w = 0;
        for (int i = 0; i < s.length(); i++) {
            int a = advance(s.charAt(i));
            if (a >= 0) {
                w += a + GAP;
            }
        }
        // w is 0 for an empty string or one made only of skipped characters.
        return w == 0 ? 0 : w - GAP; // no gap after the last glyph
    }

    /** Height of the tallest glyph in s. */
    public int getStringHeight(String s) {
        int h = 0;
        for (int i = 0; i < s.length(); i++) {
            int k = charset.indexOf(s.charAt(i));
            if (k >= 0) {
                h = Math.max(h, sheet.getFrameHeight(k));
            }
        }
        return h;
    }

    public int getLineHeight() {
        return lineHeight;
    }
}

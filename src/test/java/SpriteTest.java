/*
 * Loads one sprite resource and checks frame sizes, the end-of-animation signal of SpriteFrame,
 * text measurement, and drawing through a Graphics that records each fillRect as x,y,w,h.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import org.junit.Test;

public class SpriteTest {
    static final Object DATA = SpriteSheet.loadResource("/sprite.AF");

    @Test
    public void readsFramesAndPlaysAnimationToItsEnd() {
        // A missing resource gives null.
        assertNull(SpriteSheet.loadResource("/none.AF"));
        SpriteSheet s = new SpriteSheet();
        s.load(DATA, true);
        assertEquals(4, s.getFrameWidth(0));
        assertEquals(6, s.getFrameHeight(0));
        assertEquals(3, s.getFrameWidth(1));
        assertEquals(5, s.getFrameHeight(1));
        SpriteFrame f = new SpriteFrame(s, 0); // 3 frames
        // advance returns false while frames remain, then true once the last frame is reached, and
        // stays true. reset starts over, and a null sheet counts as finished at once.
        assertFalse(f.advance());
        assertTrue(f.advance());
        assertTrue(f.advance());
        f.reset();
        assertFalse(f.advance());
        assertTrue(new SpriteFrame(null, 0).advance());
    }

    @Test
    public void measuresText() {
        FontRenderer font = new FontRenderer(DATA, "ab", true);
        assertEquals(6, font.getLineHeight());
        assertEquals(4 + 1 + 3, font.getStringWidth("ab"));
        assertEquals(4 + 1 + 3 + 1 + 3, font.getStringWidth("a b")); // space = lineHeight / 2
        // The apostrophe is not in the "ab" set and, as asserted, adds no width, so the result
        // equals that of "ab".
        assertEquals(8, font.getStringWidth("a'b"));
        // The height of 'b' is its frame's height, 5, not the line height of 6.
        assertEquals(5, font.getStringHeight("b"));
    }

    @Test
    public void drawsOffsetGlyphsCentredAndWrapped() {
        final StringBuffer rects = new StringBuffer();
        Graphics g = new Graphics() {
            public void setColor(int rgb) {
            }

            public void fillRect(int x, int y, int w, int h) {
                rects.append(x + "," + y + "," + w + "," + h + " ");
            }
        };
        FontRenderer font = new FontRenderer(DATA, "ab", true);
        font.drawString(g, "ab", 10, 20, 1); // 'b' has alpha 0
        assertEquals("4,20,4,6 ", rects.toString());
        rects.setLength(0);
        // "a a" would need 4 + 1 + 3 + 1 + 4 = 13, wider than 9, so each word wraps. Lines are 6
        // high, so a third line would end at 18, past 12, and is not drawn.
        font.drawWrapped(g, "a a a", 0, 0, 9, 12, 0); // one word per line, room for two lines
        assertEquals("-2,0,4,6 -2,6,4,6 ", rects.toString());
        rects.setLength(0);
        font.drawWrapped(g, "a a a", 10, 0, 9, 12, 1); // centred on 14, inside [10, 19]
        assertEquals("10,0,4,6 10,6,4,6 ", rects.toString());
    }
}

import javax.microedition.lcdui.Graphics;

/** Plays one animation of a sheet, one frame per step. A null sheet draws nothing. */
public class SpriteFrame {
    private final SpriteSheet sheet;
    private final int anim;
    private int frame;

    public SpriteFrame(SpriteSheet sheet, int anim) {
        this.sheet = sheet;
        this.anim = anim;
    }

    /** Draws the current frame; with loop it then steps one frame, wrapping to the first. */
    public void draw(Graphics g, int x, int y, int flags, boolean loop) {
        int n = sheet == null ? 0 : sheet.frameCount(anim);
        if (n == 0) {
            return;
        }
        sheet.drawFrame(g, anim, frame, x, y, flags);
        if (loop) {
            // With a 3-frame animation this plays 0, 1, 2, 0 and so on.
            frame = (frame + 1) % n;
        }
    }

    /** Steps one frame; true once the last frame is reached (it then stays there). */
    public boolean advance() {
        // A null sheet gives last 0 and an empty animation gives -1, so both report the end at
        // once.
        int last = sheet == null ? 0 : sheet.frameCount(anim) - 1;
        if (frame < last) {
            frame++;
        }
        return frame >= last;
    }

    public void reset() {
        frame = 0;
    }
}

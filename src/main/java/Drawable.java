/**
 * Hand-back calls that the ad service (AdDisplay) makes on the game canvas.
 */
public interface Drawable {
    void constructorMainApp();

    void startMainApp();

    void resumeMainApp();

    /** Goes on to the next level; called when a "mid" ad hands control back. */
    void advanceLevel();
}

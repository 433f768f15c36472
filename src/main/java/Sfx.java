/**
 * Not a sound, despite its name: the game only passes get(9) to Actor2.attach when the shrink icon
 * is touched, and the ball then takes the radius of the returned shape.
 */
public class Sfx {
    /** A circle Shape of radius id pixels. */
    public static Object get(int id) {
        // Shifting by 12 makes the radius fixed point, so get(15) gives radius 15 << 12.
        return new Shape(0, id << 12);
    }
}

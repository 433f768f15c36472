/**
 * A contact between two bodies (the name is historical), made by CollisionDetector: the unit normal
 * that pushes the circle out of the other body, and how deep they overlap in pixels.
 */
public class GameTimer {
    /**
     * The normal is a unit vector; a depth below 0 means the bodies are within the 1 px slop but
     * do not overlap.
     */
    final double nx, ny, depth;

    GameTimer(double nx, double ny, double depth) {
        this.nx = nx;
        this.ny = ny;
        this.depth = depth;
    }
}

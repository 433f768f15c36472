/**
 * A 2-D integer vector (the name is historical: it is not an angle). Axes: +x right, +y down.
 * Used for positions (pixels), velocities (pixels per second) and vertices.
 */
public class Angle {
    int x, y;

    public Angle() {
    }

    public static Angle of(int x, int y) {
        Angle a = new Angle();
        a.x = x;
        a.y = y;
        return a;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * This copies the components, so later changes to v do not reach this vector.
     */
    public void set(Angle v) {
        x = v.x;
        y = v.y;
    }

    public void add(Angle v) {
        x += v.x;
        y += v.y;
    }
}

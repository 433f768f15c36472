/** A burst fragment: a small falling circle (radius 3 px, type 0) thrown out with a velocity. */
public class Block {
    public Actor2 body;

    public Block(int x, int y, Angle velocity) {
        body = new Actor2(0, x, y, 3);
        body.dynamic = true;
        body.gravity = true;
        body.getVelocity().set(velocity);
    }

    /** The angle of (dx, dy) in radians, in (-π, π]; CLDC has no Math.atan2. 0 for (0, 0). */
    public static double atan2(int dy, int dx) {
        if (dx == 0 && dy == 0) {
            return 0;
        }
        double ax = Math.abs((double) dx), ay = Math.abs((double) dy);
        // The maximum is never 0 here, because (0, 0) returned above.
        double z = Math.min(ax, ay) / Math.max(ax, ay); // atan(z) is in [0, π/4]
        // Halve the angle twice, atan(z) = 2 atan(z / (1 + sqrt(1 + z²))), so z <= tan(π/16) and
        // the series z - z³/3 + z⁵/5 - ... converges fast.
        z = z / (1 + Math.sqrt(1 + z * z));
        z = z / (1 + Math.sqrt(1 + z * z));
        double z2 = z * z;
        // The series gives a quarter of the angle after the two halvings, hence the factor 4.
        double a = 4 * z * (1 - z2 * (1 / 3.0 - z2 * (1 / 5.0 - z2 * (1 / 7.0 - z2 * (1 / 9.0 - z2 / 11.0)))));
        if (ay > ax) {
            a = Math.PI / 2 - a;
        }
        if (dx < 0) {
            a = Math.PI - a;
        }
        // With dy = 0 and dx < 0 this gives +π, which keeps the result in (-π, π].
        return dy < 0 ? -a : a;
    }
}

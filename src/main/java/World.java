/**
 * The physics world: bodies in insertion order (the game indexes them by it), line joints, and a
 * fixed step of 30 ms (the game loop's sleep). Dynamic circles fall under gravity and collide with
 * every other visible body; a step is cut into substeps of at most 2 px of movement, less than the
 * smallest radius (3 px), so fast circles cannot pass through an edge.
 */
public class World {
    private static final double DT = 0.03;
    private static final double MAX_MOVE = 2;    // px per substep
    private static final double BOUNCE_MIN = 20; // px/s: slower impacts do not bounce, so resting bodies stay still
    private static final double ROLL = 0.7;      // per second: share of its speed along a surface a sticky body loses
    private static final double TOUCH = 0.01;    // px: closer than this counts as touching

    // The game keeps the array from getBodies() for a whole frame while bursts add bodies, so it
    // starts large enough for any level: its bodies, penguins, enemies and 27 burst pieces.
    private Actor2[] bodies = new Actor2[64];
    /**
     * Only bodies[0..count) are live; the slots after them are null.
     */
    private int count;
    private Joint[] joints = new Joint[4];
    private int jointCount;
    /**
     * Only gy is set, so gravity starts at 200 px/s² straight down.
     */
    private double gx, gy = 200; // px/s²

    public World() {
    }

    /** Builds the bodies and joints of a level file (grammar in Hud). */
    public static World load(Hud hud) {
        World w = new World();
        // A bad line stops the whole load with a message naming the file and the line.
        for (int i = 0; i < hud.lines.size(); i++) {
            String[] t = (String[]) hud.lines.elementAt(i);
            try {
                // A line joint has the keyword and the x, y of two points.
                if (t[0].equals("line") && t.length == 5) {
                    w.addJoint(new LineJoint(Angle.of(num(t, 1), num(t, 2)), Angle.of(num(t, 3), num(t, 4))));
                    continue;
                }
                Actor2 b;
                if (t[0].equals("circle") && t.length == 6) {
                    b = new Actor2(num(t, 2), num(t, 3), num(t, 4), num(t, 5));
                } else if (t[0].equals("poly") && t.length >= 7 && t.length % 2 == 1) {
                    int[] xs = new int[(t.length - 3) / 2], ys = new int[xs.length];
                    for (int k = 0; k < xs.length; k++) {
                        xs[k] = num(t, 3 + 2 * k);
                        ys[k] = num(t, 4 + 2 * k);
                    }
                    b = new Actor2(num(t, 2), xs, ys);
                } else {
                    throw new RuntimeException("unknown item");
                }
                // A moving body ignores gravity. A dynamic one also falls, loses speed along
                // surfaces and starts with stopped set. A ghost is never moved or collided with,
                // because moves() and the pair loop need visible.
                if (t[1].equals("moving")) {
                    b.dynamic = true;
                } else if (t[1].equals("dynamic")) {
                    b.dynamic = b.gravity = b.sticky = b.stopped = true;
                } else if (t[1].equals("ghost")) {
                    b.visible = false;
                } else if (!t[1].equals("static")) {
                    throw new RuntimeException("unknown mode");
                }
                w.addBody(b);
            } catch (RuntimeException e) {
                StringBuffer s = new StringBuffer(hud.path).append(": bad line '");
                for (int k = 0; k < t.length; k++) {
                    s.append(k > 0 ? " " : "").append(t[k]);
                }
                throw new RuntimeException(s.append("': ").append(e.getMessage()).toString());
            }
        }
        return w;
    }

    private static int num(String[] t, int i) {
        return Integer.parseInt(t[i]);
    }

    /** Appends all bodies and joints of w. */
    public void addWorld(World w) {
        for (int i = 0; i < w.count; i++) {
            // The bodies are shared, not copied, so both worlds hold the same Actor2 objects.
            addBody(w.bodies[i]);
        }
        for (int i = 0; i < w.jointCount; i++) {
            addJoint(w.joints[i]);
        }
    }

    public void addBody(Actor2 b) {
        if (count == bodies.length) {
            // Growing makes a new array, so an array returned earlier by getBodies() does not show
            // bodies added later.
            Actor2[] a = new Actor2[count * 2];
            System.arraycopy(bodies, 0, a, 0, count);
            bodies = a;
        }
        bodies[count++] = b;
    }

    private void addJoint(Joint j) {
        if (jointCount == joints.length) {
            Joint[] a = new Joint[jointCount * 2];
            System.arraycopy(joints, 0, a, 0, jointCount);
            joints = a;
        }
        joints[jointCount++] = j;
    }

    public Actor2[] getBodies() {
        // This is the live array, longer than count; only the first getBodyCount() entries are
        // bodies.
        return bodies;
    }

    public int getBodyCount() {
        return count;
    }

    public Joint[] getJoints() {
        return joints;
    }

    public int getJointCount() {
        return jointCount;
    }

    public void setGravity(Angle g) {
        gx = g.getX();
        gy = g.getY();
    }

    private static boolean moves(Actor2 b) {
        return b.visible && b.dynamic;
    }

    /** One 30 ms step. */
    public void update() {
        Actor2[] bs = bodies; // the game may add bodies from another thread meanwhile
        // count is read once, so bodies added during this step only take part from the next one.
        int n = count;
        // up is the unit vector against gravity and is handed to touch; with no gravity it is
        // zero.
        double g = Math.sqrt(gx * gx + gy * gy), upX = g == 0 ? 0 : -gx / g, upY = g == 0 ? 0 : -gy / g;
        double fastest = 0;
        for (int i = 0; i < n; i++) {
            Actor2 b = bs[i];
            b.sync();
            // onFloor is cleared for every body at the start of each step.
            b.onFloor = false;
            if (moves(b)) {
                fastest = Math.max(fastest, Math.sqrt(b.vx * b.vx + b.vy * b.vy));
            }
        }
        // Example: the fastest body is at 300 px/s and g is 200, so (300 + 6) * 0.03 / 2 = 4.59,
        // which gives 5 substeps of 6 ms. There are never more than 64.
        int steps = Math.min(64, 1 + (int) ((fastest + g * DT) * DT / MAX_MOVE));
        double h = DT / steps;
        for (int s = 0; s < steps; s++) {
            for (int i = 0; i < n; i++) {
                Actor2 b = bs[i];
                if (moves(b)) {
                    // Velocity is updated before position, so each move uses the new speed.
                    if (b.gravity) {
                        b.vx += gx * h;
                        b.vy += gy * h;
                    }
                    b.px += b.vx * h;
                    b.py += b.vy * h;
                }
            }
            for (int i = 0; i < n; i++) {
                Actor2 a = bs[i];
                // Only free moving circles (lx null) act as a; everything else is only met as b.
                if (!moves(a) || a.lx != null) {
                    continue;
                }
                for (int j = 0; j < n; j++) {
                    Actor2 b = bs[j];
                    boolean pair = moves(b) && b.lx == null;
                    if (j == i || !b.visible || (pair && j < i)) {
                        continue; // a pair of moving circles is handled once
                    }
                    GameTimer c = CollisionDetector.contact(a, b, TOUCH);
                    if (c == null) {
                        continue;
                    }
                    // Two free moving circles share the response; any other b is treated as
                    // immovable.
                    if (pair) {
                        bounce(a, b, c, h, upX, upY);
                    } else {
                        hit(a, b, c, h, upX, upY);
                    }
                }
            }
        }
        for (int i = 0; i < n; i++) {
            bs[i].publish();
        }
    }

    /** Circle a against body b, which does not give way (b only moves by its own velocity). */
    private static void hit(Actor2 a, Actor2 b, GameTimer c, double h, double upX, double upY) {
        double nx = c.nx, ny = c.ny;
        // The normal points from b toward a, so pushing along it by the overlap separates them.
        if (c.depth > 0) {
            a.px += nx * c.depth;
            a.py += ny * c.depth;
        }
        // A body that does not move counts as still, even if its velocity is not zero.
        double bvx = moves(b) ? b.vx : 0, bvy = moves(b) ? b.vy : 0;
        double vn = (a.vx - bvx) * nx + (a.vy - bvy) * ny;
        // Only an approaching contact changes the velocity; a separating one keeps its speed.
        if (vn < 0) {
            // bounce is a percentage. With 50 and vn = -100, a leaves at +50 px/s; with vn = -15
            // the bounce is 0 and the normal speed just stops.
            double e = vn < -BOUNCE_MIN ? a.bounce / 100.0 : 0;
            a.vx -= (1 + e) * vn * nx;
            a.vy -= (1 + e) * vn * ny;
        }
        double rvx = a.vx - bvx, rvy = a.vy - bvy;
        if (a.sticky) {
            vn = rvx * nx + rvy * ny;
            // The speed along the surface shrinks by ROLL * h each substep: at h = 0.006 that is
            // 0.42 %.
            a.vx -= (rvx - vn * nx) * ROLL * h;
            a.vy -= (rvy - vn * ny) * ROLL * h;
        }
        a.touch(nx, ny, rvx, rvy, h, upX, upY);
    }

    /** Two moving circles: they share the push-out and the impulse by mass (radius squared). */
    private static void bounce(Actor2 a, Actor2 b, GameTimer c, double h, double upX, double upY) {
        double nx = c.nx, ny = c.ny, ra = a.radius(), rb = b.radius();
        // The inverse mass is 1/r². Radii 3 and 6 give weights 1/9 and 1/36, so the small circle
        // takes 80 % of the push and the impulse.
        double wa = 1 / (ra * ra), wb = 1 / (rb * rb), w = wa + wb;
        if (c.depth > 0) {
            a.px += nx * c.depth * wa / w;
            a.py += ny * c.depth * wa / w;
            b.px -= nx * c.depth * wb / w;
            b.py -= ny * c.depth * wb / w;
        }
        double rvx = a.vx - b.vx, rvy = a.vy - b.vy, vn = rvx * nx + rvy * ny;
        if (vn < 0) {
            // The less bouncy circle of the two sets the restitution.
            double e = vn < -BOUNCE_MIN ? Math.min(a.bounce, b.bounce) / 100.0 : 0;
            double j = -(1 + e) * vn / w;
            a.vx += j * wa * nx;
            a.vy += j * wa * ny;
            b.vx -= j * wb * nx;
            b.vy -= j * wb * ny;
        }
        // Both circles are passed the relative velocity from before the impulse, b's with the
        // signs flipped.
        a.touch(nx, ny, rvx, rvy, h, upX, upY);
        b.touch(-nx, -ny, -rvx, -rvy, h, upX, upY);
    }
}

/**
 * A physics body: a circle or a polygon, stepped by World.
 *
 * getPosition() and getVelocity() return live vectors in whole pixels and pixels per second. The
 * exact state is kept in doubles so slow movement is not lost; a live vector that differs from
 * what was last written to it was set by the game, and the body takes that value (sync).
 *
 * Flags: visible (takes part in collisions and stepping), dynamic (World moves it by its
 * velocity), gravity (gravity pulls it while dynamic), stopped (may come to rest, see
 * setStopped), sticky (rolling friction, see setSticky). Only circles collide themselves;
 * a dynamic polygon moves by its velocity and pushes circles, but passes through other polygons.
 */
public class Actor2 {
    private static final double TWO_PI = 2 * Math.PI;
    private static final int FULL_TURN = 105414356; // 2π with 24 fraction bits
    private static final double STOP_SPEED = 3;      // px/s

    final Shape shape;
    final int[] lx, ly; // polygon vertices relative to the centre; null for a circle
    private final Angle pos = new Angle(), vel = new Angle();
    private final Angle[] points;
    /**
     * pointsX starts at Integer.MIN_VALUE so the first update() fills the polygon points.
     */
    private int pointsX = Integer.MIN_VALUE, pointsY; // centre the polygon points were made for
    /**
     * These start at 0, so the constructor's sync() takes any position other than (0, 0); at (0,
     * 0) px and py are already 0.
     */
    private int lastX, lastY, lastVx, lastVy;         // what World last wrote to pos and vel

    double px, py, vx, vy;
    double rot; // radians in [0, 2π)
    boolean visible = true, dynamic, gravity, stopped, sticky, onFloor;
    int bounce = 25; // restitution in percent

    /** A circle of radius r pixels centred on (x, y). */
    Actor2(int type, int x, int y, int r) {
        // The radius is kept with 12 fraction bits; radius() divides by 4096, so r = 3 is stored
        // as 12288.
        shape = new Shape(type, r << 12);
        lx = null;
        ly = null;
        // A circle's only point is the live position vector itself, so update() never needs to
        // refresh it.
        points = new Angle[] {pos};
        pos.x = x;
        pos.y = y;
        sync();
    }

    /** A polygon with these vertices; its centre is their average. */
    Actor2(int type, int[] xs, int[] ys) {
        int n = xs.length, cx = 0, cy = 0;
        for (int i = 0; i < n; i++) {
            cx += xs[i];
            cy += ys[i];
        }
        // Integer division truncates, so the centre may be off by under a pixel; the vertices are
        // kept relative to it, so the outline is exact. An empty array throws ArithmeticException
        // here.
        cx /= n;
        cy /= n;
        lx = new int[n];
        ly = new int[n];
        points = new Angle[n];
        double far = 0;
        for (int i = 0; i < n; i++) {
            lx[i] = xs[i] - cx;
            ly[i] = ys[i] - cy;
            points[i] = new Angle();
            far = Math.max(far, Math.sqrt((double) lx[i] * lx[i] + (double) ly[i] * ly[i]));
        }
        // The bounding radius is the farthest vertex, rounded up, in the circle's 12-fraction-bit
        // units, so the bounding test in contact never cuts off a corner.
        shape = new Shape(type, (int) Math.ceil(far * 4096));
        pos.x = cx;
        pos.y = cy;
        sync();
    }

    public Angle getPosition() {
        return pos;
    }

    public void setPosition(Angle p) {
        // This copies into the live vector, so references from getPosition() stay valid.
        pos.set(p);
    }

    public Angle getVelocity() {
        return vel;
    }

    /** Rolling angle, 24 fraction bits, always in [0, 2π). */
    public int getRotation() {
        // Truncating a rot just below 2π can reach FULL_TURN; that case wraps to a small value, so
        // the result stays below a full turn.
        int r = (int) (rot * 16777216.0);
        return r >= FULL_TURN ? r - FULL_TURN : r;
    }

    /** World-space vertices; a circle gives one point, its centre. */
    public Angle[] getPoints() {
        update();
        return points;
    }

    public Shape getShape() {
        return shape;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setDynamic(boolean dynamic) {
        this.dynamic = dynamic;
    }

    /** true: released into play, so the body moves and gravity pulls it. */
    public void setHit(boolean hit) {
        dynamic = hit;
        gravity = hit;
    }

    /** true: the body may come to rest: lying on a floor (a surface facing against gravity) slower than 3 px/s, it stops. */
    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    /** true: rolling friction: touching a surface, it loses speed along it (about 2% per 30 ms step). */
    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    /** Refreshes the cached polygon points if the position changed; cheap, may be called any number of times. */
    public void update() {
        int x = pos.x, y = pos.y;
        if (lx != null && (x != pointsX || y != pointsY)) {
            for (int i = 0; i < lx.length; i++) {
                points[i].x = x + lx[i];
                points[i].y = y + ly[i];
            }
            pointsX = x;
            pointsY = y;
        }
    }

    /** Given a Shape (from Sfx.get), a circle takes its radius. */
    public void attach(Object o) {
        // A polygon keeps its bounding radius, since contact needs it for the early test.
        if (o instanceof Shape && lx == null) {
            shape.radius = ((Shape) o).radius;
        }
    }

    double radius() {
        return shape.radius / 4096.0;
    }

    /** Takes the position and velocity the game wrote into the live vectors. */
    void sync() {
        // A value that differs from the last write was set by the game, so it replaces the exact
        // double state.
        if (pos.x != lastX || pos.y != lastY) {
            px = lastX = pos.x;
            py = lastY = pos.y;
        }
        if (vel.x != lastVx || vel.y != lastVy) {
            vx = lastVx = vel.x;
            vy = lastVy = vel.y;
        }
    }

    /** Writes the state after a step into the live vectors, keeping any value the game wrote meanwhile. */
    void publish() {
        sync();
        // The squared speed is compared with the squared limit, so no square root is needed; a
        // body only rests while on a floor.
        if (stopped && onFloor && vx * vx + vy * vy < STOP_SPEED * STOP_SPEED) {
            vx = 0;
            vy = 0;
        }
        // Rounds half up: 2.5 gives 3 and -2.5 gives -2.
        pos.x = lastX = (int) Math.floor(px + 0.5);
        pos.y = lastY = (int) Math.floor(py + 0.5);
        vel.x = lastVx = (int) Math.floor(vx + 0.5);
        vel.y = lastVy = (int) Math.floor(vy + 0.5);
    }

    /**
     * Records a contact with normal n (out of the other body) and relative velocity rv over h
     * seconds: the circle turns by the distance it moved along the surface over its radius.
     */
    void touch(double nx, double ny, double rvx, double rvy, double h, double upX, double upY) {
        // n × rv is the speed along the surface, times h the distance rolled, and over the radius
        // the turn in radians: 5 px on a 10 px radius turns 0.5 rad.
        rot += (nx * rvy - ny * rvx) * h / radius();
        // Loops rather than one subtraction, so a turn of several full circles in one step still
        // ends in range.
        while (rot >= TWO_PI) {
            rot -= TWO_PI;
        }
        while (rot < 0) {
            rot += TWO_PI;
        }
        if (nx * upX + ny * upY > 0.985) { // within 10 degrees of straight up
            onFloor = true;
        }
    }
}

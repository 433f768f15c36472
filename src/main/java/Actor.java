/** A penguin or ball: a circle body. */
public class Actor {
    public Actor2 body;

    /**
     * A circle of radius pixels at (x, y). A dynamic one starts like a released penguin (rolling
     * friction, may come to rest); bouncePercent is its bounce (restitution) in percent.
     */
    public Actor(int x, int y, int type, int radius, boolean dynamic, boolean gravity, int bouncePercent) {
        body = new Actor2(type, x, y, radius);
        body.dynamic = dynamic;
        body.gravity = gravity;
        // A moving body gets rolling friction and may come to rest; a fixed one needs neither, so
        // both follow dynamic.
        body.sticky = dynamic;
        body.stopped = dynamic;
        body.bounce = bouncePercent;
    }
}

/*
 * Steps a World built from a test level file with one or two bodies and checks resting, flight
 * under gravity, collision with a thin block, rolling rotation and Block.atan2. Each test builds
 * its own world, so no state carries over between tests.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PhysicsTest {
    /**
     * Rotation values must stay in [0, TURN); the rolling test also wraps angle differences into
     * that range.
     */
    private static final int TURN = 105414356;

    /**
     * The level's static geometry goes in before the body, giving the floor that the resting test
     * expects at y = 200.
     */
    private static World level(Actor2 b) {
        World w = new World();
        w.addWorld(World.load(new Hud("/physics_test.phy")));
        w.addBody(b);
        return w;
    }

    private static void step(World w, int n) {
        for (int i = 0; i < n; i++) {
            w.update();
        }
    }

    @Test
    public void droppedCircleLandsAndStaysOnTheFloor() {
        Actor2 b = new Actor(100, 100, 5, 15, true, true, 80).body;
        World w = level(b);
        step(w, 400); // 12 s: the 80% bounces die out
        int y = b.getPosition().getY();
        step(w, 100);
        assertEquals(y, b.getPosition().getY());
        // A circle of radius 15 rests with its centre 15 above the floor, at 185, within one unit.
        assertEquals(200 - 15, y, 1);
        assertEquals(100, b.getPosition().getX());
    }

    @Test
    public void setVelocityMovesTheBodyUnderGravity() {
        Actor2 b = new Actor(100, 100, 5, 15, true, true, 25).body;
        World w = level(b);
        b.getVelocity().set(Angle.of(100, -150));
        step(w, 10);
        assertEquals(130, b.getPosition().getX());
        // The upward start of -150 lifts it from 100 to above 90, and gravity has already reduced
        // that upward speed.
        assertTrue(b.getPosition().getY() < 90);
        assertTrue(b.getVelocity().getY() > -150);
    }

    @Test
    public void fastCirclesDoNotPassThroughAThinWall() {
        Actor2 ball = new Actor(250, 100, 5, 15, true, true, 25).body;
        Actor2 piece = new Block(270, 150, Angle.of(1000, 0)).body;
        World w = level(ball);
        w.addBody(piece);
        ball.getVelocity().set(Angle.of(1000, 0));
        for (int i = 0; i < 30; i++) {
            w.update();
            // Checked after every step, not only at the end, so a single step that carries the
            // ball past x = 285, with one unit of slack, fails at once.
            assertTrue(ball.getPosition().getX() <= 285 + 1);
            assertTrue(piece.getPosition().getX() < 300);
        }
    }

    @Test
    public void upwardGravitySendsBodiesUp() {
        Actor2 b = new Actor(100, 185, 5, 15, true, true, 25).body;
        World w = level(b);
        w.setGravity(Angle.of(0, -200));
        step(w, 10);
        assertTrue(b.getPosition().getY() < 180);
        assertTrue(b.getVelocity().getY() < 0);
    }

    @Test
    public void rotationFollowsRollingAndStaysInOneTurn() {
        Actor2 b = new Actor(250, 185, 5, 15, true, true, 25).body;
        World w = level(b);
        step(w, 5);
        b.getVelocity().set(Angle.of(-150, 0));
        int r0 = b.getRotation();
        step(w, 20);
        // rolling left turns it anticlockwise on screen (the angle falls, wrapping below 0)
        // by the distance rolled over the radius
        double rolled = (250 - b.getPosition().getX()) / 15.0 * 16777216;
        // Java's % keeps the sign of its left side, so adding TURN and taking % again brings the
        // difference into [0, TURN): r0 = 10 and a new angle of TURN - 5 give 15. The tolerance is
        // 3% of the expected value.
        assertEquals(rolled, ((r0 - b.getRotation()) % TURN + TURN) % TURN, 0.03 * rolled);
        for (int i = 0; i < 100; i++) {
            w.update();
            assertTrue(b.getRotation() >= 0 && b.getRotation() < TURN);
        }
    }

    @Test
    public void atan2InAllQuadrants() {
        double q = Math.PI / 4;
        // Arguments are (y, x), as in Math.atan2: (1, -1) lies in the second quadrant and gives
        // 3π/4.
        assertEquals(q, Block.atan2(1, 1), 1e-3);
        assertEquals(3 * q, Block.atan2(1, -1), 1e-3);
        assertEquals(-3 * q, Block.atan2(-1, -1), 1e-3);
        assertEquals(-q, Block.atan2(-1, 1), 1e-3);
        // atan(3/4) ≈ 0.6435; the last two cases lie on the negative x and y axes.
        assertEquals(0.6435, Block.atan2(3, 4), 1e-3);
        assertEquals(Math.PI, Block.atan2(0, -7), 1e-3);
        assertEquals(-2 * q, Block.atan2(-5, 0), 1e-3);
    }
}

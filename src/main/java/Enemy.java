/** A target: a fixed 30x30 square centred on (x, y), the game's ±15 hit box. */
public class Enemy {
    public Actor2 body;

    /** Type 9 on the bonus level, else type. */
    public Enemy(int x, int y, int type, boolean bonusLevel) {
        // The corners go clockwise on screen from top-left, and their average is (x, y) again.
        body = new Actor2(bonusLevel ? 9 : type,
                new int[] {x - 15, x + 15, x + 15, x - 15}, new int[] {y - 15, y - 15, y + 15, y + 15});
    }
}

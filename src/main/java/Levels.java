/**
 * Per-level tables, indexed by level - 1. They must agree with /Level_<n>.phy and the enemy
 * tables of GameCanvas.
 */
public final class Levels {
    /**
     * Short aliases keep the tables below readable.
     */
    private static final int A = GameState.typePenguin, B = GameState.typePenguinAlt, BOMB = GameState.typeBomb;

    // Bodies that are not the level's penguins: the level file's bodies plus its enemies.
    static int[] staticBodyCounts = {
            2, 2, 3, 3, 3, 2, 5, 5, 2, 2,
            3, 4, 4, 2, 4, 4, 3, 2, 2, 2,
            2, 2, 3, 2, 4, 3, 4, 3, 3, 5};

    // Penguins of each level.
    static int[] penguinCounts = {
            2, 3, 3, 3, 2, 2, 5, 3, 3, 2,
            3, 3, 3, 2, 3, 3, 3, 2, 3, 2,
            2, 3, 3, 2, 3, 2, 2, 2, 4, 3};

    // Type of each penguin of the level, in the order they hang.
    static int[][] penguinTypes = {
            {A, B}, {BOMB, A, B}, {A, BOMB, B}, {A, BOMB, B}, {A, BOMB},
            {A, B}, {A, B, A, B, A}, {A, B, A}, {A, BOMB, B}, {A, B},
            {A, B, A}, {A, B, A}, {A, B, A}, {A, B}, {A, B, A},
            {A, B, A}, {A, B, A}, {A, B}, {A, B, A}, {A, B},
            {A, B}, {A, BOMB, B}, {A, BOMB, B}, {A, B}, {A, BOMB, B},
            {A, B}, {A, B}, {A, B}, {A, BOMB, B, A}, {A, B, A}};
}

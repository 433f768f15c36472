/**
 * Per-level tables, indexed by level - 1.
 */
public final class Levels {

    // Bodies that are not spawned penguins: the level file's bodies plus the level's enemies.
    static int[] staticBodyCounts = new int[30];

    // Penguins of each level.
    static int[] switchCounts = {
            3, 3, 3, 3, 3, 3, 3, 3, 3, 3,
            3, 3, 3, 3, 3, 3, 3, 3, 3, 3,
            3, 3, 3, 3, 3, 3, 3, 3, 3, 3};

    // Type of each penguin of the level, in the order they hang.
    static int[][] startTypes = new int[30][];
}

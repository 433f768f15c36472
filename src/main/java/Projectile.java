/** One of the particles falling behind the menus. The game only builds them, so it just keeps its values. */
public class Projectile {
    int x, y, colourType, speed, size;

    public Projectile(int x, int y, int colourType, int speed, int size) {
        this.x = x;
        this.y = y;
        this.colourType = colourType;
        this.speed = speed;
        this.size = size;
    }
}

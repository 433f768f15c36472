/** Game type id and size of a body. The radius is fixed point with 12 fraction bits (15 px = 15 << 12). */
public class Shape {
    private int type;
    int radius; // a polygon's is the radius of its bounding circle

    Shape(int type, int radius) {
        this.type = type;
        this.radius = radius;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The radius is still in fixed point here: 61440 means 15 px.
     */
    public int getRadius() {
        return radius;
    }
}

/** A line drawn between two fixed points (pixels). It takes no part in the physics. */
public class LineJoint extends Joint {
    private final Angle start, end;

    LineJoint(Angle start, Angle end) {
        // The given vectors are kept, not copied, so changing them moves the line.
        this.start = start;
        this.end = end;
    }

    public Angle getStart() {
        return start;
    }

    public Angle getEnd() {
        return end;
    }
}

/** A joint of the world. The only kind is LineJoint, which the game draws as a line. */
public class Joint {
}

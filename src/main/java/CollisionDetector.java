/** Contact tests between a circle and another body (circle or polygon). */
public class CollisionDetector {

    /** The contact of a and b when they overlap or touch (within 1 px), else null. Two polygons give null. */
    public static GameTimer detect(Actor2 a, Actor2 b) {
        if (a.lx == null) {
            return contact(a, b, 1);
        }
        // The arguments are swapped, so the normal points from a towards b, the way circle b must
        // move.
        return b.lx == null ? contact(b, a, 1) : null;
    }

    /**
     * Contact of circle a with body b when they are closer than slop pixels; the normal points from
     * b towards a (the way a must move to get out) and depth may be slightly negative.
     */
    static GameTimer contact(Actor2 a, Actor2 b, double slop) {
        double cx = a.px, cy = a.py, r = a.radius();
        double dx = cx - b.px, dy = cy - b.py, d2 = dx * dx + dy * dy, reach = r + b.radius() + slop;
        if (d2 >= reach * reach) {
            return null; // beyond the other body's (bounding) circle
        }
        if (b.lx == null) {
            double d = Math.sqrt(d2);
            // Coincident centres have no direction, so the circle is pushed straight up (0, -1) by
            // the full radius sum.
            return d == 0 ? new GameTimer(0, -1, reach - slop) : new GameTimer(dx / d, dy / d, reach - slop - d);
        }
        // Closest point of the polygon outline, and whether the centre is inside (even-odd rule).
        int n = b.lx.length;
        boolean inside = false;
        double best = Double.MAX_VALUE, qx = 0, qy = 0, ex = 0, ey = 0, area = 0;
        for (int i = 0; i < n; i++) {
            int k = (i + 1) % n;
            double ax = b.px + b.lx[i], ay = b.py + b.ly[i], bx = b.px + b.lx[k], by = b.py + b.ly[k];
            double sx = bx - ax, sy = by - ay, len2 = sx * sx + sy * sy;
            area += ax * by - bx * ay;
            // sy cannot be 0 here, because the edge strictly crosses the height cy.
            if ((ay > cy) != (by > cy) && cx < ax + (cy - ay) * sx / sy) {
                inside = !inside;
            }
            // A zero-length edge (a repeated vertex) uses its first point.
            double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((cx - ax) * sx + (cy - ay) * sy) / len2));
            double px = ax + t * sx, py = ay + t * sy, dd = (cx - px) * (cx - px) + (cy - py) * (cy - py);
            if (dd < best) {
                best = dd;
                qx = px;
                qy = py;
                ex = sx;
                ey = sy;
            }
        }
        // Two vertices make a segment, which has no inside.
        inside = inside && n > 2;
        double d = Math.sqrt(best);
        if (!inside && d >= r + slop) {
            return null;
        }
        if (d == 0) { // centre on the outline: push out along the edge's outward normal
            // The sign of the shoelace sum gives the winding, so the normal faces outward for
            // either vertex order.
            double len = Math.sqrt(ex * ex + ey * ey), s = area >= 0 ? 1 / len : -1 / len;
            return new GameTimer(ey * s, -ex * s, r);
        }
        if (inside) { // out through the nearest point of the outline
            // The circle is inside, so the depth is its radius plus the distance back to the
            // outline.
            return new GameTimer((qx - cx) / d, (qy - cy) / d, r + d);
        }
        return new GameTimer((cx - qx) / d, (cy - qy) / d, r - d);
    }
}

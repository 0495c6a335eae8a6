/*
 * Float geometry helpers for point distance, linear interpolation, the largest of four values and
 * a point's farthest distance to a rectangle's corners.
 */
package math;

public final class MathUtils {

    /**
     * For the point (0,0) with r=3, t=4, l=0, b=0, the corner distances are 5, 4, 0 and 3, so the
     * result is 5.
     */
    public static float maxCornerDistance(float sx, float sy, float r, float t, float l, float b) {
        return max4(
                distance(sx, sy, r, t),
                distance(sx, sy, l, t),
                distance(sx, sy, l, b),
                distance(sx, sy, r, b)
        );
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    public static float lerp(float a, float b, float t) {
        return a * (1f - t) + b * t;
    }

    public static float max4(float a, float b, float c, float d) {
        if (a > b && a > c && a > d) return a;
        if (b > c && b > d) return b;
        if (c > d) return c;
        return d;
    }

}

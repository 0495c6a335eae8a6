/*
 * Mutable pair of horizontal and vertical scale factors that defaults to 1 by 1 and prints as, for
 * example, 2.0x0.5.
 */
package app.animation;

public class ScaleXY {
    public ScaleXY() {
        this(1, 1);
    }

    public ScaleXY(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }


    public float scaleX;
    public float scaleY;

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    /**
     * Uses exact float comparison, so values that differ only by rounding count as different.
     */
    public boolean equalsScale(float scaleX, float scaleY) {
        return this.scaleX == scaleX && this.scaleY == scaleY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    @Override
    public String toString() {
        return String.format("%sx%s", getScaleX(), getScaleY());
    }
}

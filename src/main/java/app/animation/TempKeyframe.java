package app.animation;

/**
 * The frame a ValueAnimation is asked about: interpolate stores the arguments and returns this.
 */
public class TempKeyframe<T> {
    public float startTime;
    public float endTime;
    public T startValue;
    public T endValue;
    public float rate;
    public float startOffset;
    public float duration;

    public TempKeyframe<T> interpolate(float startTime, float endTime, T startValue, T endValue,
            float rate, float startOffset, float duration) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.startValue = startValue;
        this.endValue = endValue;
        this.rate = rate;
        this.startOffset = startOffset;
        this.duration = duration;
        return this;
    }
}

/*
 * Supplies a value of type T for an animation, by default the fixed value it was given, and
 * records the KeyframeAnimation it is attached to.
 */
package app.animation;

import app.keyframe.KeyframeAnimation;

public class ValueAnimation<T> {

    public T value = null;

    public ValueAnimation() {
    }

    public ValueAnimation(T value) {
        this.value = value;
    }

    public KeyframeAnimation<?, ?> animation;

    public final TempKeyframe<T> tempKeyframe = new TempKeyframe<>();

    /**
     * Fills the shared tempKeyframe with the arguments and hands it to getValueInternal, which by
     * default ignores it and returns value. This method is final, so only getValueInternal can
     * change the result.
     */
    public final T getValue(
            float startTime, float endTime,
            T startValue, T endValue, float rate,
            float startOffset, float duration) {
        return getValueInternal(tempKeyframe.interpolate(
                startTime, endTime, startValue, endValue,
                rate, startOffset, duration));
    }

    /*
     * 在动画运行时，具体的值以下面这个方法为准，这样可以由外部控制要显示的值
     */
    public T getValueInternal(TempKeyframe<T> keyframe) {
        return value;
    }


    public final void setAnimation(KeyframeAnimation<?, ?> animation) {
        this.animation = animation;
    }
}

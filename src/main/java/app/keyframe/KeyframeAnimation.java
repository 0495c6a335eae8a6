package app.keyframe;

/**
 * An animation over keyframes of K giving values of A; a ValueAnimation is attached to one.
 */
public abstract class KeyframeAnimation<K, A> {
}

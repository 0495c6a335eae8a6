package app.pool;

/**
 * The pool's mark on a Poolable, set by ResettingPool on acquire and release.
 */
public class PoolState {
    public boolean inUse;

    public void setInUse(boolean inUse) {
        this.inUse = inUse;
    }
}

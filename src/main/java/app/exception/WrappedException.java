/*
 * Checked exception that only wraps another throwable as its cause.
 */
package app.exception;

public class WrappedException extends Exception {

    public WrappedException(Throwable cause) {
        super(cause);
    }
}

package e6;

import app.download.OnCancelListener;

/**
 * The obfuscated build's OnCancelListener.
 */
public interface b_2 extends OnCancelListener {
}

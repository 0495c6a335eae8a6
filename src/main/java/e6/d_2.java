package e6;

import app.download.OnPauseListener;

/**
 * The obfuscated build's OnPauseListener.
 */
public interface d_2 extends OnPauseListener {
}

/*
 * Callback for a player control view being shown or attached to a view.
 */
package app.player2;

import android.view.View;

public interface ControlListener {
    void onShow();

    void onViewAttached(ControlView playerControlView, View view);
}

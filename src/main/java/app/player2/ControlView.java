/*
 * Player component contract for a control overlay: showing and hiding its view, binding media of
 * type T through a weak context reference, and setting artwork.
 */
package app.player2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.playercore.PlayerComponent;

import java.lang.ref.WeakReference;

public interface ControlView<T> extends PlayerComponent {
    void hide();

    void setVisible(boolean visible);

    View getView();

    void bindMedia(T media, WeakReference<Context> context, boolean isCache);

    void show();

    void setArtwork(Drawable drawable);
}

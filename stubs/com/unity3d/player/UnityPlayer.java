// Stand-in for the Unity engine's com.unity3d.player.UnityPlayer (no engine is rebuilt): a plain
// FrameLayout the editor screen adds, lifecycle calls that do nothing, and UnitySendMessage, which
// keeps every message it is sent, in order, in `messages` for the start driver and tests to read.
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    /** Each message as {gameObject, method, argument}, oldest first. */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents events) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String argument) {
        messages.add(new String[]{gameObject, method, argument});
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }

    public void lowMemory() {
    }

    public void newIntent(Intent intent) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void configurationChanged(Configuration configuration) {
    }

    /** No engine consumes input, so no event is consumed. */
    public boolean injectEvent(InputEvent event) {
        return false;
    }
}

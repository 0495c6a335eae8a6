/*
 * Saves per-key play state and last track position into the private "VIDEOPLAYERS" preferences,
 * suffixing each key with sPlay so separate players keep separate values.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PlayerPrefs {
    /**
     * Shared static editor, replaced by a fresh one on each save.
     */
    public static SharedPreferences.Editor editor;

    public static void savePlayState(Context context, Boolean State, String sPlay) {
        editor = getPrefs(context).edit();
        editor.putBoolean("isplay" + sPlay, State);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    public static void saveLastTrack(Context context, long lp, String sPlay) {
        editor = getPrefs(context).edit();
        editor.putLong("lptrack" + sPlay, lp);
        editor.commit();
    }

    public static SharedPreferences getPrefs(Context cxt) {
        return cxt.getSharedPreferences("VIDEOPLAYERS", Context.MODE_PRIVATE);
    }
}

package app.prefs;

/** State loaded by BaseApplication on each process start. */
public class AppState {
    public static String data;
}

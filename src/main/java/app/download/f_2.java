package app.download;

/**
 * The obfuscated build's OnStartListener, whose onStart is a.
 */
public interface f_2 extends OnStartListener {

    void a();

    @Override
    default void onStart() {
        a();
    }
}

package e6;

import app.download.OnProgressListener;
import app.download.Progress;
import app.download.j_2;

/**
 * The obfuscated build's OnProgressListener, whose onProgress is a with the progress as j_2.
 */
public interface e_2 extends OnProgressListener {

    void a(j_2 progress);

    @Override
    default void onProgress(Progress progress) {
        a(new j_2(progress));
    }
}

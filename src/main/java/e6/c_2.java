package e6;

import app.download.DownloadResponse;
import app.download.OnDownloadCompleteListener;

/**
 * The obfuscated build's OnDownloadCompleteListener: a on completion, b on error.
 */
public interface c_2 extends OnDownloadCompleteListener {

    void a();

    void b(a_2 error);

    @Override
    default void onDownloadComplete() {
        a();
    }

    @Override
    default void onError(DownloadResponse response) {
        b(new a_2(response));
    }
}

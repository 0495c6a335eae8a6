package app.download;

/**
 * The obfuscated build's Progress: b is the bytes so far, c the total.
 */
public class j_2 {

    public final long b;
    public final long c;

    public j_2(Progress progress) {
        this.b = progress.currentBytes;
        this.c = progress.totalBytes;
    }
}

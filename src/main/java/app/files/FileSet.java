/*
 * Holds an array of files together with a separately stored count, exposed through public fields
 * and getters.
 */
package app.files;

import java.io.File;

public class FileSet {

    public File[] files;

    public int count;

    public FileSet(File[] files, int count) {
        this.files = files;
        this.count = count;
    }

    public File[] getFiles() {
        return files;
    }

    public int getCount() {
        return count;
    }
}

/*
 * Subclasses provide typed reads and writes by key; getMimeType reads the string stored under the
 * "mime" key.
 */
package media.pipeline;

/**
 * Wraps parameters of a media stream.
 */
public abstract class MediaFormatWrapper {
    public abstract void setInteger(String key, int value);

    public abstract int getInteger(String key);

    public abstract String getString(String key);

    public String getMimeType() {
        return getString("mime");
    }
}

/*
 * Holds one MediaStore video as plain fields: content URI, row id, name, duration, modification
 * time, a deleted flag and a file path; the three-argument constructor fills only URI, id and
 * name.
 */
package model;

import android.net.Uri;

/** A video in MediaStore: one of the user's creations. */
public class VideoItem {

    public Uri uri;
    public String name;
    public long duration;
    public long dateModified;
    public boolean deleted;
    private long id;
    private String path;

    public VideoItem() {
    }

    public VideoItem(Uri uri, long id, String name) {
        this.uri = uri;
        this.id = id;
        this.name = name;
    }

    public long getId() { return id; }
    public Uri getUri() { return uri; }
    public void setPath(String path) { this.path = path; }
}

package app.model;

import android.net.Uri;

/** A gallery image: its content Uri and the name of its bucket (folder). */
public class ImageItem {

    public Uri uri;
    public String bucketName;

    public Uri getUri() { return uri; }
    public Uri getPath() { return uri; }
    public void setUri(Uri uri) { this.uri = uri; }
}

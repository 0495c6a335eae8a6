package app.model;

import android.net.Uri;

/** A picked image (uri) and, once cropped, the path of its cropped copy. */
public class CropItem {

    private Uri uri;
    private String path;

    public Uri getUri() { return uri; }
    public Uri getSourceUri() { return uri; }
    public void setUri(Uri uri) { this.uri = uri; }
    public void setSourceUri(Uri uri) { this.uri = uri; }

    public String getPath() { return path; }
    public String getCropPath() { return path; }
    public String getImagePath() { return path; }
    public String getOutputPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public void setOutputPath(String path) { this.path = path; }
}

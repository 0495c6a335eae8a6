/*
 * A plain bean holding one MediaStore entry's id, title, artist, art, duration, path, folder and
 * content Uri, plus selection state, so it can sit in mixed lists alongside header and ad rows.
 */
package app.model;

import android.net.Uri;

/** A song or video found on the device through MediaStore. */
public class MusicItem2 {

    private int id;
    private String title;
    private String artist;
    private String albumArt;
    private long duration;
    private String path;
    private String folderId;
    private Uri uri;
    private boolean selected;
    /** A folder header row rather than a song. */
    public boolean section;
    /** A native-ad row rather than a song. */
    public boolean ad;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    /**
     * setName writes the same title field as setTitle.
     */
    public void setName(String title) { this.title = title; }

    public void setArtist(String artist) { this.artist = artist; }

    public void setAlbumArt(String albumArt) { this.albumArt = albumArt; }
    /**
     * The Uri overload stores the Uri's text form, or null for a null Uri, so albumArt stays a
     * String whichever overload is used.
     */
    public void setAlbumArt(Uri albumArt) { this.albumArt = albumArt == null ? null : albumArt.toString(); }

    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }

    public String getPath() { return path; }
    /**
     * getSourcePath is another name for path.
     */
    public String getSourcePath() { return path; }
    public void setPath(String path) { this.path = path; }

    public void setFolderId(String folderId) { this.folderId = folderId; }

    public Uri getUri() { return uri; }
    public void setUri(Uri uri) { this.uri = uri; }

    public void setSelected(boolean selected) { this.selected = selected; }

    public boolean isSection() { return section; }
    public boolean isAd() { return ad; }
}

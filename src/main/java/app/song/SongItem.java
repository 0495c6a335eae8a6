package app.song;

/** One online song of the music picker and its search, with its download state. */
public class SongItem {

    public int id;
    public String name;
    /** The song's URL on the server. */
    public String url;
    public long fileSize;
    /** Where the song is (or will be) saved. */
    public String localPath;
    public boolean downloaded;
    public boolean downloading;
    public long progress;
    /** A native-ad row rather than a song. */
    public boolean ad;

    /** The saved file once downloaded, else the URL to stream the preview from. */
    public String getPath() {
        return downloaded ? localPath : url;
    }

    public boolean isAd() {
        return ad;
    }
}

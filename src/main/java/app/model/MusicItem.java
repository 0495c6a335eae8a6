/*
 * A plain mutable bean: text fields as the parser sets them, the local paths of downloaded files,
 * and list-row state flags plus a progress value. Several properties are exposed under more than
 * one getter or setter name, and each alias reads or writes a single backing field, so a value set
 * through one name is seen through all of them. Some aliases read a field that differs from what
 * their name suggests, so check the returned field before relying on a getter.
 */
package app.model;

/**
 * One song ("Mbit") theme as AssetFileStore.parseSoundThemes reads it: the song, its big
 * thumbnail and the optional encrypted bundle (Theme_Info), plus the row's state.
 */
public class MusicItem {

    private String id;
    private String themeName;
    private String categoryId;
    private String gameObjectName;
    private String thumbnailSmall;
    private String thumbnailBig;
    private String thumbnailBigPath;
    private String themeInfo;
    private String soundUrl;
    private String soundFileName;
    private String soundPath;
    /**
     * An int, read back through getSizeBytes.
     */
    private int soundSize;
    private String appVersion;
    private String prefName;
    private String mbitPath;
    private String bundleDataPath;
    private boolean selected;
    /**
     * downloaded and downloading are separate flags; no setter clears one when the other is set,
     * so callers keep them consistent.
     */
    private boolean downloaded;
    private boolean downloading;
    private boolean playing;
    private boolean infoVisible;
    /**
     * Stored as given; nothing here limits its range.
     */
    private int progress;
    /** A native-ad row rather than a song. */
    public boolean placeholder;

    /** Download callbacks and the finished-downloads list match rows by this id. */
    public String getId() { return id; }
    /**
     * Takes an int but stores its decimal text, for example setId(42) makes getId return "42";
     * there is no String setter, so id is such text or null before this is called.
     */
    public void setId(int id) { this.id = String.valueOf(id); }

    /**
     * All four names return themeName, the value setThemeName stores.
     */
    public String getName() { return themeName; }
    public String getTitle() { return themeName; }
    public String getSongName() { return themeName; }
    public String getSongTitle() { return themeName; }
    public void setThemeName(String themeName) { this.themeName = themeName; }

    public void setCategoryId(String categoryId) { this.categoryId = categoryId; }

    /** The template id handed to Unity. */
    public String getTemplateId() { return gameObjectName; }
    /**
     * getSongId returns gameObjectName, the same value as getTemplateId, not the id field.
     */
    public String getSongId() { return gameObjectName; }
    public void setGameObjectName(String gameObjectName) { this.gameObjectName = gameObjectName; }

    public String getThumbUrl() { return thumbnailSmall; }
    public void setThumbnailSmall(String thumbnailSmall) { this.thumbnailSmall = thumbnailSmall; }

    /**
     * getImageUrl is the big thumbnail's address; getImagePath reads the separate local path field
     * that setThumbnailBigPath fills.
     */
    public String getImageUrl() { return thumbnailBig; }
    public void setThumbnailBig(String thumbnailBig) { this.thumbnailBig = thumbnailBig; }
    public String getImagePath() { return thumbnailBigPath; }
    public void setThumbnailBigPath(String thumbnailBigPath) { this.thumbnailBigPath = thumbnailBigPath; }

    /** URL of the encrypted bundle, "" when the song has none. */
    public String getMbitUrl() { return themeInfo; }
    /**
     * getAnimPath and getHashKey are further names for themeInfo and return exactly what
     * getMbitUrl returns.
     */
    public String getAnimPath() { return themeInfo; }
    public String getHashKey() { return themeInfo; }
    public void setThemeInfo(String themeInfo) { this.themeInfo = themeInfo; }

    /**
     * These three return soundUrl, the remote address, whereas getAudioUrl and getPreviewPath
     * below return the local soundPath.
     */
    public String getPreviewUrl() { return soundUrl; }
    public String getRemotePath() { return soundUrl; }
    public String getSourcePath() { return soundUrl; }
    public void setSoundUrl(String soundUrl) { this.soundUrl = soundUrl; }

    /**
     * All three setter names write soundFileName.
     */
    public void setSoundFileName(String soundFileName) { this.soundFileName = soundFileName; }
    public void setFileName(String soundFileName) { this.soundFileName = soundFileName; }
    public void setDisplayName(String soundFileName) { this.soundFileName = soundFileName; }

    /** Where the song is saved, and played from once downloaded. */
    public String getSoundPath() { return soundPath; }
    public String getSongPath() { return soundPath; }
    /**
     * getAudioUrl returns the local soundPath, not a remote URL.
     */
    public String getAudioUrl() { return soundPath; }
    public String getPreviewPath() { return soundPath; }
    public void setSoundPath(String soundPath) { this.soundPath = soundPath; }
    public void setLocalPath(String soundPath) { this.soundPath = soundPath; }

    public int getSizeBytes() { return soundSize; }
    public void setSoundSize(int soundSize) { this.soundSize = soundSize; }

    /**
     * Writes appVersion, which is a field separate from prefName; getPrefabName does not read it.
     */
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }

    /** App_Version: the bundle's prefab and file stem. */
    public String getPrefabName() { return prefName; }
    public void setPrefName(String prefName) { this.prefName = prefName; }

    /**
     * getMbitPath, getEncryptedPath and getBundlePath all return mbitPath; the decrypted copy's
     * path is the separate bundleDataPath.
     */
    public String getMbitPath() { return mbitPath; }
    public String getEncryptedPath() { return mbitPath; }
    public String getBundlePath() { return mbitPath; }
    public void setMbitPath(String mbitPath) { this.mbitPath = mbitPath; }

    public String getDecryptedPath() { return bundleDataPath; }
    public void setBundleDataPath(String bundleDataPath) { this.bundleDataPath = bundleDataPath; }

    public void setSelected(boolean selected) { this.selected = selected; }

    /**
     * isPromoted is another name for the public placeholder field, which has no setter and is
     * assigned directly.
     */
    public boolean isPlaceholder() { return placeholder; }
    public boolean isPromoted() { return placeholder; }

    public boolean isDownloaded() { return downloaded; }
    public void setDownloaded(boolean downloaded) { this.downloaded = downloaded; }
    /**
     * setReady writes the same downloaded flag as setDownloaded.
     */
    public void setReady(boolean downloaded) { this.downloaded = downloaded; }

    public boolean isDownloading() { return downloading; }
    public void setDownloading(boolean downloading) { this.downloading = downloading; }

    public int getProgress() { return progress; }
    public int getDownloadProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }

    public boolean isPlaying() { return playing; }
    public void setPlaying(boolean playing) { this.playing = playing; }

    public boolean isInfoVisible() { return infoVisible; }
    public void setInfoVisible(boolean infoVisible) { this.infoVisible = infoVisible; }
}

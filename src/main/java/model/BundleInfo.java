package model;

/**
 * A particle or effect bundle as AssetFileStore.parseThemes / parseParticleGroups read it: the
 * encrypted .mbit download, the decrypted .unity3d Unity loads and its sound.
 */
public class BundleInfo {

    private String gameObjectName;
    private String themeName;
    private String bundleUrl;
    private String mbitPath;
    private String bundleDataPath;
    private String thumbnailUrl;
    private String thumbnailBig;
    private String premium;
    private String themeInfo;
    private String themeInfoPath;
    private String uniqueId;
    private String downloadAt;
    private String newFlag;
    private String lockStatus;
    private boolean theme;
    private boolean downloaded;
    private boolean downloading;
    private int progress;

    /** The prefab name; also the key of the watched-ad and favourite lists. */
    public String getGameObjectName() { return gameObjectName; }
    public String getPrefbName() { return gameObjectName; }
    public String getKey() { return gameObjectName; }
    public String getId() { return gameObjectName; }
    public void setGameObjectName(String gameObjectName) { this.gameObjectName = gameObjectName; }

    public String getName() { return themeName; }
    public void setThemeName(String themeName) { this.themeName = themeName; }

    /** Download URL of the encrypted bundle; "" for a bundle shipped in the assets. */
    public String getBundlePath() { return bundleUrl; }
    public void setBundleUrl(String bundleUrl) { this.bundleUrl = bundleUrl; }

    public String getEncryptedPath() { return mbitPath; }
    public String getPath() { return mbitPath; }
    public void setMbitPath(String mbitPath) { this.mbitPath = mbitPath; }

    public String getBundleFilePath() { return bundleDataPath; }
    public void setBundleDataPath(String bundleDataPath) { this.bundleDataPath = bundleDataPath; }

    public String getThumbnail() { return thumbnailUrl; }
    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }
    public void setThumbnailBig(String thumbnailBig) { this.thumbnailBig = thumbnailBig; }

    /** "1" marks a premium bundle. */
    public String getIsPro() { return premium; }
    public void setPremium(String premium) { this.premium = premium; }

    /** Theme_Info holds the sound's URL; themeInfoPath is where it is saved. */
    public String getSoundPath() { return themeInfo; }
    public void setThemeInfo(String themeInfo) { this.themeInfo = themeInfo; }
    public String getLocalSoundPath() { return themeInfoPath; }
    public String getIconPath() { return themeInfoPath; }
    public void setThemeInfoPath(String themeInfoPath) { this.themeInfoPath = themeInfoPath; }

    public void setUniqueId(String uniqueId) { this.uniqueId = uniqueId; }
    public void setDownloadAt(String downloadAt) { this.downloadAt = downloadAt; }
    public void setNewFlag(String newFlag) { this.newFlag = newFlag; }
    public void setTheme(boolean theme) { this.theme = theme; }

    /** "0" once the bundle was unlocked by a watched ad. */
    public void setStatus(String lockStatus) { this.lockStatus = lockStatus; }
    public void setRewardCount(String lockStatus) { this.lockStatus = lockStatus; }

    public boolean isAvailableOffline() { return downloaded; }
    public void setDownloaded(boolean downloaded) { this.downloaded = downloaded; }
    public void setAvailableOffline(boolean downloaded) { this.downloaded = downloaded; }
    public void setAvailable(boolean downloaded) { this.downloaded = downloaded; }
    public void setExists(boolean downloaded) { this.downloaded = downloaded; }

    public boolean isDownloading() { return downloading; }
    public void setDownloading(boolean downloading) { this.downloading = downloading; }

    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
}

/*
 * A plain mutable bean: text fields as the parser sets them, the local paths of each downloaded
 * file (encrypted bundle and its decrypted target, transition, particle, image zip and its unpack
 * folder, song), and list-row state. Only getPreviewPath and getPrefabName combine two fields,
 * each taking the first when it is not null and otherwise the second; every other getter returns
 * one field as is. Several aliases read a field whose name does not match the getter, so check
 * which field is returned rather than trusting the getter's name.
 */
package app.model;

/**
 * One photo-story template (or, from parseTransitionThemes, one transition) as AssetFileStore
 * parses it from the cached theme JSON. The screens were written against several spellings of the
 * same properties; each extra spelling below reads the one field the parser fills.
 */
public class PhotoStoryItem {

    private int id;
    private String premium;
    private String name;
    private String themeName;
    private String gameObjectName;
    private String thumbnailSmall;
    private String themeBundleUrl;
    private String themeBundlePath;
    /**
     * Read only through the bundle-path getters further down, never through any icon getter.
     */
    private String tabIconPath;
    private String themeCounter;
    private String categoryId;
    private String appVersion;
    private String appVersionPath;
    private String themeType;
    private String withImage;
    private String withImageFlag;
    /**
     * Kept as text because it may be a count or a word; callers parse it.
     */
    private String imageCount;
    private String transitionPref;
    private String transitionUrl;
    private String transitionFilePath;
    private String transitionDataPath;
    private String particlePref;
    private String particleUrl;
    private String particleFilePath;
    private String particleDataPath;
    private String photoUrl;
    private String photoFileName;
    private String photoPath;
    private String quasaTixDir;
    private String storyPath;
    private String dripImage;
    private String removeImage;
    private String lockStatus;
    private boolean downloaded;
    private boolean downloading;
    private boolean playing;
    private boolean selected;
    private boolean ad;
    private int progress;

    /**
     * A numeric id, separate from name, which is the text key.
     */
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    /** "1" marks a premium template. */
    public String getPremiumFlag() { return premium; }
    /**
     * getPremium, getTemplateFlag and getAudioFlag all return premium, so the same "1" test
     * applies to each.
     */
    public String getPremium() { return premium; }
    public String getTemplateFlag() { return premium; }
    public String getAudioFlag() { return premium; }
    public void setPremium(String premium) { this.premium = premium; }

    /** The key the download callbacks, the unlock lists and lastChosenAudio use. */
    public String getName() { return name; }
    /**
     * getAnimFileName, getTemplateId and getAudioName all return name, so any of them can be
     * compared with the key the callbacks store.
     */
    public String getAnimFileName() { return name; }
    public String getTemplateId() { return name; }
    public String getAudioName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getTitle() { return themeName; }
    /**
     * getSearchText returns the same themeName as getTitle.
     */
    public String getSearchText() { return themeName; }
    public void setThemeName(String themeName) { this.themeName = themeName; }

    /** The prefab inside the bundle, also the folder the image zip unpacks into. */
    public String getGameObjectName() { return gameObjectName; }
    /**
     * These four names and getGameObjectName all return gameObjectName.
     */
    public String getImageFolderName() { return gameObjectName; }
    public String getBundlePrefabName() { return gameObjectName; }
    public String getBundleName() { return gameObjectName; }
    public String getFolderName() { return gameObjectName; }
    public void setGameObjectName(String gameObjectName) { this.gameObjectName = gameObjectName; }

    public String getThumbUrl() { return thumbnailSmall; }
    public String getThumbnailUrl() { return thumbnailSmall; }
    public void setThumbnailSmall(String thumbnailSmall) { this.thumbnailSmall = thumbnailSmall; }

    /** Theme_Bundle: the encrypted bundle, downloaded to the photo dir. */
    public String getBundleUrl() { return themeBundleUrl; }
    /**
     * getPreviewUrl returns the Theme_Bundle URL, the same as getBundleUrl.
     */
    public String getPreviewUrl() { return themeBundleUrl; }
    public void setThemeBundleUrl(String themeBundleUrl) { this.themeBundleUrl = themeBundleUrl; }

    /**
     * These four and the three at the end of this group return themeBundlePath; only
     * getPreviewPath adds a fallback.
     */
    public String getEncryptedBundlePath() { return themeBundlePath; }
    public String getBundleSourcePath() { return themeBundlePath; }
    public String getQuasaTixSourcePath() { return themeBundlePath; }
    public String getBundleFilePath() { return themeBundlePath; }
    // Stories keep their bundle here; the editor's transitions (parseTransitionThemes) only their downloaded file.
    public String getPreviewPath() { return themeBundlePath != null ? themeBundlePath : transitionFilePath; }
    public String getMainPath() { return themeBundlePath; }
    public String getFolderPath() { return themeBundlePath; }
    public String getThemePath() { return themeBundlePath; }
    public void setThemeBundlePath(String themeBundlePath) { this.themeBundlePath = themeBundlePath; }

    /** Where the encrypted bundle is decrypted to before Unity loads it. */
    public String getBundlePath() { return tabIconPath; }
    /**
     * All four names return tabIconPath, the same as getBundlePath.
     */
    public String getDecryptedBundlePath() { return tabIconPath; }
    public String getBundleTargetPath() { return tabIconPath; }
    public String getQuasaTixBundlePath() { return tabIconPath; }
    public String getDestinationPath() { return tabIconPath; }
    public void setTabIconPath(String tabIconPath) { this.tabIconPath = tabIconPath; }

    public void setThemeCounter(String themeCounter) { this.themeCounter = themeCounter; }
    public void setCategoryId(String categoryId) { this.categoryId = categoryId; }

    /** App_Version carries the song's URL; appVersionPath is where the song is saved. */
    public String getSongUrl() { return appVersion; }
    /**
     * getFullUrl returns appVersion, the same as getSongUrl.
     */
    public String getFullUrl() { return appVersion; }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }

    /**
     * All six names return appVersionPath; getThumbPath too gives the song's saved path, not a
     * thumbnail.
     */
    public String getSongPath() { return appVersionPath; }
    public String getSoundPath() { return appVersionPath; }
    public String getSoundFilePath() { return appVersionPath; }
    public String getAudioPath() { return appVersionPath; }
    public String getThumbPath() { return appVersionPath; }
    public String getFullPath() { return appVersionPath; }
    public void setAppVersionPath(String appVersionPath) { this.appVersionPath = appVersionPath; }

    /** "particle", "photo_story" or "drip". */
    public String getThemeType() { return themeType; }
    public String getType() { return themeType; }
    public String getTemplateType() { return themeType; }
    /**
     * getTemplatePath returns themeType, one of the type words, not a file path.
     */
    public String getTemplatePath() { return themeType; }
    public String getItemType() { return themeType; }
    public void setThemeType(String themeType) { this.themeType = themeType; }

    /** "with_img" when the user's photos (or the theme's image zip) are used. */
    public String getImageMode() { return withImage; }
    /**
     * Each of these names, including the particle ones, returns withImage.
     */
    public String getImageType() { return withImage; }
    public String getParticleMode() { return withImage; }
    public String getParticleType() { return withImage; }
    public String getMode() { return withImage; }
    public String getStyle() { return withImage; }
    public void setWithImage(String withImage) { this.withImage = withImage; }
    public void setWithImageFlag(String withImageFlag) { this.withImageFlag = withImageFlag; }

    /** no_of_img: a count or "unlimited". */
    public String getMaxImages() { return imageCount; }
    public String getImageLimit() { return imageCount; }
    public String getItemLimit() { return imageCount; }
    public String getMaxItems() { return imageCount; }
    public void setImageCount(String imageCount) { this.imageCount = imageCount; }

    public String getTransitionPrefabName() { return transitionPref; }
    /**
     * getUnity3dName returns transitionPref, like getTransitionPrefabName.
     */
    public String getUnity3dName() { return transitionPref; }
    public void setTransitionPref(String transitionPref) { this.transitionPref = transitionPref; }

    public String getTransitionUrl() { return transitionUrl; }
    /**
     * These three return transitionUrl; getDownloadUrl gives only the transition's address, not
     * the bundle's or the particle's.
     */
    public String getTransitionBundleUrl() { return transitionUrl; }
    public String getUnity3dUrl() { return transitionUrl; }
    public String getDownloadUrl() { return transitionUrl; }
    public void setTransitionUrl(String transitionUrl) { this.transitionUrl = transitionUrl; }

    /**
     * All ten names return transitionFilePath, including getVideoPath, getConfigPath and
     * getFilePath.
     */
    public String getEncryptedTransitionPath() { return transitionFilePath; }
    public String getEncryptedTransitionBundlePath() { return transitionFilePath; }
    public String getTransitionSourcePath() { return transitionFilePath; }
    public String getTransitionSrcPath() { return transitionFilePath; }
    public String getUnity3dPath() { return transitionFilePath; }
    public String getFilePath() { return transitionFilePath; }
    public String getLocalPath() { return transitionFilePath; }
    public String getExtraFilePath() { return transitionFilePath; }
    public String getConfigPath() { return transitionFilePath; }
    public String getVideoPath() { return transitionFilePath; }
    public void setTransitionFilePath(String transitionFilePath) { this.transitionFilePath = transitionFilePath; }

    public String getTransitionBundlePath() { return transitionDataPath; }
    public String getLocalTransitionBundlePath() { return transitionDataPath; }
    /**
     * getDecryptedPath gives the transition's decrypted path; the decrypted theme bundle is read
     * through getDecryptedBundlePath instead.
     */
    public String getDecryptedPath() { return transitionDataPath; }
    public void setTransitionDataPath(String transitionDataPath) { this.transitionDataPath = transitionDataPath; }

    /**
     * The raw particle prefab, null for non-particle themes unless set; getPrefabName below falls
     * back from it.
     */
    public String getParticlePrefabName() { return particlePref; }
    /** The prefab Unity loads: a particle theme's particle prefab, else the GameobjectName (stories, drips, transitions). */
    public String getPrefabName() { return particlePref != null ? particlePref : gameObjectName; }
    public void setParticlePref(String particlePref) { this.particlePref = particlePref; }

    public String getParticleUrl() { return particleUrl; }
    public String getParticleBundleUrl() { return particleUrl; }
    /**
     * getArchiveUrl returns particleUrl, like getParticleUrl.
     */
    public String getArchiveUrl() { return particleUrl; }
    public void setParticleUrl(String particleUrl) { this.particleUrl = particleUrl; }

    /**
     * All eight names return particleFilePath, including getArchivePath and getEffectPath.
     */
    public String getEncryptedParticlePath() { return particleFilePath; }
    public String getEncryptedParticleBundlePath() { return particleFilePath; }
    public String getParticleSourcePath() { return particleFilePath; }
    public String getParticleSrcPath() { return particleFilePath; }
    public String getArchivePath() { return particleFilePath; }
    public String getParticlePath() { return particleFilePath; }
    public String getParticleFilePath() { return particleFilePath; }
    public String getEffectPath() { return particleFilePath; }
    public void setParticleFilePath(String particleFilePath) { this.particleFilePath = particleFilePath; }

    /**
     * particleDataPath is separate from particleFilePath above; these two names return only it.
     */
    public String getParticleBundlePath() { return particleDataPath; }
    public String getLocalParticleBundlePath() { return particleDataPath; }
    public void setParticleDataPath(String particleDataPath) { this.particleDataPath = particleDataPath; }

    /** The image zip of a "with_img" particle template (its Theme_Bundle). */
    public String getPhotoUrl() { return photoUrl; }
    public String getImageZipUrl() { return photoUrl; }
    /**
     * getImageUrl returns the image zip's URL, not a thumbnail.
     */
    public String getImageUrl() { return photoUrl; }
    public void setPhotoUrl(String photoUrl) { this.photoUrl = photoUrl; }
    public void setPhotoFileName(String photoFileName) { this.photoFileName = photoFileName; }

    /**
     * All seven names return photoPath, the zip file's local path; getImageSourceDir too returns
     * the zip path, while the unpack folder is quasaTixDir below.
     */
    public String getImageZipPath() { return photoPath; }
    public String getImagePath() { return photoPath; }
    public String getImageSourceDir() { return photoPath; }
    public String getImageSourcePath() { return photoPath; }
    public String getImageBundlePath() { return photoPath; }
    public String getImagesZipPath() { return photoPath; }
    public String getImageFilePath() { return photoPath; }
    public void setPhotoPath(String photoPath) { this.photoPath = photoPath; }

    /** The folder the image zip is unpacked into. */
    public String getImageFolderPath() { return quasaTixDir; }
    /**
     * All four names return quasaTixDir, the same as getImageFolderPath.
     */
    public String getImageOutputDir() { return quasaTixDir; }
    public String getImageDestinationDir() { return quasaTixDir; }
    public String getImageDirectory() { return quasaTixDir; }
    public String getImagesDirPath() { return quasaTixDir; }
    public void setQuasaTixDir(String quasaTixDir) { this.quasaTixDir = quasaTixDir; }
    public void setStoryPath(String storyPath) { this.storyPath = storyPath; }

    /** Drip templates: names joined by MyApplication.emptyPlaceholder. */
    public String getDripImage() { return dripImage; }
    /**
     * getEffectNamesA reads dripImage and getEffectNamesB reads removeImage; both hold joined
     * names that callers must split.
     */
    public String getEffectNamesA() { return dripImage; }
    public void setDripImage(String dripImage) { this.dripImage = dripImage; }
    public String getEffectNamesB() { return removeImage; }
    public void setRemoveImage(String removeImage) { this.removeImage = removeImage; }

    /** "0" once the template was unlocked by a watched ad. */
    public void setLockStatus(String lockStatus) { this.lockStatus = lockStatus; }
    /**
     * setWatchAdsFlag writes the same lockStatus as setLockStatus.
     */
    public void setWatchAdsFlag(String lockStatus) { this.lockStatus = lockStatus; }

    public boolean isDownloaded() { return downloaded; }
    /**
     * isAvailableOffline returns downloaded; the four setters below all write that one flag.
     */
    public boolean isAvailableOffline() { return downloaded; }
    public void setDownloaded(boolean downloaded) { this.downloaded = downloaded; }
    public void setAvailable(boolean downloaded) { this.downloaded = downloaded; }
    public void setReady(boolean downloaded) { this.downloaded = downloaded; }
    public void setAvailableOffline(boolean downloaded) { this.downloaded = downloaded; }

    /**
     * downloading is separate from downloaded; no setter here clears one when the other changes.
     */
    public boolean isDownloading() { return downloading; }
    public void setDownloading(boolean downloading) { this.downloading = downloading; }

    public int getProgress() { return progress; }
    public int getDownloadProgress() { return progress; }
    /**
     * Stored as given; nothing here limits its range.
     */
    public void setProgress(int progress) { this.progress = progress; }

    public boolean isPlaying() { return playing; }
    public void setPlaying(boolean playing) { this.playing = playing; }

    public void setSelected(boolean selected) { this.selected = selected; }

    /** A native-ad row in a template list. */
    public boolean isAd() { return ad; }
    public void setAd(boolean ad) { this.ad = ad; }
}

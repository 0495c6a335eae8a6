/*
 * Keeps one theme's values as plain strings and flags, stored exactly as given with no parsing or
 * checks, so null stays null. Many fields have two or more setters and several getters under
 * different names, and each of them reads or writes one single field. A value set under one name
 * is therefore read back under every other name for that field, and when two setters of the same
 * field are called, the later call wins.
 */
package model;

/**
 * A theme sent in a push message or deep link (HomeMainActivity.parseThemeData and
 * UnityPlayerMainActivity.parseTheme): a "video" model with its download URLs and local paths, or
 * a "text"/"image" model. The editor's download steps use other spellings for the same parts;
 * those read the fields below.
 */
public class ThemeItem {

    private String themeType;
    private String model;
    private String themeName;
    private String thumbnailUrl;
    private String gameObjectName;
    private String withImage;
    private String withImageFlag;
    /**
     * Kept as a String; nothing here checks that it holds a number.
     */
    private String noOfImages;
    private String soundUrl;
    private String soundPath;
    private String transitionPrefab;
    private String transitionUrl;
    private String transitionPath;
    private String transitionBundlePath;
    private String particlePrefab;
    private String particleUrl;
    private String particlePath;
    private String particleBundlePath;
    private String imagesZipUrl;
    private String imagesZipPath;
    private String imagesFolderPath;
    private String themeBundleUrl;
    private String bundlePath;
    private String decryptedBundlePath;
    private String dripImages;
    private String removeImages;
    private String text;
    private String imageUrl;
    /**
     * The three download fields are independent: setting one leaves the other two as they were.
     */
    private boolean downloaded;
    private boolean downloading;
    private int progress;

    /** "particle", "photo_story", "drip", "text" or "image". */
    public String getThemeType() { return themeType; }
    /**
     * Stored unchecked, so a value outside the five listed is kept as it is.
     */
    public void setThemeType(String themeType) { this.themeType = themeType; }

    /** "video" for a template; anything else carries only text or an image. */
    public String getModel() { return model; }
    /**
     * Stored unchecked; only the value decides which kind of theme this is.
     */
    public void setModel(String model) { this.model = model; }

    public String getThemeName() { return themeName; }
    public void setThemeName(String themeName) { this.themeName = themeName; }

    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }
    /**
     * Writes the same field as setThumbnailUrl, so whichever of the two runs last decides the
     * stored URL.
     */
    public void setThumbSmall(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }

    public String getGameObjectName() { return gameObjectName; }
    /**
     * Returns gameObjectName, the same value as getGameObjectName.
     */
    public String getBaseName() { return gameObjectName; }
    public void setGameObjectName(String gameObjectName) { this.gameObjectName = gameObjectName; }

    public String getWithImage() { return withImage; }
    public String getWithImgValue() { return withImage; }
    public void setWithImage(String withImage) { this.withImage = withImage; }
    /**
     * Alias of setWithImage: after setWithImage("1") then setWithImgValue("0"), both getWithImage
     * and getWithImgValue return "0".
     */
    public void setWithImgValue(String withImage) { this.withImage = withImage; }

    public void setWithImageFlag(String withImageFlag) { this.withImageFlag = withImageFlag; }
    /**
     * Writes withImageFlag, a field separate from withImage, so it leaves getWithImage unchanged.
     */
    public void setImageFlag(String withImageFlag) { this.withImageFlag = withImageFlag; }

    public String getNoOfImages() { return noOfImages; }
    public void setNoOfImages(String noOfImages) { this.noOfImages = noOfImages; }
    /**
     * Alias of setNoOfImages for the same field.
     */
    public void setNoOfImg(String noOfImages) { this.noOfImages = noOfImages; }

    /** Sound_File, and where it is saved. */
    public String getBundleUrl() { return soundUrl; }
    /**
     * setSoundUrl and setSoundFile both write the field getBundleUrl reads: setSoundUrl("a")
     * followed by setSoundFile("b") leaves getBundleUrl returning "b".
     */
    public void setSoundUrl(String soundUrl) { this.soundUrl = soundUrl; }
    public void setSoundFile(String soundUrl) { this.soundUrl = soundUrl; }

    public String getSoundPath() { return soundPath; }
    public String getSoundLocalPath() { return soundPath; }
    /**
     * This and the other five getters next to it all return soundPath, so each gives the sound's
     * saved path, not a separate bundle, temp or asset file.
     */
    public String getBundleFilePath() { return soundPath; }
    public String getFilePath() { return soundPath; }
    public String getTempPath() { return soundPath; }
    public String getAssetPath() { return soundPath; }
    public void setSoundPath(String soundPath) { this.soundPath = soundPath; }

    public String getTransitionPrefab() { return transitionPrefab; }
    public void setTransitionPrefab(String transitionPrefab) { this.transitionPrefab = transitionPrefab; }
    /**
     * Alias of setTransitionPrefab.
     */
    public void setTranPref(String transitionPrefab) { this.transitionPrefab = transitionPrefab; }

    public String getDownloadUrl() { return transitionUrl; }
    public void setTransitionUrl(String transitionUrl) { this.transitionUrl = transitionUrl; }
    /**
     * Stores into transitionUrl, so it changes what getDownloadUrl returns, not what
     * getTransitionPath returns.
     */
    public void setTranPath(String transitionUrl) { this.transitionUrl = transitionUrl; }

    /** The downloaded (encrypted) transition bundle. */
    public String getTransitionPath() { return transitionPath; }
    /**
     * getImageFilePath and getThumbPath both return transitionPath, the downloaded transition
     * bundle.
     */
    public String getImageFilePath() { return transitionPath; }
    public String getThumbPath() { return transitionPath; }
    public void setTransitionPath(String transitionPath) { this.transitionPath = transitionPath; }
    public void setTranLocalPath(String transitionPath) { this.transitionPath = transitionPath; }

    /** Where the transition bundle is decrypted to for Unity. */
    public String getTransitionBundlePath() { return transitionBundlePath; }
    /**
     * Returns the same field as getTransitionBundlePath; setTranUnityPath below writes it too.
     */
    public String getTranUnityPath() { return transitionBundlePath; }
    public void setTransitionBundlePath(String transitionBundlePath) { this.transitionBundlePath = transitionBundlePath; }
    public void setTranUnityPath(String transitionBundlePath) { this.transitionBundlePath = transitionBundlePath; }

    public String getParticlePrefab() { return particlePrefab; }
    public void setParticlePrefab(String particlePrefab) { this.particlePrefab = particlePrefab; }
    /**
     * Alias of setParticlePrefab.
     */
    public void setParticlePref(String particlePrefab) { this.particlePrefab = particlePrefab; }

    /**
     * Returns particleUrl, which only setParticleUrl writes.
     */
    public String getUrl() { return particleUrl; }
    public void setParticleUrl(String particleUrl) { this.particleUrl = particleUrl; }

    /** The downloaded (encrypted) particle bundle. */
    public String getParticlePath() { return particlePath; }
    /**
     * Returns particlePath, the downloaded particle bundle.
     */
    public String getVideoFilePath() { return particlePath; }
    public void setParticlePath(String particlePath) { this.particlePath = particlePath; }
    public void setParticleLocalPath(String particlePath) { this.particlePath = particlePath; }

    public String getParticleBundlePath() { return particleBundlePath; }
    /**
     * Alias getter of particleBundlePath, the decrypted particle bundle; setParticleUnityPath
     * below writes the same field.
     */
    public String getParticleUnityPath() { return particleBundlePath; }
    public void setParticleBundlePath(String particleBundlePath) { this.particleBundlePath = particleBundlePath; }
    public void setParticleUnityPath(String particleBundlePath) { this.particleBundlePath = particleBundlePath; }

    /** A "with_img" particle theme's image zip (its Theme_Bundle). */
    public String getImagesZipUrl() { return imagesZipUrl; }
    /**
     * getAssetUrl and getBundleName both return imagesZipUrl; setBundleName writes that field too,
     * which is separate from themeBundleUrl.
     */
    public String getAssetUrl() { return imagesZipUrl; }
    public String getBundleName() { return imagesZipUrl; }
    public void setImagesZipUrl(String imagesZipUrl) { this.imagesZipUrl = imagesZipUrl; }
    public void setBundleName(String imagesZipUrl) { this.imagesZipUrl = imagesZipUrl; }

    public String getImagesZipPath() { return imagesZipPath; }
    /**
     * getImageLocalPath, getPreviewFilePath and getPreviewPath all return imagesZipPath, where the
     * image zip is saved.
     */
    public String getImageLocalPath() { return imagesZipPath; }
    public String getPreviewFilePath() { return imagesZipPath; }
    public String getPreviewPath() { return imagesZipPath; }
    public void setImagesZipPath(String imagesZipPath) { this.imagesZipPath = imagesZipPath; }
    public void setImageLocalPath(String imagesZipPath) { this.imagesZipPath = imagesZipPath; }

    public String getImagesFolderPath() { return imagesFolderPath; }
    public void setImagesFolderPath(String imagesFolderPath) { this.imagesFolderPath = imagesFolderPath; }
    /**
     * Alias of setImagesFolderPath; the folder path is kept apart from the zip's own path.
     */
    public void setImageDir(String imagesFolderPath) { this.imagesFolderPath = imagesFolderPath; }

    public String getThemeBundleUrl() { return themeBundleUrl; }
    public void setThemeBundleUrl(String themeBundleUrl) { this.themeBundleUrl = themeBundleUrl; }
    /**
     * Writes themeBundleUrl, which differs from the sound URL returned by getBundleUrl and from
     * the zip URL returned by getBundleName.
     */
    public void setThemeBundle(String themeBundleUrl) { this.themeBundleUrl = themeBundleUrl; }

    /** The downloaded (encrypted) theme bundle. */
    public String getBundlePath() { return bundlePath; }
    /**
     * getBundleLocalPath and getOutputPath return the encrypted bundle path, not
     * decryptedBundlePath.
     */
    public String getBundleLocalPath() { return bundlePath; }
    public String getOutputPath() { return bundlePath; }
    public void setBundlePath(String bundlePath) { this.bundlePath = bundlePath; }
    public void setBundleLocalPath(String bundlePath) { this.bundlePath = bundlePath; }

    public String getDecryptedBundlePath() { return decryptedBundlePath; }
    public void setDecryptedBundlePath(String decryptedBundlePath) { this.decryptedBundlePath = decryptedBundlePath; }
    /**
     * Alias of setDecryptedBundlePath.
     */
    public void setBundleUnityPath(String decryptedBundlePath) { this.decryptedBundlePath = decryptedBundlePath; }

    /** Drip themes: names joined by MyApplication.emptyPlaceholder. */
    public String getDripImages() { return dripImages; }
    /**
     * Kept as one joined string; splitting it into names is left to the code that reads it.
     */
    public void setDripImages(String dripImages) { this.dripImages = dripImages; }
    public void setDripImg(String dripImages) { this.dripImages = dripImages; }

    public String getRemoveImages() { return removeImages; }
    public void setRemoveImages(String removeImages) { this.removeImages = removeImages; }
    /**
     * Alias of setRemoveImages.
     */
    public void setRemoveImage(String removeImages) { this.removeImages = removeImages; }

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }

    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

    public boolean isDownloaded() { return downloaded; }
    public void setDownloaded(boolean downloaded) { this.downloaded = downloaded; }
    /**
     * setAvailable and setCompleted both write the flag isDownloaded returns.
     */
    public void setAvailable(boolean downloaded) { this.downloaded = downloaded; }
    public void setCompleted(boolean downloaded) { this.downloaded = downloaded; }

    /**
     * Leaves downloaded and progress as they were.
     */
    public void setDownloading(boolean downloading) { this.downloading = downloading; }

    /**
     * setProgress and setDownloadProgress write the same int with no range check, so a value such
     * as -1 or 150 is stored as given.
     */
    public void setProgress(int progress) { this.progress = progress; }
    public void setDownloadProgress(int progress) { this.progress = progress; }
}

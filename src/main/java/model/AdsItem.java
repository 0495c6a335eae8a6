/*
 * Holds one listed app's name, package name, two thumbnail URLs and an installed flag, each set
 * and read through plain accessors with no checks.
 */
package model;

/** One of the maker's other apps listed on the "more apps" screen. */
public class AdsItem {

    private String name;
    private String packageName;
    private String bigThumbnail;
    private String smallThumbnail;
    /**
     * Starts false until setInstalled is called; nothing here checks whether the package is on the
     * device.
     */
    private boolean installed;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }

    public String getBigThumbnail() { return bigThumbnail; }
    public void setBigThumbnail(String bigThumbnail) { this.bigThumbnail = bigThumbnail; }

    public String getSmallThumbnail() { return smallThumbnail; }
    public void setSmallThumbnail(String smallThumbnail) { this.smallThumbnail = smallThumbnail; }

    public boolean isInstalled() { return installed; }
    public void setInstalled(boolean installed) { this.installed = installed; }
}

package model;

/**
 * A tab of themes, songs or particles. Ids and counts are kept as the strings the cached JSON
 * holds; the screens parse them when they need numbers.
 */
public class Category {

    private String id;
    private String name;
    private String image;
    private String totalCount;
    private int iconResId;

    public String getId() { return id; }
    public String getCategoryId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getName() { return name; }
    public String getCategoryName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getImageUrl() { return image; }
    public String getThumbnailUrl() { return image; }
    public void setImage(String image) { this.image = image; }
    public void setImageUrl(String image) { this.image = image; }

    /** themes_total_count; the pseudo-tabs ("Trending", "New") set "-1" through setCode/setSlug. */
    public String getTotalCount() { return totalCount; }
    public void setTotalCount(String totalCount) { this.totalCount = totalCount; }
    public void setCode(String totalCount) { this.totalCount = totalCount; }
    public void setSlug(String totalCount) { this.totalCount = totalCount; }

    public int getIconResId() { return iconResId; }
    public void setIconResId(int iconResId) { this.iconResId = iconResId; }
    public void setIcon(int iconResId) { this.iconResId = iconResId; }
    public void setIconRes(int iconResId) { this.iconResId = iconResId; }
}

/*
 * Describes a downloadable entry with a title, local path, source URL and cancel call, and a
 * readiness and size that depend on player options.
 */
package app.files;

import app.video.PlayerOptions;

public interface DownloadItem {

    public String getTitle();

    public void setTitle(String title);

    public boolean isReady(PlayerOptions options);

    public long getSize(PlayerOptions options);

    public String getPath();

    public String getUrl();

    public void cancel();
}

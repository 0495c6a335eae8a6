package app.download;

/**
 * Mutable flags plus the final response for one download. Nothing here keeps the flags consistent:
 * completed and cancelled can both be true, and response stays null until setResponse is called.
 */
public class DownloadState {

    public boolean        completed;
    public DownloadResponse response;

    public boolean        cancelled;
    public boolean        started;

    public DownloadState() {
    }


    /**
     * Gets response.
     *
     * @return the response
     */
    public DownloadResponse getResponse() {
        return response;
    }

    /**
     * Is cancelled boolean.
     *
     * @return the boolean
     */
    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isCompleted() {
        return completed;
    }

    /**
     * Is started boolean.
     *
     * @return the boolean
     */
    public boolean isStarted() {
        return started;
    }

    /**
     * Sets cancelled.
     *
     * @param cancelled the cancelled
     */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * Sets response.
     *
     * @param response the response
     */
    public void setResponse(DownloadResponse response) {
        this.response = response;
    }

    /**
     * Sets completed.
     *
     * @param completed the completed
     */
    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    /**
     * Sets started.
     *
     * @param started the started
     */
    public void setStarted(boolean started) {
        this.started = started;
    }
}

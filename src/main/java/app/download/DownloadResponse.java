package app.download;

import java.util.List;
import java.util.Map;

/**
 * Mutable result of one download. Fields are public, so the setters are not the only way they
 * change. Unset fields keep Java defaults: false for the flags, null for url, error and headers,
 * and 0 for httpCode.
 */
public class DownloadResponse {

    public boolean success;
    public String  url;
    public Throwable error;
    public boolean            cancelled;
    public int                httpCode;
    public Map<String, List<String>> headers;


    public DownloadResponse() {
    }


    /**
     * Gets url.
     *
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * The failure's message, null when there was no error.
     */
    public String getMessage() {
        return error == null ? null : error.getMessage();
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
     * Sets error.
     *
     * @param error the error
     */
    public void setError(Throwable error) {
        this.error = error;
    }


    /**
     * Sets headers.
     *
     * @param headers the headers
     */
    public void setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }


    /**
     * Sets http code.
     *
     * @param httpCode the http code
     */
    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    /**
     * Sets success.
     *
     * @param success the success
     */
    public void setSuccess(boolean success) {
        this.success = success;
    }


    /**
     * Sets url.
     *
     * @param url the url
     */
    public void setUrl(String url) {
        this.url = url;
    }
}

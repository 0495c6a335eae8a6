package admodel;

/**
 * Why an ad failed to load or show.
 */
public class AdError2 {

    private final String message;

    public AdError2(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

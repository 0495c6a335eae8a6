package app.autocrop;

import android.graphics.Bitmap;

/**
 * Scaling for ImageCropper's background layer.
 */
public class BitmapUtil {

    /**
     * Scales keeping the aspect ratio so the result covers width x height; ImageCropper then
     * center-crops it. Example: 1000x500 into 720x1280 gives 2560x1280.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }
}

package dimension;

import android.content.res.Resources;

/** dp to pixels on the device's display. */
public class DimensionUtils {
    public static int toPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}

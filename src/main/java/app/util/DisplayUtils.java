/*
 * Converts dp to pixels and reads the screen width, both from the context's display metrics.
 */
package app.util;

import android.content.Context;
import android.util.TypedValue;

/** Sizes for grids and item spacing. */
public class DisplayUtils {
    public static int dpToPx(Context context, float dp) {
        // The cast truncates: at density 1.5, 3 dp is 4.5 px and returns 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}

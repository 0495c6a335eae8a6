/*
 * Converts dp and sp values to pixels using the display metrics of the given context or resources.
 */
package com.example.musicvideophotoeditior.viewcustom.xlhratingbar;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class UnitUtil {
    public static float dp2Px(Context context, float dp) {
        // A null context yields 0 rather than an exception.
        if (context == null) {
            return 0;
        }
        TypedValue tv = new TypedValue();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        return px;
    }

    public static float sp2Px(Context context, float sp) {
        TypedValue tv = new TypedValue();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
        return px;
    }

    public static int dpToPx(float dp, Resources resources) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
        // The cast truncates toward zero; for example, 1.5dp at density 3 gives 4.5 and returns 4.
        return (int) px;
    }
}

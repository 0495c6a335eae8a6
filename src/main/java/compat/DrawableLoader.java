package compat;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/** ContextCompat under the name the screens use; load is getDrawable. */
public class DrawableLoader extends ContextCompat {
    public static Drawable load(Context context, int id) {
        return getDrawable(context, id);
    }
}

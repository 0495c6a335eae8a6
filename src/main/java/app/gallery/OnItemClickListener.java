/*
 * Callback that receives the tapped view and the item bound to it.
 */
package app.gallery;

import android.view.View;

public interface OnItemClickListener<T> {
    void onItemClick(View view, T t);
}

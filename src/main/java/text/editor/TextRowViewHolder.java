/*
 * Holds one text row's views, looking up the edit field and clear icon once at creation so both
 * list adapters bind them directly.
 */
package text.editor;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.videoeditor.musicvideo.statusmaker.R;

public class TextRowViewHolder extends RecyclerView.ViewHolder {

    public EditText editText;
    public ImageView clearButton;

    public TextRowViewHolder(View itemView) {
        super(itemView);
        editText = itemView.findViewById(R.id.et_row_single);
        clearButton = itemView.findViewById(R.id.imgClear);
    }

}

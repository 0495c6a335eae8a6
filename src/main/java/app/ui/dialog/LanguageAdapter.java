/*
 * Binds each language to a row with a flag image, a name and a checkbox. Checkbox changes are
 * written into the Language objects of the list shared with CountryLanguageDialog, which reads
 * them on Done. Tapping anywhere on the row toggles the box, which fires the same change listener.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.musicvideophotoeditior.application.MyApplication;
import com.videoeditor.musicvideo.statusmaker.R;

import java.util.ArrayList;

import app.model.LanguageResponse;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {
    public Context context;
    public ArrayList<LanguageResponse.Language> languages;

    public LanguageAdapter(Context context, ArrayList<LanguageResponse.Language> languages) {
        this.context = context;
        this.languages = languages;
    }

    @Override
    public LanguageAdapter.LanguageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new LanguageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_select_country_language_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(LanguageViewHolder holder, int i) {
        final LanguageResponse.Language language = languages.get(i);

        // A null image URL gets the default icon directly; clearing first cancels any Glide load
        // still pending for this recycled view, so an old flag cannot arrive late.
        if (language.getImage() != null) {
            Glide.with(context)
                    .load(language.getImage())
                    .apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.icon_defualt))
                    .into(holder.flagView);
        } else {
            Glide.with(context).clear(holder.flagView);
            holder.flagView.setImageResource(R.drawable.icon_defualt);
        }
        holder.nameView.setText(language.getName());
        holder.itemView.setOnClickListener(view -> {
            // A row tap only toggles the box; the selection itself is recorded by the checkbox
            // listener below.
            MyApplication.getInstance().remainingAdDelay++;
            holder.checkBox.toggle();
        });
        // The listener is replaced before setChecked so that a recycled holder's old listener
        // cannot write this row's state into the previous language. setChecked then fires the new
        // listener with the value it already holds.
        holder.checkBox.setOnCheckedChangeListener((compoundButton, z) -> {
            language.setSelected(z);
        });
        holder.checkBox.setChecked(language.isSelected());
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    /**
     * Holds the row's checkbox, name and flag views, found once per inflated row so rebinding does
     * not search the layout again.
     */
    public class LanguageViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;
        public TextView nameView;
        public ImageView flagView;

        public LanguageViewHolder(View view) {
            super(view);
            checkBox = (CheckBox) view.findViewById(R.id.check_language);
            nameView = (TextView) view.findViewById(R.id.tvName);
            flagView = (ImageView) view.findViewById(R.id.ivImage);
        }
    }
}

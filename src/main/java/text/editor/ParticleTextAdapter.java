/*
 * Binds an editable list of strings to rows that each hold one text field and a clear icon,
 * writing every edit straight back into the shared items list by index. Each bind swaps the row's
 * text watcher and sets the keyboard action to Done on the last row and Next elsewhere. Those
 * actions are forwarded to the TextEditorParticleActivityD editor through onNext and onDone. The
 * icon shows a close glyph when the row has text and an edit glyph when it is empty.
 */
package text.editor;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.unity.activity.TextEditorParticleActivityD;
import com.videoeditor.musicvideo.statusmaker.R;

import java.util.ArrayList;
import java.util.WeakHashMap;

import app.util.Logger2;

public class ParticleTextAdapter extends RecyclerView.Adapter<TextRowViewHolder> {
    /**
     * Static, so the context of the most recently constructed adapter is shared by every instance
     * and returned by getContext.
     */
    public static Context context;
    public ArrayList<String> items;
    public TextEditorParticleActivityD editor;
    /**
     * Records the watcher each holder currently carries so a rebind can detach it; weak keys let
     * an entry go once its holder is no longer referenced elsewhere.
     */
    private final WeakHashMap<TextRowViewHolder, TextWatcher> watchers = new WeakHashMap<>();

    public ParticleTextAdapter(ArrayList<String> items, Context context, TextEditorParticleActivityD editor) {
        this.items = items;
        this.context = context;
        this.editor = editor;
    }

    @Override
    public void onBindViewHolder(final TextRowViewHolder holder, final int position) {
        holder.editText.setText(items.get(position));
        Logger2.debug("arryaaaaaa", "size : " + items.size() + "pos : " + position);
        // The hint mirrors the starting text, so it shows again after the field is cleared.
        holder.editText.setHint(items.get(position));

        // For a three-item list, rows 0 and 1 get Next and row 2 gets Done.
        if (position == items.size() - 1) {
            holder.editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        } else {
            holder.editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
        }

        if (items.get(position).length() > 0)
            holder.clearButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_baseline_close_24));
        else
            holder.clearButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_edit_text_text_dialog));

        holder.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().remainingAdDelay += 1;
                Logger2.debug("EdittextClick", " > ");
                // Clearing fires the row's watcher, which already swaps the icon and stores the
                // empty string; the next line writes that same empty value at this index.
                holder.editText.setText("");
                items.set(position, holder.editText.getText().toString());
            }
        });
        // Detaching before adding keeps a rebound holder from carrying two watchers that both
        // write into items.
        TextWatcher previous = watchers.remove(holder);
        if (previous != null)
            holder.editText.removeTextChangedListener(previous);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (s.length() > 0)
                        holder.clearButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_baseline_close_24));
                    else
                        holder.clearButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_edit_text_text_dialog));
                    // Uses the position captured at bind time, so edits land at the index this row
                    // was last bound to.
                    items.set(position, holder.editText.getText().toString());
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        watchers.put(holder, watcher);
        holder.editText.addTextChangedListener(watcher);

        holder.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Returning true consumes Next and Done; any other action returns false so the
                // field's default handling runs.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    onNext(position);
                    return true;
                } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onDone();
                    return true;
                }
                return false;
            }
        });


        // Keep the list from intercepting touches while the field has focus
        holder.editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (holder.editText.hasFocus()) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // A scroll event hands interception back to the parent and is consumed here.
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_SCROLL) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        return true;
                    }
                }
                return false;
            }
        });

    }

    @Override
    public TextRowViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_zig_item, null);
        return new TextRowViewHolder(itemView);
    }

    /**
     * Each position is its own view type, so RecyclerView reuses a holder only for the row at the
     * same index.
     */
    public int getItemViewType(int pos) {
        return pos;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public static Context getContext() {
        return context;
    }

    public void onDone() {
        editor.submitText();
    }

    public void onNext(int position) {
        editor.focusRow(position);
    }
}

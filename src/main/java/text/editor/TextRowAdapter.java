/*
 * Edits a list of strings in place for TextEditorActivityD, one row per string, each row holding a
 * text field and a clear icon. The keyboard's Next and Done actions are routed to the editor's
 * focusRow and onDoneClicked. On every bind, the row's old text watcher is detached and a new one
 * attached. The trailing icon switches between a close and an edit glyph as the text changes, and
 * the first row takes focus.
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
import com.example.musicvideophotoeditior.unity.activity.TextEditorActivityD;
import com.videoeditor.musicvideo.statusmaker.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.util.Logger2;

public class TextRowAdapter extends RecyclerView.Adapter<TextRowViewHolder> {
    /**
     * Static, so the context of the most recently constructed adapter is shared by every instance
     * and returned by getContext.
     */
    public static Context context;
    public ArrayList<String> items;
    public TextEditorActivityD editor;
    /**
     * Holds each holder's current watcher under a strong reference for as long as the adapter
     * lives, so a rebind can detach it.
     */
    private final Map<TextRowViewHolder, TextWatcher> watchers = new HashMap<>();

    public TextRowAdapter(ArrayList<String> items, Context context, TextEditorActivityD editor) {
        this.items = items;
        this.context = context;
        this.editor = editor;
    }

    @Override
    public void onBindViewHolder(final TextRowViewHolder holder, final int position) {
        holder.editText.setText(items.get(position));
        // Row 0 requests focus every time it is bound, not only on first display.
        if (position == 0) {
            holder.editText.requestFocus();
        }

        // Only the last row gets Done together with the no-extract flag; setImeOptions replaces
        // all options, so other rows carry Next alone.
        if (position == items.size() - 1) {
            holder.editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        } else {
            holder.editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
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
                // Clearing fires the row's watcher, which swaps the icon and stores the empty
                // string; the next line writes the same empty value again.
                holder.editText.setText("");
                items.set(position, holder.editText.getText().toString());
            }
        });

        // get followed by put replaces the map entry, so each holder maps only to the single
        // watcher it currently carries.
        TextWatcher previous = watchers.get(holder);
        if (previous != null) {
            holder.editText.removeTextChangedListener(previous);
        }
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
                    // Writes at the position captured when this row was bound, keeping items in
                    // step with what the field shows.
                    items.set(position, holder.editText.getText().toString());
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        holder.editText.addTextChangedListener(watcher);
        watchers.put(holder, watcher);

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
                    // A scroll event gives interception back to the parent list and is consumed
                    // here.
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

    @Override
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
        editor.onDoneClicked();
    }

    public void onNext(int position) {
        editor.focusRow(position);
    }
}

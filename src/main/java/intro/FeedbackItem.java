/*
 * Holds one card's label, icon and selected state in public fields; setSelected only overwrites
 * the flag, which can also be written directly.
 */
package intro;

import android.graphics.drawable.Drawable;

/** One topic card on the intro screen. */
public class FeedbackItem {

    public String name;
    public boolean selected;
    public Drawable icon;

    public FeedbackItem(String name, boolean selected, Drawable icon) {
        this.name = name;
        this.selected = selected;
        this.icon = icon;
    }

    public void setSelected(boolean selected) { this.selected = selected; }
}

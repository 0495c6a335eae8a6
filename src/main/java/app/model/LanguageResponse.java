package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** The v3 getlanguage answer, read and cached with Gson. */
public class LanguageResponse {

    @SerializedName("data")
    private ArrayList<Language> languages;

    public ArrayList<Language> getLanguages() { return languages; }

    /** A content language; selected is the user's choice in the dialog. */
    public static class Language {
        private int id;
        private String name;
        private String image;
        private boolean selected;

        public int getId() { return id; }
        public String getName() { return name; }
        public String getImage() { return image; }
        public boolean isSelected() { return selected; }
        public void setSelected(boolean selected) { this.selected = selected; }
    }
}

package us.renbenix.fonts.data;

import android.graphics.Typeface;

/**
 * A font of the asset font lib: its name (the file name without extension) and its typeface.
 */
public class Font {
    private String mName;
    private Typeface mTypeface;

    public Font(String name, Typeface typeface) {
        mName = name;
        mTypeface = typeface;
    }

    public String getName() {
        return mName;
    }

    public Typeface getTypeface() {
        return mTypeface;
    }
}

/*
 * Holds a list of fonts that is created on the first addFont, so getFonts returns null until a
 * font is added and the live list after that.
 */
package us.renbenix.fonts.data;

import java.util.ArrayList;
import java.util.List;

public class FontLib {
    private ArrayList<Font> mFontLib;

    public void addFont(Font typeface) {
        if (mFontLib == null) {
            mFontLib = new ArrayList<Font>();
        }
        mFontLib.add(typeface);
    }

    public List<Font> getFonts() {
        return mFontLib;
    }

    public void clearFonts() {
        if (mFontLib != null) {
            mFontLib.clear();

        }
    }
}

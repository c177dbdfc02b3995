package us.renbenix.fonts.tools;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class FontTools {

    /**
     * Always returns null.
     */
    public static ArrayList<Typeface> getTypefaceLib() {
        return null;
    }

    /**
     * @param filename name of a font file in the assets
     * @details creates a typeface from a font file in the assets
     */
    public static Typeface createFromAsset(Context context, String filename) {
        Typeface typeface = null;
        typeface = Typeface.createFromAsset(context.getAssets(), filename);
        return typeface;
    }

    public static Typeface createFromFile(String path) {
        return Typeface.createFromFile(path);
    }

    /**
     * @param filename name of the font lib file in the assets
     * @return the font file names listed in the font lib, one per line, up to the first empty line
     */
    public static ArrayList<String> readFontLib(Context context, String filename) {
        ArrayList<String> fontArray = new ArrayList<String>();
        BufferedReader reader = null;
        String fontName = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(filename)));
            while (true) {
                fontName = reader.readLine();
                // Stops at end of stream, where readLine gives null, or at the first empty line.
                // Any later lines are ignored.
                if (TextUtils.isEmpty(fontName)) {
                    break;
                }
                fontArray.add(fontName);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return fontArray;
    }

}

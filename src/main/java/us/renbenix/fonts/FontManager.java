/*
 * Loads the fonts listed in an asset text file on a background task and serves them by name. init
 * must run first: it starts the task, and when the task finishes its result is stored in mFontLib
 * on the main thread. Until then, getFontLib and getTypeface see null.
 */
package us.renbenix.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;

import java.util.List;

import us.renbenix.fonts.data.Font;
import us.renbenix.fonts.data.FontLib;
import us.renbenix.fonts.tools.FontTools;

public class FontManager {
    public static final String FONT_LIB_NAME = "fontsInSdk.txt";

    private static FontManager sInstance = new FontManager();
    private FontLib mFontLib;
    private FontAsyncTask mFontAsyncTask;

    public static FontManager getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mFontAsyncTask = new FontAsyncTask(context);
        mFontAsyncTask.execute();
    }

    public FontLib getFontLib() {
        // Locks on the task object, so this throws if init has not been called yet.
        synchronized (mFontAsyncTask) {
            return mFontLib;
        }
    }

    public Typeface getTypeface(String name) {
        if (mFontLib != null) {
            List<Font> fonts = mFontLib.getFonts();
            if (fonts != null) {
                for (Font font : fonts) {
                    // Names must match exactly, case included, against the file name without its
                    // extension.
                    if (name.equals(font.getName())) {
                        return font.getTypeface();
                    }
                }
            }
        }
        return null;
    }

    public class FontAsyncTask extends AsyncTask<Void, Void, FontLib> {
        private Context mContext;

        public FontAsyncTask(Context context) {
            mContext = context;
        }

        @Override
        protected synchronized FontLib doInBackground(Void... params) {
            FontLib fontLib = new FontLib();
            List<String> fontArray = FontTools.readFontLib(mContext, FONT_LIB_NAME);
            for (String font : fontArray) {
                // the font name is the file name without its extension
                String fontName = font.substring(0, font.lastIndexOf("."));
                Typeface typeface = FontTools.createFromAsset(mContext, font);
                Font fontInstance = new Font(fontName, typeface);
                fontLib.addFont(fontInstance);
            }
            return fontLib;
        }

        @Override
        protected void onPostExecute(FontLib fontLib) {
            mFontLib = fontLib;
        }
    }
}

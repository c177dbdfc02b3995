// Stand-in for the maker's edit SDK date helper.
package us.renbenix.edit.sdk.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    /** millis formatted with pattern; a fixed locale keeps the digits ASCII for file names. */
    public static String getStringDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }
}

/*
 * API level flags computed once, when the class loads, from Build.VERSION.SDK_INT, so callers can
 * test a constant instead of comparing levels. VERSION_CODES holds local copies of the level
 * numbers. The AFTER_ flags are inclusive and are true on the named level itself; the BEFORE_
 * flags are exclusive. HARDWARE_ACCELERATED_OOM matches one level only.
 */
package us.renbenix.puzzle.module.tools;

import android.os.Build;

public class ApiHelper {

    public static interface VERSION_CODES {

        int GINGERBREAD_MR1 = 10;

        int HONEYCOMB = 11;

        int HONEYCOMB_MR1 = 12;

        int HONEYCOMB_MR2 = 13;

        int ICE_CREAM_SANDWICH = 14;

        int ICE_CREAM_SANDWICH_MR1 = 15;

        int JELLY_BEAN = 16;

        int JELLY_BEAN_MR1 = 17;

        int JELLY_BEAN_MR2 = 18;

        int KITKAT = 19;

        /**
         * Level 20 has no entry here, so no flag tests it directly.
         */
        int LOLLIPOP = 21;

        int LOLLIPOP_MR1 = 22;
    }

    /**
     * Example: on level 19, AFTER_KITKAT and AFTER_JELLY_BEAN are true, AFTER_LOLLIPOP is false
     * and BEFORE_LOLLIPOP is true.
     */
    public static final boolean AFTER_GINGERBREAD_MR1 = Build.VERSION.SDK_INT >= VERSION_CODES.GINGERBREAD_MR1;

    public static final boolean AFTER_HONEYCOMB = Build.VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB;

    public static final boolean AFTER_HONEYCOMB_MR1 = Build.VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB_MR1;

    public static final boolean AFTER_HONEYCOMB_MR2 = Build.VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB_MR2;

    public static final boolean AFTER_ICE_CREAM_SANDWICH = Build.VERSION.SDK_INT >= VERSION_CODES.ICE_CREAM_SANDWICH;

    public static final boolean AFTER_ICE_CREAM_SANDWICH_MR1 = Build.VERSION.SDK_INT >= VERSION_CODES.ICE_CREAM_SANDWICH_MR1;

    public static final boolean AFTER_JELLY_BEAN = Build.VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN;

    public static final boolean AFTER_JELLY_BEAN_MR1 = Build.VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN_MR1;

    public static final boolean AFTER_JELLY_BEAN_MR2 = Build.VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN_MR2;

    public static final boolean AFTER_KITKAT = Build.VERSION.SDK_INT >= VERSION_CODES.KITKAT;

    public static final boolean AFTER_LOLLIPOP = Build.VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP;

    public static final boolean BEFORE_LOLLIPOP = Build.VERSION.SDK_INT < VERSION_CODES.LOLLIPOP;

    public static final boolean BEFORE_JELLY_BEAN = Build.VERSION.SDK_INT < VERSION_CODES.JELLY_BEAN;

    public static final boolean BEFORE_JELLY_BEAN_MR2 = Build.VERSION.SDK_INT < VERSION_CODES.JELLY_BEAN_MR2;

    /**
     * Uses equality rather than a bound, so it is true on level 18 only.
     */
    public static final boolean HARDWARE_ACCELERATED_OOM = Build.VERSION.SDK_INT == VERSION_CODES.JELLY_BEAN_MR2;
}

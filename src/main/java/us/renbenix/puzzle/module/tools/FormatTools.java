/*
 * Thin parsing wrappers plus an int-array formatter; the parse methods throw on malformed input
 * rather than returning a default.
 */
package us.renbenix.puzzle.module.tools;

import android.graphics.Color;

public class FormatTools {

    public static int parseColor(String colorString) {
        // Color.parseColor throws IllegalArgumentException for an unknown color string; the two
        // number parsers throw NumberFormatException.
        return Color.parseColor(colorString);
    }

    public static float parseFloat(String floatString) {
        return Float.parseFloat(floatString);
    }

    public static int parseInt(String intString) {
        return Integer.parseInt(intString);
    }

    public static String parseInts(int[] intString) {
        StringBuilder stringBuffer = new StringBuilder();
        // {1, 2, 3} gives "[1, 2, 3]" and {5} gives "[5]"; null or empty input yields an empty
        // string, not "[]".
        if (intString != null && intString.length > 0)
            for(int i = 0; i < intString.length; i++) {
                if (i == 0) {
                    stringBuffer.append("[");
                    stringBuffer.append(intString[i]);
                    stringBuffer.append(intString.length == 1 ? "]" : ", ");
                } else if (i == intString.length -1) {
                    stringBuffer.append(intString[i]);
                    stringBuffer.append("]");
                } else {
                    stringBuffer.append(intString[i]);
                    stringBuffer.append(", ");
                }
            }
        return stringBuffer.toString();
    }
}

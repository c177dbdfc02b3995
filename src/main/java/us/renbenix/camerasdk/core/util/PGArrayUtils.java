package us.renbenix.camerasdk.core.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the legacy camera's string option lists into the int values of the camera2 constants.
 */
public final class PGArrayUtils {

    private PGArrayUtils() {
    }

    /**
     * Maps each string found in {@code convertFrom} to the int at the same index of
     * {@code convertTo}. Unknown strings, and strings whose index has no int (convertTo shorter than
     * convertFrom), are skipped. A null list gives null.
     */
    public static List<Integer> convertStringListToIntList(List<String> list, String[] convertFrom,
                                                           int[] convertTo) {
        if (list == null) {
            return null;
        }
        List<Integer> result = new ArrayList<>(list.size());
        for (String str : list) {
            int index = indexOf(convertFrom, str);
            if (index >= 0 && index < convertTo.length) {
                result.add(convertTo[index]);
            }
        }
        return result;
    }

    /**
     * Same as {@link #convertStringListToIntList} as an int array; null for a null list.
     */
    public static int[] convertStringListToIntArray(List<String> list, String[] convertFrom,
                                                    int[] convertTo) {
        if (list == null) {
            return null;
        }
        return toIntArray(convertStringListToIntList(list, convertFrom, convertTo));
    }

    public static int[] toIntArray(List<Integer> list) {
        if (list == null) {
            return null;
        }
        int[] array = new int[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    private static int indexOf(String[] array, String value) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == null ? value == null : array[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }
}

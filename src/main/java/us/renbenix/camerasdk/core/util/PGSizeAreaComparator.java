/*
 * Ranks pixel sizes for sorting, with the area product taken in long arithmetic.
 */
package us.renbenix.camerasdk.core.util;

import java.util.Comparator;

/**
 * Orders sizes by area, smallest first; equal areas by width.
 */
public class PGSizeAreaComparator implements Comparator<PGSize> {

    @Override
    public int compare(PGSize size, PGSize size2) {
        // As long, 65536x65536 gives 4294967296; in int it would overflow to 0.
        long area = (long) size.getWidth() * size.getHeight();
        long area2 = (long) size2.getWidth() * size2.getHeight();
        if (area == area2) {
            return Integer.compare(size.getWidth(), size2.getWidth());
        }
        return area < area2 ? -1 : 1;
    }
}

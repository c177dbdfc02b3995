// Stand-in for the maker's edit SDK EXIF helper: reads, sets and writes the Orientation tag of a
// JPEG at byte level (an EXIF payload is the APP1 content from "Exif\0\0" on).
package us.renbenix.edit.sdk.core.utils;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class Exif {
    private static final int ORIENTATION = 0x0112;
    private static final int TIFF = 6;

    /** The EXIF payload of the JPEG's APP1 segment, or null when it has none. */
    public static byte[] getExifData(byte[] jpeg) {
        if (!isJpeg(jpeg)) {
            return null;
        }
        int pos = 2;
        while (pos + 4 <= jpeg.length && (jpeg[pos] & 0xff) == 0xff) {
            int marker = jpeg[pos + 1] & 0xff;
            if (marker == 0xda || marker == 0xd9) {
                break;
            }
            if (marker == 0xff || marker == 0x01 || (marker >= 0xd0 && marker <= 0xd7)) {
                pos += marker == 0xff ? 1 : 2;
                continue;
            }
            int end = pos + 2 + u16(jpeg, pos + 2, false);
            if (end > jpeg.length) {
                break;
            }
            if (isExifSegment(jpeg, pos, end)) {
                return Arrays.copyOfRange(jpeg, pos + 4, end);
            }
            pos = end;
        }
        return null;
    }

    /**
     * An EXIF payload whose Orientation is set for degrees (0, 90, 180, 270 give 1, 6, 3, 8). The
     * given payload, if any, is kept with the tag set or added; null or unreadable input gives a
     * payload holding only the tag.
     */
    public static byte[] getDefaultPGExifData(byte[] exif, int degrees) {
        int deg = ((degrees % 360) + 360) % 360;
        int value = deg == 90 ? 6 : deg == 180 ? 3 : deg == 270 ? 8 : 1;
        if (exif != null && exif.length >= TIFF + 8 && startsWithExif(exif, 0)) {
            boolean le = exif[TIFF] == 'I' && exif[TIFF + 1] == 'I';
            boolean be = exif[TIFF] == 'M' && exif[TIFF + 1] == 'M';
            int ifd = TIFF + u32(exif, TIFF + 4, le);
            if ((le || be) && ifd >= TIFF + 8 && ifd + 2 <= exif.length) {
                int count = u16(exif, ifd, le);
                int end = ifd + 2 + count * 12;
                if (end + 4 <= exif.length) {
                    return setOrientation(exif, le, ifd, count, value);
                }
            }
        }
        byte[] out = new byte[TIFF + 8 + 2 + 12 + 4];
        System.arraycopy(new byte[]{'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8, 0, 1}, 0, out, 0, 16);
        writeEntry(out, 16, false, value);
        return out;
    }

    /**
     * The JPEG with exif as its only EXIF APP1 segment, right after SOI. A non-JPEG input, a null
     * payload or one too large for a segment gives the input unchanged.
     */
    public static byte[] exifToJpegData(byte[] jpeg, byte[] exif) {
        if (!isJpeg(jpeg) || exif == null || exif.length + 2 > 0xffff) {
            return jpeg;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(jpeg.length + exif.length + 4);
        out.write(0xff);
        out.write(0xd8);
        out.write(0xff);
        out.write(0xe1);
        out.write((exif.length + 2) >> 8);
        out.write((exif.length + 2) & 0xff);
        out.write(exif, 0, exif.length);
        int pos = 2;
        while (pos + 4 <= jpeg.length && (jpeg[pos] & 0xff) == 0xff) {
            int marker = jpeg[pos + 1] & 0xff;
            if (marker == 0xda || marker == 0xd9) {
                break;
            }
            if (marker == 0xff || marker == 0x01 || (marker >= 0xd0 && marker <= 0xd7)) {
                int step = marker == 0xff ? 1 : 2;
                out.write(jpeg, pos, step);
                pos += step;
                continue;
            }
            int end = pos + 2 + u16(jpeg, pos + 2, false);
            if (end > jpeg.length) {
                break;
            }
            if (!isExifSegment(jpeg, pos, end)) {
                out.write(jpeg, pos, end - pos);
            }
            pos = end;
        }
        // From the image data (SOS) on, or anything not walkable, the rest is copied as it is.
        out.write(jpeg, pos, jpeg.length - pos);
        return out.toByteArray();
    }

    /**
     * Patches the tag in a copy when IFD0 has it; otherwise appends to the copy a new IFD0 with
     * the old entries and the tag (in tag order) and points the header at it. Offsets in the old
     * entries stay valid, as nothing before the end moves.
     */
    private static byte[] setOrientation(byte[] exif, boolean le, int ifd, int count, int value) {
        int insert = count;
        for (int i = 0; i < count; i++) {
            int tag = u16(exif, ifd + 2 + i * 12, le);
            if (tag == ORIENTATION) {
                byte[] out = exif.clone();
                writeEntry(out, ifd + 2 + i * 12, le, value);
                return out;
            }
            if (tag > ORIENTATION && insert == count) {
                insert = i;
            }
        }
        int start = (exif.length + 1) & ~1;
        byte[] out = Arrays.copyOf(exif, start + 2 + (count + 1) * 12 + 4);
        put(out, TIFF + 4, start - TIFF, 4, le);
        put(out, start, count + 1, 2, le);
        System.arraycopy(exif, ifd + 2, out, start + 2, insert * 12);
        writeEntry(out, start + 2 + insert * 12, le, value);
        System.arraycopy(exif, ifd + 2 + insert * 12, out, start + 2 + (insert + 1) * 12,
                (count - insert) * 12 + 4);
        return out;
    }

    /** An Orientation entry: tag, type SHORT, count 1, the value left-justified. */
    private static void writeEntry(byte[] b, int pos, boolean le, int value) {
        put(b, pos, ORIENTATION, 2, le);
        put(b, pos + 2, 3, 2, le);
        put(b, pos + 4, 1, 4, le);
        put(b, pos + 8, value, 2, le);
        put(b, pos + 10, 0, 2, le);
    }

    private static boolean isJpeg(byte[] b) {
        return b != null && b.length >= 4 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8;
    }

    private static boolean isExifSegment(byte[] b, int pos, int end) {
        return (b[pos + 1] & 0xff) == 0xe1 && end - pos >= 10 && startsWithExif(b, pos + 4);
    }

    private static boolean startsWithExif(byte[] b, int pos) {
        return b[pos] == 'E' && b[pos + 1] == 'x' && b[pos + 2] == 'i' && b[pos + 3] == 'f'
                && b[pos + 4] == 0 && b[pos + 5] == 0;
    }

    private static int u16(byte[] b, int pos, boolean le) {
        return (int) get(b, pos, 2, le);
    }

    private static int u32(byte[] b, int pos, boolean le) {
        long v = get(b, pos, 4, le);
        return v > Integer.MAX_VALUE ? -1 : (int) v;
    }

    private static long get(byte[] b, int pos, int size, boolean le) {
        long v = 0;
        for (int i = 0; i < size; i++) {
            v = (v << 8) | (b[le ? pos + size - 1 - i : pos + i] & 0xff);
        }
        return v;
    }

    private static void put(byte[] b, int pos, long v, int size, boolean le) {
        for (int i = 0; i < size; i++) {
            b[le ? pos + i : pos + size - 1 - i] = (byte) (v >> (8 * i));
        }
    }
}

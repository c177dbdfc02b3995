package us.renbenix.puzzle.module.tools;

public final class ColorTools {

    /**
     * The same colour, fully opaque.
     */
    public static int getColorWithoutAlpha(int color) {
        return color | 0xFF000000;
    }

    /**
     * The colour's RGB with the given alpha (0..255).
     */
    public static int changeAlpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    public static int getAlpha(int color) {
        return color >>> 24;
    }
}

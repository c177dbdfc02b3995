package us.renbenix.puzzle.tools;

import android.graphics.Bitmap;

public final class BlurTools {

    /**
     * A new bitmap with a box blur of the given radius (clamped to the image), made in Java; the
     * source bitmap is left as it is.
     */
    public static Bitmap getJavaBlurBitmap(Bitmap src, int radius) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        int r = Math.max(0, Math.min(radius, Math.max(w, h) - 1));
        if (r > 0) {
            int[] tmp = new int[w * h];
            blurPass(pixels, tmp, w, h, r, 1, w);
            blurPass(tmp, pixels, h, w, r, w, 1);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Averages each line of len pixels over a window of 2r+1, clamping at the edges. step walks
     * along a line, lineStep from one line to the next.
     */
    private static void blurPass(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, red = 0, green = 0, blue = 0;
            for (int i = -r; i <= r; i++) {
                int c = in[base + clamp(i, len) * step];
                a += c >>> 24;
                red += (c >> 16) & 0xFF;
                green += (c >> 8) & 0xFF;
                blue += c & 0xFF;
            }
            for (int i = 0; i < len; i++) {
                out[base + i * step] = ((a / window) << 24) | ((red / window) << 16)
                        | ((green / window) << 8) | (blue / window);
                int add = in[base + clamp(i + r + 1, len) * step];
                int drop = in[base + clamp(i - r, len) * step];
                a += (add >>> 24) - (drop >>> 24);
                red += ((add >> 16) & 0xFF) - ((drop >> 16) & 0xFF);
                green += ((add >> 8) & 0xFF) - ((drop >> 8) & 0xFF);
                blue += (add & 0xFF) - (drop & 0xFF);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}

/*
 * Post-concatenates onto a Matrix a horizontal mirror, a vertical flip or a 90-degree rotation
 * about the origin.
 */
package us.renbenix.puzzle.module.tools;

import android.graphics.Matrix;

public class MatrixTools {

    public static void mirror(Matrix matrix, int width) {
        matrix.postScale(-1.0F, 1.0F);
    }

    public static void turn(Matrix matrix, int height) {
        matrix.postScale(1.0F, -1.0F);
    }

    public static void rotate(Matrix matrix, int width) {
        matrix.postRotate(90);
    }
}

// Stand-in for the maker's native GPU renderer (not available). It has no face renderer, so every
// portrait operation reports failure (false) and changes nothing.
package us.renbenix.androidsdk;

import android.graphics.Bitmap;

public class PGRendererMethod {
    public boolean clearImage(int index) {
        return false;
    }

    public boolean PortraitEditorClean() {
        return false;
    }

    public boolean PortraitEditorSetPoints(int left, int top, int right, int bottom, int[] leftEye,
                                           int[] rightEye, int[] mouth, int[] other) {
        return false;
    }

    public boolean PortraitEditorBigEye(int strength) {
        return false;
    }

    public boolean PortraitEditorEyeBagRemoval(int strength) {
        return false;
    }

    public boolean PortraitEditorSkinSoften(int strength) {
        return false;
    }

    public boolean PortraitEditorSparkingEye(int strength) {
        return false;
    }

    public boolean PortraitEditorThinFace(int upStrength, int downStrength) {
        return false;
    }

    public boolean PortraitEditorCleanAcne(int x, int y, int radius) {
        return false;
    }

    public boolean PortraitEditorImproveNose(String shadowPath, int[] shadowPoints, int shadowStrength,
                                             String lightPath, int[] lightPoints, int lightStrength) {
        return false;
    }

    public boolean PortraitEditorBeautifyPupil(int strength, Bitmap material, Bitmap mask, int outRadius,
                                               int innerRadius, int initialOpacity, int blendType,
                                               int rotateChange) {
        return false;
    }
}

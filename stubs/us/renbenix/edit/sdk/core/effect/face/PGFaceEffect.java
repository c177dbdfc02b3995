// Stand-in for the maker's edit SDK face effect (needs its face detector, not available). The app
// never creates one; it holds the settings PGFaceBatchProcessStrategy reads, all unset: not
// initialised, no points, strengths 0, no acne point, no pupil parameters.
package us.renbenix.edit.sdk.core.effect.face;

import android.graphics.Rect;

import java.util.List;

import us.renbenix.androidsdk.PGFaceMakeUp;

public class PGFaceEffect {
    public static class PupilParams {
        public int strength;
        public int outRadius;
        public int innerRadius;
        public int initialOpacity;
        public int blendType;
        public int rotateChange;
        public String materialImagePath;
        public String maskImagePath;
    }

    public boolean isInit() {
        return false;
    }

    public boolean isDestroy() {
        return false;
    }

    public Rect getFaceArea() {
        return null;
    }

    public List<PGFaceMakeUp.PGMakeUpPoint> getLeftEyePointList() {
        return null;
    }

    public List<PGFaceMakeUp.PGMakeUpPoint> getRightEyePointList() {
        return null;
    }

    public List<PGFaceMakeUp.PGMakeUpPoint> getMouthPointList() {
        return null;
    }

    public List<PGFaceMakeUp.PGMakeUpPoint> getNosePointList() {
        return null;
    }

    public int getBigEyeStrength() {
        return 0;
    }

    public int getEyeBagStrength() {
        return 0;
    }

    public int getSkinSoftenStrength() {
        return 0;
    }

    public int getSparkingEyeStrength() {
        return 0;
    }

    public int getThinFaceUpStrength() {
        return 0;
    }

    public int getThinFaceDownStrength() {
        return 0;
    }

    public int getNoseLightStrength() {
        return 0;
    }

    public int getNoseShadowStrength() {
        return 0;
    }

    public String getNoseShadowTexturePath() {
        return null;
    }

    public String getNoseLightTexturePath() {
        return null;
    }

    public PGFaceCleanAcneEffect.PGFaceAcnePoint getAcnePoint() {
        return null;
    }

    public PupilParams getPupilParams() {
        return null;
    }
}

/*
 * Applies a batch of portrait edits to the current image through the renderer proxy, running one
 * step for each setting held by the face effect that is set or nonzero. When the effect reports it
 * is initialised, the face rectangle and the eye and mouth landmarks are sent first, and a failure
 * there ends the call. The landmarks are flattened into x,y int arrays by convertPointListToArray.
 * Each later step logs its own failure and ORs its outcome into the returned flag. Before the
 * pupil call, its material images are read from file paths into bitmaps by decodePupilBitmap.
 */
package us.renbenix.edit.sdk.core.strategy.process;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import us.renbenix.androidsdk.PGFaceMakeUp;
import us.renbenix.androidsdk.PGRendererMethod;
import us.renbenix.edit.sdk.core.effect.face.PGFaceCleanAcneEffect;
import us.renbenix.edit.sdk.core.effect.face.PGFaceEffect;
import us.renbenix.edit.sdk.core.utils.SdkLog;

public class PGFaceBatchProcessStrategy implements IPGRenderProcessStrategyV2<PGFaceEffect> {

    @Override
    public boolean processImage(PGRendererMethod rendererMethodProxy, PGFaceEffect effect) {
        // Stays false when the effect is not initialised and no step below runs, so an effect with
        // nothing set returns false.
        boolean result = false;
        if (effect.isInit()) {
            Rect rect = effect.getFaceArea();
            int[] leftEyeArray = convertPointListToArray(effect.getLeftEyePointList());
            int[] rightEyeArray = convertPointListToArray(effect.getRightEyePointList());
            int[] mouthArray = convertPointListToArray(effect.getMouthPointList());
            // The last argument is an empty array, so no extra landmark set is passed along with
            // the eyes and mouth.
            result = rendererMethodProxy.PortraitEditorSetPoints(rect.left, rect.top, rect.right, rect.bottom, leftEyeArray, rightEyeArray, mouthArray, new int[0]);
            if (!result) {
                SdkLog.w("", "PortraitEditorSetPoints failed!");
                return false;
            }
        }
        if (0 != effect.getBigEyeStrength()) {
            rendererMethodProxy.clearImage(0);
            // Assigned rather than OR-ed: getting here means point setup succeeded or was skipped,
            // and from here the result is this step's outcome combined with the later steps.
            result = rendererMethodProxy.PortraitEditorBigEye(effect.getBigEyeStrength());
            if (!result) {
                SdkLog.w("", "PortraitEditorBigEye failed!");
            }
        }
        if (0 != effect.getEyeBagStrength()) {
            boolean eyeBag = rendererMethodProxy.PortraitEditorEyeBagRemoval(effect.getEyeBagStrength());
            if (!eyeBag) {
                SdkLog.w("", "PortraitEditorBigEye failed!");
            }
            result |= eyeBag;
        }
        if (0 != effect.getSkinSoftenStrength()) {
            boolean skinSoften = rendererMethodProxy.PortraitEditorSkinSoften(effect.getSkinSoftenStrength());
            if (!skinSoften) {
                SdkLog.w("", "PortraitEditorSkinSoften failed!");
            }
            result |= skinSoften;
        }
        if(0 != effect.getSparkingEyeStrength()){
            boolean sparking = rendererMethodProxy.PortraitEditorSparkingEye(effect.getSparkingEyeStrength());
            if (!sparking) {
                SdkLog.w("", "PortraitEditorSparkingEye failed!");
            }
            result |= sparking;
        }
        // Runs when either thin-face strength is nonzero; both are always passed together, so one
        // of them may be zero.
        if(0 != effect.getThinFaceUpStrength() || 0 != effect.getThinFaceDownStrength()){
            boolean thinface = rendererMethodProxy.PortraitEditorThinFace(effect.getThinFaceUpStrength(),effect.getThinFaceDownStrength());
            if (!thinface) {
                SdkLog.w("", "PortraitEditorThinFace failed!");
            }
            result |= thinface;
        }
        // A null acne point skips acne cleaning; otherwise its x, y and radius go to the renderer
        // as they are.
        if(null != effect.getAcnePoint()){
            PGFaceCleanAcneEffect.PGFaceAcnePoint  point = effect.getAcnePoint();
            boolean cleanAcne = rendererMethodProxy.PortraitEditorCleanAcne(point.getX(),point.getY(),point.getRadius());
            if (!cleanAcne) {
                SdkLog.w("", "PortraitEditorCleanAcne failed!");
            }
            result |= cleanAcne;
        }
        // Unlike thin face, this needs both nose strengths nonzero; the same landmark array is
        // used for the shadow and the light texture.
        if(0 != effect.getNoseLightStrength() && 0 != effect.getNoseShadowStrength()){
            int[] noseArray = convertPointListToArray(effect.getNosePointList());
            String shadow = effect.getNoseShadowTexturePath();
            String light = effect.getNoseLightTexturePath();
            // A missing or odd-sized nose point list converts to an empty array, which skips the
            // step just as a null texture path does.
            if(noseArray.length > 0 && null != shadow && null != light){
                boolean noseImprove = rendererMethodProxy.PortraitEditorImproveNose(shadow,noseArray,effect.getNoseShadowStrength(),light,noseArray,effect.getNoseLightStrength());
                if (!noseImprove) {
                    SdkLog.w("", "PortraitEditorImproveNose failed!");
                }
                result |= noseImprove;
            }
        }
        PGFaceEffect.PupilParams pupilParams = effect.getPupilParams();
        if(null != pupilParams){
            Bitmap material =null;
            if(null != pupilParams.materialImagePath){
                // Decoding gives null for a missing file or on out-of-memory, and a null bitmap is
                // still passed on to the pupil call.
                material = decodePupilBitmap(pupilParams.materialImagePath);
            }
            Bitmap mask = null;
            if(null != pupilParams.maskImagePath){
                mask = decodePupilBitmap(pupilParams.maskImagePath);
            }
            boolean isSuccess  = rendererMethodProxy.PortraitEditorBeautifyPupil(pupilParams.strength,material, mask,pupilParams.outRadius,pupilParams.innerRadius,pupilParams.initialOpacity,pupilParams.blendType,pupilParams.rotateChange);
            if (!isSuccess) {
                SdkLog.w("", "PortraitEditorBeautifyPupil failed!");
            }
            result |= isSuccess;
        }

        // Portrait state is cleaned only when no step succeeded and the effect is marked for
        // destruction; any success leaves it in place.
        if (!result && effect.isDestroy()) {
            rendererMethodProxy.PortraitEditorClean();
        }
        return result;
    }

    /**
     * Flattens points into [x0, y0, x1, y1, ...]; for example the points (3,4) and (5,6) give {3,
     * 4, 5, 6}. A null list, or one with an odd number of points, gives an empty array.
     */
    private int[] convertPointListToArray(List<PGFaceMakeUp.PGMakeUpPoint> pointList) {
        int[] pointArray;
        if (pointList == null) {
            pointArray = new int[0];
        } else if (pointList.size() % 2 != 0) {
            pointArray = new int[0];
        } else {
            pointArray = new int[pointList.size() * 2];
            // The index steps by two through the output array, so index / 2 picks the matching
            // point.
            for (int index = 0; index < pointArray.length; index += 2) {
                PGFaceMakeUp.PGMakeUpPoint point = pointList.get(index / 2);
                pointArray[index] = point.x;
                pointArray[index + 1] = point.y;
            }
        }
        return pointArray;
    }
    /**
     * Returns null if the file cannot be opened or decoding runs out of memory, and BitmapFactory
     * itself gives null for data it cannot decode; the stream is closed whenever it was opened.
     */
    private Bitmap decodePupilBitmap(String path){
        Bitmap bitmap = null;
        FileInputStream fls = null;
        try {
            fls = new FileInputStream(path);
            bitmap = BitmapFactory.decodeStream(fls);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            if (fls != null) {
                try {
                    fls.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }
}

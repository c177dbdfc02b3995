/*
 * Holds one camera's chosen capture settings, and offers static queries that read a camera's
 * characteristics through the PGCameraManager singleton. Those queries turn the characteristics
 * into candidate lists (preview and picture sizes, fps ranges, exposure values, focus and flash
 * modes) or into support flags. The instance fields are plain getters and setters, with -1 marking
 * focus, exposure and flash as unset. The front, back and default camera ids are static, shared by
 * every caller, and filled lazily by the first id query. Every public method that fetches
 * characteristics catches the access exception, prints its trace and returns an empty list, 0 or
 * false instead of throwing.
 */
package us.renbenix.pgcamera.model;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.os.Build;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.renbenix.camerasdk.core.PGCameraCharacteristics;
import us.renbenix.camerasdk.core.impl.PGCameraManager;
import us.renbenix.camerasdk.core.params.PGStreamConfigurationMap;
import us.renbenix.camerasdk.core.util.PGRange;
import us.renbenix.camerasdk.core.util.PGRational;
import us.renbenix.camerasdk.core.util.PGSize;
import us.renbenix.camerasdk.exception.PGCameraAccessException;
import us.renbenix.common.log.L;

/*
 * Camera属性类
 */
public class CameraParams implements Serializable {
    /**
     * These four values, in this order, are the whole list getFlashMode(String) offers.
     */
    public static final int FLASH_MODE_OFF = 0;
    public static final int FLASH_MODE_AUTO = 1;
    public static final int FLASH_MODE_ON = 2;
    public static final int FLASH_MODE_TORCH = 3;
    private static final String MODEL_SAMSUNG_S5 = "SM-G900";
    /**
     * Evaluated once at class load from Build; combined with model "M032" it makes
     * isFocusAreaSupported return true and skip the characteristics check.
     */
    private static final boolean IS_MEIZU_DEVICE = Build.BRAND.equals("Meizu");
    /**
     * Matching models make isExposureSupported return false without reading the camera's
     * compensation range.
     */
    private static final boolean IS_NOT_SUPPORT_EXPOSURE
            = Build.MODEL.equals("m2 note")
            || IS_MEIZU_DEVICE && Build.MODEL.equals("M032")
            || Build.MODEL.equals("XT910")
            ;
    /**
     * Uses startsWith, so every model string beginning with the prefix counts; this only affects
     * isMeteringAreaSupported for the default front camera.
     */
    private static final boolean IS_SAMSUNG_S5 = Build.MODEL.startsWith(MODEL_SAMSUNG_S5);
    private int[] fpsRange;
    private PGSize pictureSize;
    private PGSize previewSize;
    /**
     * -1 means unset here; CameraParamsBuilder only calls the setter when its own value is not -1.
     */
    private int focusMode = -1;
    private int exposure = -1;
    private boolean enableSound = false;
    private int flashMode = -1;
    private String cameraId;
    /**
     * Set once initCameraIds finishes or finds no cameras; it stays false if listing throws, so
     * the next id query retries.
     */
    private static boolean sCameraIdInit;
    /**
     * The first id in the manager's list, used as the fallback whenever a front or back camera was
     * not found.
     */
    private static String sDefaultCameraId;
    private static String sDefaultFrontCameraId;
    private static String sDefaultBackCameraId;

    public CameraParams(String cameraId) {
        this.cameraId = cameraId;
    }

    /**
     * The sizes the camera can output to a SurfaceTexture. The Arrays.asList result is fixed-size,
     * so callers cannot add or remove entries; on failure a mutable empty list is returned
     * instead.
     */
    public static List<PGSize> getPreviewSizeList(String cameraId) {
        PGCameraCharacteristics cameraCharacteristics = null;
        try {
            cameraCharacteristics = PGCameraManager.getInstance().getCameraCharacteristics(cameraId);
        } catch (PGCameraAccessException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
        PGStreamConfigurationMap map = cameraCharacteristics.get(PGCameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        PGSize[] previewSizes = map.getOutputSizes(SurfaceTexture.class);
        return Arrays.asList(previewSizes);
    }

    public static List<PGSize> getPictureSizeList(String cameraId) {
        PGCameraCharacteristics cameraCharacteristics = null;
        try {
            cameraCharacteristics = PGCameraManager.getInstance().getCameraCharacteristics(cameraId);
        } catch (PGCameraAccessException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
        // Picture candidates are the camera's JPEG output sizes.
        PGSize[] pictureSizes = cameraCharacteristics.get(PGCameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                .getOutputSizes(ImageFormat.JPEG);
        return Arrays.asList(pictureSizes);
    }

    public static int getCameraOrientation(String cameraId) {
        PGCameraCharacteristics cameraCharacteristics = null;
        try {
            cameraCharacteristics = PGCameraManager.getInstance().getCameraCharacteristics(cameraId);
        } catch (PGCameraAccessException e) {
            e.printStackTrace();
            return 0;
        }
        // On failure this returns 0, which callers cannot tell apart from a real 0 orientation.
        return cameraCharacteristics.get(PGCameraCharacteristics.SENSOR_ORIENTATION);
    }

    public void setPreviewSize(PGSize previewSize) {
        this.previewSize = previewSize;
    }

    public PGSize getPreviewSize() {
        return previewSize;
    }

    public void setPictureSize(PGSize picureSize) {
        this.pictureSize = picureSize;
    }

    public PGSize getPictureSize() {
        return pictureSize;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public String getCameraId() {
        return cameraId;
    }

    /**
     * Toggles between the default back and front ids, for example back "0" gives front "1" and any
     * other id gives back "0". If either facing is missing, it returns the first listed id;
     * currentCameraId must be non-null when both exist.
     */
    public static String getNextCameraId(String currentCameraId) {
        if (!sCameraIdInit) {
            initCameraIds();
        }

        if (null != sDefaultBackCameraId && null != sDefaultFrontCameraId) {
            return currentCameraId.equals(sDefaultBackCameraId) ? sDefaultFrontCameraId : sDefaultBackCameraId;
        } else {
            return sDefaultCameraId;
        }
    }

    public static String getDefaultFrontCameraId() {
        if (!sCameraIdInit) {
            initCameraIds();
        }
        return null == sDefaultFrontCameraId ? sDefaultCameraId : sDefaultFrontCameraId;
    }

    public static String getDefaultBackCameraId() {
        if (!sCameraIdInit) {
            initCameraIds();
        }
        return null == sDefaultBackCameraId ? sDefaultCameraId : sDefaultBackCameraId;
    }

    public static boolean isFrontCamera(String cameraId) {
        if (!sCameraIdInit) {
            initCameraIds();
        }
        // Only the default front id counts; another front-facing camera returns false.
        return null == sDefaultFrontCameraId ? false : sDefaultFrontCameraId.equals(cameraId);
    }

    /**
     * Walks the id list from last to first, so each later assignment overwrites the earlier one
     * and the lowest-indexed camera of each facing wins. For example, with ids 0 and 2 both facing
     * back, the back id is "0".
     */
    private static void initCameraIds() {
        try {
            String[] cameraIds = PGCameraManager.getInstance().getCameraIdList();
            // With no cameras, initialisation is marked done but every id stays null, so the
            // getters then return null.
            if (cameraIds == null || cameraIds.length <= 0) {
                L.et("CameraHelper", "No camera detected!");
                sCameraIdInit = true;
                return;
            }
            sDefaultCameraId = cameraIds[0];
            // An exception mid-loop leaves the ids found so far in place while sCameraIdInit stays
            // false.
            for (int i = (cameraIds.length - 1); i >= 0; i--) {
                String cameraId = cameraIds[i];
                PGCameraCharacteristics cc = PGCameraManager.getInstance().getCameraCharacteristics(cameraId);
                // lens facing: 0 = front, 1 = back
                if (0 == cc.get(PGCameraCharacteristics.LENS_FACING)) {
                    sDefaultFrontCameraId = cameraId;
                } else if (1 == cc
                        .get(PGCameraCharacteristics.LENS_FACING)) {
                    sDefaultBackCameraId = cameraId;
                }
            }

            sCameraIdInit = true;
        } catch (PGCameraAccessException e) {
            e.printStackTrace();
        }
    }

    public static List<int[]> getFpsRange(String cameraId) {
        PGCameraCharacteristics cameraCharacteristics = null;
        try {
            cameraCharacteristics = PGCameraManager.getInstance().getCameraCharacteristics(cameraId);
        } catch (PGCameraAccessException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
        PGRange<Integer>[] frameRates = cameraCharacteristics
                .get(PGCameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        // Each range becomes a two-element array {lower, upper}, kept in the order the camera
        // reports the ranges.
        List list = new ArrayList<int[]>(frameRates.length);
        for (PGRange<Integer> fps : frameRates) {
            list.add(new int[]{fps.getLower(), fps.getUpper()});
        }

        return list;
    }

    public static List<Integer> getExposure(String cameraId) {
        PGCameraCharacteristics cameraCharacteristics = null;
        try {
            cameraCharacteristics = PGCameraManager.getInstance().getCameraCharacteristics(cameraId);
        } catch (PGCameraAccessException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
        PGRational exposureStep = cameraCharacteristics
                .get(PGCameraCharacteristics.CONTROL_AE_COMPENSATION_STEP);

        PGRange<Integer> exposureRange = cameraCharacteristics
                .get(PGCameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        int exposureMax = exposureRange.getUpper();
        int exposureMin = exposureRange.getLower();

        // Compensation range times step gives the bounds, for example range [-6, 6] with step 1/3
        // gives maxValue 2 and minValue -2. floor and ceil keep both bounds inside the range.
        int maxValue = (int) Math.floor(exposureMax * exposureStep.floatValue());
        int minValue = (int) Math.ceil(exposureMin * exposureStep.floatValue());
        // Writing at index maxValue - i stores the values in descending order, from the largest
        // down to the smallest.
        int[] exposureValues = new int[maxValue - minValue + 1];
        for (int i = minValue; i <= maxValue; i++) {
            if (IS_MEIZU_DEVICE) {
                exposureValues[maxValue - i] = i;
            } else {
                // Converts each whole value back to a compensation index, so the example yields
                // [6, 3, 0, -3, -6]; the IS_MEIZU_DEVICE branch instead keeps [2, 1, 0, -1, -2].
                exposureValues[maxValue - i] = Math.round(i / exposureStep.floatValue());
            }
        }
        List<Integer> exposures = new ArrayList<>();
        for (int exposure : exposureValues) {
            exposures.add(exposure);
        }
        return exposures;
    }

    /**
     * cameraId is ignored; every camera gets the same four modes.
     */
    public static List<Integer> getFlashMode(String cameraId) {
        List<Integer> flashModes = new ArrayList<>();
        flashModes.add(FLASH_MODE_OFF);
        flashModes.add(FLASH_MODE_AUTO);
        flashModes.add(FLASH_MODE_ON);
        flashModes.add(FLASH_MODE_TORCH);
        return flashModes;
    }

    public void setFlashMode(int flashMode) {
        this.flashMode = flashMode;
    }

    public int getFlashMode() {
        return flashMode;
    }

    public void setFpsRange(int[] fpsRange) {
        this.fpsRange = fpsRange;
    }

    public int[] getFpsRange() {
        return fpsRange;
    }

    public static boolean isFocusAreaSupported(String cameraId) {
        PGCameraCharacteristics cameraCharacteristics = null;
        try {
            cameraCharacteristics = PGCameraManager.getInstance().getCameraCharacteristics(cameraId);
        } catch (PGCameraAccessException e) {
            e.printStackTrace();
            return false;
        }
        // Outside the special model, this needs at least one AF region and AF mode value 1 among
        // the camera's available AF modes.
        return IS_MEIZU_DEVICE && Build.MODEL.equals("M032")
                ? true
                : (cameraCharacteristics
                .get(PGCameraCharacteristics.CONTROL_MAX_REGIONS_AF) > 0) && isSupported(1, cameraCharacteristics
                .get(PGCameraCharacteristics.CONTROL_AF_AVAILABLE_MODES));
    }

    /**
     * Linear search; a null or empty array means nothing is supported.
     */
    private static boolean isSupported(int value, int[] supported) {
        if (supported == null || supported.length == 0) {
            return false;
        }
        for (int sup : supported) {
            if (sup == value) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMeteringAreaSupported(String cameraId) {
        PGCameraCharacteristics cameraCharacteristics = null;
        try {
            cameraCharacteristics = PGCameraManager.getInstance().getCameraCharacteristics(cameraId);
        } catch (PGCameraAccessException e) {
            e.printStackTrace();
            return false;
        }
        // getDefaultFrontCameraId may trigger id initialisation here. On IS_SAMSUNG_S5 models the
        // default front camera reports false; otherwise the result is true when at least one AE
        // region is allowed.
        return IS_SAMSUNG_S5 && cameraId.equals(getDefaultFrontCameraId())
                ? false
                : cameraCharacteristics.get(PGCameraCharacteristics.CONTROL_MAX_REGIONS_AE) > 0;
    }

    public static boolean isFocusModeSupported(String cameraId) {
        PGCameraCharacteristics cameraCharacteristics = null;
        try {
            cameraCharacteristics = PGCameraManager.getInstance().getCameraCharacteristics(cameraId);
        } catch (PGCameraAccessException e) {
            e.printStackTrace();
            return false;
        }
        // Uses the same AF mode value 1 test as isFocusAreaSupported, without the region count.
        return isSupported(1, cameraCharacteristics.get(PGCameraCharacteristics.CONTROL_AF_AVAILABLE_MODES));
    }

    public static List<Integer> getFocusMode(String cameraId) {
        PGCameraCharacteristics cameraCharacteristics = null;
        try {
            cameraCharacteristics = PGCameraManager.getInstance().getCameraCharacteristics(cameraId);
        } catch (PGCameraAccessException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
        int[] supportedAFModes = cameraCharacteristics.get(PGCameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        List<Integer> list = new ArrayList<>();
        for (int afMode : supportedAFModes) {
            list.add(afMode);
        }
        return list;
    }

    public int getFocusMode() {
        return focusMode;
    }

    public void setFocusMode(int focusMode) {
        this.focusMode = focusMode;
    }

    public int getExposure() {
        return exposure;
    }

    public void setExposure(int exposure) {
        this.exposure = exposure;
    }

    public static boolean isExposureSupported(String cameraId) {
        boolean isexposureSupported = false;
        // Listed models return false without any camera query.
        if (!IS_NOT_SUPPORT_EXPOSURE) {
            PGCameraCharacteristics cameraCharacteristics = null;
            try {
                cameraCharacteristics = PGCameraManager.getInstance().getCameraCharacteristics(cameraId);
            } catch (PGCameraAccessException e) {
                e.printStackTrace();
                return false;
            }
            PGRange<Integer> exposureRange = cameraCharacteristics
                    .get(PGCameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
            int exposureMax = exposureRange.getUpper();
            int exposureMin = exposureRange.getLower();

            // Supported unless the compensation range is exactly [0, 0].
            isexposureSupported = !(exposureMax == 0 && exposureMin == 0);
        }
        return isexposureSupported;
    }

    public boolean isEnableSound() {
        return enableSound;
    }

    public void setEnableSound(boolean enableSound) {
        this.enableSound = enableSound;
    }
}

/*
 * Declares the typed keys that name fixed camera capabilities. Callers pass one to get and receive
 * a value of the key's type parameter, and getKeys lists keys. Each key pairs a camera2-style
 * name, a value class and a number from 1 to 39. Implementations identify a key by that number,
 * not by object identity. Keys for primitive values declare the primitive class while T is the
 * boxed type. So Key<Integer> reports int.class from getType, and any check against Integer.class
 * will not match it.
 */
package us.renbenix.camerasdk.core;

import android.graphics.Rect;

import java.util.List;

import us.renbenix.camerasdk.core.params.PGStreamConfigurationMap;
import us.renbenix.camerasdk.core.util.PGRange;
import us.renbenix.camerasdk.core.util.PGRational;
import us.renbenix.camerasdk.core.util.PGSize;
import us.renbenix.camerasdk.core.util.PGSizeF;

/**
 * What a camera can do, after the camera2 CameraCharacteristics. LENS_FACING is 0 front, 1 back.
 */
@SuppressWarnings("unchecked")
public interface PGCameraCharacteristics {

    Key<int[]> COLOR_CORRECTION_AVAILABLE_ABERRATION_MODES =
            new Key<int[]>("android.color.correctionAvailableAberrationModes", int[].class, 1);
    Key<int[]> CONTROL_AE_AVAILABLE_ANTIBANDING_MODES =
            new Key<int[]>("android.control.aeAvailableAntibandingModes", int[].class, 2);
    Key<int[]> CONTROL_AE_AVAILABLE_MODES =
            new Key<int[]>("android.control.aeAvailableModes", int[].class, 3);
    /**
     * A class literal cannot carry a type argument, so PGRange[].class is cast through Class<?> to
     * Class<PGRange<Integer>[]>. The cast is unchecked, which is why the interface suppresses
     * unchecked warnings; nothing verifies the bounds are Integer at run time.
     */
    Key<PGRange<Integer>[]> CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES =
            new Key<PGRange<Integer>[]>("android.control.aeAvailableTargetFpsRanges", (Class<PGRange<Integer>[]>) (Class<?>) PGRange[].class, 4);
    Key<PGRange<Integer>> CONTROL_AE_COMPENSATION_RANGE =
            new Key<PGRange<Integer>>("android.control.aeCompensationRange", (Class<PGRange<Integer>>) (Class<?>) PGRange.class, 5);
    Key<PGRational> CONTROL_AE_COMPENSATION_STEP =
            new Key<PGRational>("android.control.aeCompensationStep", PGRational.class, 6);
    Key<int[]> CONTROL_AF_AVAILABLE_MODES =
            new Key<int[]>("android.control.afAvailableModes", int[].class, 7);
    Key<int[]> CONTROL_AVAILABLE_EFFECTS =
            new Key<int[]>("android.control.availableEffects", int[].class, 8);
    Key<int[]> CONTROL_AVAILABLE_SCENE_MODES =
            new Key<int[]>("android.control.availableSceneModes", int[].class, 9);
    Key<int[]> CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES =
            new Key<int[]>("android.control.availableVideoStabilizationModes", int[].class, 10);
    Key<int[]> CONTROL_AWB_AVAILABLE_MODES =
            new Key<int[]>("android.control.awbAvailableModes", int[].class, 11);
    /**
     * int.class is the declared type here although values come back as Integer. Class.cast on a
     * primitive class rejects every non-null value, so code that casts through getType() fails for
     * keys like this.
     */
    Key<Integer> CONTROL_MAX_REGIONS_AE =
            new Key<Integer>("android.control.maxRegionsAe", int.class, 12);
    Key<Integer> CONTROL_MAX_REGIONS_AF =
            new Key<Integer>("android.control.maxRegionsAf", int.class, 13);
    Key<Integer> CONTROL_MAX_REGIONS_AWB =
            new Key<Integer>("android.control.maxRegionsAwb", int.class, 14);
    Key<int[]> EDGE_AVAILABLE_EDGE_MODES =
            new Key<int[]>("android.edge.availableEdgeModes", int[].class, 15);
    Key<Boolean> FLASH_INFO_AVAILABLE =
            new Key<Boolean>("android.flash.infoAvailable", boolean.class, 16);
    Key<Boolean> FLASH_INFO_TORCH_AVAILABLE =
            new Key<Boolean>("android.flash.infoTorchAvailable", boolean.class, 17);
    Key<Integer> INFO_SUPPORTED_HARDWARE_LEVEL =
            new Key<Integer>("android.info.supportedHardwareLevel", int.class, 18);
    Key<PGSize[]> JPEG_AVAILABLE_THUMBNAIL_SIZES =
            new Key<PGSize[]>("android.jpeg.availableThumbnailSizes", PGSize[].class, 19);
    Key<Integer> LENS_FACING =
            new Key<Integer>("android.lens.facing", int.class, 20);
    Key<float[]> LENS_INFO_AVAILABLE_FOCAL_LENGTHS =
            new Key<float[]>("android.lens.infoAvailableFocalLengths", float[].class, 21);
    Key<Float> LENS_INFO_MINIMUM_FOCUS_DISTANCE =
            new Key<Float>("android.lens.infoMinimumFocusDistance", float.class, 22);
    Key<int[]> NOISE_REDUCTION_AVAILABLE_NOISE_REDUCTION_MODES =
            new Key<int[]>("android.noise.reductionAvailableNoiseReductionModes", int[].class, 23);
    Key<int[]> REQUEST_AVAILABLE_CAPABILITIES =
            new Key<int[]>("android.request.availableCapabilities", int[].class, 24);
    Key<Integer> REQUEST_PARTIAL_RESULT_COUNT =
            new Key<Integer>("android.request.partialResultCount", int.class, 25);
    /**
     * The value is a Byte, with byte.class as its declared type, unlike the other integer keys,
     * which use Integer and int.class.
     */
    Key<Byte> REQUEST_PIPELINE_MAX_DEPTH =
            new Key<Byte>("android.request.pipelineMaxDepth", byte.class, 26);
    Key<Float> SCALER_AVAILABLE_MAX_DIGITAL_ZOOM =
            new Key<Float>("android.scaler.availableMaxDigitalZoom", float.class, 27);
    Key<Integer> SCALER_CROPPING_TYPE =
            new Key<Integer>("android.scaler.croppingType", int.class, 28);
    /**
     * The value is this SDK's own PGStreamConfigurationMap rather than a platform type.
     */
    Key<PGStreamConfigurationMap> SCALER_STREAM_CONFIGURATION_MAP =
            new Key<PGStreamConfigurationMap>("android.scaler.streamConfigurationMap", PGStreamConfigurationMap.class, 29);
    Key<int[]> SENSOR_AVAILABLE_TEST_PATTERN_MODES =
            new Key<int[]>("android.sensor.availableTestPatternModes", int[].class, 30);
    /**
     * Rect is android.graphics.Rect used as is, whereas sizes and size-like values use the PGSize
     * and PGSizeF wrappers.
     */
    Key<Rect> SENSOR_INFO_ACTIVE_ARRAY_SIZE =
            new Key<Rect>("android.sensor.infoActiveArraySize", Rect.class, 31);
    Key<PGSizeF> SENSOR_INFO_PHYSICAL_SIZE =
            new Key<PGSizeF>("android.sensor.infoPhysicalSize", PGSizeF.class, 32);
    Key<PGSize> SENSOR_INFO_PIXEL_ARRAY_SIZE =
            new Key<PGSize>("android.sensor.infoPixelArraySize", PGSize.class, 33);
    Key<PGRange<Integer>> SENSOR_INFO_SENSITIVITY_RANGE =
            new Key<PGRange<Integer>>("android.sensor.infoSensitivityRange", (Class<PGRange<Integer>>) (Class<?>) PGRange.class, 34);
    Key<Integer> SENSOR_INFO_TIMESTAMP_SOURCE =
            new Key<Integer>("android.sensor.infoTimestampSource", int.class, 35);
    Key<Integer> SENSOR_ORIENTATION =
            new Key<Integer>("android.sensor.orientation", int.class, 36);
    Key<int[]> STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES =
            new Key<int[]>("android.statistics.infoAvailableFaceDetectModes", int[].class, 37);
    Key<Integer> STATISTICS_INFO_MAX_FACE_COUNT =
            new Key<Integer>("android.statistics.infoMaxFaceCount", int.class, 38);
    Key<Integer> SYNC_MAX_LATENCY =
            new Key<Integer>("android.sync.maxLatency", int.class, 39);

    <T> T get(Key<T> key);

    /**
     * The returned keys are instances of the Key constants above, so they can be passed straight
     * back to get.
     */
    List<Key<?>> getKeys();

    /**
     * A typed key. The number is unique among the keys of this interface and is what the
     * implementations switch on; primitive values have the primitive class as their type.
     */
    final class Key<T> {
        /**
         * Returned by toString, so a key prints as its camera2-style name, for example
         * "android.lens.facing".
         */
        private final String mName;
        private final Class<T> mType;
        /**
         * Must stay unique among this interface's keys. Two keys with one number would be treated
         * as the same key by any lookup that uses the number.
         */
        private final int mNumber;

        /**
         * The constructor is package-private, so only code in this package can create keys. The
         * key set is limited to the constants declared here.
         */
        Key(String name, Class<T> type, int number) {
            mName = name;
            mType = type;
            mNumber = number;
        }

        public Class<T> getType() {
            return mType;
        }

        /**
         * Numbers here are separate from those of PGCaptureRequest.Key and PGCaptureResult.Key.
         * For example, 1 here is the aberration modes key, while 1 in a request is the AE mode.
         */
        public int getSupportNumer() {
            return mNumber;
        }

        @Override
        public String toString() {
            return mName;
        }
    }
}

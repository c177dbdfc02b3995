/*
 * Answers camera-characteristic queries for one camera by translating the legacy
 * android.hardware.Camera parameters, read through PGCameraPreferenceParameters, and
 * Camera.CameraInfo into keyed values. The constructor fills a map from each Key to an
 * IPGCharacteristicCommand once, and get only looks up and runs the command for the requested key.
 * Some commands return values computed during construction, such as mode arrays, flags and FPS
 * ranges. Others ask the helper again on every call, such as the zoom rectangle, maximum zoom,
 * stream configuration map and compensation range. The map-filling methods depend on their call
 * order, because mapRequest checks for an entry that mapLens has already added.
 */
package us.renbenix.camerasdk.core.impl;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.renbenix.camerasdk.core.PGCameraCharacteristics;
import us.renbenix.camerasdk.core.params.PGStreamConfigurationMap;
import us.renbenix.camerasdk.core.util.IPGCharacteristicCommand;
import us.renbenix.camerasdk.core.util.PGArrayUtils;
import us.renbenix.camerasdk.core.util.PGCameraPreferenceParameters;
import us.renbenix.camerasdk.core.util.PGParameterUtils;
import us.renbenix.camerasdk.core.util.PGParamsUtils;
import us.renbenix.camerasdk.core.util.PGPreconditions;
import us.renbenix.camerasdk.core.util.PGRange;
import us.renbenix.camerasdk.core.util.PGSize;
import us.renbenix.camerasdk.core.util.PGSizeAreaComparator;
import us.renbenix.camerasdk.core.util.PGSizeF;
import us.renbenix.common.log.L;

final class CameraCharacteristicsImpl1 implements PGCameraCharacteristics {

    /**
     * Source of every parameter value; it is created before any map-filling method runs, and the
     * lazy commands keep using it after construction.
     */
    private PGCameraPreferenceParameters mHelper;
    /**
     * Holds one command per supported key; a key with no entry makes get log an error and return
     * null.
     */
    private Map<Key<?>, IPGCharacteristicCommand> mMap;
    /**
     * Advertised key list returned by getKeys; it is assigned once inside mapRequest during
     * construction.
     */
    private List<Key<?>> mCharacteristicsKeys;

    /**
     * The helper must exist before the map is filled, because the map-filling methods read it both
     * at construction and later from their commands. cameraId must parse as an int for
     * Camera.getCameraInfo, or Integer.valueOf throws NumberFormatException.
     */
    public CameraCharacteristicsImpl1(final Context context, final String cameraId) {

        mHelper = new PGCameraPreferenceParameters(context, cameraId);

        mMap = new HashMap<>();

        mapCharacteristicsFromParameters(cameraId);
    }

    /**
     * The cast to T is unchecked: each command returns an Object built for its own key, so a
     * caller gets a ClassCastException only when it uses the result as a type that does not match.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T get(Key<T> key) {
        // Keys are matched through HashMap, so lookup relies on the Key type's equals and
        // hashCode.
        IPGCharacteristicCommand pgGetCommand = mMap.get(key);
        // A missing entry logs the key's support number and yields null; a key mapped to a command
        // that returns null also yields null, but without the log.
        if (pgGetCommand == null) {
            L.e("Camera的support映射中没有映射到这个参数,key--->" + key.getSupportNumer());
            return null;
        }

        // The same key is passed back so one command type can serve any key, although each command
        // here ignores its argument.
        return pgGetCommand.getValue(key);
    }

    private void mapCharacteristicsFromParameters(final String cameraId) {

        // Fixed answers with no matching legacy parameter are stored as constant commands; each
        // call allocates a new array, so callers may change it freely.
        mMap.put(COLOR_CORRECTION_AVAILABLE_ABERRATION_MODES, new IPGCharacteristicCommand() {
            @Override
            public <T> T getValue(Key<T> key) {
                return (T) new int[]{1};
            }
        });

        // mapLens must run before mapRequest, which adds LENS_INFO_MINIMUM_FOCUS_DISTANCE to the
        // advertised keys only if mapLens has already mapped it.
        mapControlAe();
        mapControlAf();
        mapControlAwb();
        mapControlOther();
        mapLens();
        mapFlash();
        mapJpeg();

        mMap.put(NOISE_REDUCTION_AVAILABLE_NOISE_REDUCTION_MODES, new IPGCharacteristicCommand() {
            @Override
            public <T> T getValue(Key<T> key) {
                return (T) new int[]{1};
            }
        });

        mapScaler();
        mapSensor();
        mapStatistics();
        mapSync();

        mMap.put(INFO_SUPPORTED_HARDWARE_LEVEL, new IPGCharacteristicCommand() {
            @Override
            public <T> T getValue(Key<T> key) {
                return (T) Integer.valueOf(2);
            }
        });

        mapRequest();

        // A new PGStreamConfigurationMap is built from the helper on every get, so it reflects the
        // helper's state at call time rather than at construction.
        mMap.put(SCALER_STREAM_CONFIGURATION_MAP, new IPGCharacteristicCommand() {
            @Override
            public <T> T getValue(Key<T> key) {
                return (T) (new PGStreamConfigurationMap(mHelper));
            }
        });


        // CameraInfo is read once here; the orientation and facing commands below both capture
        // this snapshot instead of querying the camera again.
        final Camera.CameraInfo info =
                new Camera.CameraInfo();
        Camera.getCameraInfo(Integer.valueOf(cameraId), info);

        mMap.put(SENSOR_ORIENTATION, new IPGCharacteristicCommand() {
            @Override
            public <T> T getValue(Key<T> key) {
                return (T) (Integer.valueOf(info.orientation));
            }
        });

        mMap.put(LENS_FACING, new IPGCharacteristicCommand() {
            @Override
            public <T> T getValue(Key<T> key) {

                Integer r;
                // Back-facing cameras report 1, front-facing cameras report 0, and any other
                // facing value also falls through to 0.
                switch (info.facing) {
                    case Camera.CameraInfo.CAMERA_FACING_BACK:
                        r = 1;
                        break;
                    case Camera.CameraInfo.CAMERA_FACING_FRONT:
                        r = 0;
                        break;
                    default:
                        r = 0;
                }

                return (T) (r);
            }
        });

        mapEdgeMode();

    }

    private void mapEdgeMode() {
        // Sharpness support is read from the helper on every call, not cached at construction.
        mMap.put(EDGE_AVAILABLE_EDGE_MODES, new IPGCharacteristicCommand() {
            @Override
            public <T> T getValue(Key<T> key) {
                return (T) mHelper.getSupportedSharpness();
            }
        });
    }

    private void mapRequest() {
        // A single capability value of 0 is advertised, and the same array instance is returned on
        // every get.
        final int[] capabilities = new int[]{
                0
        };
        mMap.put(REQUEST_AVAILABLE_CAPABILITIES, new IPGCharacteristicCommand() {
            @Override
            public <T> T getValue(Key<T> key) {
                return (T) (capabilities);
            }
        });

        // Fixed list of keys reported by getKeys. It is independent of mMap, so a key mapped
        // elsewhere but absent here, such as SENSOR_INFO_SENSITIVITY_RANGE, still resolves through
        // get without being advertised.
        Key<?>[] availableSupportKeys = new Key<?>[]{
                COLOR_CORRECTION_AVAILABLE_ABERRATION_MODES,
                CONTROL_AE_AVAILABLE_ANTIBANDING_MODES,
                CONTROL_AE_AVAILABLE_MODES,
                CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES,
                CONTROL_AE_COMPENSATION_RANGE,
                CONTROL_AE_COMPENSATION_STEP,
                CONTROL_AF_AVAILABLE_MODES,
                CONTROL_AVAILABLE_EFFECTS,
                CONTROL_AVAILABLE_SCENE_MODES,
                CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES,
                CONTROL_AWB_AVAILABLE_MODES,
                CONTROL_MAX_REGIONS_AF,
                CONTROL_MAX_REGIONS_AE,
                CONTROL_MAX_REGIONS_AWB,
                FLASH_INFO_AVAILABLE,
                FLASH_INFO_TORCH_AVAILABLE,
                INFO_SUPPORTED_HARDWARE_LEVEL,
                JPEG_AVAILABLE_THUMBNAIL_SIZES,
                LENS_FACING,
                LENS_INFO_AVAILABLE_FOCAL_LENGTHS,
                NOISE_REDUCTION_AVAILABLE_NOISE_REDUCTION_MODES,
                REQUEST_AVAILABLE_CAPABILITIES,
                REQUEST_PARTIAL_RESULT_COUNT,
                REQUEST_PIPELINE_MAX_DEPTH,
                SCALER_AVAILABLE_MAX_DIGITAL_ZOOM,
                SCALER_STREAM_CONFIGURATION_MAP,
                SCALER_CROPPING_TYPE,
                SENSOR_AVAILABLE_TEST_PATTERN_MODES,
                SENSOR_INFO_ACTIVE_ARRAY_SIZE,
                SENSOR_INFO_PHYSICAL_SIZE,
                SENSOR_INFO_PIXEL_ARRAY_SIZE,
                SENSOR_INFO_TIMESTAMP_SOURCE,
                SENSOR_ORIENTATION,
                STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES,
                STATISTICS_INFO_MAX_FACE_COUNT,
                SYNC_MAX_LATENCY,
                EDGE_AVAILABLE_EDGE_MODES
        };

        // Copied into an ArrayList because Arrays.asList has a fixed size and the optional key may
        // be appended below.
        List<Key<?>> characteristicsKeys = new ArrayList<>(Arrays.asList(availableSupportKeys));

        // mapLens has already run and puts this key in both of its branches, so the key is
        // appended whenever construction reaches this point.
        if (null != mMap.get(LENS_INFO_MINIMUM_FOCUS_DISTANCE)) {
            characteristicsKeys.add(LENS_INFO_MINIMUM_FOCUS_DISTANCE);
        }

        // getKeys hands out this same list instance, so any change a caller makes to it affects
        // later calls.
        mCharacteristicsKeys = characteristicsKeys;

        // Mapped after the key list is built; the list already names this key, so the order
        // between these two steps does not matter for getKeys.
        mMap.put(REQUEST_PARTIAL_RESULT_COUNT, new IPGCharacteristicCommand() {
            @Override
            public <T> T getValue(Key<T> key) {
                return (T) (Integer.valueOf(1));
            }
        });
    }


    private void mapStatistics() {
        final int[] fdModes;
        // Face-detect modes are {0, 1} when the helper reports at least one detectable face and
        // {0} otherwise; for example, a maximum of 5 faces gives {0, 1}.
        if (mHelper.getMaxNumDetectedFaces() > 0) {
            fdModes = new int[]{
                    0,
                    1
            };
        } else {
            fdModes = new int[]{
                    0
            };
        }

        mMap.put(STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES, new IPGCharacteristicCommand() {
            @Override
            public <T> T getValue(Key<T> key) {
                return (T) (fdModes);
            }
        });
        mMap.put(STATISTICS_INFO_MAX_FACE_COUNT, new IPGCharacteristicCommand() {
            @Override
            public <T> T getValue(Key<T> key) {
                // Unlike fdModes, the face count is read from the helper again on every get.
                return (T) (Integer.valueOf(mHelper.getMaxNumDetectedFaces()));
            }
        });
    }

    private void mapSync() {
        mMap.put(SYNC_MAX_LATENCY, new IPGCharacteristicCommand() {
            @Override
            public <T> T getValue(Key<T> key) {
                return (T) (Integer.valueOf(1));
            }
        });
    }


    private void mapSensor() {
        // Computed once from the helper's JPEG sizes by area and served unchanged as the pixel
        // array size.
        PGSize largestJpegSize = PGParameterUtils
                .getLargestSupportedJpegSizeByArea(mHelper);

        mMap.put(SENSOR_INFO_ACTIVE_ARRAY_SIZE, new IPGCharacteristicCommand() {
            @Override
            public <T> T getValue(Key<T> key) {
                // The active array rectangle is recomputed from the helper's zoom data on every
                // get.
                return (T) (PGParameterUtils.getZoomRect(mHelper));
            }
        });
        mMap.put(SENSOR_AVAILABLE_TEST_PATTERN_MODES, new IPGCharacteristicCommand() {
            @Override
            public <T> T getValue(Key<T> key) {
                return (T) (new int[]{0});
            }
        });
        mMap.put(SENSOR_INFO_PIXEL_ARRAY_SIZE, new IPGCharacteristicCommand() {
            @Override
            public <T> T getValue(Key<T> key) {
                return (T) (largestJpegSize);
            }
        });

        // Physical sensor size derived from focal length and view angles
        float focalLength = mHelper.getFocalLength();
        // View angles come from the helper in degrees and are converted to radians for Math.tan.
        double angleHor = mHelper.getHorizontalViewAngle() * Math.PI / 180;
        double angleVer = mHelper.getVerticalViewAngle() * Math.PI / 180;
        // Each side is 2·f·tan(angle/2). For example, f = 4 and a 60° horizontal angle give
        // 2·4·tan 30° ≈ 4.62 wide, and a 45° vertical angle gives 2·4·tan 22.5° ≈ 3.31 high.
        // Math.abs keeps both sides non-negative.
        final float height = (float) Math.abs(2 * focalLength * Math.tan(angleVer / 2));
        final float width = (float) Math.abs(2 * focalLength * Math.tan(angleHor / 2));
        mMap.put(SENSOR_INFO_PHYSICAL_SIZE, new IPGCharacteristicCommand() {
            @TargetApi(21)
            @Override
            public <T> T getValue(Key<T> key) {
                return (T) (new PGSizeF(width, height));
            }
        });

        mMap.put(SENSOR_INFO_TIMESTAMP_SOURCE, new IPGCharacteristicCommand() {
            @Override
            public <T> T getValue(Key<T> key) {
                return (T) (Integer.valueOf(0));
            }
        });

        // The key is mapped in both branches, so get never logs a missing mapping for it; without
        // ISO support the command simply returns null.
        if (mHelper.isIsoSupported()) {
            mMap.put(SENSOR_INFO_SENSITIVITY_RANGE, new IPGCharacteristicCommand() {
                @Override
                public <T> T getValue(Key<T> key) {
                    return (T) (mHelper.getIsoRange());
                }
            });
        } else {
            mMap.put(SENSOR_INFO_SENSITIVITY_RANGE, new IPGCharacteristicCommand() {
                @Override
                public <T> T getValue(Key<T> key) {
                    return null;
                }
            });
        }
    }

    private void mapScaler() {

        mMap.put(SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, new IPGCharacteristicCommand() {
            @Override
            public <T> T getValue(Key<T> key) {
                // The maximum zoom ratio is queried from the helper on every get rather than fixed
                // at construction.
                float maxZoom = PGParameterUtils.getMaxZoomRatio(mHelper);
                return (T) (Float.valueOf(maxZoom));
            }
        });

        mMap.put(SCALER_CROPPING_TYPE, new IPGCharacteristicCommand() {
            @Override
            public <T> T getValue(Key<T> key) {
                return (T) (Integer.valueOf(0));
            }
        });

    }

    private void mapJpeg() {
        // The thumbnail key is mapped only when the helper returns a list; if it returns null, get
        // logs a missing mapping for JPEG_AVAILABLE_THUMBNAIL_SIZES, even though getKeys still
        // lists it.
        List<PGSize> thumbnailSizes = mHelper.getSupportedJpegThumbnailSizes();
        if (thumbnailSizes != null) {
            // The list is copied into fresh PGSize objects, so the sort below reorders only the
            // copy and never the helper's list.
            final PGSize[] sizes = convertSizeListToArray(thumbnailSizes);
            // Sizes are ordered by PGSizeAreaComparator, and that sorted array is returned on
            // every get.
            Arrays.sort(sizes, new PGSizeAreaComparator());
            mMap.put(JPEG_AVAILABLE_THUMBNAIL_SIZES, new IPGCharacteristicCommand() {
                @Override
                public <T> T getValue(Key<T> key) {
                    return (T) (sizes);
                }
            });
        }
    }

    private PGSize[] convertSizeListToArray(List<PGSize> sizeList) {
        // The null check runs through PGPreconditions before sizeList.size() is read.
        PGPreconditions.checkNotNull(sizeList, "sizeList must not be null");

        final PGSize[] array = new PGSize[sizeList.size()];
        int ctr = 0;
        for (PGSize s : sizeList) {
            // Each element is rebuilt from its width and height, so the array shares no PGSize
            // instances with the list.
            array[ctr++] = new PGSize(s.getWidth(), s.getHeight());
        }

        return array;
    }

    private void mapFlash() {
        final List<String> supportedFlashModes = mHelper.getSupportedFlashModes();

        boolean flashAvailable = false;

        // A null or empty mode list leaves flash unavailable, and so does a list holding only
        // FLASH_MODE_OFF. For example, ["off"] gives false, while ["off", "torch"] gives true.
        if (supportedFlashModes != null && supportedFlashModes.size() > 0) {
            if (supportedFlashModes.size() == 1 &&
                    supportedFlashModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF)) {
                flashAvailable = false;
            } else {
                flashAvailable = true;
            }
        }

        final boolean finalFlashAvailable = flashAvailable;
        mMap.put(FLASH_INFO_AVAILABLE, new IPGCharacteristicCommand() {
            @Override
            public <T> T getValue(Key<T> key) {
                return (T) (Boolean.valueOf(finalFlashAvailable));
            }
        });

        // Torch support depends only on whether FLASH_MODE_TORCH appears in the list; a null list
        // gives false.
        final boolean finalTorchAvailable = supportedFlashModes != null ? supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_TORCH) : false;
        mMap.put(FLASH_INFO_TORCH_AVAILABLE, new IPGCharacteristicCommand() {
            @Override
            public <T> T getValue(Key<T> key) {
                return (T) (Boolean.valueOf(finalTorchAvailable));
            }
        });
    }

    private void mapLens() {
        String focusMode = mHelper.getFocusMode();
        // Both branches store a command returning 0.0f, so the focus mode does not change the
        // reported minimum focus distance.
        if (Camera.Parameters.FOCUS_MODE_FIXED.equals(focusMode)) {
            mMap.put(LENS_INFO_MINIMUM_FOCUS_DISTANCE, new IPGCharacteristicCommand() {
                @Override
                public <T> T getValue(Key<T> key) {
                    return (T) (Float.valueOf(0.0f));
                }
            });
        } else {
            mMap.put(LENS_INFO_MINIMUM_FOCUS_DISTANCE, new IPGCharacteristicCommand() {
                @Override
                public <T> T getValue(Key<T> key) {
                    return (T) (Float.valueOf(0f));
                }
            });
        }

        // A single focal length taken from the helper is advertised, and the same array instance
        // is returned on every get.
        final float[] focalLengths = new float[]{
                mHelper.getFocalLength()
        };
        mMap.put(LENS_INFO_AVAILABLE_FOCAL_LENGTHS, new IPGCharacteristicCommand() {
            @Override
            public <T> T getValue(Key<T> key) {
                return (T) (focalLengths);
            }
        });
    }

    private void mapControlOther() {
        final int[] videoStabilizationModes;
        // Stabilization modes are {0, 1} when the helper reports support and {0} otherwise.
        if (mHelper.isVideoStabilizationSupported()) {
            videoStabilizationModes = new int[]{
                    0,
                    1
            };
        } else {
            videoStabilizationModes = new int[]{
                    0
            };
        }
        mMap.put(CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES, new IPGCharacteristicCommand() {
            @Override
            public <T> T getValue(Key<T> key) {
                return (T) (videoStabilizationModes);
            }
        });

        // Legacy effect strings, matched against the helper's list by PGArrayUtils together with
        // sEffectModes to produce the int modes.
        String[] sLegacyEffectMode = new String[]{
                Camera.Parameters.EFFECT_NONE,
                Camera.Parameters.EFFECT_MONO,
                Camera.Parameters.EFFECT_NEGATIVE,
                Camera.Parameters.EFFECT_SOLARIZE,
                Camera.Parameters.EFFECT_SEPIA,
                Camera.Parameters.EFFECT_POSTERIZE,
                Camera.Parameters.EFFECT_WHITEBOARD,
                Camera.Parameters.EFFECT_BLACKBOARD,
                Camera.Parameters.EFFECT_AQUA,
        };


        int[] sEffectModes = new int[]{
                0,
                1,
                2,
                3,
                4,
                5,
                6,
                7,
                8
        };

        final int[] supportedEffectModes;

        List<String> effectModes = mHelper.getSupportedColorEffects();

        // A null effect list gives an empty array rather than no mapping, so get still returns a
        // value for this key.
        if (effectModes == null) {
            supportedEffectModes = new int[0];

        } else {
            supportedEffectModes = PGArrayUtils.convertStringListToIntArray(
                    effectModes, sLegacyEffectMode, sEffectModes);
        }

        mMap.put(CONTROL_AVAILABLE_EFFECTS, new IPGCharacteristicCommand() {
            @Override
            public <T> T getValue(Key<T> key) {
                return (T) (supportedEffectModes);
            }
        });


        final List<Integer> supportedSceneModes;
        // Legacy scene strings and the sSceneModes table below are translated together by
        // PGArrayUtils. The value 1 is left out of that table and is added separately below,
        // depending on face support.
        String[] sLegacySceneModes = new String[]{
                Camera.Parameters.SCENE_MODE_AUTO,
                Camera.Parameters.SCENE_MODE_ACTION,
                Camera.Parameters.SCENE_MODE_PORTRAIT,
                Camera.Parameters.SCENE_MODE_LANDSCAPE,
                Camera.Parameters.SCENE_MODE_NIGHT,
                Camera.Parameters.SCENE_MODE_NIGHT_PORTRAIT,
                Camera.Parameters.SCENE_MODE_THEATRE,
                Camera.Parameters.SCENE_MODE_BEACH,
                Camera.Parameters.SCENE_MODE_SNOW,
                Camera.Parameters.SCENE_MODE_SUNSET,
                Camera.Parameters.SCENE_MODE_STEADYPHOTO,
                Camera.Parameters.SCENE_MODE_FIREWORKS,
                Camera.Parameters.SCENE_MODE_SPORTS,
                Camera.Parameters.SCENE_MODE_PARTY,
                Camera.Parameters.SCENE_MODE_CANDLELIGHT,
                Camera.Parameters.SCENE_MODE_BARCODE
        };

        int[] sSceneModes = new int[]{
                0,
                2,
                3,
                4,
                5,
                6,
                7,
                8,
                9,
                10,
                11,
                12,
                13,
                14,
                15,
                16
        };

        List<String> sceneModes = mHelper.getSupportedSceneModes();
        supportedSceneModes = PGArrayUtils.convertStringListToIntList(sceneModes,
                sLegacySceneModes, sSceneModes);

        List<Integer> supportedSceneModesTemp = supportedSceneModes;
        // When conversion yields null, the list starts as just [0].
        if (supportedSceneModesTemp == null) {
            supportedSceneModesTemp = new ArrayList<>();
            supportedSceneModesTemp.add(0);
        }
        // Scene mode 1 is appended after conversion. For example, a null scene list on a camera
        // that detects faces ends up as [0, 1].
        if (mHelper.getMaxNumDetectedFaces() > 0) { // face-priority scene mode needs face detection
            supportedSceneModesTemp.add(1);
        }

        final List<Integer> finalSupportedSceneModes = supportedSceneModesTemp;
        mMap.put(CONTROL_AVAILABLE_SCENE_MODES, new IPGCharacteristicCommand() {
            @Override
            public <T> T getValue(Key<T> key) {
                // The list is converted to a new int array on every get.
                return (T) (PGArrayUtils.toIntArray(finalSupportedSceneModes));
            }
        });
    }

    private void mapControlAwb() {
        List<String> wbModes = mHelper.getSupportedWhiteBalance();

        // Map Android legacy to camera2 and prune unknown
        String[] wbModeStrings = new String[]{
                Camera.Parameters.WHITE_BALANCE_AUTO,
                Camera.Parameters.WHITE_BALANCE_INCANDESCENT,
                Camera.Parameters.WHITE_BALANCE_FLUORESCENT,
                Camera.Parameters.WHITE_BALANCE_WARM_FLUORESCENT,
                Camera.Parameters.WHITE_BALANCE_DAYLIGHT,
                Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT,
                Camera.Parameters.WHITE_BALANCE_TWILIGHT,
                Camera.Parameters.WHITE_BALANCE_SHADE,
        };
        int[] wbModeInts = new int[]{
                1,
                2,
                3,
                4,
                5,
                6,
                7,
                8
        };

        // The helper's white-balance strings are translated through the two tables above by
        // PGArrayUtils.
        List<Integer> awbAvail = PGArrayUtils.convertStringListToIntList(
                wbModes, wbModeStrings, wbModeInts);

        // Fall back to auto white balance if nothing could be mapped
        if (awbAvail == null || awbAvail.size() == 0) {
            L.w("No AWB modes supported (HAL bug); defaulting to AWB_MODE_AUTO only");
            awbAvail = new ArrayList<>(1);
            awbAvail.add(1);
        }
        final List<Integer> finalAwbAvail = awbAvail;
        mMap.put(CONTROL_AWB_AVAILABLE_MODES, new IPGCharacteristicCommand() {
            @Override
            public <T> T getValue(Key<T> key) {
                return (T) (PGArrayUtils.toIntArray(finalAwbAvail));
            }
        });


        // Zero AWB regions are advertised whatever the helper reports.
        mMap.put(CONTROL_MAX_REGIONS_AWB, new IPGCharacteristicCommand() {
            @Override
            public <T> T getValue(Key<T> key) {
                return (T) (Integer.valueOf(0));
            }
        });
    }

    private void mapControlAf() {
        // Focus-mode strings are translated by position through focusModeStrings and
        // focusModeInts. For example, FOCUS_MODE_MACRO sits at index 4 of the string table, and
        // index 4 of the int table is 2.
        List<String> focusModes = mHelper.getSupportedFocusModes();

        String[] focusModeStrings = new String[]{
                Camera.Parameters.FOCUS_MODE_AUTO,
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO,
                Camera.Parameters.FOCUS_MODE_EDOF,
                Camera.Parameters.FOCUS_MODE_MACRO,
                Camera.Parameters.FOCUS_MODE_FIXED,
        };

        int[] focusModeInts = new int[]{
                1,
                4,
                3,
                5,
                2,
                0
        };

        List<Integer> afAvail = PGArrayUtils.convertStringListToIntList(
                focusModes, focusModeStrings, focusModeInts);

        // Fall back to AF off if nothing could be mapped
        if (afAvail == null || afAvail.size() == 0) {
            L.w("No AF modes supported (HAL bug); defaulting to AF_MODE_OFF only");
            afAvail = new ArrayList<>(1);
            afAvail.add(0);
        }
        final List<Integer> finalAfAvail = afAvail;
        mMap.put(CONTROL_AF_AVAILABLE_MODES, new IPGCharacteristicCommand() {
            @Override
            public <T> T getValue(Key<T> key) {
                return (T) (PGArrayUtils.toIntArray(finalAfAvail));
            }
        });

        // The maximum number of focus areas is read once at construction; later helper changes do
        // not affect it.
        final int afNum = mHelper.getMaxNumFocusAreas();
        mMap.put(CONTROL_MAX_REGIONS_AF, new IPGCharacteristicCommand() {
            @Override
            public <T> T getValue(Key<T> key) {
                return (T) (Integer.valueOf(afNum));
            }
        });
    }

    private void mapControlAe() {
        // Check available antibanding modes
        List<String> antiBandingModes = mHelper.getSupportedAntibanding();
        // The modes array is sized for every reported string, and j counts only the strings that
        // convert. For example, ["auto", "xyz", "50hz"] fills [3, 1, _] with j = 2, and the
        // command returns the trimmed copy [3, 1].
        if (antiBandingModes != null && antiBandingModes.size() > 0) {
            int[] modes = new int[antiBandingModes.size()];
            int j = 0;
            for (String mode : antiBandingModes) {
                int convertedMode = convertAntiBandingMode(mode);
                if (convertedMode == -1) {
                    L.w("Antibanding mode " +
                            (mode == null ? "NULL" : mode) + " not supported, skipping...");
                } else {
                    modes[j++] = convertedMode;
                }
            }

            final int[] finalModes = modes;
            final int finalJ = j;
            mMap.put(CONTROL_AE_AVAILABLE_ANTIBANDING_MODES, new IPGCharacteristicCommand() {
                @Override
                public <T> T getValue(Key<T> key) {
                    // Arrays.copyOf creates a new trimmed array on each get, so callers never see
                    // the unused tail slots.
                    return (T) (Arrays.copyOf(finalModes, finalJ));
                }
            });
        } else {
            mMap.put(CONTROL_AE_AVAILABLE_ANTIBANDING_MODES, new IPGCharacteristicCommand() {
                @Override
                public <T> T getValue(Key<T> key) {
                    return (T) (new int[0]);
                }
            });
        }

        List<int[]> fpsRanges = mHelper.getSupportedPreviewFpsRange();

        // Construction fails with an AssertionError when the helper reports no FPS ranges, because
        // this key requires at least one range.
        if (fpsRanges == null) {
            throw new AssertionError("Supported FPS ranges cannot be null.");
        }
        int rangesSize = fpsRanges.size();
        if (rangesSize <= 0) {
            throw new AssertionError("At least one FPS range must be supported.");
        }

        int i = 0;
        PGRange<Integer>[] ranges = new PGRange[rangesSize];
        for (int[] r : fpsRanges) {
            // Legacy FPS values are scaled by 1000 and cut down by integer division. For example,
            // [15000, 30000] becomes 15..30, and 7500 becomes 7.
            ranges[i++] = PGRange.create(r[0] / 1000, r[1] / 1000);
        }

        final PGRange<Integer>[] finalRanges = ranges;
        mMap.put(CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES, new IPGCharacteristicCommand() {
            @Override
            public <T> T getValue(Key<T> key) {
                return (T) (finalRanges);
            }
        });

        // The maximum number of metering areas is fixed at construction.
        final int aeNum = mHelper.getMaxNumMeteringAreas();
        mMap.put(CONTROL_MAX_REGIONS_AE, new IPGCharacteristicCommand() {
            @Override
            public <T> T getValue(Key<T> key) {
                return (T) (Integer.valueOf(aeNum));
            }
        });


        List<String> flashModes = mHelper.getSupportedFlashModes();
        // Map Android legacy flash modes to Camera2 API
        String[] flashModeStrings = new String[]{
                Camera.Parameters.FLASH_MODE_OFF,
                Camera.Parameters.FLASH_MODE_AUTO,
                Camera.Parameters.FLASH_MODE_ON,
                Camera.Parameters.FLASH_MODE_RED_EYE,
                Camera.Parameters.FLASH_MODE_TORCH,
        };
        int[] flashModeInts = new int[]{
                1,
                2,
                3,
                4
        };

        // The helper's flash modes are translated into AE mode ints through the two tables above
        // by PGArrayUtils.
        int[] aeAvail = PGArrayUtils.convertStringListToIntArray(
                flashModes, flashModeStrings, flashModeInts);

        // No flash control -> AE is always on
        if (aeAvail == null || aeAvail.length == 0) {
            aeAvail = new int[]{
                    1
            };
        }
        // When ISO is supported, 0 is appended to the converted modes. For example, {1, 2} becomes
        // {1, 2, 0}, while without ISO support the array is returned as converted.
        if (mHelper.isIsoSupported()) {
            // ISO control available -> also offer AE off
            int[] aeArray = Arrays.copyOf(aeAvail, aeAvail.length + 1);
            aeArray[aeArray.length - 1] = 0;

            final int[] finalAeAvail = aeArray;
            mMap.put(CONTROL_AE_AVAILABLE_MODES, new IPGCharacteristicCommand() {
                @Override
                public <T> T getValue(Key<T> key) {
                    return (T) (finalAeAvail);
                }
            });
        } else {
            final int[] finalAeAvail = aeAvail;
            mMap.put(CONTROL_AE_AVAILABLE_MODES, new IPGCharacteristicCommand() {
                @Override
                public <T> T getValue(Key<T> key) {
                    return (T) (finalAeAvail);
                }
            });
        }

        // The compensation bounds are captured at construction, but a new PGRange is created on
        // every get.
        final int min = mHelper.getMinExposureCompensation();
        final int max = mHelper.getMaxExposureCompensation();
        mMap.put(CONTROL_AE_COMPENSATION_RANGE, new IPGCharacteristicCommand() {
            @Override
            public <T> T getValue(Key<T> key) {
                PGRange<Integer> range = PGRange.create(min, max);
                return (T) (range);
            }
        });

        final float step = mHelper.getExposureCompensationStep();
        mMap.put(CONTROL_AE_COMPENSATION_STEP, new IPGCharacteristicCommand() {
            @Override
            public <T> T getValue(Key<T> key) {
                // The float step is turned into a rational by PGParamsUtils on each call.
                return (T) (PGParamsUtils.createRational(step));
            }
        });

    }

    /**
     * Maps a legacy antibanding mode string to its int value, or -1 if unknown.
     */
    private int convertAntiBandingMode(String mode) {
        // The early return is needed because a switch on a null String throws
        // NullPointerException.
        if (mode == null) {
            return -1;
        }
        switch (mode) {
            // String cases compare with equals. 60 Hz maps to 2, 50 Hz to 1, auto to 3 and off to
            // 0.
            case Camera.Parameters.ANTIBANDING_60HZ:
                return 2;
            case Camera.Parameters.ANTIBANDING_50HZ:
                return 1;
            case Camera.Parameters.ANTIBANDING_AUTO:
                return 3;
            case Camera.Parameters.ANTIBANDING_OFF:
                return 0;
            default:
                // Besides this warning, mapControlAe logs its own warning for the same skipped
                // mode.
                L.w("convertAntiBandingMode - Unknown antibanding mode " + mode);
                return -1;
        }
    }

    @Override
    public List<Key<?>> getKeys() {
        // This list is the same one assigned in mapRequest, not a copy.
        return mCharacteristicsKeys;
    }
}

/*
 * Presents Camera1 `Camera.Parameters` through the `PGCaptureResult` key interface, so callers can
 * read Camera2-style result values. The constructor takes the raw parameters and the mode holder
 * from a `CaptureRequestImpl1`. `get` then routes each key by its result number. Mode keys are
 * read from `CameraModeHolder`, and state keys from the `CameraResultStateHolder` given to
 * `updateState`. Regions, crop, fps, thumbnail, edge and ISO are computed from the parameters. Any
 * other key goes through the key and value converters. Sharpness and ISO support is found by
 * trying `ShemeFactory` schemes in turn and keeping the first that yields more than one value.
 */
package us.renbenix.camerasdk.core.impl;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import us.renbenix.camerasdk.core.PGCaptureRequest;
import us.renbenix.camerasdk.core.PGCaptureResult;
import us.renbenix.camerasdk.core.impl.adapter.CameraAdapter;
import us.renbenix.camerasdk.core.params.PGMeteringRectangle;
import us.renbenix.camerasdk.core.params.sheme.AbsScheme;
import us.renbenix.camerasdk.core.params.sheme.NotSupportScheme;
import us.renbenix.camerasdk.core.params.sheme.ShemeFactory;
import us.renbenix.camerasdk.core.support.CameraModeHolder;
import us.renbenix.camerasdk.core.support.CameraResultStateHolder;
import us.renbenix.camerasdk.core.util.IPGCameraParameters;
import us.renbenix.camerasdk.core.util.PGCameraParameters;
import us.renbenix.camerasdk.core.util.PGParameterUtils;
import us.renbenix.camerasdk.core.util.PGPreconditions;
import us.renbenix.camerasdk.core.util.PGRange;
import us.renbenix.camerasdk.core.util.PGSize;
import us.renbenix.common.log.L;

/**
 * 封装Camera1数据
 * @see CaptureResultImpl1#updateState 更新State信息
 * @see CaptureResultImpl1#mValueConvert 将Camera1的value转换到camera2的value
 * @see CaptureResultImpl1#mResultConvert 将Camera1的key转换到camera2的key
 */
/* package */final class CaptureResultImpl1 implements PGCaptureResult {
    /**
     * Camera1 focus and metering areas use a fixed -1000..1000 grid on both axes, so each axis
     * spans 2000 units; convertControlRegions maps that grid onto the zoom rectangle.
     */
    private static final int AREA_TOP = -1000;
    private static final int AREA_BOTTOM = 1000;
    private static final int AREA_LEFT = -1000;
    private static final int AREA_RIGHT = 1000;
    private static final int AREA_WIDTH = 2000;
    private static final int AREA_HEIGHT = 2000;

    private static AtomicInteger mFrameNumber = new AtomicInteger(0);
    /**
     * Result numbers are cached once so that get can compare integers instead of Key objects.
     */
    private static final int CONTROL_AF_STATE = PGCaptureResult.CONTROL_AF_STATE.getResultNumer();
    private static final int FLASH_STATE = PGCaptureResult.FLASH_STATE.getResultNumer();
    private static final int CONTROL_AE_TARGET_FPS_RANGE = PGCaptureResult.CONTROL_AE_TARGET_FPS_RANGE.getResultNumer();
    private static final int JPEG_THUMBNAIL_SIZE = PGCaptureResult.JPEG_THUMBNAIL_SIZE.getResultNumer();
    private static final int CONTROL_AF_REGIONS = PGCaptureResult.CONTROL_AF_REGIONS.getResultNumer();
    private static final int CONTROL_AE_REGIONS = PGCaptureResult.CONTROL_AE_REGIONS.getResultNumer();
    private static final int SCALER_CROP_REGION = PGCaptureResult.SCALER_CROP_REGION.getResultNumer();
    private static final int CONTROL_AF_TRIGGER = PGCaptureResult.CONTROL_AF_TRIGGER.getResultNumer();
    private static final int CONTROL_AE_PRECAPTURE_TRIGGER = PGCaptureResult.CONTROL_AE_PRECAPTURE_TRIGGER.getResultNumer();
    private static final int EDGE_MODE = PGCaptureResult.EDGE_MODE.getResultNumer();
    private static final int SENSOR_SENSITIVITY = PGCaptureResult.SENSOR_SENSITIVITY.getResultNumer();
    private static final int CONTROL_AF_MODE = PGCaptureResult.CONTROL_AF_MODE.getResultNumer();
    private static final int CONTROL_AE_MODE = PGCaptureResult.CONTROL_AE_MODE.getResultNumer();
    private static final int CONTROL_AWB_MODE = PGCaptureResult.CONTROL_AWB_MODE.getResultNumer();
    private static final int CONTROL_MODE = PGCaptureResult.CONTROL_MODE.getResultNumer();

    private final CaptureRequestImpl1 mRequest;
    private final long mOwnFrameNumber;
    /**
     * Stays null until updateState is called, and get dereferences it for the AF state, flash
     * state and both trigger keys, so updateState must run before any of those are read.
     */
    private CameraResultStateHolder mResultStateHolder;
    private CameraModeHolder mCameraModeHolder;
    private Camera.Parameters mParameters;
    /**
     * Computed once in the constructor; null means no sharpness scheme produced a default, and
     * getEdgeMode then reports -1.
     */
    private final String mDefaultSharpnessValue;
    /**
     * Filled lazily by getDefaultKeys and reused by getEdgeMode for the parameter name; tryAnalyse
     * never returns null, so a NotSupportScheme stands here when nothing matched.
     */
    private AbsScheme<String> mSharpnessParam;
    private AbsScheme<String> mIsoParam;

    private CaptureResultKeyConvert mResultConvert;
    private CaptureResultValueConvert mValueConvert;

    protected CaptureResultImpl1(PGCaptureRequest request) {
        mRequest = (CaptureRequestImpl1) request;
        mParameters = mRequest.getRaw();
        // The counter is static and shared by every result, so each new result moves it down by
        // one (0, -1, -2, ...). getFrameNumber returns the value taken here, fixed for this
        // instance.
        mOwnFrameNumber = mFrameNumber.decrementAndGet();
        mValueConvert = new CaptureResultValueConvert();
        mResultConvert = new CaptureResultKeyConvert();
        // Must follow the assignment of mParameters, because getDefaultKeys analyses those
        // parameters and stores mSharpnessParam as a side effect.
        mDefaultSharpnessValue = getDefaultKeys();
        mCameraModeHolder = ((CaptureRequestImpl1) request).getCameraModeHolder();
    }

    /**
     * When there are more than two supported values and the reported default sits at either end,
     * the middle value is used instead; for values 0,1,2,3,4 with default "0", index 5/2=2 gives
     * "2".
     */
    private String getDefaultKeys() {
        if (mSharpnessParam == null) {
            mSharpnessParam = tryAnalyse(new PGCameraParameters(mParameters), ShemeFactory.getSharpness());
        }
        String defValue = mSharpnessParam.getDefValue();
        String[] values = mSharpnessParam.getValse();
        if (values != null && values.length > 2) {
            if (values[0].equals(defValue) || values[values.length - 1].equals(defValue)) {
                int num = values.length / 2;
                defValue = values[num];
            }
        }
        return defValue;
    }

    //更新State数据
    public void updateState(CameraResultStateHolder helper) {
        mResultStateHolder = helper;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(Key<T> key) {
        // The branches fall into three groups: modes from the mode holder, live states from the
        // state holder, and values derived from the parameters; only unmatched keys reach the
        // generic converters.
        Object mode;
        //获取模式
        if (key.getResultNumer() == CONTROL_MODE) {
            mode =  mCameraModeHolder.getMode();
        } else if (key.getResultNumer() == CONTROL_AF_MODE) {
            mode = mCameraModeHolder.getAfMode();
        } else if (key.getResultNumer() == CONTROL_AE_MODE) {
            mode = mCameraModeHolder.getAeMode();
        } else if (key.getResultNumer() == CONTROL_AWB_MODE) {
            mode = mCameraModeHolder.getAwbMode();
        //取当前状态
        } else if (key.getResultNumer() == CONTROL_AF_STATE) {
            mode = mResultStateHolder.getAfState();
        } else if (key.getResultNumer() == FLASH_STATE) {
            mode =convertFlashState(mResultStateHolder.getFlashState());
        } else if (key.getResultNumer() == CONTROL_AF_TRIGGER) {
            mode =  mResultStateHolder.getAfTriggerState();
        } else if (key.getResultNumer() == CONTROL_AE_PRECAPTURE_TRIGGER) {
            mode =  mResultStateHolder.getAeTriggerState();
        //convert
        } else if (key.getResultNumer() == CONTROL_AE_TARGET_FPS_RANGE) {
            mode =  convertAeTargetFps();
        } else if (key.getResultNumer() == JPEG_THUMBNAIL_SIZE) {
            mode =  convertJpegThumbnailSize();
        } else if (key.getResultNumer() == CONTROL_AF_REGIONS) {
            mode =  convertControlRegions(CameraAdapter.getFocusAreas(mParameters));
        } else if (key.getResultNumer() == CONTROL_AE_REGIONS) {
            mode =  convertControlRegions(CameraAdapter.getMeteringAreas(mParameters));
        } else if (key.getResultNumer() == SCALER_CROP_REGION) {
            mode =  getZoom();
        } else if (key.getResultNumer() == EDGE_MODE) {
            mode = getEdgeMode();
        } else if (key.getResultNumer() == SENSOR_SENSITIVITY) {
            mode = getSensorSensitivity();
        } else {
            // Unmatched keys are mapped to a Camera1 parameter name, and the raw string stored
            // under that name is converted to the key's value type.
            String param = mResultConvert.convertResult(key.getResultNumer());
            mode =  mValueConvert.returnValue(key, mParameters.get(param));
        }

        return (T) mode;
    }

    /**
     * Compares the current sharpness with the default: below gives 0, equal gives 1, above gives
     * 2, and -1 when unsupported; with default "2" and current "3" the result is 2. Non-numeric
     * strings make Float.parseFloat throw NumberFormatException.
     */
    private Integer getEdgeMode() {
        Integer integer;
        if (mDefaultSharpnessValue != null) {
            String strValue = mParameters.get(mSharpnessParam.getParameterName());
            if(strValue == null) {
                L.i("不支持EdgeMode(sharpness),返回-1");
                integer = -1;
            } else {
                float value = Float.parseFloat(strValue);
                integer = value < Float.parseFloat(mDefaultSharpnessValue) ? 0 :
                        value == Float.parseFloat(mDefaultSharpnessValue) ? 1 : 2;
            }
        } else {
            L.i("不支持EdgeMode(sharpness),返回-1");
            integer = -1;
        }
        return integer;
    }

    /**
     * Returns -1 when no ISO scheme applies and -2 when the scheme's parameter is absent;
     * otherwise the string is mapped by convertIso2Int, which itself yields -1 for unknown text.
     */
    private Integer getSensorSensitivity() {
        Integer integer;
        if (mIsoParam == null) {
            mIsoParam = tryAnalyse(new PGCameraParameters(mParameters), ShemeFactory.getISO());
        }
        if (mIsoParam.isSupport()) {
            String param = mParameters.get(mIsoParam.getParameterName());
            integer = param == null ? -2 : convertIso2Int(param);
        } else  {
            integer = -1;
        }
        return integer;
    }

    /**
     * Matching is by substring in insertion order, which LinkedHashMap preserves. "3200" and
     * "6400" are tried before "200" and "400", so "iso6400" yields 6400 rather than 400. Only the
     * keys are lowercased, not the value, so "ISO400" still matches via the digits, but "AUTO"
     * does not match.
     */
    private int convertIso2Int(String value) {
        Map<String, Integer> map = new LinkedHashMap<>();
        map.put("auto", 0);
        map.put("3200", 3200);
        map.put("6400", 6400);
        map.put("100", 100);
        map.put("200", 200);
        map.put("400", 400);
        map.put("800", 800);
        map.put("1600", 1600);
        int intValue = -1;
        for (Map.Entry<String, Integer> keyValue : map.entrySet()) {
            if (value.contains(keyValue.getKey().toLowerCase())) {
                intValue = keyValue.getValue();
                break;
            }
        }
        return intValue;
    }

    /**
     * When zoom is supported, the scale grows linearly from 1 at zoom 0 to the max ratio at max
     * zoom. With ratio 4, maxZoom 30 and zoom 10, the scale is 10*3/30+1=2, and a 1920x1080 rect
     * becomes (480,270,1440,810). Coordinates are measured from 0 using only the original width
     * and height.
     */
    private Rect getZoom() {
        //先从p获取
        Rect originalRect = PGParameterUtils.getZoomRect(mParameters);
        //如果支持缩放对整个预览取中心区域
        if (mParameters.isZoomSupported()) {
            float maxZoomRatio = Float.valueOf(PGParameterUtils.getMaxZoomRatio(mParameters));
            int maxZoom = mParameters.getMaxZoom();
            int zoom = mParameters.getZoom();
            float scale = zoom * (maxZoomRatio - 1) / maxZoom + 1;
            float width = originalRect.width() / scale;
            float height = originalRect.height() / scale;
            int left = (int) ((originalRect.width() - width) / 2);
            int top = (int) ((originalRect.height() - height) / 2);
            int right = (int) ((originalRect.width() + width) / 2);
            int bottom = (int) ((originalRect.height() + height) / 2);
            Rect rect = new Rect(left, top, right, bottom);
            originalRect = rect;
        }
        return originalRect;
    }

    //将Camera1的区域坐标(-1000~1000)换算到预览区域坐标
    private PGMeteringRectangle[] convertControlRegions(List<Camera.Area> areas) {
        // A null list fails the precondition, while an empty list returns null rather than an
        // empty array.
        PGPreconditions.checkNotNull(areas);
        PGMeteringRectangle[] pgMeteringRectangles;
        if (areas.size() == 0) {
            pgMeteringRectangles = null;
        } else {
            pgMeteringRectangles = new PGMeteringRectangle[areas.size()];
            for (int i = 0; i < areas.size(); i++) {
                Rect areaRect = areas.get(i).rect;
                Rect originalRect = PGParameterUtils.getZoomRect(mParameters);

                // Sizes and centres are turned into fractions of the 2000-unit grid and then
                // scaled to the zoom rect. Area (-500,-500,500,500) on 1920x1080 gives scale 0.5,
                // centre (960,540) and rect (480,270,1440,810).
                float scaleWidth = (float) areaRect.width() / AREA_WIDTH;
                float scaleHeight = (float) areaRect.height() / AREA_HEIGHT;
                float ratioCenterX = (float) (areaRect.centerX() + AREA_RIGHT) / AREA_WIDTH;
                float ratioCenterY = (float) (areaRect.centerY() + AREA_BOTTOM) / AREA_HEIGHT;
                float newAreaWidth = originalRect.width() * scaleWidth;
                float newAreaHeight = originalRect.height() * scaleHeight;
                float newAreaCenterX = originalRect.width() * ratioCenterX;
                float newAreaCenterY = originalRect.height() * ratioCenterY;
                int left = (int) (newAreaCenterX - newAreaWidth / 2);
                int top = (int) (newAreaCenterY - newAreaHeight / 2);
                int right = (int) (newAreaWidth / 2 + newAreaCenterX);
                int bottom = (int) (newAreaHeight / 2 + newAreaCenterY);
                // Edges spilling past the zoom rect are pulled back: left and top are reset to 0,
                // and right and bottom to the rect's edge.
                left = (left < originalRect.left) ? 0 : left;
                top = (top < originalRect.top) ? 0 : top;
                right = (right > originalRect.right) ? originalRect.right : right;
                bottom = (bottom > originalRect.bottom) ? originalRect.bottom : bottom;
                pgMeteringRectangles[i] = new PGMeteringRectangle(new Rect(left, top, right, bottom), areas.get(i).weight);
            }
        }
        return pgMeteringRectangles;
    }

    private PGSize convertJpegThumbnailSize() {
        Camera.Size size = mParameters.getJpegThumbnailSize();
        return new PGSize(size.width, size.height);
    }

    private PGRange<Integer> convertAeTargetFps() {
        int[] range = new int[2];
        mParameters.getPreviewFpsRange(range);
        // Camera1 reports fps scaled by 1000, so a 15000..30000 range becomes 15..30.
        return new PGRange<>(range[0] / 1000, range[1] / 1000);
    }

    /**
     * OFF maps to 0 and TORCH to 3, and any other mode gives null; a null flashState makes the
     * String switch throw NullPointerException.
     */
    private Integer convertFlashState(String flashState) {
        Integer integer;
        switch(flashState) {
            case Camera.Parameters.FLASH_MODE_OFF:
                integer = 0;
                break;
            case Camera.Parameters.FLASH_MODE_TORCH:
                integer = 3;
                break;
            default:
                integer = null;
                break;
        }
        return integer;
    }

    /**
     * 判断对象是否支持该功能
     * @param params 需要检测功能的对象
     * @param schemes 一个对象的所有处理方案
     * @return 可用的处理方案
     */
    private AbsScheme<String> tryAnalyse(IPGCameraParameters params, LinkedList<AbsScheme<String>> schemes) {
        // Starts from NotSupportScheme so callers never receive null. A scheme that throws, or
        // yields null or a single value, is skipped, and the first one with at least two values
        // wins.
        AbsScheme<String> valideScheme = new NotSupportScheme<>(null , null);
        for (AbsScheme<String> scheme : schemes) {
            try {
                scheme.analyse(params);
                if (scheme.getValse() == null) continue;
                if (scheme.getValse().length <= 1) continue;
                valideScheme = scheme;
                break;
            } catch (Exception e) {
                continue;
            }
        }
        return valideScheme;
    }

    @Override
    public List<Key<?>> getKeys() {
        // The class implements only PGCaptureResult, so the first interface is that one, and its
        // public Key fields form the key list.
        Class<?> thisClass = getClass().getInterfaces()[0];
        return Collections.unmodifiableList(
                getKeysStatic(thisClass, getKeyClass(), this, /*filterTags*/null));
    }

    public Class<Key<?>> getKeyClass() {
        // Going through Object allows the raw Key class to be returned as the generic
        // Class<Key<?>> with an unchecked cast.
        Object thisClass = Key.class;
        return (Class<Key<?>>)thisClass;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    static ArrayList getKeysStatic(
            Class<?> type, Class keyClass,
            PGCaptureResult instance,
            int[] filterTags) {
        if (filterTags != null) {
            Arrays.sort(filterTags);
        }

        ArrayList<Key> keyList = new ArrayList<>();
        Field[] fields = type.getDeclaredFields();
        for (Field field : fields) {
            // Filter for Keys that are public
            if (field.getType().isAssignableFrom(keyClass) &&
                    (field.getModifiers() & Modifier.PUBLIC) != 0) {

                Key key;
                try {
                    key = (Key) field.get(instance);
                } catch (IllegalAccessException e) {
                    // Reading a public field should not fail, so either exception is turned into
                    // an AssertionError rather than a skipped key.
                    throw new AssertionError("Can't get IllegalAccessException", e);
                } catch (IllegalArgumentException e) {
                    throw new AssertionError("Can't get IllegalArgumentException", e);
                }

                keyList.add(key);
            }
        }
        return keyList;
    }

    @Override
    public PGCaptureRequest getRequest() {
        // The same request this result was built from, which also supplied the parameters and mode
        // holder read by get.
        return mRequest;
    }

    @Override
    public long getFrameNumber() {
        return mOwnFrameNumber;
    }

    @Override
    public int getSequenceId() {
        // Camera1 results carry no capture sequence, so -1 is returned for every result.
        return -1;
    }

}

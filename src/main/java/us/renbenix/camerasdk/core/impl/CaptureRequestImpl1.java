/*
 * Translates camera settings given as PGCaptureRequest keys into legacy
 * android.hardware.Camera.Parameters, and reads them back. The nested builder takes a snapshot of
 * a camera's parameters, writes defaults, and keeps caller values in a memory map until build().
 * build() resolves the control, AF, AE, AWB and flash modes in a fixed order, then writes every
 * other stored key through a per-key dispatcher. It passes the same parameters object, target set
 * and memory map to a new CaptureRequestImpl1, along with clones of the mode and trigger holders.
 * Both get methods derive region, crop, FPS, sharpness and ISO values from the parameters through
 * coordinate and unit conversions. Sharpness and ISO schemes and the ISO string caches are static,
 * so they are analysed once and shared by every builder and request.
 */
package us.renbenix.camerasdk.core.impl;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.camera2.CameraMetadata;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import us.renbenix.camerasdk.core.PGCaptureRequest;
import us.renbenix.camerasdk.core.impl.adapter.CameraAdapter;
import us.renbenix.camerasdk.core.params.PGMeteringRectangle;
import us.renbenix.camerasdk.core.params.sheme.AbsScheme;
import us.renbenix.camerasdk.core.params.sheme.NotSupportScheme;
import us.renbenix.camerasdk.core.params.sheme.ShemeFactory;
import us.renbenix.camerasdk.core.support.CameraModeHolder;
import us.renbenix.camerasdk.core.support.CameraTriggerHolder;
import us.renbenix.camerasdk.core.support.PGSurface;
import us.renbenix.camerasdk.core.util.IPGCameraParameters;
import us.renbenix.camerasdk.core.util.PGCameraParameters;
import us.renbenix.camerasdk.core.util.PGConvert;
import us.renbenix.camerasdk.core.util.PGParameterUtils;
import us.renbenix.camerasdk.core.util.PGRange;
import us.renbenix.camerasdk.core.util.PGSize;
import us.renbenix.common.log.L;

/**
 * Camera1构建CaptureRequest类,用于将{@link us.renbenix.camerasdk.core.PGCaptureRequest}的Key/Value转换为{@link android.hardware.Camera.Parameters},
 * 即{@link us.renbenix.camerasdk.core.impl.CaptureRequestImpl1#mRequestCameraParameter}
 */
final class CaptureRequestImpl1 implements PGCaptureRequest {

    //----Camera1CaptureRequestKey----
    private static final int REQUEST_CONTROL_AE_TARGET_FPS_RANGE = PGCaptureRequest.CONTROL_AE_TARGET_FPS_RANGE.getParameterNumer();
    /**
     * Each constant caches one key's parameter number, so get and the builder's dispatch can
     * compare keys as ints with == rather than comparing Key objects.
     */
    private static final int REQUEST_JPEG_THUMBNAIL_SIZE = PGCaptureRequest.JPEG_THUMBNAIL_SIZE.getParameterNumer();
    private static final int REQUEST_CONTROL_AF_REGIONS = PGCaptureRequest.CONTROL_AF_REGIONS.getParameterNumer();
    private static final int REQUEST_CONTROL_AE_REGIONS = PGCaptureRequest.CONTROL_AE_REGIONS.getParameterNumer();
    private static final int REQUEST_SCALER_CROP_REGION = PGCaptureRequest.SCALER_CROP_REGION.getParameterNumer();
    private static final int REQUEST_EDGE_MODE = PGCaptureRequest.EDGE_MODE.getParameterNumer();
    private static final int REQUEST_FLASH_MODE = PGCaptureRequest.FLASH_MODE.getParameterNumer();
    private static final int REQUEST_SENSOR_SENSITIVITY = PGCaptureRequest.SENSOR_SENSITIVITY.getParameterNumer();
    private static final int REQUEST_CONTROL_SCENE_MODE = PGCaptureRequest.CONTROL_SCENE_MODE.getParameterNumer();
    private static final int REQUEST_CONTROL_AF_TRIGGER = PGCaptureRequest.CONTROL_AF_TRIGGER.getParameterNumer();
    private static final int REQUEST_CONTROL_AF_MODE = PGCaptureRequest.CONTROL_AF_MODE.getParameterNumer();
    private static final int REQUEST_CONTROL_AE_MODE = PGCaptureRequest.CONTROL_AE_MODE.getParameterNumer();
    private static final int REQUEST_CONTROL_AWB_MODE = PGCaptureRequest.CONTROL_AWB_MODE.getParameterNumer();
    private static final int REQUEST_CONTROL_MODE = PGCaptureRequest.CONTROL_MODE.getParameterNumer();
    private static final int REQUEST_CONTROL_AWB_LOCK = PGCaptureRequest.CONTROL_AWB_LOCK.getParameterNumer();
    private static final int REQUEST_CONTROL_AE_LOCK = PGCaptureRequest.CONTROL_AE_LOCK.getParameterNumer();
    //---CameraMetadata----
    //--coordinate system convert---//
    private static final int AREA_LEFT = -1000;  // inclusive
    private static final int AREA_TOP = -1000;   // inclusive
    private static final int AREA_RIGHT = 1000;  // inclusive
    private static final int AREA_BOTTOM = 1000; // inclusive
    /**
     * AREA_WIDTH and AREA_HEIGHT are both 2000, the span of the Camera.Area space from -1000 to
     * 1000 that the region conversions scale into and out of.
     */
    private static final int AREA_WIDTH = AREA_RIGHT - AREA_LEFT;
    private static final int AREA_HEIGHT = AREA_BOTTOM - AREA_TOP;
    /**
     * 请求的目标Surface的Set
     */
    private HashSet<PGSurface> mTargetSet;
    /**
     * 生成的request的holder
     */
    private Camera.Parameters mRequestCameraParameter;
    /**
     * request的命令设置转换helper
     */
    private CameraParameterConvert1 mRequestParameterHelper;
    /**
     * Parses the strings stored in the parameters back into typed values for keys that get has no
     * special branch for; the parameter helper above supplies the legacy parameter name for a key
     * number.
     */
    private CameraValueConvert mRequestValueHelper;

    /**
     * 存储request的最内部的Map
     */
    private Map<PGCaptureRequest.Key<?>, Object> mCaptureMap;

    /**
     * These holders come from build(), which clones the builder's holders, so they are separate
     * objects from the ones the builder keeps changing.
     */
    private final CameraModeHolder mRequestCameraModeHolder;
    private final CameraTriggerHolder mRequestTriggerHolder;

    /**
     * Constructor for Camera1 frames.
     *
     * @param cameraParameter 请求命令的{@link android.hardware.Camera.Parameters}
     * @param userTag         工程中TAG的标志由使用方定义
     * @param surfaceSet      请求命令对应的Surface的Set
     * @param captureMap      Builder中存放Key/Value的Map{@link java.util.Map}
     */
    private CaptureRequestImpl1(Camera.Parameters cameraParameter,
                                Object userTag,
                                HashSet<PGSurface> surfaceSet,
                                Map<PGCaptureRequest.Key<?>, Object> captureMap,
                                CameraModeHolder cameraModeHolder,
                                CameraTriggerHolder triggerHolder) {
        // The parameters, target set and capture map are kept as given, not copied, so a builder
        // that keeps writing into them after build() also changes what this request reports.
        mRequestCameraParameter = cameraParameter;
        mUserTag = userTag;
        mTargetSet = surfaceSet;
        mRequestParameterHelper = new CameraParameterConvert1();
        mRequestValueHelper = new CameraValueConvert();
        mCaptureMap = captureMap;
        mRequestCameraModeHolder = cameraModeHolder;
        mRequestTriggerHolder = triggerHolder;
    }

    /**
     * 输入的用户TAG
     */
    private Object mUserTag;


    /*******
     * 实现了{@link us.renbenix.camerasdk.core.PGCaptureRequest}接口
     *******/
    @Override
    public Object getTag() {
        return mUserTag;
    }

    @Override
    public Collection<PGSurface> getTarget() {
        // Read-only view over the same set the builder passed in; targets the builder adds or
        // removes later still show up here.
        return Collections.unmodifiableCollection(mTargetSet);
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public List<PGCaptureRequest.Key<?>> getKeys() {
        // PGCaptureRequest is the only interface this class implements, so getInterfaces()[0]
        // makes reflection scan the key constants declared on that interface rather than on this
        // class.
        Class<?> thisClass = getClass().getInterfaces()[0];
        return Collections.unmodifiableList(
                getKeysStatic(thisClass, getKeyClass(), this, /*filterTags*/null));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(PGCaptureRequest.Key<T> key) {
        // Mode and trigger keys are answered from the cloned holders. Region, crop, thumbnail,
        // FPS, edge and ISO keys are derived from the parameters with conversions. Any other key
        // is read by its mapped parameter name and parsed by the value helper.
        Object result;
        if (key.getParameterNumer() == REQUEST_CONTROL_MODE) {
            result = mRequestCameraModeHolder.getMode();
        } else if (key.getParameterNumer() == REQUEST_CONTROL_AF_MODE) {
            result = mRequestCameraModeHolder.getAfMode();
        } else if (key.getParameterNumer() == REQUEST_CONTROL_AE_MODE) {
            result = mRequestCameraModeHolder.getAeMode();
        } else if (key.getParameterNumer() == REQUEST_CONTROL_AWB_MODE) {
            result = mRequestCameraModeHolder.getAwbMode();
        } else if (key.getParameterNumer() == REQUEST_CONTROL_AF_TRIGGER) {
            result = getTriggerFocus();
        } else if (REQUEST_CONTROL_AF_REGIONS == key.getParameterNumer()) {
            // Camera.Area lists in -1000..1000 space are mapped back into zoom-rect pixel
            // coordinates; a missing or empty list gives null.
            result = getControlRegions(CameraAdapter.getFocusAreas(mRequestCameraParameter), mRequestCameraParameter);
        } else if (REQUEST_CONTROL_AE_REGIONS == key.getParameterNumer()) {
            result = getControlRegions(CameraAdapter.getMeteringAreas(mRequestCameraParameter), mRequestCameraParameter);
        } else if (PGCaptureRequest.SCALER_CROP_REGION.getParameterNumer() == key.getParameterNumer()) {
            result = getZoom(mRequestCameraParameter);
        } else if (REQUEST_JPEG_THUMBNAIL_SIZE == key.getParameterNumer()) {
            result = PGConvert.convert(mRequestCameraParameter.getJpegThumbnailSize());
        } else if (REQUEST_CONTROL_AE_TARGET_FPS_RANGE == key.getParameterNumer()) {
            result = convertAeTargetFps(mRequestCameraParameter);
        } else if (key.getParameterNumer() == REQUEST_EDGE_MODE) {
            result = getEdgeMode(mRequestCameraParameter);
        } else if (key.getParameterNumer() == REQUEST_SENSOR_SENSITIVITY) {
            result = getSensorSensitivity(mRequestCameraParameter);
        } else {
            // convertParam gives the legacy parameter name for the key number, and returnValue
            // converts the raw string stored under that name to the key's type.
            String parameter = mRequestParameterHelper.convertParam(key.getParameterNumer());
            result = mRequestValueHelper.returnValue(key, mRequestCameraParameter.get(parameter));
        }
        return (T) result;
    }

    /**
     * @return the key class object
     * @hide 注意这个类是隐藏方法
     */
    @SuppressWarnings("unchecked")
    public Class<PGCaptureRequest.Key<?>> getKeyClass() {
        // Going through Object lets the raw Key class be cast to the parameterised Class type,
        // which a direct cast would not compile.
        Object thisClass = PGCaptureRequest.Key.class;
        return (Class<PGCaptureRequest.Key<?>>) thisClass;
    }

    /*
     * Note that this doesn't actually wrap the return value into a Key<Value>.
     */
    @SuppressWarnings({"unchecked"})
    @TargetApi(Build.VERSION_CODES.KITKAT)
    /*package*/
    static ArrayList getKeysStatic(
            Class<?> type, Class<?> keyClass,
            PGCaptureRequest instance,
            int[] filterTags) {
        if (filterTags != null) {
            Arrays.sort(filterTags);
        }

        ArrayList<PGCaptureRequest.Key> keyList = new ArrayList<PGCaptureRequest.Key>();

        // Only fields declared directly on the given type are scanned; a field is kept when it is
        // public and its declared type is assignable from the key class.
        Field[] allFields = type.getDeclaredFields();
        for (Field field : allFields) {
            if (field.getType().isAssignableFrom(keyClass) && (field.getModifiers() & Modifier.PUBLIC) != 0) {
                PGCaptureRequest.Key key;
                try {
                    // For static key constants Field.get ignores the instance argument. Reflection
                    // failures are rethrown as AssertionError, so they surface as errors rather
                    // than checked exceptions.
                    key = (PGCaptureRequest.Key) field.get(instance);
                } catch (IllegalAccessException e) {
                    throw new AssertionError("Can't get IllegalAccessException", e);
                } catch (IllegalArgumentException e) {
                    throw new AssertionError("Can't get IllegalArgumentException", e);
                }
                keyList.add(key);
            }
        }

        return keyList;
    }

    /**
     * 返回最底层的Request请求命令，为{@link #mRequestCameraParameter}的{@link android.hardware.Camera.Parameters}
     *
     * @return {@link #mRequestCameraParameter}的{@link android.hardware.Camera.Parameters}
     * @hide 注意这个方法隐藏
     */
    public Camera.Parameters getRaw() {
        // Returns the live parameters object, the same one the builder wrote into, not a copy.
        return mRequestCameraParameter;
    }

    /**
     * 获取Holder
     *
     * @return Holder
     * @hide 注意这个方法隐藏
     */
    protected CameraModeHolder getCameraModeHolder() {
        return mRequestCameraModeHolder;
    }

    /**
     * session用获取Trigger的值
     *
     * @return Trigger的值
     * @hide 注意这个方法隐藏
     */
    protected CameraTriggerHolder getTriggerState4Session() {
        // Gives the session its own clone of the trigger holder; if cloning is refused, the stack
        // trace is printed and null is returned.
        CameraTriggerHolder holder = null;
        try {
            holder = mRequestTriggerHolder.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return holder;
    }

    /**
     * 聚焦的区域的获取，根据{@link us.renbenix.camerasdk.core.params.PGMeteringRectangle}转为{@link android.hardware.Camera.Area}的值
     *
     * @return afarea 聚焦的区域的Area的转换
     * @hide 注意这个方法隐藏
     */
    protected List<Camera.Area> getAfArea() {
        // Regions are read from the capture map, not from the parameters, and converted against
        // the zoom rect at the time of the call; null when the key is absent or the array is
        // empty.
        PGMeteringRectangle[] value = (PGMeteringRectangle[]) mCaptureMap.get(
                PGCaptureRequest.CONTROL_AF_REGIONS);
        List<Camera.Area> afArea = null;
        if (value != null && value.length != 0) {
            afArea = convert2Area(value);
        }
        return afArea;
    }

    /**
     * 曝光区域的获取，根据{@link us.renbenix.camerasdk.core.params.PGMeteringRectangle}转为{@link android.hardware.Camera.Area}的值
     *
     * @return aeareas 曝光区域Area的转换
     * @hide 注意这个方法隐藏
     */
    protected List<Camera.Area> getAeArea() {
        // Same as getAfArea but for CONTROL_AE_REGIONS; null when the array is missing or empty.
        PGMeteringRectangle[] value = (PGMeteringRectangle[]) mCaptureMap.get(
                PGCaptureRequest.CONTROL_AE_REGIONS);
        List<Camera.Area> aeArea = null;
        if (value != null && value.length != 0) {
            aeArea = convert2Area(value);
        }
        return aeArea;
    }

    /**
     * 将输入的{@link #REQUEST_CONTROL_AF_REGIONS}或者{@link #REQUEST_CONTROL_AE_REGIONS}对应的值转为{@link android.hardware.Camera.Area}
     *
     * @param value {@link #REQUEST_CONTROL_AF_REGIONS}或者{@link #REQUEST_CONTROL_AE_REGIONS}对应的值也是{@link us.renbenix.camerasdk.core.params.PGMeteringRectangle}
     * @return {@link android.hardware.Camera.Area}对应的值
     */
    private List<Camera.Area> convert2Area(PGMeteringRectangle[] value) {
        // Each rectangle is first clamped into the zoom rect, with a log for every edge that
        // spills over, then rescaled into Camera.Area space; the clamp writes into the Rect that
        // getRect returns.
        List<Camera.Area> areaList = new ArrayList<Camera.Area>();
        for (PGMeteringRectangle v : value) {
            Rect rect = v.getRect();
            // The zoom rect is fetched again for every rectangle; its width and height are the
            // divisors for all the ratios below.
            Rect zoomRect = PGParameterUtils.getZoomRect(mRequestCameraParameter);
            if (rect.left < zoomRect.left) {
                L.e("传入的PGMeteringRectangle不正确，已经超出屏幕范围范围(SENSOR_INFO_ACTIVE_ARRAY_SIZE)," +
                        "rect.left:%d", rect.left);
                rect.left = zoomRect.left;
            }
            if (rect.top < zoomRect.top) {
                L.e("传入的PGMeteringRectangle不正确，已经超出屏幕范围范围(SENSOR_INFO_ACTIVE_ARRAY_SIZE)," +
                        "rect.top:%d", rect.top);
                rect.top = zoomRect.top;
            }
            if (rect.right > zoomRect.right) {
                L.e("传入的PGMeteringRectangle不正确，已经超出屏幕范围范围(SENSOR_INFO_ACTIVE_ARRAY_SIZE)," +
                        "right.left为:%d", rect.right);
                rect.right = zoomRect.right;
            }
            if (rect.bottom > zoomRect.bottom) {
                L.e("传入的PGMeteringRectangle不正确，已经超出屏幕范围范围(SENSOR_INFO_ACTIVE_ARRAY_SIZE)," +
                        "bottom.left为:%d", rect.bottom);
                rect.bottom = zoomRect.bottom;
            }

            // Width, height and centre become fractions of the zoom rect size, with the centre
            // measured from x = 0 and y = 0. Example: zoom rect 0,0,4000,3000 and rect
            // 1000,750,3000,2250 give ww = hh = cc = dd = 0.5.
            float ww = ((float) rect.width()) / zoomRect.width();
            float hh = ((float) rect.height()) / zoomRect.height();
            float cc = ((float) rect.centerX()) / zoomRect.width();
            float dd = ((float) rect.centerY()) / zoomRect.height();
            //宽和高
            float w = AREA_WIDTH * ww;
            float h = AREA_HEIGHT * hh;
            // Subtracting AREA_RIGHT and AREA_BOTTOM moves the centre from 0..2000 into
            // -1000..1000; in the example w = h = 1000 and cx = cy = 0.
            float cx = AREA_WIDTH * cc - AREA_RIGHT;
            float cy = AREA_HEIGHT * dd - AREA_BOTTOM;
            //确定左上角右下角坐标
            int left = (int) (cx - w / 2);
            int top = (int) (cy - h / 2);
            int right = (int) (cx + w / 2);
            int bottom = (int) (cy + h / 2);
            // Truncating to int and clamping keeps the area inside -1000..1000. The example gives
            // -500,-500,500,500, and a rect covering the whole zoom rect lands exactly on
            // -1000,-1000,1000,1000.
            if (left < AREA_LEFT) left = AREA_LEFT;
            if (top < AREA_TOP) top = AREA_TOP;
            if (right > AREA_RIGHT) right = AREA_RIGHT;
            if (bottom > AREA_BOTTOM) bottom = AREA_BOTTOM;
            // The metering weight of the input rectangle is carried over unchanged.
            Camera.Area area = new Camera.Area(new Rect(left, top, right, bottom), v.getMeteringWeight());
            areaList.add(area);
        }
        return areaList;
    }

    /**
     * 锐度(sharpness)的方案
     */
    private static AbsScheme<String> mSharpnessParam;

    /**
     * 锐度的默认值
     */
    private static String mDefaultSharpnessValue;

    /**
     * @param param 总的{@link android.hardware.Camera.Parameters}
     * @return EDGE_MODE的值，不支持时为-1
     * @hide 注意这个方法隐藏
     */
    private static Integer getEdgeMode(Camera.Parameters param) {
        // Sharpness support is known only after a builder has run setAndGetDefaultKeys, which
        // fills the static default; until then, or when the scheme has no default, the result is
        // -1.
        Integer edgeModeValue = -1;
        if (mDefaultSharpnessValue == null) {
            //不支持边缘锐化 直接返回-1
            edgeModeValue = -1;
        } else {
            String edgeValue = param.get(mSharpnessParam.getParameterName());
            if (edgeValue == null) {
                //不支持EdgeMode
                L.i("不支持EdgeMode(sharpness),返回-1");
                edgeModeValue = -1;
            } else {
                // The current sharpness is compared with the default as floats: below gives 0,
                // equal gives 1 and above gives 2. These match the EDGE_MODE_OFF, FAST and
                // HIGH_QUALITY values that setEdgeMode writes as minimum, default and maximum.
                // Example: default "2" and current "0" give 0. A non-numeric string makes
                // parseFloat throw NumberFormatException.
                float cameraValue = Float.parseFloat(edgeValue);
                if (cameraValue < Float.parseFloat(mDefaultSharpnessValue)) {
                    edgeModeValue = 0;
                } else if (cameraValue == Float.parseFloat(mDefaultSharpnessValue)) {
                    edgeModeValue = 1;
                } else {
                    edgeModeValue = 2;
                }
            }
        }

        return edgeModeValue;
    }


    /**
     * ISO的方案
     */
    private static AbsScheme<String> mIsoParam;

    /**
     * ISO的值对应的本地缓存的值
     */
    private static Map<Integer, String> mIsoCacheValues = new HashMap<Integer, String>();

    /**
     * ISO的值为超级Auto或者智能AUto的时候的缓存的值
     */
    private static String mIsoCacheAutoValue = null;

    /**
     * 获取当前Parameters中ISO对应的{@link #SENSOR_SENSITIVITY}数值，不支持时为-1
     *
     * @hide 注意这个方法隐藏
     */
    private static Integer getSensorSensitivity(Camera.Parameters param) {
        // The ISO scheme is analysed lazily against whichever parameters arrive first; because the
        // field is static, later calls reuse it.
        if (mIsoParam == null) {
            mIsoParam = tryAnalyse(
                    new PGCameraParameters(param),
                    ShemeFactory.getISO());
        }
        String value = param.get(mIsoParam.getParameterName());
        // An absent ISO parameter gives -1; otherwise convertIso2Int reduces the vendor string to
        // a number and also caches the string under that number.
        return value == null ? -1 : convertIso2Int(value);
    }


    /**
     * 分析给定的参数的Scheme的值
     *
     * @param param   {@link us.renbenix.camerasdk.core.util.PGCameraParameters}
     * @param schemes 传入的对应的Scheme的字段
     * @return 一个{@link us.renbenix.camerasdk.core.params.sheme.AbsScheme<java.lang.String>}类型的Scheme
     */
    private static AbsScheme<String> tryAnalyse(IPGCameraParameters param,
                                                LinkedList<AbsScheme<String>> schemes) {
        // Schemes are tried in list order, and the first whose analyse succeeds with more than one
        // value wins. A scheme that throws, or that reports null or only one value, is skipped. If
        // none qualifies, a NotSupportScheme built with nulls is returned, so the result is never
        // null.
        AbsScheme<String> scheme = null;
        AbsScheme<String> validSchme = new NotSupportScheme<String>(null, null);
        for (AbsScheme<String> s : schemes) {
            scheme = s;
            try {
                scheme.analyse(param);
                if (scheme.getValse() == null)
                    continue;
                if (scheme.getValse().length <= 1)
                    continue;
                validSchme = scheme;
                break;
            } catch (Exception ex) {
                continue;
            }
        }
        return validSchme;
    }


    //ISO的值转成对应的数值---命名方式为ISO＋值,
    private static int convertIso2Int(String iso) {
        // Each listed number is tested as a substring and the largest match wins, because longer
        // strings contain shorter ones: "ISO3200" contains both "200" and "3200" and yields 3200.
        // A string with no match, such as an auto value, gives -1 and is not cached.
        int result = -1;
        Map<String, Integer> hashMap = new HashMap<String, Integer>();
        hashMap.put("100", 100);
        hashMap.put("200", 200);
        hashMap.put("400", 400);
        hashMap.put("800", 800);
        hashMap.put("1600", 1600);
        hashMap.put("3200", 3200);
        Iterator iterator = hashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (iso.contains((String) entry.getKey()) && (int) entry.getValue() > result) {
                result = (int) entry.getValue();
            }
        }
        if (result != -1) {
            // Caching number to string lets convertIso2String later recover the exact vendor
            // string for a chosen number; a later string with the same number replaces the earlier
            // one.
            mIsoCacheValues.put(result, iso);
        }
        return result;
    }

    /**
     * 曝光的FPS的Range
     *
     * @hide 注意这个方法隐藏
     */
    private static PGRange<Integer> convertAeTargetFps(Camera.Parameters cameraParameter) {
        //返回{minfps,maxfps}
        int[] temp = new int[2];
        // getPreviewFpsRange fills the minimum and then the maximum, in frames per second times
        // 1000. Integer division converts back and truncates, so {7500, 30000} becomes 7..30.
        cameraParameter.getPreviewFpsRange(temp);
        return new PGRange<Integer>(temp[0] / 1000, temp[1] / 1000);
    }

    /**
     * Get the crop region.
     *
     * @return 裁剪的ROI。
     * @hide 注意这个方法隐藏
     */
    private static Rect getZoom(Camera.Parameters cameraParameter) {
        // Without zoom support the full zoom rect is returned as the crop.
        Rect rect = PGParameterUtils.getZoomRect(cameraParameter);
        // The zoom index maps linearly onto a ratio: index 0 gives 1 and index maxZoom gives the
        // maximum ratio.
        if (cameraParameter.isZoomSupported()) {
            //当前的最大的Zoom值
            float maxValue = Float.valueOf(PGParameterUtils.getMaxZoomRatio(cameraParameter));
            //最大的缩放范围
            int maxZoom = cameraParameter.getMaxZoom();
            //现在的缩放级别(范围为[0,maxZoom],这个级别乘以步长是系统真正看到的级别)
            int curZoomInt = cameraParameter.getZoom();
            //步长×当前的缩放级别是系统真正看到现在的级别
            float curZoom = 1f + (maxValue - 1f) * curZoomInt / (float) maxZoom;
            //屏幕显示的高和宽
            float w = rect.width() / curZoom;
            float h = rect.height() / curZoom;
            // The crop shrinks by curZoom and is centred in a rectangle the size of the zoom rect,
            // starting at 0,0. Example: 4000x3000, maximum ratio 4, maxZoom 30 and zoom 10 give
            // curZoom 2 and a crop of 1000,750,3000,2250.
            int left = (int) ((rect.width() - w) / 2);
            int top = (int) ((rect.height() - h) / 2);
            rect = new Rect(
                    left,
                    top,
                    (int) ((rect.width() + w) / 2),
                    (int) ((rect.height() + h) / 2)

            );
        }
        return rect;
    }

    /**
     * 曝光和聚焦的区域的转换，把{@link android.hardware.Camera.Area}转换为{@link us.renbenix.camerasdk.core.params.PGMeteringRectangle}
     * 从坐标系来讲他们是相通的，只是一个是点，一个是区域，不过在逻辑层面上讲，他是把{@link android.hardware.Camera.Area}转换为{@link us.renbenix.camerasdk.core.params.PGMeteringRectangle},
     *
     * @param area 曝光或者聚焦的区域值
     * @return 转换后的区域，没有区域时为null
     * @hide 注意这个方法隐藏
     */
    private static PGMeteringRectangle[] getControlRegions(List<Camera.Area> area, Camera.Parameters cameraParameter) {
        PGMeteringRectangle[] matrixs = null;
        if (area == null || area.size() == 0) {
            matrixs = null;
        } else {
            matrixs = new PGMeteringRectangle[area.size()];
            for (int i = 0; i < area.size(); i++) {
                Rect temp = area.get(i).rect;
                // This is the inverse of the area conversion: sizes divided by 2000 and centres
                // shifted by +1000 then divided by 2000 become fractions, which the zoom rect size
                // scales back to pixels.
                Rect zoomRect = PGParameterUtils.getZoomRect(cameraParameter);
                //转换--相同的比例的高和宽
                float w = (temp.width() / 2000f);
                float h = (temp.height() / 2000f);
                //转换--相同比例的中心点的位置
                float cx = ((temp.centerX() + AREA_RIGHT) / 2000f);
                float cy = ((temp.centerY() + AREA_BOTTOM) / 2000f);
                //把这部分的Canvas的宽和高作为坐标系的基准
                w = zoomRect.width() * w;
                h = zoomRect.height() * h;
                cx = zoomRect.width() * cx;
                cy = zoomRect.height() * cy;

                // Example: area -500,-500,500,500 against a 4000x3000 zoom rect gives w 2000, h
                // 1500 and centre 2000,1500, so the rect is 1000,750,3000,2250.
                int l = (int) (cx - w / 2);
                int t = (int) (cy - h / 2);
                int r = (int) (cx + w / 2);
                int b = (int) (cy + h / 2);

                // Edges past the zoom rect's left or top are set to 0; edges past its right or
                // bottom are set to that edge.
                if (l < zoomRect.left) {
                    l = 0;
                }
                if (t < zoomRect.top) {
                    t = 0;
                }
                if (r > zoomRect.right) {
                    r = zoomRect.right;
                }
                if (b > zoomRect.bottom) {
                    b = zoomRect.bottom;
                }

                // The area's weight is carried over unchanged.
                matrixs[i] = new PGMeteringRectangle(new Rect(
                        l,
                        t,
                        r,
                        b
                ), area.get(i).weight);
            }
        }
        return matrixs;
    }

    /**
     * 获取聚焦的Trigger
     *
     * @return 聚焦的Trigger
     * @hide 注意这个方法隐藏
     */
    private Integer getTriggerFocus() {
        // Read from the trigger holder cloned at build time.
        return mRequestTriggerHolder.getFocusTrigger();
    }

    /**
     * CaptureRequestImpl1中Builder的实现，用于构建Request
     */
    public static final class CameraRequestBuilder extends PGCaptureRequest.Builder {

        /**
         * 默认的JPEG的质量为95
         */
        private static final int DEFAULT_JPEG_QUALITY = 95;
        /**
         * 构造{@link us.renbenix.camerasdk.core.PGCaptureRequest}的Camera命令的值的转换的helper
         */
        private CameraParameterConvert1 mBulderParameterHelper;
        /**
         * Converts typed values into legacy parameter strings in setParam, and parses them back in
         * get.
         */
        private CameraValueConvert mBuilderValueHelper;
        /**
         * 在CaptureRequestBuilder内部这个是最终的存储节点，用于存储请的参数，在CaptureRequestImpl中，是用{@link android.hardware.Camera.Parameters}来存储的
         */
        private Camera.Parameters mBuilderParameter;
        /**
         * 目标surface
         */
        private HashSet<PGSurface> mTargetSet;
        /**
         * 用户传入用作区分的标识
         */
        private Object mUserTag;

        /**
         * 预览FPS范围的比较器
         */
        private Comparator<int[]> mPreviewFpsRangeComparator = new Comparator<int[]>() {
            @Override
            public int compare(int[] lhs, int[] rhs) {
                return lhs[0] < rhs[0] || lhs[1] < rhs[1] ? -1 : 1;
            }
        };

        /**
         * Works on a snapshot from camera.getParameters(); nothing in this class passes the
         * parameters back to the camera. Defaults are written before the memory map exists, and
         * setAndGetDefaultKeys touches only the parameters and static fields.
         */
        protected CameraRequestBuilder(Camera camera) {
            mBuilderParameter = camera.getParameters();
            mBulderParameterHelper = new CameraParameterConvert1();
            mBuilderValueHelper = new CameraValueConvert();
            mBuilderTriggerHolder = new CameraTriggerHolder();
            mBuilderCameraModeHolder = new CameraModeHolder();
            setAndGetDefaultKeys();
            mMemoryMap = new ConcurrentHashMap<PGCaptureRequest.Key<?>, Object>();
            mTargetSet = new HashSet<PGSurface>();
        }

        /**
         * 默认的RecordingHint,VSTAB,JPEG质量,Antibanding,锐度方案以及Rotation的设置
         */
        private void setAndGetDefaultKeys() {
            //录像模式
            mBuilderParameter.setRecordingHint(false);
            //处理VSTAB
            String vstab = mBuilderParameter.get("video-stabilization-supported");
            // Video stabilisation is switched off only when the parameters report that it is
            // supported.
            if ("true".equals(vstab)) {
                mBuilderParameter.set("video-stabilization", "false");
            }
            //JPEG的默认的质量的设置
            mBuilderParameter.setJpegQuality(DEFAULT_JPEG_QUALITY);
            //Antibanding的设置
            String defAntibanding = getDefaultAntibanding();
            // The preferred antibanding is written only when the current value is not auto and a
            // preferred value is supported; a current value of auto is kept.
            String aan = mBuilderParameter.getAntibanding();
            if (!Camera.Parameters.ANTIBANDING_AUTO.equals(aan) && defAntibanding != null) {
                mBuilderParameter.setAntibanding(defAntibanding);
            }

            // The sharpness scheme and its default are static and set once, from the first
            // builder's parameters; getEdgeMode and setEdgeMode depend on them being filled here.
            if (mSharpnessParam == null) {
                mSharpnessParam = tryAnalyse(
                        new PGCameraParameters(mBuilderParameter),
                        ShemeFactory.getSharpness());
            }
            if (mDefaultSharpnessValue == null) {
                mDefaultSharpnessValue = mSharpnessParam.getDefValue();
            }

            // Every new builder resets the JPEG rotation to 0.
            mBuilderParameter.setRotation(0);
        }

        /**
         * 支持的Antibanding的方案，首选顺序为{auto,50hz,60hz}
         *
         * @return 首选的Antibanding方案
         * @hide 注意这个方法隐藏
         */
        private String getDefaultAntibanding() {

            // The array order decides the choice: auto whenever it is supported, then 50 Hz, then
            // 60 Hz. The result is null when the supported list is null or contains none of them.
            String[] preferedScenes = {
                    Camera.Parameters.ANTIBANDING_AUTO,
                    Camera.Parameters.ANTIBANDING_50HZ,
                    Camera.Parameters.ANTIBANDING_60HZ
            };
            List antibandings = mBuilderParameter.getSupportedAntibanding();
            if (antibandings != null) {
                for (String string : preferedScenes) {
                    if (antibandings.contains(string)) {
                        return string;
                    }
                }
            }
            return null;
        }

        /*******
         * 设置CaptureRequest特有的Key的值,{@link #mMemoryMap}
         *******/
        @Override
        public <T> void set(Key<T> key, T value) {
            // Values only land in the memory map and reach the parameters in build(). A null value
            // removes the key, so get falls back to reading the parameters or holders.
            if (value == null) {
                mMemoryMap.remove(key);
            } else {
                mMemoryMap.put(key, value);
            }
        }

        /**
         * @param key 具体的值handler的Key{Key,T}
         * @param <T> 匹配的类型
         * @hide 注意这个方法隐藏{}
         */
        private <T> void setIntoCameraParameter(PGCaptureRequest.Key<T> key, Object value) {
            // Keys whose values need a shape conversion are dispatched by parameter number; every
            // other key goes through the string mapping in setParam.
            if (key.getParameterNumer() == REQUEST_CONTROL_AF_REGIONS) {
                setControlAfRegions(value);
            } else if (key.getParameterNumer() == REQUEST_CONTROL_AE_REGIONS) {
                setControlAeRegions(value);
            } else if (key.getParameterNumer() == REQUEST_SCALER_CROP_REGION) {
                setZoom(value);
            } else if (key.getParameterNumer() == REQUEST_CONTROL_AE_TARGET_FPS_RANGE) {
                setControlAeTargetFpsRange(value);
            } else if (key.getParameterNumer() == REQUEST_JPEG_THUMBNAIL_SIZE) {
                setJpegThumbnailSize(value);
            } else if (key.getParameterNumer() == REQUEST_EDGE_MODE) {
                setEdgeMode(value);
            } else if (key.getParameterNumer() == REQUEST_CONTROL_AE_LOCK) {
                setAeLock(value);
            } else if (key.getParameterNumer() == REQUEST_CONTROL_AWB_LOCK) {
                setAwbLock(value);
            } else {
                setParam(key, value);
            }
        }

        /**
         * AWB锁的设置
         *
         * @param <T> 泛型
         */
        private <T> void setAwbLock(T value) {
            // Non-Boolean values, and cameras without AWB lock support, are ignored without a log.
            if (value instanceof Boolean) {
                boolean valueB = (Boolean) value;
                if (mBuilderParameter.isAutoWhiteBalanceLockSupported()) {
                    mBuilderParameter.setAutoWhiteBalanceLock(valueB);
                }
            }
        }

        /**
         * AE锁的设置
         *
         * @param <T> 泛型
         */
        private <T> void setAeLock(T value) {
            // Same rule as the AWB lock: only a Boolean, on a camera that supports AE lock, is
            // written.
            if (value instanceof Boolean) {
                boolean valueB = (Boolean) value;
                if (mBuilderParameter.isAutoExposureLockSupported()) {
                    mBuilderParameter.setAutoExposureLock(valueB);
                }
            }
        }

        /**
         * EDGE_MODE的值的转换
         *
         * @param valueT 泛型
         * @param <T>    传入的值，是要修改{@link #mBuilderParameter}中字段的值，即{@link #mSharpnessParam}
         */
        private <T> void setEdgeMode(T valueT) {
            // No default sharpness means no usable sharpness scheme, so the key is ignored.
            if (mDefaultSharpnessValue == null) {
                return;
            }

            if (valueT instanceof Integer) {
                Integer value = (Integer) valueT;
                // The first scheme value is used as the minimum and the last as the maximum; any
                // other integer falls to the default branch and changes nothing.
                String[] sharpnessValues = mSharpnessParam.getValse();
                String maxEdgeBright = sharpnessValues[sharpnessValues.length - 1];
                String maxEdgeDak = sharpnessValues[0];
                switch (value) {
                    case CameraMetadata.EDGE_MODE_OFF:
                        //Edge Mode OFF--最小锐度
                        mBuilderParameter.set(mSharpnessParam.getParameterName(), maxEdgeDak);
                        break;
                    case CameraMetadata.EDGE_MODE_FAST:
                        //Edge Mode FAST--默认锐度
                        mBuilderParameter.set(mSharpnessParam.getParameterName(), mDefaultSharpnessValue);
                        break;
                    case CameraMetadata.EDGE_MODE_HIGH_QUALITY:
                        //Edge Mode HIGH_QUALITY--最大锐度
                        mBuilderParameter.set(mSharpnessParam.getParameterName(), maxEdgeBright);
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * 修改ISO的值，传入的是以{@link #SENSOR_SENSITIVITY}为标准的值，转换为了{@link #mIsoParam}
         *
         * @param valueT 传入的是以{@link #SENSOR_SENSITIVITY}为标准的值
         * @param <T>    泛型
         */
        private <T> void setSensorSensitivity(T valueT) {
            // Rounds the requested ISO up to the next supported value, clamped to the lowest and
            // highest. Example: with 100, 200, 400 and 800 supported, a request of 300 fails at
            // index 1 and matches at index 2 (200 < 300 <= 400), so the string cached for 400 is
            // written.
            if (valueT == null)
                return;
            if (valueT instanceof Integer) {
                int value = (Integer) valueT;
                //转换之后的ISO的值的List
                ArrayList<Integer> isoValueLists = getIsoList();
                // A null list means the ISO scheme is unsupported; an empty list skips the loop
                // and writes nothing.
                if (isoValueLists == null)
                    return;
                for (int i = 0; i < isoValueLists.size(); i++) {
                    if (mIsoCacheValues.size() == 0) getIsoList();
                    // At index 0 the middle test is short-circuited, because value <= get(0) has
                    // already failed, so get(i - 1) is never called with -1.
                    if (value <= isoValueLists.get(0)) {
                        // convertIso2String returns the vendor string that convertIso2Int cached
                        // while the list was built.
                        mBuilderParameter.set(mIsoParam.getParameterName(), convertIso2String(isoValueLists.get(0)));
                        break;
                    } else if (value <= isoValueLists.get(i) && value > isoValueLists.get(i - 1)) {
                        mBuilderParameter.set(mIsoParam.getParameterName(), convertIso2String(isoValueLists.get(i)));
                        break;
                    } else if (value >= isoValueLists.get(isoValueLists.size() - 1)) {
                        mBuilderParameter.set(mIsoParam.getParameterName(), convertIso2String(isoValueLists.get(isoValueLists.size() - 1)));
                        break;
                    }
                }
            }
        }

        /**
         * Mode为自动时把ISO设置为缓存的自动档的值
         *
         * @hide 注意隐藏
         */
        private void setSensorSensitivityAuto() {
            // The auto string is captured only as a side effect of convertIso2Int, so the ISO list
            // is built first if no auto value has been seen; if the scheme offers none, nothing is
            // written.
            if (mIsoCacheAutoValue == null) {
                getIsoList();
            }
            if (mIsoCacheAutoValue != null) {
                //get iso list里面已经解析为参数
                mBuilderParameter.set(mIsoParam.getParameterName(), mIsoCacheAutoValue);
            }
        }

        /**
         * 转换现在已经有的ISO的值为List&lt;Integer&gt;的值，标准是{@link #SENSOR_SENSITIVITY}字段给出的
         *
         * @return 转换为的ISO的值
         */
        private ArrayList<Integer> getIsoList() {
            // Shares the static ISO scheme with the request's getSensorSensitivity, so whichever
            // runs first analyses it.
            if (mIsoParam == null) {
                mIsoParam = tryAnalyse(
                        new PGCameraParameters(mBuilderParameter),
                        ShemeFactory.getISO());
            }
            ArrayList<Integer> result = null;
            if (mIsoParam.isSupport()) {
                result = new ArrayList<Integer>();
                String[] temp = mIsoParam.getValse();

                // Strings with no recognised number are dropped; each call also refreshes the
                // number-to-string cache and the auto value.
                for (String s : temp) {
                    int temp_iso = convertIso2Int(s);
                    if (temp_iso != -1)
                        result.add(temp_iso);
                }
                Collections.sort(result);//按iso从小到大排序
            }
            return result;
        }

        /**
         * 把ISO&lt;String&gt;转换为ISO&lt;Int&gt;
         *
         * @param iso 传入的值
         * @return 转化为的成的值
         * @hide 注意这个方法隐藏
         */
        private int convertIso2Int(String iso) {
            // Unlike the outer static version, this one also records any string containing "auto",
            // in any case, as the static auto ISO value; the largest-substring rule and the
            // caching are the same.
            Map<String, Integer> hashMap = new HashMap<String, Integer>();
            hashMap.put("100", 100);
            hashMap.put("200", 200);
            hashMap.put("400", 400);
            hashMap.put("800", 800);
            hashMap.put("1600", 1600);
            hashMap.put("3200", 3200);
            if (iso.toLowerCase().contains("auto")) {
                mIsoCacheAutoValue = iso; //Super Auto / Smart Auto
            }
            int result = -1;
            Iterator iterator = hashMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if (iso.contains((String) entry.getKey()) && (int) entry.getValue() > result) {
                    result = (int) entry.getValue();
                }
            }
            if (result != -1) {
                mIsoCacheValues.put(result, iso);
            }
            return result;
        }

        /**
         * 获取ISO数值对应的缓存的ISO&lt;String&gt;的值
         *
         * @param iso 传入的值
         * @return 缓存中对应的值，没有时为null
         */
        private String convertIso2String(int iso) {
            // Null when no scanned ISO string mapped to this number.
            return mIsoCacheValues.get(iso);
        }

        //------TriggerHolder-----
        private CameraTriggerHolder mBuilderTriggerHolder;

        /**
         * 设置聚焦的Trigger
         *
         * @param value {@link CameraMetadata#CONTROL_AF_TRIGGER_START}或者{@link CameraMetadata#CONTROL_AF_TRIGGER_CANCEL}
         */
        private void setTriggerFocus(int value) {
            // Only the builder's holder changes; the request receives a clone in build().
            mBuilderTriggerHolder.setFocusTrigger(value);
        }

        //-----CameraModeHolder----
        private CameraModeHolder mBuilderCameraModeHolder;

        /**
         * 设置拍照或者预览时的模式
         *
         * @param value {@code OFF,AUTO,USE_SCENE_MODE,OFF_KEEP_STATE}
         */
        private void setControlMode(int value) {
            // The top-level mode fills in the AF, AE and AWB modes on the holder. build() runs the
            // per-mode steps afterwards, so explicitly stored AF, AE or AWB keys override these
            // defaults.
            mBuilderCameraModeHolder.setMode(value);
            if (value == CameraMetadata.CONTROL_MODE_OFF) {
                mBuilderCameraModeHolder.setAfMode(CameraMetadata.CONTROL_AF_MODE_OFF);
                mBuilderCameraModeHolder.setAeMode(CameraMetadata.CONTROL_AE_MODE_OFF);
                mBuilderCameraModeHolder.setAwbMode(CameraMetadata.CONTROL_AWB_MODE_OFF);
                // With everything off, ISO comes from the stored SENSOR_SENSITIVITY or else 100,
                // and the focus trigger is reset to idle.
                Integer iso = (Integer) mMemoryMap.get(PGCaptureRequest.SENSOR_SENSITIVITY);
                if (iso != null) {
                    setSensorSensitivity(iso);
                } else {
                    setSensorSensitivity(100);
                }
                setTriggerFocus(CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
            }

            if (value == CameraMetadata.CONTROL_MODE_AUTO
                    || value == CameraMetadata.CONTROL_MODE_USE_SCENE_MODE) {
                mBuilderCameraModeHolder.setAfMode(CameraMetadata.CONTROL_AF_MODE_AUTO);
                mBuilderCameraModeHolder.setAeMode(CameraMetadata.CONTROL_AE_MODE_ON);
                mBuilderCameraModeHolder.setAwbMode(CameraMetadata.CONTROL_AWB_MODE_AUTO);
                // Auto and scene modes restore the camera's auto ISO string when one exists.
                setSensorSensitivityAuto();
            }

            if (value == CameraMetadata.CONTROL_MODE_OFF_KEEP_STATE) {
                // OFF_KEEP_STATE turns the modes off on the holder but leaves ISO and the trigger
                // as they are.
                mBuilderCameraModeHolder.setAfMode(CameraMetadata.CONTROL_AF_MODE_OFF);
                mBuilderCameraModeHolder.setAeMode(CameraMetadata.CONTROL_AE_MODE_OFF);
                mBuilderCameraModeHolder.setAwbMode(CameraMetadata.CONTROL_AWB_MODE_OFF);
            }
        }

        /**
         * @param value {@code CONTROL_AF_MODE_OFF,CONTROL_AF_MODE_AUTO}
         */
        private void setControlAfMode(int value) {
            mBuilderCameraModeHolder.setAfMode(value);
        }

        /**
         * @param value {CONTROL_AE_MODE_OFF,@code CONTROL_AE_MODE_ON,CONTROL_AE_MODE_ON_AUTOFLASH ...}
         */
        private void setControlAeMode(int value) {
            mBuilderCameraModeHolder.setAeMode(value);
        }

        /**
         * @param value CONTROL_AWB_MODE_OFF,CONTROL_AWB_MODE_AUTO,CONTROL_AWB_MODE_XXX...
         */
        private void setControlAwbMode(int value) {
            mBuilderCameraModeHolder.setAwbMode(value);
        }


        /*******
         * 设置复杂的CaptureRequest，例如zoom,afArea,aeArea等等,{@link #mBuilderParameter}
         *******/

        /**
         * zoom的修改值
         *
         * @param valueT roi的Rect的参数，对应的坐标{@link #SCALER_CROP_REGION}
         */
        private <T> void setZoom(T valueT) {
            // The crop becomes one zoom ratio: zoom rect size over requested size on each axis,
            // each capped at the maximum ratio, and the smaller one taken. Example: a 4000x3000
            // zoom rect, a 2000x1000 roi and maximum 4 give scales 2 and 3, so the ratio is 2.
            Rect zoom = PGParameterUtils.getZoomRect(mBuilderParameter);
            Rect roi = (Rect) valueT;
            // A roi of zero width or height divides to infinity in float, which the cap below
            // reduces to the maximum ratio.
            float widthScale = zoom.width() / (float) roi.width();
            float heightScale = zoom.height() / (float) roi.height();

            // There is a single zoom control, so we need to choose one of the axes if they are not
            // the same. Using the min seems reasonable, as it should contain the desired roi.
            float maxZoom = Float.valueOf(PGParameterUtils.getMaxZoomRatio(mBuilderParameter));
            float zoomRatio;
            if (widthScale > maxZoom) {
                widthScale = maxZoom;
            }
            if (heightScale > maxZoom) {
                heightScale = maxZoom;
            }

            zoomRatio = widthScale > heightScale ? heightScale : widthScale;

            // findMostAccurateZoom turns the ratio into a zoom index; the index is written only
            // when zoom is supported, otherwise an error is logged.
            int zoomIndex = PGParameterUtils.findMostAccurateZoom(mBuilderParameter, zoomRatio);
            if (mBuilderParameter.isZoomSupported()) {
                mBuilderParameter.setZoom(zoomIndex);
            } else {
                L.e("convertRequestToMetadata - zoom is not supported");
            }
        }

        /**
         * control_af_region的设置
         *
         * @param value 对应的region
         * @hide 注意这个方法隐藏
         */
        private <T> void setControlAfRegions(T value) {
            // A null or empty array clears the focus areas, calling setFocusAreas(null) only when
            // areas are currently set, and returns.
            if (value == null || ((PGMeteringRectangle[]) value).length == 0) {
                if (CameraAdapter.getFocusAreas(mBuilderParameter) != null)
                    mBuilderParameter.setFocusAreas(null);
                return;
            }
            List<Camera.Area> areas = new ArrayList<Camera.Area>();
            // Same clamp and -1000..1000 rescale as convert2Area, applied against the builder's
            // parameters.
            for (PGMeteringRectangle v : (PGMeteringRectangle[]) value) {
                Rect rect = v.getRect();
                Rect zoomRect = PGParameterUtils.getZoomRect(mBuilderParameter);
                if (rect.left < zoomRect.left) {
                    L.e("传入的PGMeteringRectangle不正确，已经超出屏幕范围范围(SENSOR_INFO_ACTIVE_ARRAY_SIZE)," +
                            "rect.left:%d", rect.left);
                    rect.left = zoomRect.left;
                }
                if (rect.top < zoomRect.top) {
                    L.e("传入的PGMeteringRectangle不正确，已经超出屏幕范围范围(SENSOR_INFO_ACTIVE_ARRAY_SIZE)," +
                            "rect.top:%d", rect.top);
                    rect.top = zoomRect.top;
                }
                if (rect.right > zoomRect.right) {
                    L.e("传入的PGMeteringRectangle不正确，已经超出屏幕范围范围(SENSOR_INFO_ACTIVE_ARRAY_SIZE)," +
                            "right.left为:%d", rect.right);
                    rect.right = zoomRect.right;
                }
                if (rect.bottom > zoomRect.bottom) {
                    L.e("传入的PGMeteringRectangle不正确，已经超出屏幕范围范围(SENSOR_INFO_ACTIVE_ARRAY_SIZE)," +
                            "bottom.left为:%d", rect.bottom);
                    rect.bottom = zoomRect.bottom;
                }

                float ww = ((float) rect.width()) / zoomRect.width();
                float hh = ((float) rect.height()) / zoomRect.height();
                float cc = ((float) rect.centerX()) / zoomRect.width();
                float dd = ((float) rect.centerY()) / zoomRect.height();
                //宽和高
                float w = AREA_WIDTH * ww;
                float h = AREA_HEIGHT * hh;
                float cx = AREA_WIDTH * cc - AREA_RIGHT;
                float cy = AREA_HEIGHT * dd - AREA_BOTTOM;
                //确定左上角右下角坐标
                int left = (int) (cx - w / 2);
                int top = (int) (cy - h / 2);
                int right = (int) (cx + w / 2);
                int bottom = (int) (cy + h / 2);
                if (left < AREA_LEFT) left = AREA_LEFT;
                if (top < AREA_TOP) top = AREA_TOP;
                if (right > AREA_RIGHT) right = AREA_RIGHT;
                if (bottom > AREA_BOTTOM) bottom = AREA_BOTTOM;
                Camera.Area area = new Camera.Area(new Rect(left, top, right, bottom), v.getMeteringWeight());
                areas.add(area);
            }
            //直接进行修改
            mBuilderParameter.setFocusAreas(areas);
        }

        /**
         * CONTROL_AE_REGIONS的参数修改
         *
         * @param value {@link us.renbenix.camerasdk.core.params.PGMeteringRectangle}
         * @hide 注意这个方法隐藏
         */
        private <T> void setControlAeRegions(T value) {
            // Mirrors setControlAfRegions for metering areas: a null or empty array clears them.
            if (value == null || ((PGMeteringRectangle[]) value).length == 0) {
                if (CameraAdapter.getMeteringAreas(mBuilderParameter) != null)
                    mBuilderParameter.setMeteringAreas(null);
                return;
            }

            List<Camera.Area> areas = new ArrayList<Camera.Area>();

            // Each rectangle is clamped to the zoom rect and then rescaled to Camera.Area space,
            // keeping its weight.
            for (PGMeteringRectangle v : (PGMeteringRectangle[]) value) {
                Rect rect = v.getRect();
                Rect zoomRect = PGParameterUtils.getZoomRect(mBuilderParameter);
                if (rect.left < zoomRect.left) {
                    L.e("传入的PGMeteringRectangle不正确，已经超出屏幕范围范围(SENSOR_INFO_ACTIVE_ARRAY_SIZE)," +
                            "rect.left:%d", rect.left);
                    rect.left = zoomRect.left;
                }
                if (rect.top < zoomRect.top) {
                    L.e("传入的PGMeteringRectangle不正确，已经超出屏幕范围范围(SENSOR_INFO_ACTIVE_ARRAY_SIZE)," +
                            "rect.top:%d", rect.top);
                    rect.top = zoomRect.top;
                }
                if (rect.right > zoomRect.right) {
                    L.e("传入的PGMeteringRectangle不正确，已经超出屏幕范围范围(SENSOR_INFO_ACTIVE_ARRAY_SIZE)," +
                            "right.left为:%d", rect.right);
                    rect.right = zoomRect.right;
                }
                if (rect.bottom > zoomRect.bottom) {
                    L.e("传入的PGMeteringRectangle不正确，已经超出屏幕范围范围(SENSOR_INFO_ACTIVE_ARRAY_SIZE)," +
                            "bottom.left为:%d", rect.bottom);
                    rect.bottom = zoomRect.bottom;
                }

                float ww = ((float) rect.width()) / zoomRect.width();
                float hh = ((float) rect.height()) / zoomRect.height();
                float cc = ((float) rect.centerX()) / zoomRect.width();
                float dd = ((float) rect.centerY()) / zoomRect.height();
                //宽和高
                float w = AREA_WIDTH * ww;
                float h = AREA_HEIGHT * hh;
                float cx = AREA_WIDTH * cc - AREA_RIGHT;
                float cy = AREA_HEIGHT * dd - AREA_BOTTOM;
                //确定左上角右下角坐标
                int left = (int) (cx - w / 2);
                int top = (int) (cy - h / 2);
                int right = (int) (cx + w / 2);
                int bottom = (int) (cy + h / 2);
                if (left < AREA_LEFT) left = AREA_LEFT;
                if (top < AREA_TOP) top = AREA_TOP;
                if (right > AREA_RIGHT) right = AREA_RIGHT;
                if (bottom > AREA_BOTTOM) bottom = AREA_BOTTOM;
                Camera.Area area = new Camera.Area(new Rect(left, top, right, bottom), v.getMeteringWeight());
                areas.add(area);
            }
            //直接进行修改
            mBuilderParameter.setMeteringAreas(areas);
        }

        /**
         * FPS_RANGE，
         *
         * @param value fps的值
         * @hide 注意这个方法隐藏
         */
        @SuppressWarnings("unchecked")
        private <T> void setControlAeTargetFpsRange(T value) {
            // The range is multiplied by 1000 and applied only when it exactly equals a supported
            // preview FPS range; otherwise the current range stays. Example: 15..30 becomes
            // {15000, 30000}.
            PGRange<Integer> fpsRange = (PGRange<Integer>) value;
            if (fpsRange != null) {
                int[] range = convertAeFpsRangeToLegacy(fpsRange);
                boolean supported = false;
                // Each supported entry is a {min, max} pair in the same times-1000 units.
                for (int[] r : mBuilderParameter.getSupportedPreviewFpsRange()) {
                    if (range[0] == r[0] && range[1] == r[1]) {
                        supported = true;
                        break;
                    }
                }
                if (supported) {
                    mBuilderParameter.setPreviewFpsRange(range[0], range[1]);
                }
            }
        }

        /**
         * 把{@link PGRange}的FPS转换为Camera1使用的{min*1000,max*1000}
         *
         * @param fpsRange 需要转换的FPS范围
         * @return Camera1格式的FPS范围
         */
        private int[] convertAeFpsRangeToLegacy(PGRange<Integer> fpsRange) {
            int[] range;
            int fpsUnit = 1000;
            range = new int[2];
            // Multiplying by 1000 gives the legacy unit; PGRange 24..30 becomes {24000, 30000}.
            range[0] = fpsRange.getLower() * fpsUnit;
            range[1] = fpsRange.getUpper() * fpsUnit;
            return range;
        }

        /**
         * JpegThumbnailSize的参数修改
         *
         * @param value {@link us.renbenix.camerasdk.core.util.PGSize}
         * @hide 注意这个方法隐藏
         */
        private <T> void setJpegThumbnailSize(T value) {
            // The size is written only when it equals a supported thumbnail size by PGSize.equals;
            // an unsupported size leaves the current thumbnail unchanged.
            PGSize temp = (PGSize) value;
            List<PGSize> sizeList = convertJpegThumbnailSize(mBuilderParameter.getSupportedJpegThumbnailSizes());
            for (PGSize size : sizeList) {
                if (size.equals(temp)) {
                    mBuilderParameter.setJpegThumbnailSize(temp.getWidth(), temp.getHeight());
                    break;
                }
            }

        }

        /**
         * Wraps each Camera.Size as a PGSize so that equals can compare it with the requested
         * size.
         */
        private List<PGSize> convertJpegThumbnailSize(List<Camera.Size> cameraSize) {
            List<PGSize> result = new ArrayList<PGSize>();
            for (Camera.Size size : cameraSize) {
                result.add(new PGSize(size.width, size.height));
            }
            return result;
        }

        /*******
         * 设置最底层的CaptureRequest，{@link #mBuilderValueHelper}
         *******/

        /**
         * 把Key和Value转换后写入{@link #mBuilderParameter}
         *
         * @param key   Key{PGCaptureRequest,Key<Integer>>, 注意类型
         * @param value 传入的对应的值
         * @param <T>   传入的值对应的泛型, 可以为{@link Integer}
         * @hide 注意此方法被隐藏
         */
        private <T> void setParam(PGCaptureRequest.Key<T> key, Object value) {
            // Needs both a parameter name for the key number and a string for the value; if either
            // mapping is missing, an error is logged and nothing is written.
            String cameraParam = mBulderParameterHelper.convertParam(key.getParameterNumer());
            if (cameraParam == null) {
                L.e("这里Camera参数的值从{CaptureRequest}转换成Camera的String的值失败，是因为没有映射到这个值(可以是说不支持)，所以没有进行Parameters.set操作," +
                        "这个PGCaptureRequest.Key的number是--->" + key.getParameterNumer());
                return;
            }
            String cameraValue = mBuilderValueHelper.getValue(key.getParameterNumer(), value);
            if (cameraValue == null) {
                L.e("这里Camera参数的值从{CameraValue}转换成Camera的String的值失败，是因为没有映射到这个值(可以是说不支持)，所以没有进行Parameters.set操作," +
                        "这个PGCaptureRequest.Key的number是--->" + key.getParameterNumer() + "&&这个值是" + value);
                return;
            }
            mBuilderParameter.set(cameraParam, cameraValue);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T get(Key<T> key) {

            // Values stored with set are returned as given, even before build() has applied them;
            // otherwise the value is derived from the holders or parameters, the same way the
            // built request's get does.
            T resultT = null;
            //先从缓存里面获取看有没有
            Object cacheMap = getValueFromMemory(key);
            // The first read only tests whether the key is present; the value is read again for
            // the result.
            if (cacheMap != null) {
                resultT = getValueFromMemory(key);
            } else if (key.getParameterNumer() == REQUEST_CONTROL_MODE) {
                // Mode keys without a stored value come from the holder, which is only written
                // during build().
                resultT = (T) mBuilderCameraModeHolder.getMode();
            } else if (key.getParameterNumer() == REQUEST_CONTROL_AF_MODE) {
                resultT = (T) mBuilderCameraModeHolder.getAfMode();
            } else if (key.getParameterNumer() == REQUEST_CONTROL_AE_MODE) {
                resultT = (T) mBuilderCameraModeHolder.getAeMode();
            } else if (key.getParameterNumer() == REQUEST_CONTROL_AWB_MODE) {
                resultT = (T) mBuilderCameraModeHolder.getAwbMode();
            } else if (key.getParameterNumer() == REQUEST_CONTROL_AF_TRIGGER) {
                resultT = (T) getTriggerFocus();
            } else if (REQUEST_CONTROL_AF_REGIONS == key.getParameterNumer()) {
                resultT = (T) getControlRegions(CameraAdapter.getFocusAreas(mBuilderParameter), mBuilderParameter);
            } else if (REQUEST_CONTROL_AE_REGIONS == key.getParameterNumer()) {
                resultT = (T) getControlRegions(CameraAdapter.getMeteringAreas(mBuilderParameter), mBuilderParameter);
            } else if (PGCaptureRequest.SCALER_CROP_REGION.getParameterNumer() == key.getParameterNumer()) {
                resultT = (T) getZoom(mBuilderParameter);
            } else if (REQUEST_JPEG_THUMBNAIL_SIZE == key.getParameterNumer()) {
                resultT = (T) PGConvert.convert(mBuilderParameter.getJpegThumbnailSize());
            } else if (REQUEST_CONTROL_AE_TARGET_FPS_RANGE == key.getParameterNumer()) {
                resultT = (T) convertAeTargetFps(mBuilderParameter);
            } else if (key.getParameterNumer() == REQUEST_EDGE_MODE) {
                resultT = (T) getEdgeMode(mBuilderParameter);
            } else if (key.getParameterNumer() == REQUEST_SENSOR_SENSITIVITY) {
                resultT = (T) getSensorSensitivity(mBuilderParameter);
            } else {
                String value = mBulderParameterHelper.convertParam(key.getParameterNumer());
                resultT = (T) mBuilderValueHelper.returnValue(key, mBuilderParameter.get(value));
            }
            return resultT;
        }


        /**
         * Trigger
         */
        private Integer getTriggerFocus() {
            // Reads the builder's own trigger holder, not a clone.
            return mBuilderTriggerHolder.getFocusTrigger();
        }

        @SuppressWarnings("unchecked")
        private <T> T getValueFromMemory(Key<T> key) {
            // Unchecked cast: only set, which keys each value by its Key<T>, keeps stored types
            // consistent.
            return (T) mMemoryMap.get(key);
        }


        @Override
        public void addTarget(PGSurface surfaceTarget) {
            // The set is passed to the request by reference in build(), so later changes appear in
            // requests already built.
            mTargetSet.add(surfaceTarget);
        }

        @Override
        public void removeTarget(PGSurface surfaceTarget) {
            mTargetSet.remove(surfaceTarget);
        }


        @Override
        public void setTag(Object tag) {
            // The tag is copied into the request at build time, so reassigning it later does not
            // change requests already built.
            mUserTag = tag;
        }


        //---------PreviewSession--------
        private Map<PGCaptureRequest.Key<?>, Object> mMemoryMap;

        @Override
        @SuppressWarnings("unchecked")
        public PGCaptureRequest build() {

            // Order matters: the top-level mode writes holder defaults first, the AF, AE and AWB
            // steps then apply stored keys over them, and flash comes last because it depends on
            // the resolved AE mode.
            setControlMode();

            setControlAfMode();

            setControlAeMode();

            setControlAwbMode();

            setPriorityBetweenFlashAndAe();

            // Keys handled above are skipped. The rest, including regions, crop, FPS, thumbnail,
            // edge mode and locks, go through setIntoCameraParameter; region keys that
            // continuous-picture AF removed are no longer in the map here.
            Iterator iterator = mMemoryMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Key<?>, Object> next = (Map.Entry<Key<?>, Object>) iterator.next();
                if (next.getKey().getParameterNumer() == REQUEST_CONTROL_MODE
                        || next.getKey().getParameterNumer() == REQUEST_CONTROL_AF_MODE
                        || next.getKey().getParameterNumer() == REQUEST_CONTROL_AE_MODE
                        || next.getKey().getParameterNumer() == REQUEST_CONTROL_AWB_MODE
                        || next.getKey().getParameterNumer() == REQUEST_FLASH_MODE
                        || next.getKey().getParameterNumer() == REQUEST_SENSOR_SENSITIVITY
                        || next.getKey().getParameterNumer() == REQUEST_CONTROL_AF_TRIGGER
                        || next.getKey().getParameterNumer() == REQUEST_CONTROL_SCENE_MODE) {
                    continue;
                }
                //集中处理Value的机制的选择
                setIntoCameraParameter(next.getKey(), next.getValue());
            }

            CameraTriggerHolder triggerHolder = null;
            try {
                // Clones give the request its own holders; on CloneNotSupportedException the stack
                // trace is printed and null is passed instead.
                triggerHolder = mBuilderTriggerHolder.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            CameraModeHolder modeHolder = null;
            try {
                modeHolder = mBuilderCameraModeHolder.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            // The builder's own parameters, target set and memory map are passed without copying,
            // so building again after more set calls writes into the same objects the earlier
            // request holds.
            return new CaptureRequestImpl1(mBuilderParameter, mUserTag, mTargetSet, mMemoryMap, modeHolder, triggerHolder);
        }

        /**
         * Flash模式和AE的优先级
         */
        private void setPriorityBetweenFlashAndAe() {
            // Flash is written only when a FLASH_MODE was stored and the AE mode, taken from the
            // map or else the holder, is OFF or ON. With any other AE mode, or with no AE mode
            // anywhere, nothing is written.
            Integer flashMode = (Integer) mMemoryMap.get(PGCaptureRequest.FLASH_MODE);
            Integer aeMode = (Integer) mMemoryMap.get(PGCaptureRequest.CONTROL_AE_MODE);
            if (flashMode != null) {
                if (aeMode == null) {
                    aeMode = mBuilderCameraModeHolder.getAeMode();
                    if (aeMode == null) {
                        return;
                    }
                }
                if (aeMode == CameraMetadata.CONTROL_AE_MODE_OFF
                        || aeMode == CameraMetadata.CONTROL_AE_MODE_ON) {
                    setParam(PGCaptureRequest.FLASH_MODE, flashMode);
                }
            }
        }

        private void setControlMode() {
            // A scene is written only for USE_SCENE_MODE with a stored scene; any other stored
            // control mode writes scene value 0 through setParam. Nothing happens when no control
            // mode was stored.
            Integer mode = (Integer) mMemoryMap.get(PGCaptureRequest.CONTROL_MODE);
            if (mode != null) {
                setControlMode(mode);//Holder接口
                if (mode == CameraMetadata.CONTROL_MODE_USE_SCENE_MODE) {
                    Integer value = (Integer) mMemoryMap.get(PGCaptureRequest.CONTROL_SCENE_MODE);
                    if (value != null)
                        setParam(PGCaptureRequest.CONTROL_SCENE_MODE, value);
                } else {
                    //set default scene mode
                    setParam(PGCaptureRequest.CONTROL_SCENE_MODE, 0);
                }
            }
        }

        private void setControlAfMode() {
            // AF OFF forces the trigger to idle; otherwise a stored trigger is copied to the
            // holder. Continuous-picture AF clears the focus and metering areas and drops both
            // region keys from the map, so build's later loop does not reapply them.
            Integer afMode = (Integer) mMemoryMap.get(PGCaptureRequest.CONTROL_AF_MODE);
            if (afMode != null) {
                setControlAfMode(afMode);//Holder接口
                if (afMode == CameraMetadata.CONTROL_AF_MODE_OFF) {
                    setTriggerFocus(CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
                } else {
                    Integer trigger = (Integer) mMemoryMap.get(PGCaptureRequest.CONTROL_AF_TRIGGER);
                    if (trigger != null)
                        setTriggerFocus(trigger);
                }
                setParam(PGCaptureRequest.CONTROL_AF_MODE, afMode);
                //Continuous Picture
                if (afMode == CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE) {
                    setControlAfRegions(null);
                    setControlAeRegions(null);
                    mMemoryMap.remove(PGCaptureRequest.CONTROL_AF_REGIONS);
                    mMemoryMap.remove(PGCaptureRequest.CONTROL_AE_REGIONS);
                }
            }
        }

        @SuppressWarnings({"unchecked", "all"})
        private void setControlAeMode() {
            // AE OFF writes the stored ISO if there is one, and FLASH_MODE_OFF when no flash mode
            // was stored; it does not write the AE mode itself. Other AE modes restore the auto
            // ISO and write the AE mode through setParam.
            Integer value = (Integer) mMemoryMap.get(PGCaptureRequest.CONTROL_AE_MODE);
            if (value != null) {
                setControlAeMode(value);//Holder接口
                if (value == CameraMetadata.CONTROL_AE_MODE_OFF) {
                    //set iso
                    Integer iso = (Integer) mMemoryMap.get(PGCaptureRequest.SENSOR_SENSITIVITY);
                    if (iso != null) {
                        setSensorSensitivity(iso);
                    }
                    //Flash Mode Off
                    Integer flashMode = (Integer) mMemoryMap.get(PGCaptureRequest.FLASH_MODE);
                    if (flashMode == null) {
                        setParam(PGCaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_OFF);
                    }
                } else {
                    setSensorSensitivityAuto();
                    setParam(PGCaptureRequest.CONTROL_AE_MODE, value);
                }
            }
        }

        @SuppressWarnings({"unchecked", "all"})
        private void setControlAwbMode() {
            // Stores the AWB mode on the holder and writes it through the parameter mapping.
            Integer value = (Integer) mMemoryMap.get(PGCaptureRequest.CONTROL_AWB_MODE);
            if (value != null) {
                setControlAwbMode(value);//Holder接口
                setParam(PGCaptureRequest.CONTROL_AWB_MODE, value);
            }
        }

    }
}

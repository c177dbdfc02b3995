/*
 * Placeholder scheme for a parameter with no support: every operation does nothing or returns
 * null, so analyse stores null values and isSupport stays false.
 */
package us.renbenix.camerasdk.core.params.sheme;

import android.hardware.Camera;

import us.renbenix.camerasdk.core.util.IPGCameraParameters;

/**
 * @brief 用于表示不支持的某一个特定参数
 */
public class NotSupportScheme<T> extends AbsScheme<T> {

    public NotSupportScheme(String keyName, Type type) {
        super(keyName, type);
    }

    @Deprecated
    @Override
    public void setParam(Camera camera, T value) throws Exception {

    }

    @Deprecated
    @Override
    public IPGCameraParameters setParams(IPGCameraParameters params, T value) throws Exception {
        // Returns null rather than the given params, so callers cannot chain on the result.
        return null;
    }

    @Deprecated
    @Override
    public T getCurrValue(IPGCameraParameters param) {
        return null;
    }

    @Deprecated
    @Override
    protected T[] doAnalyse(IPGCameraParameters param) {
        return null;
    }
}

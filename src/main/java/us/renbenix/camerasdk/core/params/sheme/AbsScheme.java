/*
 * Base for schemes that probe camera parameters: analyse records the current value as the default,
 * asks the subclass for the candidate values, and caches both with a support flag that the getters
 * then report.
 */
package us.renbenix.camerasdk.core.params.sheme;

import us.renbenix.camerasdk.core.util.IPGCameraParameters;

public abstract class AbsScheme<T> implements SchemeInterface<T> {

    public String keyName;
    public Type type;
    private boolean mIsSupport = false;
    private T[] mValuse;
    private T mDefValue;

    public AbsScheme(String keyName, Type type) {
        this.keyName = keyName;
        this.type = type;
    }

    public String getParameterName() {
        return keyName;
    }

    @Override
    public T[] analyse(IPGCameraParameters param) throws Exception {
        mDefValue = getCurrValue(param);
        mValuse = doAnalyse(param);
        // A scheme counts as supported only with at least two candidates; a single value, as
        // SchemeMaxMin returns when min equals max, leaves nothing to choose.
        mIsSupport = mValuse != null && mValuse.length > 1;
        return mValuse;
    }

    public T[] getValse() {
        return mValuse;
    }

    public T getDefValue() {
        return mDefValue;
    }

    public boolean isSupport() {
        return mIsSupport;
    }

    protected abstract T[] doAnalyse(IPGCameraParameters param);
}

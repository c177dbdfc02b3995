package us.renbenix.camerasdk.core.support;

/**
 * The 3A state of the legacy camera at the moment a capture result is reported. A value of -1
 * passed to updateState stands for "not known" and reads back as null. The legacy camera reports
 * no AE, AWB or lens state, so those arguments are not kept.
 */
public class CameraResultStateHolder {

    private Integer mAfState;
    private String mFlashState;
    private Integer mAfTriggerState;
    private Integer mAeTriggerState;

    public void updateState(int afState, int aeState, String flashState, int awbState,
                            int lensState, int afTriggerState, int aeTriggerState) {
        mAfState = known(afState);
        mFlashState = flashState;
        mAfTriggerState = known(afTriggerState);
        mAeTriggerState = known(aeTriggerState);
    }

    private static Integer known(int value) {
        return value == -1 ? null : value;
    }

    public Integer getAfState() {
        return mAfState;
    }

    public String getFlashState() {
        return mFlashState;
    }

    public Integer getAfTriggerState() {
        return mAfTriggerState;
    }

    public Integer getAeTriggerState() {
        return mAeTriggerState;
    }
}

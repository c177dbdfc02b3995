/*
 * Holds four integer mode settings, each starting at 1, with getters that box them to Integer.
 */
package us.renbenix.camerasdk.core.support;

/**
 * @brief 这是当前model的配置的类
 */
public class CameraModeHolder implements Cloneable {

    private int mode = 1;
    private int afMode = 1;
    private int aeMode = 1;
    private int awbMode = 1;

    public Integer getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public Integer getAfMode() {
        return afMode;
    }

    public void setAfMode(int afMode) {
        this.afMode = afMode;
    }

    public Integer getAeMode() {
        return aeMode;
    }

    public void setAeMode(int aeMode) {
        this.aeMode = aeMode;
    }

    public Integer getAwbMode() {
        return awbMode;
    }

    public void setAwbMode(int awbMode) {
        this.awbMode = awbMode;
    }

    /**
     * Object.clone copies field by field, which gives an independent copy here because every field
     * is a primitive int.
     */
    @Override
    public CameraModeHolder clone() throws CloneNotSupportedException {
        return (CameraModeHolder) super.clone();
    }
}

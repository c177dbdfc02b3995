/*
 * Holds a single focus trigger value starting at 0; clone gives an independent copy since the
 * field is a primitive.
 */
package us.renbenix.camerasdk.core.support;

public class CameraTriggerHolder implements Cloneable {

    private int focusTrigger = 0;

    public Integer getFocusTrigger() {
        return focusTrigger;
    }

    public void setFocusTrigger(int focusTrigger) {
        this.focusTrigger = focusTrigger;
    }

    @Override
    public CameraTriggerHolder clone() throws CloneNotSupportedException {
        return (CameraTriggerHolder) super.clone();
    }
}

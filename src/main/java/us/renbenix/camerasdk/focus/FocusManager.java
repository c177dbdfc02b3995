package us.renbenix.camerasdk.focus;

/**
 * What the focus state machine asks of the camera screen: the focus settings, and the camera and
 * focus-view actions, which it passes to the screen's {@link Callback}.
 */
public class FocusManager {

    /**
     * The camera and focus-view side of the screen.
     */
    public interface Callback {
        void setFocusArea(int x, int y);

        void autoFocus();

        void cancelAutoFocus();

        void capture();

        void showFocusViewStart();

        void showFocusViewSuccess(boolean isContinuous);

        /**
         * @param reason 0 focus failed, 1 no focus or metering areas, 2 metering areas only,
         *               3 timed out
         */
        void showFocusViewFail(int reason);
    }

    private final Callback mCallback;
    private Integer mFocusMode;
    private boolean mTouchSnap;
    private boolean mShutterDownFocus;

    public FocusManager(Callback callback) {
        mCallback = callback;
    }

    /**
     * The AF mode in use (0 off or fixed, 1 auto, 2 macro, 3 and 4 continuous, 5 EDOF), or null
     * when not known.
     */
    public Integer getFocusMode() {
        return mFocusMode;
    }

    /**
     * Whether a touch on the preview focuses there and then takes the picture.
     */
    public boolean isTouchSnap() {
        return mTouchSnap;
    }

    /**
     * Whether focusing was started by holding the shutter; the focus view then stays up.
     */
    public boolean isShutterDownFocus() {
        return mShutterDownFocus;
    }

    /**
     * Whether the lens can be focused by an autofocus call: not with AF off or fixed, nor with
     * extended depth of field, nor when the mode is not known.
     */
    public boolean needAutoFocusCall() {
        return mFocusMode != null && mFocusMode != 0 && mFocusMode != 5;
    }

    /**
     * Whether a half-press or sensor event should focus first.
     */
    public boolean needFocus() {
        return needAutoFocusCall();
    }

    /**
     * The state machine reports each focus result and its time; nothing here reads them back.
     */
    public void setFocusSuccess(boolean focusSuccess) {
    }

    public void setFocusFinishTime(long focusFinishTime) {
    }

    public void setFocusArea(int x, int y) {
        mCallback.setFocusArea(x, y);
    }

    public void autoFocus() {
        mCallback.autoFocus();
    }

    public void cancelAutoFocus() {
        mCallback.cancelAutoFocus();
    }

    public void capture() {
        mCallback.capture();
    }

    public void showFocusViewStart() {
        mCallback.showFocusViewStart();
    }

    public void showFocusViewSuccess(boolean isContinuous) {
        mCallback.showFocusViewSuccess(isContinuous);
    }

    public void showFocusViewFail(int reason) {
        mCallback.showFocusViewFail(reason);
    }
}

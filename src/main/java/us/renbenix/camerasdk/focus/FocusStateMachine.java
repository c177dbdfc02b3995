/*
 * Drives camera autofocus as a message-driven state machine with five states: Idle, Focusing,
 * Focusing-then-snap, Success and Fail. Touch, half-press, snap and sensor messages enter through
 * the base StateMachine handler. The current state reacts by calling the shared FocusManager to
 * set the area, start or cancel focus, show the focus view or capture. Focus results come back as
 * MSG_FOCUS_SUCCESS or MSG_FOCUS_FAIL. A 5-second timeout runnable, armed on entering either
 * focusing state, turns into MSG_FOCUSING_TIMEOUT. Success and Fail schedule a delayed
 * MSG_CLEAR_FOCUS that returns the machine to Idle.
 */
package us.renbenix.camerasdk.focus;

import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import us.renbenix.common.log.L;
import us.renbenix.pgcamera.statemachine.IState;
import us.renbenix.pgcamera.statemachine.State;
import us.renbenix.pgcamera.statemachine.StateMachine;

/**
 * All state objects are inner classes sharing mFocusManager and mTimeoutRunnable, so every
 * callback and timeout is handled on the Looper passed to the constructor.
 */
final class FocusStateMachine extends StateMachine {

    private static final String TAG = "FocusStateMachine";

    //消息
    public static final int MSG_TOUCH = 1;                                  //触屏对焦
    public static final int MSG_HALF_PRESS_DOWN = 2;                        //快门半按
    public static final int MSG_HALF_PRESS_UP = 3;
    /**
     * MSG_SNAP is posted internally by Focusing-then-snap after a successful focus, and Success
     * handles it by capturing.
     */
    public static final int MSG_SNAP = 4;
    public static final int MSG_START_SENSOR_FOCUS = 5;
    public static final int MSG_FOCUS_SUCCESS = 7;
    public static final int MSG_FOCUS_FAIL = 8;
    public static final int MSG_FOCUSING_TIMEOUT = 9;                       //Auto focus时的超时消息
    public static final int MSG_CLEAR_FOCUS = 10;                           //清除对焦区域
    /**
     * Both touch-area variants arrive in the same states that handle MSG_TOUCH, but Idle reads
     * arg1/arg2 as the touch point only for MSG_ONLY_SUPPORT_METER_AREA, not for
     * MSG_NOT_SUPPORT_FOCUS_METER_AREA_TOUCH.
     */
    public static final int MSG_NOT_SUPPORT_FOCUS_METER_AREA_TOUCH = 11;
    public static final int MSG_ONLY_SUPPORT_METER_AREA = 12;
    //对焦结束后对焦框消失时间，单位ms
    public static final int MSG_FOR_DELAY_DISMISS_FOCUS_VIEW_TIME = 3000;

    //保存所有的状态
    private StateIdle mIdle = new StateIdle();
    /**
     * Each state is a single instance created once and reused by every transitionTo call, so any
     * per-state field lives across focus cycles.
     */
    private StateFocusing mFocusing = new StateFocusing();
    private StateFocusingSnapOnFinish mFocusingSnapOnFinish = new StateFocusingSnapOnFinish();
    private StateSuccess mSuccess = new StateSuccess();
    private StateFail mFail = new StateFail();

    /**
     * Every state calls through this manager, but only the enter methods of Success and Fail and
     * the snap case in Success check it for null.
     */
    private FocusManager mFocusManager = null;

    //状态名到状态的映射
    private Map<String, State> mStateMap = new HashMap<>();

    /**
     * The states must be registered with addState before setInitialState can point at one of them.
     */
    public FocusStateMachine(String type, String initState, FocusManager focusManager, Looper looper) {
        super(type, looper);
        mFocusManager = focusManager;
        L.dt(TAG, "new focus state machine");
        addState(mIdle);
        addState(mFocusing);
        addState(mFocusingSnapOnFinish);
        addState(mSuccess);
        addState(mFail);

        //初始状态到状态对象的映射
        mStateMap.put("STATE_IDLE", mIdle);
        mStateMap.put("STATE_FOCUSING", mFocusing);
        mStateMap.put("STATE_FOCUSING_SNAP_ON_FINISH", mFocusingSnapOnFinish);
        mStateMap.put("STATE_SUCCESS", mSuccess);
        mStateMap.put("STATE_FAIL", mFail);

        // An unknown or null initState falls back to Idle; for example "STATE_FAIL" starts in
        // Fail, while "FAIL" starts in Idle.
        State state = mStateMap.get(initState);
        if (state != null) {
            setInitialState(state);
        } else {
            setInitialState(mIdle);
        }
    }

    /**
     * Returns the mName string of whichever state is current, the same strings used as keys in
     * mStateMap.
     */
    public String getState() {
        IState state = getCurrentState();
        return state.getName();
    }

    @Override
    protected void onHalting() {
        L.dt(TAG, "halting");
        // Wakes any thread blocked in wait() on this machine's monitor so it can continue once the
        // machine halts.
        synchronized(this) {
            notifyAll();
        }
    }

    /**
     * 移除所有消息
     */
    public void removeAllPendingMessage() {
        L.it(TAG, "removeAllPendingMessage");
        // Removing every message code clears queued input and delayed MSG_CLEAR_FOCUS messages
        // alike.
        getHandler().removeMessages(MSG_TOUCH);
        getHandler().removeMessages(MSG_HALF_PRESS_DOWN);
        getHandler().removeMessages(MSG_HALF_PRESS_UP);
        getHandler().removeMessages(MSG_SNAP);
        getHandler().removeMessages(MSG_START_SENSOR_FOCUS);
        getHandler().removeMessages(MSG_FOCUS_SUCCESS);
        getHandler().removeMessages(MSG_FOCUS_FAIL);
        getHandler().removeMessages(MSG_FOCUSING_TIMEOUT);
        getHandler().removeMessages(MSG_CLEAR_FOCUS);
        getHandler().removeMessages(MSG_NOT_SUPPORT_FOCUS_METER_AREA_TOUCH);
        getHandler().removeMessages(MSG_ONLY_SUPPORT_METER_AREA);
        // The timeout is posted as a Runnable rather than a message, so removeMessages does not
        // cancel it and it needs its own removal.
        getHandler().removeCallbacks(mTimeoutRunnable);
    }



    //Idle 状态
    private class StateIdle extends State {
        private String mName = "STATE_IDLE";

        public void enter() {
            // Drops any delayed clear from an earlier Success or Fail; otherwise a stale clear
            // could reach a later Success state early and cancel that newer result.
            FocusStateMachine.this.removeMessages(MSG_CLEAR_FOCUS);
            L.dt(TAG, mName + "enter");
        }

        public void exit() {
            L.dt(TAG, mName + "exit");
        }

        public boolean processMessage(Message msg) {
            L.dt(TAG, "StateIdle.processMessage what=" + msg.what);
            boolean retVal = true;
            // Idle is where focus starts; every case here returns true except default.
            switch (msg.what) {
                // 触屏对焦
                case MSG_TOUCH:
                    // 是否触屏快拍
                    boolean isTouchSnap = mFocusManager.isTouchSnap();
                    // In normal mode a touch only does something when an autofocus call is needed;
                    // otherwise it is consumed with no effect.
                    if (!isTouchSnap) {
                        // 非触屏快拍方式，如果需要对焦则设置对焦区域并进行对焦
                        if (mFocusManager.needAutoFocusCall()) {
                            mFocusManager.setFocusArea(msg.arg1,msg.arg2);
                            mFocusManager.autoFocus();
                            transitionTo(mFocusing);
                        }
                    }
                    else {
                        // 触屏快拍
                        L.it(TAG,"mFocusManager.needAutoFocusCall() = " + mFocusManager.getFocusMode() + "/" + mFocusManager.needAutoFocusCall());
                        // Unlike the normal path, the start view is shown here because
                        // Focusing-then-snap does not show it on enter.
                        if (mFocusManager.needAutoFocusCall()) {
                            mFocusManager.setFocusArea(msg.arg1, msg.arg2);
                            mFocusManager.showFocusViewStart();
                            mFocusManager.autoFocus();
                            transitionTo(mFocusingSnapOnFinish);
                        }
                        else {
                            // 不需要触发对焦，或者不支持对焦
                            if (mFocusManager.getFocusMode() == null || mFocusManager.getFocusMode().intValue() == 0) {
                                mFocusManager.capture();
                            }
                        }
                    }
                    retVal = true;
                    break;
                // 快门半按下
                case MSG_HALF_PRESS_DOWN:
                    // 重力感应触发的对焦
                case MSG_START_SENSOR_FOCUS:
                    // 判断是否可以对焦
                    if (mFocusManager.needFocus()) {
                        // 转向Focusing状态，并进行对焦
                        transitionTo(mFocusing);
                        // Half-press and sensor triggers focus without setting a focus area,
                        // unlike the touch path.
                        mFocusManager.autoFocus();
                    }
                    retVal = true;
                    break;

                // 快门点击
                case MSG_SNAP:
                    // A snap while idle captures straight away without focusing first.
                    mFocusManager.capture();
                    retVal = true;
                    break;

                // 对焦区域设置超出范围
                case MSG_NOT_SUPPORT_FOCUS_METER_AREA_TOUCH:
                    // 非触屏快拍方式
                    if (!mFocusManager.isTouchSnap()) {
                        // auto focus call or auto focus call + metering call
                        if (mFocusManager.needAutoFocusCall())
                        {
                            // No focus area is set here, since the touched point could not be used
                            // as one.
                            mFocusManager.autoFocus();
                            transitionTo(mFocusing);
                        }

                        //show out of focus area
                        mFocusManager.showFocusViewFail(1);
                    }
                    else {
                        // 触屏快拍
                        if (mFocusManager.needAutoFocusCall())
                        {
                            // Same flow as a touch-snap in MSG_TOUCH, minus setFocusArea.
                            mFocusManager.showFocusViewStart();
                            mFocusManager.autoFocus();
                            transitionTo(mFocusingSnapOnFinish);
                        }
                        else {
                           if (mFocusManager.getFocusMode() == null
                                   || mFocusManager.getFocusMode().intValue() == 0) {
                               mFocusManager.capture();
                           }

                        }
                    }
                    retVal = true;
                    break;

                //metering only
                case MSG_ONLY_SUPPORT_METER_AREA:
                    // In normal mode this shows fail view code 2, sets the area and starts focus
                    // but makes no transition, so the machine stays in Idle and no timeout is
                    // armed.
                    if (!mFocusManager.isTouchSnap()) {
                        mFocusManager.showFocusViewFail(2);
                        mFocusManager.setFocusArea(msg.arg1, msg.arg2);
                        mFocusManager.autoFocus();
                    }
                    else {
                        // In touch-snap mode a metering-only touch captures immediately without
                        // focusing.
                        mFocusManager.capture();
                    }
                    retVal = true;
                    break;
                default:
                    // Returning false marks the message as not handled by this state.
                    retVal = false;
                    break;
            }
            return retVal;
        }

        public String getName() {
            return mName;
        }
    }

    //Focusing状态,
    private class StateFocusing extends State {
        private String mName = "STATE_FOCUSING";

        public void enter() {
            L.dt(TAG, mName + "enter");

            //先移除未执行的，再设置Timeout handler
            L.et(TAG, "Set timeout handler");
            // Removing before posting keeps exactly one pending timeout even if this state is
            // re-entered.
            getHandler().removeCallbacks(mTimeoutRunnable);

            //显示对焦框
            mFocusManager.showFocusViewStart();
            L.et(TAG, "show focus view start");

            // The timeout fires 5000 ms after entering, unless the exit method removes it first.
            getHandler().postDelayed(mTimeoutRunnable, 5000L);

        }

        /**
         * Removing the timeout on exit stops it from firing in a later state where
         * MSG_FOCUSING_TIMEOUT means something different.
         */
        public void exit() {
            L.dt(TAG, mName + "exit");

            //退出Focusing状态时重置Timeout handler
            getHandler().removeCallbacks(mTimeoutRunnable);
        }

        public boolean processMessage(Message msg) {
            L.dt(TAG, "StateFocusing.processMessage what=" + msg.what);
            boolean retVal = true;
            switch (msg.what) {
                //touch when autofocusing in touch snap mode, snap when focus finishes
                case MSG_TOUCH:
                // In touch-snap mode, a touch during focus changes only what happens when focus
                // finishes (capture); the running focus and its area stay as they are.
                case MSG_NOT_SUPPORT_FOCUS_METER_AREA_TOUCH:
                    if (mFocusManager.isTouchSnap()) {
                        // Leaving Focusing cancels its timeout and Focusing-then-snap arms a fresh
                        // one, e.g. a touch 4 s into focusing yields a timeout at 9 s.
                        transitionTo(mFocusingSnapOnFinish);
                    }
                    retVal = true;
                    break;
                // A repeated half-press while already focusing is consumed and ignored.
                case MSG_HALF_PRESS_DOWN:
                    retVal = true;
                    break;

                //cancel focus
                case MSG_HALF_PRESS_UP:
                    // Releasing the half-press aborts the running focus, and no result view is
                    // shown.
                    mFocusManager.cancelAutoFocus();
                    transitionTo(mIdle);
                    retVal = true;
                    break;

                //touch snap
                case MSG_SNAP:
                    transitionTo(mFocusingSnapOnFinish);
                    retVal = true;
                    break;

                //focus fail 或者 success
                case MSG_FOCUS_FAIL:
                case MSG_FOCUS_SUCCESS:
                    // Both results share the delayed-clear step below; only the view call and
                    // target state differ.
                    if (msg.what == MSG_FOCUS_SUCCESS ){
                        //Focus success
                        mFocusManager.showFocusViewSuccess(false);
                        transitionTo(mSuccess);
                    }else {
                        //Focus fail
                        mFocusManager.showFocusViewFail(0);
                        transitionTo(mFail);
                    }

                    //延迟一段时间后清除对焦view
                    if (!mFocusManager.isShutterDownFocus()) {
                        // The view is cleared after 3000 ms, but if focus was started by holding
                        // the shutter, no clear is scheduled, so the result stays until another
                        // message moves the state on.
                        sendMessageDelayed(MSG_CLEAR_FOCUS, MSG_FOR_DELAY_DISMISS_FOCUS_VIEW_TIME);
                    }
                    retVal = true;
                    break;

                //Focus timeout
                case MSG_FOCUSING_TIMEOUT:
                    // A timeout in plain focusing cancels quietly, with no fail view, unlike
                    // Focusing-then-snap.
                    mFocusManager.cancelAutoFocus();
                    transitionTo(mIdle);
                    retVal = true;
                    break;

                default:
                    retVal = false;
                    break;

            }
            return retVal;
        }

        public String getName() {
            return mName;
        }
    }


    private class StateFocusingSnapOnFinish extends State {
        private String mName = "STATE_FOCUSING_SNAP_ON_FINISH";

        public void enter() {
            L.dt(TAG, mName + "enter");

            //先移除未执行的，再设置Timeout handler
            L.et(TAG, "Set timeout handler");
            // No focus view is shown on enter, so callers that enter this state show the start
            // view themselves when needed.
            getHandler().removeCallbacks(mTimeoutRunnable);
            getHandler().postDelayed(mTimeoutRunnable, 5000L);
        }

        /**
         * As in Focusing, clearing the timeout on exit prevents a late MSG_FOCUSING_TIMEOUT.
         */
        public void exit() {
            L.dt(TAG, mName + "exit");

            //退出Focusing状态时重置Timeout handler
            getHandler().removeCallbacks(mTimeoutRunnable);
        }

        public boolean processMessage(Message msg) {
            L.dt(TAG, "StateFocusingSnapOnFinish.processMessage what=" + msg.what);
            boolean retVal = true;
            switch (msg.what) {

                //focus success, then snap
                case MSG_FOCUS_SUCCESS:
                    // Unlike in Focusing, the clear here is scheduled whether or not the shutter
                    // is held down.
                    mFocusManager.showFocusViewSuccess(false);
                    transitionTo(mSuccess);
                    sendMessageDelayed(MSG_CLEAR_FOCUS, MSG_FOR_DELAY_DISMISS_FOCUS_VIEW_TIME);
                    // Capture is posted as MSG_SNAP rather than called directly, so it is handled
                    // by the Success state this transition moves into.
                    sendMessage(FocusStateMachine.this.obtainMessage(FocusStateMachine.MSG_SNAP));
                    retVal = true;
                    break;

                //focus fail
                case MSG_FOCUS_FAIL:
                    // A failed focus still captures, so a snap request always produces a picture.
                    mFocusManager.showFocusViewFail(0);
                    // Here capture is called directly, while the success path goes through
                    // MSG_SNAP.
                    mFocusManager.capture();
                    transitionTo(mFail);
                    sendMessageDelayed(MSG_CLEAR_FOCUS, MSG_FOR_DELAY_DISMISS_FOCUS_VIEW_TIME);
                    retVal = true;
                    break;

                //Focus timeout
                case MSG_FOCUSING_TIMEOUT:
                    // A timeout cancels focus, shows fail view code 3 and then still captures.
                    mFocusManager.cancelAutoFocus();
                    mFocusManager.showFocusViewFail(3);
                    mFocusManager.capture();
                    transitionTo(mFail);
                    // Each of the three outcomes schedules the same 3000 ms clear.
                    sendMessageDelayed(MSG_CLEAR_FOCUS, MSG_FOR_DELAY_DISMISS_FOCUS_VIEW_TIME);
                    retVal = true;
                    break;

                default:
                    retVal = false;
                    break;

            }
            return retVal;
        }

        public String getName() {
            return mName;
        }
    }

    private class StateSuccess extends State {
        private String mName = "STATE_SUCCESS";

        public void enter() {
            L.dt(TAG, mName + "enter");
            // Records the result and its wall-clock time in milliseconds on the manager.
            if (mFocusManager != null) {
                mFocusManager.setFocusSuccess(true);
                mFocusManager.setFocusFinishTime(System.currentTimeMillis());
            }
        }

        public void exit() {
            L.dt(TAG, mName + "exit");
        }

        public boolean processMessage(Message msg) {
            L.dt(TAG, "StateSuccess.processMessage what=" + msg.what);
            boolean retVal = true;
            switch (msg.what) {
                //touch snap mode, touch again right after focus success, we should move to that area focus and snap
                case MSG_TOUCH:
                // A new touch after success goes back to Idle so Idle starts focus on the new
                // point; deferring keeps the message so it is handled again after the transition.
                case MSG_NOT_SUPPORT_FOCUS_METER_AREA_TOUCH:
                case MSG_ONLY_SUPPORT_METER_AREA:
                    //切回idle, 并重新将该消息进行处理
                    deferMessage(msg);
                    transitionTo(mIdle);
                    retVal = true;
                    break;
                // A new half-press is also sent back through Idle so focus runs again instead of
                // reusing this result.
                case MSG_HALF_PRESS_DOWN:
                    deferMessage(msg);
                    transitionTo(mIdle);
                    retVal = true;
                    break;

                // Releasing the half-press drops the result and returns to Idle.
                case MSG_HALF_PRESS_UP:
                    mFocusManager.cancelAutoFocus();
                    transitionTo(mIdle);
                    retVal = true;
                    break;

                //touch snap
                case MSG_SNAP:
                    // In Success a snap captures at once, reusing the focus already achieved.
                    if (mFocusManager != null) {
                        mFocusManager.capture();
                    }
                    retVal = true;
                    break;

                // Unlike touch, the sensor trigger is re-sent as a new message instead of
                // deferred, so it goes through Idle's needFocus check.
                case MSG_START_SENSOR_FOCUS:
                    transitionTo(mIdle);
                    retVal = true;

                    sendMessage(obtainMessage(MSG_START_SENSOR_FOCUS));
                    break;
                //延时调用对焦取消函数
                case MSG_CLEAR_FOCUS:
                    L.it(TAG, "clear focus view = " + mFocusManager.isShutterDownFocus());
                    // While the shutter is held, the delayed clear is ignored and the machine
                    // stays in Success.
                    if (!mFocusManager.isShutterDownFocus()) {
                        mFocusManager.cancelAutoFocus();
                        transitionTo(mIdle);
                    }
                    retVal = true;
                    break;

                default:
                    retVal = false;
                    break;


            }
            return retVal;
        }

        public String getName() {
            return mName;
        }
    }

    private class StateFail extends State {
        private String mName = "STATE_FAIL";

        /**
         * Records the failure and its wall-clock time in milliseconds, as Success does for a
         * success.
         */
        public void enter() {
            L.dt(TAG, mName + "enter");
            if (mFocusManager != null) {
                mFocusManager.setFocusSuccess(false);
                mFocusManager.setFocusFinishTime(System.currentTimeMillis());
            }
        }

        public void exit() {
            L.dt(TAG, mName + "exit");
        }

        public boolean processMessage(Message msg) {
            L.dt(TAG, "StateFail.processMessage what=" + msg.what);
            boolean retVal = true;
            switch (msg.what) {
                // As in Success, touches are deferred and replayed from Idle to start a fresh
                // focus.
                case MSG_TOUCH:
                case MSG_NOT_SUPPORT_FOCUS_METER_AREA_TOUCH:
                case MSG_ONLY_SUPPORT_METER_AREA:
                    deferMessage(msg);
                    transitionTo(mIdle);
                    retVal = true;
                    break;
                // The half-press is sent back through Idle so focus is retried rather than
                // repeated from this state.
                case MSG_HALF_PRESS_DOWN:
                    deferMessage(msg);
                    // 不响应拍照
                    transitionTo(mIdle);
                    retVal = true;
                    break;
                case MSG_HALF_PRESS_UP:
                    mFocusManager.cancelAutoFocus();
                    transitionTo(mIdle);
                    retVal = true;
                    break;
                //touch snap
                case MSG_SNAP:
                    // Unlike Success, a snap after a failed focus is not captured here; it is
                    // deferred to Idle, which then captures without refocusing.
                    deferMessage(msg);
                    transitionTo(mIdle);
                    retVal = true;
                    break;
                // The sensor trigger is re-sent after returning to Idle, the same as in Success.
                case MSG_START_SENSOR_FOCUS:
                    transitionTo(mIdle);
                    retVal = true;

                    sendMessage(obtainMessage(MSG_START_SENSOR_FOCUS));
                    break;

                // Unlike Success, Fail clears on the delayed message even when the shutter is
                // held.
                case MSG_CLEAR_FOCUS:
                    mFocusManager.cancelAutoFocus();
                    transitionTo(mIdle);
                    retVal = true;
                    break;
                default:
                    retVal = false;
                    break;
            }
            return retVal;
        }

        public String getName() {
            return mName;
        }
    }


    /**
     * Runs on the handler thread and turns the posted timeout into a message, so the current state
     * decides how a timeout is handled.
     */
    private final Runnable mTimeoutRunnable = new Runnable() {
        public void run() {
            L.et(TAG, "Post focusing timeout message");
            sendMessage(obtainMessage(MSG_FOCUSING_TIMEOUT));
        }
    };
}

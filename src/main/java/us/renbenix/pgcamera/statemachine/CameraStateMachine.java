/*
 * Drives a camera through opening, session creation, preview and capture by reacting to queued
 * messages, with one state object for each phase. Callers post the MESSAGE_* codes, and
 * CameraParams travel in the message Bundle under "cameraParams". Each state calls the matching
 * ICameraDevice method and picks the next state. Results come back as separate *_SUCCEED and
 * *_FAILED messages rather than as return values. The usual path is idle, opening, session
 * creating, ready, capturing, captured and back to ready on a start-preview message. A close in
 * any state after opening shuts the camera and returns to idle.
 */
package us.renbenix.pgcamera.statemachine;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import us.renbenix.camerasdk.core.params.PGMeteringRectangle;
import us.renbenix.common.log.L;
import us.renbenix.pgcamera.model.CameraParams;

/**
 * Each state is a single final instance built with the machine and registered in the constructor,
 * so every transition reuses these same objects.
 */
public class CameraStateMachine extends StateMachine {


    /**
     * Each state's processMessage switches on these codes; a code a state does not list is logged
     * as ignored and handed to the base processMessage.
     */
    public static final int MESSAGE_OPEN = 0xb1;
    public static final int MESSAGE_CLOSE = 0xb2;
    public static final int MESSAGE_OPEN_SUCCEED = 0xb3;
    public static final int MESSAGE_OPEN_FAILED = 0xb4;

    public static final int MESSAGE_SWITCH = 0xb6;

    /**
     * Acted on only in the ready state, which calls doCapture and moves to capturing until a
     * capture result arrives.
     */
    public static final int MESSAGE_CAPTURE = 0xb7;

    /**
     * Acted on in opening, where it is re-posted, and in opened and captured, where it does
     * something only if canCreateSession() is true; otherwise it is consumed with no change.
     */
    public static final int MESSAGE_CREATE_SESSION = 0xb8;
    public static final int MESSAGE_CREATE_SESSION_SUCCEED = 0xb9;
    public static final int MESSAGE_CREATE_SESSION_FAILED = 0xba;

    public static final int MESSAGE_CAPTURE_SUCCEED = 0xbb;
    public static final int MESSAGE_CAPTURE_FAILED = 0xbc;

    /**
     * Handled in session-created, ready and captured; only session-created checks
     * canStartPreview() first.
     */
    public static final int MESSAGE_START_PREVIEW = 0xbd;
    public static final int MESSAGE_STOP_PREVIEW = 0xbe;

    /**
     * Autofocus, focus-area and cancel requests are acted on only in the ready state and never
     * change state.
     */
    public static final int MESSAGE_AUTO_FOCUS = 0xbf;
    public static final int MESSAGE_AUTO_FOCUS_AREA = 0xc2;
    public static final int MESSAGE_CANCEL_AUTO_FOCUS = 0xc1;

    /**
     * Acted on only in ready; the params come from the Bundle key "cameraParams" and may be null.
     */
    public static final int MESSAGE_SET_PARAMS = 0xc3;


    private final IdleState STATE_IDLE = new IdleState();
    private final CameraOpeningState STATE_CAMERA_OPENING = new CameraOpeningState();
    private final CameraOpenedState STATE_CAMERA_OPENED = new CameraOpenedState();
    private final SessionCreatingState STATE_SESSION_CREATING = new SessionCreatingState();
    private final ReadyState STATE_READY = new ReadyState();
    private final CapturingState STATE_CAPTURING = new CapturingState();
    private final CapturedState STATE_CAPTURED = new CapturedState();
    /**
     * Receives every camera action; it is stored after the states are registered, and only
     * ReadyState.enter checks it for null.
     */
    private ICameraDevice mCameraDevice;
    private final SessionCreatedState STATE_SESSION_CREATED = new SessionCreatedState();

    /**
     * The do* methods start work, the can* checks choose between branches, and ready() is called
     * on each entry into the ready state.
     */
    public static interface ICameraDevice {

        void doOpenCamera(CameraParams params);

        void doSwitchCamera(CameraParams params);

        void doCloseCamera();

        /**
         * Consulted after an open succeeds and on create-session requests; false leaves the
         * machine without a session, waiting for a later create-session message.
         */
        boolean canCreateSession();

        void doCreateSession();

        void doStartPreview();

        /**
         * False after a session succeeds sends the machine to session-created, where a later
         * start-preview message checks it again.
         */
        boolean canStartPreview();

        void doCapture();

        void doStopPreview();

        void ready();

        void doAutoFocus();

        void doAutoFocusArea(PGMeteringRectangle[] afRect, PGMeteringRectangle[] aeRect);

        void doCancelAutoFocus();

        void doSetParams(CameraParams params);
    }

    /**
     * Registers all eight states without a parent and starts in idle.
     */
    public CameraStateMachine(String name, Looper looper, ICameraDevice cameraDevice) {
        super(name, looper);
        addState(STATE_IDLE);
        addState(STATE_CAMERA_OPENING);
        addState(STATE_CAMERA_OPENED);
        addState(STATE_SESSION_CREATING);
        addState(STATE_SESSION_CREATED);
        addState(STATE_READY);
        addState(STATE_CAPTURING);
        addState(STATE_CAPTURED);
        setInitialState(STATE_IDLE);
        mCameraDevice = cameraDevice;
    }

    private class IdleState extends State {

        @Override
        public void enter() {
            super.enter();
        }

        @Override
        public void exit() {
            super.exit();
        }

        @Override
        public boolean processMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_OPEN:
                    removeMessages(MESSAGE_OPEN);
                    // Params stay null when there is no Bundle or the key is absent, and
                    // doOpenCamera then receives that null.
                    CameraParams params = null;
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        params = (CameraParams) bundle.getSerializable("cameraParams");
                    }
                    mCameraDevice.doOpenCamera(params);
                    // Opening then waits for MESSAGE_OPEN_SUCCEED, or for MESSAGE_OPEN_FAILED,
                    // which sends it back to idle.
                    transitionTo(STATE_CAMERA_OPENING);
                    return HANDLED;
            }
            L.w("Ignore message:"+msg.what);
            return super.processMessage(msg);
        }
    }

    private class CameraOpeningState extends State {

        @Override
        public void enter() {
            super.enter();
        }

        @Override
        public void exit() {
            super.exit();
        }

        @Override
        public boolean processMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_OPEN_SUCCEED:
                    // If a session is possible, creation starts at once; otherwise the machine
                    // parks in opened until an explicit create-session message arrives.
                    if (mCameraDevice.canCreateSession()) {
                        mCameraDevice.doCreateSession();
                        transitionTo(STATE_SESSION_CREATING);
                    } else {
                        transitionTo(STATE_CAMERA_OPENED);
                    }
                    return HANDLED;
                case MESSAGE_OPEN_FAILED:
                    transitionTo(STATE_IDLE);
                    return HANDLED;
                case MESSAGE_CREATE_SESSION:
                    // Re-post so it is handled once the camera has finished opening
                    obtainMessage(MESSAGE_CREATE_SESSION).sendToTarget();
                    return HANDLED;
                case MESSAGE_CLOSE:
                    L.i("Deliver close message!");
                    // Close cannot be acted on while opening, so it is sent again to be seen by
                    // whichever state follows.
                    obtainMessage(MESSAGE_CLOSE).sendToTarget();
                    return HANDLED;
            }
            L.w("Ignore message:"+msg.what);
            return super.processMessage(msg);
        }
    }


    private class CameraOpenedState extends State {


        @Override
        public void enter() {
            super.enter();
        }

        @Override
        public void exit() {
            super.exit();
        }

        @Override
        public boolean processMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_CREATE_SESSION:
                    // When creation is still not possible, the message is consumed and the state
                    // stays opened.
                    if (mCameraDevice.canCreateSession()) {
                        mCameraDevice.doCreateSession();
                        transitionTo(STATE_SESSION_CREATING);
                    }
                    return HANDLED;
                case MESSAGE_CLOSE:
                    removeMessages(MESSAGE_CLOSE);
                    mCameraDevice.doCloseCamera();
                    transitionTo(STATE_IDLE);
                    return HANDLED;
            }
            L.w("Ignore message:"+msg.what);
            return super.processMessage(msg);

        }

    }


    private class SessionCreatingState extends State {

        @Override
        public void enter() {
            super.enter();
        }

        @Override
        public void exit() {
            super.exit();
        }

        @Override
        public boolean processMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_CREATE_SESSION_SUCCEED:
                    // Example: on session success with canStartPreview() true, preview starts and
                    // ready is entered, whose enter calls ready(); with false, the machine waits
                    // in session-created.
                    if (mCameraDevice.canStartPreview()) {
                        mCameraDevice.doStartPreview();
                        transitionTo(STATE_READY);
                    } else {
                        transitionTo(STATE_SESSION_CREATED);
                    }
                    return HANDLED;

                case MESSAGE_CREATE_SESSION_FAILED:
                    // The queued close runs after the move to opened. Opened's close handling then
                    // shuts the camera and returns to idle.
                    L.i("Deliver close message!");
                    obtainMessage(MESSAGE_CLOSE).sendToTarget();
                    transitionTo(STATE_CAMERA_OPENED);
                    return HANDLED;
                case MESSAGE_CLOSE:
                    // A close during session creation shuts the camera directly without waiting
                    // for the session result.
                    removeMessages(MESSAGE_CLOSE);
                    mCameraDevice.doCloseCamera();
                    transitionTo(STATE_IDLE);
                    return HANDLED;
            }
            L.w("Ignore message:"+msg.what);
            return super.processMessage(msg);

        }

    }

    /**
     * Reached when the session is ready but the camera interface is not; preview starts on a later
     * start-preview message once it is.
     */
    private class SessionCreatedState extends State {

        @Override
        public void enter() {
            super.enter();
        }

        @Override
        public void exit() {
            super.exit();
        }

        @Override
        public boolean processMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_START_PREVIEW:
                    // As in opened, a false check consumes the request and leaves the state
                    // unchanged.
                    if (mCameraDevice.canStartPreview()) {
                        mCameraDevice.doStartPreview();
                        transitionTo(STATE_READY);
                    }
                    return HANDLED;
                case MESSAGE_CLOSE:
                    removeMessages(MESSAGE_CLOSE);
                    mCameraDevice.doCloseCamera();
                    transitionTo(STATE_IDLE);
                    return HANDLED;
            }
            L.w("Ignore message:"+msg.what);
            return super.processMessage(msg);

        }

    }

    private class ReadyState extends State {

        @Override
        public void enter() {
            super.enter();
            // Called on every entry, which can come from session-creating, session-created or
            // captured, so ready() may run several times per open.
            if (mCameraDevice != null) {
                mCameraDevice.ready();
            }
        }

        @Override
        public void exit() {
            super.exit();
        }

        @Override
        public boolean processMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_AUTO_FOCUS:
                    mCameraDevice.doAutoFocus();
                    // Autofocus does not change state, and its return value is whatever the base
                    // processMessage gives rather than HANDLED; the same holds for cancel, focus
                    // area and set params.
                    return super.processMessage(msg);
                case MESSAGE_CANCEL_AUTO_FOCUS:
                    mCameraDevice.doCancelAutoFocus();
                    return super.processMessage(msg);
                case MESSAGE_CAPTURE:
                    mCameraDevice.doCapture();
                    // Capturing does not act on capture messages, so a second capture is only
                    // logged until a result arrives.
                    transitionTo(STATE_CAPTURING);
                    return HANDLED;
                case MESSAGE_CLOSE:
                    removeMessages(MESSAGE_CLOSE);
                    mCameraDevice.doCloseCamera();
                    transitionTo(STATE_IDLE);
                    return HANDLED;
                case MESSAGE_SWITCH:
                    CameraParams params = null;
                    Bundle data = msg.getData();
                    if (data != null) {
                        params = (CameraParams) data.getSerializable("cameraParams");
                    }
                    mCameraDevice.doSwitchCamera(params);
                    // After a switch the machine sits in idle, where only an open message moves it
                    // on.
                    transitionTo(STATE_IDLE);
                    return HANDLED;
                // Starting or stopping preview keeps the machine in ready, so capture and focus
                // stay available.
                case MESSAGE_START_PREVIEW:
                    mCameraDevice.doStartPreview();
                    return HANDLED;
                case MESSAGE_STOP_PREVIEW:
                    mCameraDevice.doStopPreview();
                    return HANDLED;
                case MESSAGE_AUTO_FOCUS_AREA:
                    data = msg.getData();
                    // Each region is optional: a missing "focusArea" or "meteringArea" key passes
                    // null for that array to doAutoFocusArea.
                    PGMeteringRectangle[] afRect = null;
                    if (data.containsKey("focusArea")) {
                        Object rectOri = data.get("focusArea");
                        afRect = (PGMeteringRectangle[]) rectOri;
                    }
                    PGMeteringRectangle[] aeRect = null;
                    if (data.containsKey("meteringArea")) {
                        Object rectOri = data.get("meteringArea");
                        aeRect = (PGMeteringRectangle[]) rectOri;
                    }
                    mCameraDevice.doAutoFocusArea(afRect, aeRect);
                    return super.processMessage(msg);
                case MESSAGE_SET_PARAMS:
                    params = null;
                    data = msg.getData();
                    // As with open and switch, a missing Bundle or key hands null params to
                    // doSetParams.
                    if (data != null) {
                        params = (CameraParams) data.getSerializable("cameraParams");
                    }
                    mCameraDevice.doSetParams(params);
                    return super.processMessage(msg);
            }
            L.w("Ignore message:"+msg.what);
            return super.processMessage(msg);
        }
    }


    private class CapturingState extends State {

        @Override
        public void enter() {
            super.enter();
        }

        @Override
        public void exit() {
            super.exit();
        }

        @Override
        public boolean processMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_CLOSE:
                    removeMessages(MESSAGE_CLOSE);
                    mCameraDevice.doCloseCamera();
                    transitionTo(STATE_IDLE);
                    return HANDLED;
                case MESSAGE_CAPTURE_SUCCEED:
                    // Success and failure both lead to captured; leaving it takes a start-preview
                    // message to reach ready, a create-session message, or a close.
                    transitionTo(STATE_CAPTURED);
                    return HANDLED;
                case MESSAGE_CAPTURE_FAILED:
                    transitionTo(STATE_CAPTURED);
                    return HANDLED;
            }
            L.w("Ignore message:"+msg.what);
            return super.processMessage(msg);

        }

    }

    private class CapturedState extends State {

        @Override
        public void enter() {
            super.enter();
        }

        @Override
        public void exit() {
            super.exit();
        }

        @Override
        public boolean processMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_START_PREVIEW:
                    // Unlike session-created, preview restarts here without checking
                    // canStartPreview().
                    mCameraDevice.doStartPreview();
                    transitionTo(STATE_READY);
                    return HANDLED;
                case MESSAGE_CLOSE:
                    removeMessages(MESSAGE_CLOSE);
                    mCameraDevice.doCloseCamera();
                    transitionTo(STATE_IDLE);
                    return HANDLED;
                case MESSAGE_CREATE_SESSION:
                    // Rebuilding the session goes back through session-creating, which on success
                    // starts preview and re-enters ready.
                    if (mCameraDevice.canCreateSession()) {
                        mCameraDevice.doCreateSession();
                        transitionTo(STATE_SESSION_CREATING);
                    }
                    return HANDLED;
            }
            L.w("Ignore message:"+msg.what);
            return super.processMessage(msg);

        }

    }
}

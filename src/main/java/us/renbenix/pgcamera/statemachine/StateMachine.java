package us.renbenix.pgcamera.statemachine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import us.renbenix.common.log.L;

/**
 * A flat state machine on a looper. Messages go to the current state's processMessage; a
 * transitionTo asked for there takes effect when it returns (exit the old state, enter the new
 * one), and messages deferred meanwhile are then put back at the front of the queue in their
 * original order.
 */
public class StateMachine {

    private final String mName;
    private final Handler mHandler;
    private final Set<IState> mStates = new HashSet<>();
    private final ArrayList<Message> mDeferredMessages = new ArrayList<>();
    private IState mInitialState;
    private IState mCurrentState;
    private IState mDestState;
    private boolean mDbg;

    protected StateMachine(String name, Looper looper) {
        mName = name;
        mHandler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                processMsg(msg);
            }
        };
    }

    protected final void addState(State state) {
        mStates.add(state);
    }

    protected final void setInitialState(State initialState) {
        mInitialState = initialState;
    }

    /**
     * Enters the initial state on the machine's looper, before any message sent after this call.
     */
    public void start() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCurrentState = mInitialState;
                mCurrentState.enter();
                performTransitions();
            }
        });
    }

    public void setDbg(boolean dbg) {
        mDbg = dbg;
    }

    /**
     * A message whose target is this machine.
     */
    public final Message obtainMessage(int what) {
        return Message.obtain(mHandler, what);
    }

    public final Handler getHandler() {
        return mHandler;
    }

    protected final IState getCurrentState() {
        return mCurrentState;
    }

    protected final void transitionTo(IState destState) {
        if (!mStates.contains(destState)) {
            throw new IllegalArgumentException("State " + destState.getName() + " was never added");
        }
        mDestState = destState;
    }

    /**
     * Keeps a copy of the message, to be handled again after the next state change.
     */
    protected final void deferMessage(Message msg) {
        mDeferredMessages.add(Message.obtain(msg));
    }

    protected final void removeMessages(int what) {
        mHandler.removeMessages(what);
    }

    public final void sendMessage(Message msg) {
        mHandler.sendMessage(msg);
    }

    public final void sendMessageDelayed(int what, long delayMillis) {
        mHandler.sendMessageDelayed(obtainMessage(what), delayMillis);
    }

    /**
     * Called with each message the current state did not handle.
     */
    protected void unhandledMessage(Message msg) {
        if (mDbg) {
            L.w(mName + " - unhandled message " + msg.what + " in " + mCurrentState.getName());
        }
    }

    /**
     * Called when the machine stops; nothing to do unless overridden.
     */
    protected void onHalting() {
    }

    private void processMsg(Message msg) {
        if (mDbg) {
            L.d(mName + " - " + mCurrentState.getName() + " handles " + msg.what);
        }
        if (!mCurrentState.processMessage(msg)) {
            unhandledMessage(msg);
        }
        performTransitions();
    }

    private void performTransitions() {
        // An enter() may ask for another transition, which is then done at once.
        while (mDestState != null) {
            IState destState = mDestState;
            mDestState = null;
            mCurrentState.exit();
            if (mDbg) {
                L.d(mName + " - " + mCurrentState.getName() + " -> " + destState.getName());
            }
            mCurrentState = destState;
            mCurrentState.enter();
            for (int i = mDeferredMessages.size() - 1; i >= 0; i--) {
                mHandler.sendMessageAtFrontOfQueue(mDeferredMessages.get(i));
            }
            mDeferredMessages.clear();
        }
    }
}

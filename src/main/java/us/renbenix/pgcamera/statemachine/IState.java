package us.renbenix.pgcamera.statemachine;

import android.os.Message;

/**
 * All states for {@link StateMachine} must derive from this class and implement
 * the appropriate methods.
 */
public interface IState {
    /**
     * Returned value from processMessage
     */
    static final boolean HANDLED = true;
    /**
     * The two processMessage results. NOT_HANDLED means this state did not consume the message.
     */
    static final boolean NOT_HANDLED = false;

    /**
     * Called when a state is entered.
     */
    void enter();

    /**
     * Called when a state is exited.
     */
    void exit();

    /**
     * Called when a message to be processed by the state machine.
     */
    boolean processMessage(Message msg);

    /**
     * Name of State for debugging purposes.
     *
     * @return name of state.
     */
    String getName();
}

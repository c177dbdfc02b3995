package us.renbenix.pgcamera.statemachine;

import android.os.Message;

/**
 * Base of the machine's states: entering and leaving do nothing and no message is handled unless
 * a subclass says otherwise.
 */
public class State implements IState {

    protected State() {
    }

    @Override
    public void enter() {
    }

    @Override
    public void exit() {
    }

    @Override
    public boolean processMessage(Message msg) {
        return NOT_HANDLED;
    }

    /**
     * The simple class name, e.g. "ReadyState".
     */
    @Override
    public String getName() {
        String name = getClass().getName();
        return name.substring(name.lastIndexOf('$') + 1);
    }
}

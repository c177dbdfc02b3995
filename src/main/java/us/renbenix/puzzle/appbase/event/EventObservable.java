/*
 * Process-wide Observable shared through sInstance. setChanged is made public so callers can flag
 * a change before notifyObservers.
 */
package us.renbenix.puzzle.appbase.event;

import java.util.Observable;

public class EventObservable extends Observable {

    public static final EventObservable sInstance = new EventObservable();

    public static EventObservable getInstance() {
        return sInstance;
    }

    @Override
    public void setChanged() {
        super.setChanged();
    }
}

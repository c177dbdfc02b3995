/*
 * Marker interface that adds nothing to java.util.Observer.
 */
package us.renbenix.puzzle.appbase.event;

import java.util.Observer;

public interface IEventObserver extends Observer {
}

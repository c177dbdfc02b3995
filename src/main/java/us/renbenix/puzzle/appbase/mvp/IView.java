/*
 * Marker interface, with no methods, for the view side that presenters attach to.
 */
package us.renbenix.puzzle.appbase.mvp;

public interface IView {
}

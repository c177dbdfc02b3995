/*
 * Contract for producing a list of scroller items for a given view scale.
 */
package us.renbenix.puzzle.module.jigsaw.layout;

import java.util.List;

public interface PhotoScroller<T> {
    List<T> makeScroller(float viewScale);
}

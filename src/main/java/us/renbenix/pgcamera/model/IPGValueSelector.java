/*
 * Declares the callback that picks one value from candidates.
 */
package us.renbenix.pgcamera.model;

import java.util.List;

public interface IPGValueSelector<T> {
    public T selectValue(List<T> candidates);
}

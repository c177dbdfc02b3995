/*
 * Callback that receives a Future from this package when that Future is done.
 */
package us.renbenix.puzzle.module.gallery.model.task;

public interface FutureListener<T> {
    void onFutureDone(Future<T> future);
}

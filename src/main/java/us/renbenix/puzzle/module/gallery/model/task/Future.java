package us.renbenix.puzzle.module.gallery.model.task;

/**
 * A pending result of a background job, as handed to a FutureListener once the job is done.
 */
public interface Future<T> extends java.util.concurrent.Future<T> {
}

package us.renbenix.puzzle.module.gallery.model.bean;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Base of every gallery entry, known by its path. Entries are built with a version number from
 * {@link #nextVersionNumber()}.
 */
public abstract class MediaObject {

    private static final AtomicLong sVersionSerial = new AtomicLong(0);

    protected final MediaPath mPath;

    public MediaObject(MediaPath path, long version) {
        mPath = path;
    }

    /**
     * Each call gives a larger number, across threads.
     */
    public static long nextVersionNumber() {
        return sVersionSerial.incrementAndGet();
    }
}

package us.renbenix.puzzle.module.gallery.model.bean;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Base of every gallery entry: its path and the data version it was built at.
 */
public abstract class MediaObject {

    private static final AtomicLong sVersionSerial = new AtomicLong(0);

    protected final MediaPath mPath;
    protected long mDataVersion;

    public MediaObject(MediaPath path, long version) {
        mPath = path;
        mDataVersion = version;
    }

    /**
     * Each call gives a larger number, across threads.
     */
    public static long nextVersionNumber() {
        return sVersionSerial.incrementAndGet();
    }

    public MediaPath getPath() {
        return mPath;
    }

    public long getDataVersion() {
        return mDataVersion;
    }
}

package us.renbenix.puzzle.module.gallery.model.bean;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.puzzle.module.gallery.model.IGalleryApp;

/**
 * A set of gallery entries that is loaded in the background. A load builds a new list, which is
 * put in place and announced on the main thread, so the list a view holds is never changed under
 * it.
 */
public abstract class MediaSet<T extends MediaObject> extends MediaObject {

    protected final IGalleryApp mApplication;
    private ArrayList<T> mSubMedia = new ArrayList<>();
    private final List<ContentChangeListener> mListeners = new ArrayList<>();

    public MediaSet(MediaPath path, long version, IGalleryApp application) {
        super(path, version);
        mApplication = application;
    }

    /**
     * Reads the entries afresh. Runs off the main thread and returns a new list, never null.
     */
    public abstract ArrayList<T> loadSubMedia();

    /**
     * Never null.
     */
    public ArrayList<T> getSubMediaItem() {
        return mSubMedia;
    }

    public void setSubMedia(ArrayList<T> subMedia) {
        mSubMedia = subMedia == null ? new ArrayList<T>() : subMedia;
    }

    public int getSubMediaCount() {
        return mSubMedia.size();
    }

    /**
     * A listener already added is not added twice.
     */
    public void addContentChangeListener(ContentChangeListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * Called on the main thread, once per finished load.
     */
    @SuppressWarnings("unchecked")
    public void notifyContentChanged() {
        for (ContentChangeListener listener : new ArrayList<>(mListeners)) {
            listener.onChanged(this);
        }
    }

    public interface ContentChangeListener<S> {
        void onChanged(S set);
    }
}

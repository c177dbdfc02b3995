/*
 * Carries the gallery's current page index through instance-state saving, next to the parent
 * view's saved state.
 */
package us.renbenix.puzzle.appbase.widget.gallery;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * GalleryRecyclerView状态保留
 */
public class GallerySavedState extends View.BaseSavedState {
    private int mCurrentPosition;

    public GallerySavedState(Parcel source) {
        super(source);
        // The int is read after the superclass fields, in the same order that writeToParcel writes
        // them.
        mCurrentPosition = source.readInt();
    }

    public GallerySavedState(Parcelable superState, int lastScrollPostion) {
        super(superState);
        mCurrentPosition = lastScrollPostion;
    }

    public int getCurrentPosition() {
        return this.mCurrentPosition;
    }

    public void setCurrentPosition(int lastScrollPosition) {
        this.mCurrentPosition = lastScrollPosition;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mCurrentPosition);
    }

    /**
     * The framework uses this to rebuild the state from a parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<GallerySavedState> CREATOR = new Creator<GallerySavedState>() {
        @Override
        public GallerySavedState createFromParcel(Parcel source) {
            return new GallerySavedState(source);
        }

        @Override
        public GallerySavedState[] newArray(int size) {
            return new GallerySavedState[size];
        }
    };
}

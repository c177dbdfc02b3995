/*
 * Abstract tab strip with two pager tabs and a camera button. The constructor sets the current tab
 * to PAGER_SECOND, calls the subclass inflate hook, then runs initGalleryTabView, which finds the
 * three child views by id. Subclass layouts must therefore contain those ids. Tab clicks go
 * through one shared listener to the preform methods, which move the selection and notify the
 * OnGalleryTabListener. The camera button only notifies and never changes the tab.
 */
package us.renbenix.puzzle.module.gallery.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import us.renbenix.puzzle.appbase.widget.ConstrainLinearLayout;
import us.renbenix.puzzle.module.R;

public abstract class GalleryTabView extends ConstrainLinearLayout {
    protected GalleryTab mTab;
    protected OnGalleryTabListener mOnGalleryTabListener;
    protected View mPagerFirst;
    protected View mPagerSecond;
    protected View mPagerCamera;

    public GalleryTabView(Context context) {
        this(context, null);
    }

    public GalleryTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is the default tab. The selected state of the views is left to each subclass's
        // initGalleryTabView.
        mTab = GalleryTab.PAGER_SECOND;
        // inflate and initGalleryTabView run inside this constructor, before any subclass field
        // initialisers. A subclass field assigned in these hooks must have no initialiser of its
        // own, or that initialiser would overwrite the value afterwards.
        inflate();
        initGalleryTabView();
    }

    public void setCurrentTab(GalleryTab tab) {
        // Passing the current tab does nothing: selected states are not toggled and mTab is
        // unchanged.
        if (tab != mTab) {
            View previousView = getTabView(mTab);
            View currentView = getTabView(tab);
            previousView.setSelected(false);
            currentView.setSelected(true);
            mTab = tab;
        }
    }

    public GalleryTab getCurrentTab() {
        return mTab;
    }

    protected void initGalleryTabView() {
        setClickable(true);
        mPagerFirst = findViewById(R.id.gallery_pager_first);
        mPagerSecond = findViewById(R.id.gallery_pager_second);
        mPagerCamera = findViewById(R.id.gallery_pager_camera);
        mPagerFirst.setOnClickListener(mOnTabClickListener);
        mPagerSecond.setOnClickListener(mOnTabClickListener);
        mPagerCamera.setOnClickListener(mOnTabClickListener);
    }

    protected View getTabView(GalleryTab tab) {
        // Any non-null tab other than PAGER_FIRST maps to the second view. The camera view is
        // never returned.
        return tab == null ? null : (tab == GalleryTab.PAGER_FIRST ? mPagerFirst : mPagerSecond);
    }

    abstract void inflate();

    public abstract void setPagerText(GalleryTab tab, String text);

    public void setOnGalleryTabListener(OnGalleryTabListener listener) {
        mOnGalleryTabListener = listener;
    }

    protected void preformFirstClick(View v) {
        // The selection changes before the listener runs, so getCurrentTab already reports the new
        // tab inside onTabClick.
        setCurrentTab(GalleryTab.PAGER_FIRST);
        if (mOnGalleryTabListener != null) {
            mOnGalleryTabListener.onTabClick(GalleryTab.PAGER_FIRST);
        }
    }

    protected void preformSecondClick(View v) {
        setCurrentTab(GalleryTab.PAGER_SECOND);
        if (mOnGalleryTabListener != null) {
            mOnGalleryTabListener.onTabClick(GalleryTab.PAGER_SECOND);
        }
    }

    protected void preformCameraClick(View v) {
        if (mOnGalleryTabListener != null) {
            mOnGalleryTabListener.onCameraClick(v);
        }
    }

    /**
     * One listener serves all three views and dispatches on the clicked view's id.
     */
    private OnClickListener mOnTabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.gallery_pager_first) {
                preformFirstClick(v);
            } else if (id == R.id.gallery_pager_second) {
                preformSecondClick(v);
            } else if (id == R.id.gallery_pager_camera) {
                preformCameraClick(v);
            }
        }
    };

    public enum GalleryTab {
        PAGER_FIRST(0), PAGER_SECOND(1);

        int value;

        GalleryTab(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }


    /**
     * onTabClick fires only for the two pager tabs. onCameraClick receives the clicked camera
     * view.
     */
    public interface OnGalleryTabListener {
        void onTabClick(GalleryTab tab);

        void onCameraClick(View v);
    }

}

/*
 * Extends the base controller with a third pane listing selected items, a count badge over the tab
 * bar and an album-set panel that slides in and out. Selection changes arrive through
 * refreshSelectedTab and refreshSelected, which update the first tab's label, the badge and the
 * selected pane. The badge shows only when its text is non-empty and not "0" and the pager is off
 * page 0. Clicks in the selected pane go to PreviewGalleryView rather than to the base view.
 */
package us.renbenix.puzzle.module.gallery.view;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import java.util.List;

import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.gallery.adapter.SelectedAdapter;
import us.renbenix.puzzle.module.gallery.model.bean.Album;
import us.renbenix.puzzle.module.gallery.model.bean.SelectedBean;
import us.renbenix.puzzle.module.gallery.view.widget.GalleryTabView;
import us.renbenix.puzzle.module.gallery.view.widget.PreviewTabView;
import us.renbenix.puzzle.module.gallery.view.widget.SelectedView;

/**
 * @file PreviewGalleryController.java
 * @classes PreviewGalleryController
 */
public class PreviewGalleryController extends BaseGalleryController {

    /**
     * Preview Gallery Tab View
     */
    private PreviewTabView mPreviewTabView;
    /**
     * Preview gallery hint count
     */
    private TextView mGalleryCount;
    /**
     * Gallery Selected menu
     */
    private SelectedView mPagerSelected;

    /**
     * The same object as the base root view, kept with its concrete type so the preview-only
     * methods can be called.
     */
    private PreviewGalleryView mPreviewGalleryView;

    public PreviewGalleryController(PreviewGalleryView galleryView) {
        super(galleryView);
        mPreviewGalleryView = galleryView;
    }

    @Override
    protected void initGalleryView(View view) {
        super.initGalleryView(view);
        // Looked up with the same id as the base tab view and cast to the preview subtype, which
        // is needed for setPagerText and rotateSpread.
        mPreviewTabView = (PreviewTabView) ViewTools.findViewById(view, R.id.gallery_tab);
        mGalleryCount = (TextView) ViewTools.findViewById(view, R.id.gallery_count);
        mPagerSelected = (SelectedView) ViewTools.findViewById(view, R.id.gallery_selected);
        // The selected pane shares the base loader listener, so its thumbnails land in the same
        // cache that is checked before a click is accepted.
        mPagerSelected.setOnGlideListener(mOnGlideListener);
        mPagerSelected.setOnItemClickListener(mOnSelectedItemListener);
        mPagerSelected.setOnDeleteClickListener(mOnDeleteListener);

        // The pager is given 1 as its initial item, the index that preformPageSelected maps to the
        // second tab.
        mPagerLayout.setInitItem(1);
    }

    @Override
    public void setCurrentItem(int item) {
        mPagerLayout.setCurrentItem(item);
    }

    public void refreshSelected(List<SelectedBean> mediaItems) {
        mPagerSelected.setSelectedSource(mediaItems);
        mPagerSelected.notifySourceChange();
    }

    public void refreshAll() {
        mPagerAlbum.notifySourceChange();
    }

    /**
     * Counts only the beans flagged as selected, then updates both the label and the badge with
     * that number.
     */
    public void refreshSelectedTab(List<SelectedBean> mediaItems) {
        int count = getSelectedCount(mediaItems);

        refreshSelectedName(count);
        refreshSelectedCount(count);
    }

    @Override
    public void refreshAlbum(Album album) {
        // The second tab's label follows the displayed album's name, and it is set before the grid
        // is refilled.
        String albumName = album.getName();

        mPreviewTabView.setPagerText(GalleryTabView.GalleryTab.PAGER_SECOND, albumName);
        super.refreshAlbum(album);
    }

    @Override
    protected void preformAlbumSetClick(Album album) {
        // After the album is requested, the set panel is toggled; the panel had to be visible for
        // its item to be tapped, so this closes it.
        super.preformAlbumSetClick(album);
        switchAlbumSetView();
    }

    @Override
    protected void preformPageSelected(int position) {
        // Badge visibility depends on the current page, so it is rechecked on every page change,
        // and the selected pane is redrawn as well.
        super.preformPageSelected(position);
        checkCountVisibility();

        mPagerSelected.notifySourceChange();
    }

    @Override
    protected void preformTabClick(GalleryTabView.GalleryTab tab) {
        // Comparing the tab's value with the current page detects a repeat tap: tapping the second
        // tab again toggles the album-set panel. Tapping the first tab while the panel is open
        // closes it before the pager moves.
        int currentTab = tab.getValue();
        int previousTab = mPagerLayout.getCurrentItem();

        if (previousTab == currentTab && tab == GalleryTabView.GalleryTab.PAGER_SECOND) {
            switchAlbumSetView();
        }

        if (tab == GalleryTabView.GalleryTab.PAGER_FIRST && mPagerSet.getVisibility() == View.VISIBLE) {
            switchAlbumSetView();
        }

        super.preformTabClick(tab);
    }

    private void refreshSelectedName(int count) {
        // A count of zero or less picks the unselected label, and any other count picks the
        // selected label.
        String text = ViewTools.getInstance()
                .getString(count <= 0 ? R.string.gallery_tab_unselected : R.string.gallery_tab_selected);
        mPreviewTabView.setPagerText(GalleryTabView.GalleryTab.PAGER_FIRST, text);
    }

    private void refreshSelectedCount(int count) {
        // The count is written as text because checkCountVisibility reads the badge's text, not
        // the number.
        String text = String.valueOf(count);
        mGalleryCount.setText(text);
        checkCountVisibility();
    }

    /**
     * check selected count visibility
     */
    private void checkCountVisibility() {
        // Visibility comes from the badge text: empty or "0" hides the badge; otherwise it is
        // hidden on page 0 and shown on any other page. For example, a text of "3" on page 1 shows
        // the badge.
        String countText = mGalleryCount.getText().toString();
        if (TextUtils.isEmpty(countText) || countText.equals("0")) {
            animCountVisibility(View.INVISIBLE);
        } else {
            int tab = mPagerLayout.getCurrentItem();
            if (tab == 0) {
                animCountVisibility(View.INVISIBLE);
            } else {
                animCountVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * position the selected count once, then show or hide it with an animation
     */
    private void animCountVisibility(int visibility) {
        // The tag marks that the badge has already been positioned. Positioning waits until the
        // tab view has a non-zero width, so a call made before layout skips this step and a later
        // call does it.
        Object initLocation = mGalleryCount.getTag();
        if (initLocation == null && mPreviewTabView.getWidth() != 0) {
            int tabWidth = mPreviewTabView.getMeasuredWidth();
            int countWidth = mGalleryCount.getMeasuredWidth();
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mGalleryCount.getLayoutParams();
            // Centres the badge at one quarter of the tab bar's width, the middle of its left
            // half: a 400 px bar and a 40 px badge give 400/4 - 40/2 = 80.
            layoutParams.leftMargin = tabWidth / 4 - countWidth / 2;
            mGalleryCount.setLayoutParams(layoutParams);
            mGalleryCount.setTag(R.id.gallery_count);
        }
        // The animation runs only on a real change, so repeated checks with the same result don't
        // replay it.
        if (mGalleryCount.getVisibility() != visibility) {
            if (visibility == View.VISIBLE) {
                Animation animation = AnimationUtils.loadAnimation(
                        mPreviewGalleryView.getContext(), R.anim.scale_bottom_in);
                mGalleryCount.startAnimation(animation);
                mGalleryCount.setVisibility(View.VISIBLE);
            } else {
                Animation animation = AnimationUtils.loadAnimation(
                        mPreviewGalleryView.getContext(), R.anim.scale_bottom_out);
                mGalleryCount.startAnimation(animation);
                mGalleryCount.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * toggle the album set view with a slide animation
     */
    private void switchAlbumSetView() {
        // Each toggle flips the panel between visible and invisible with a matching slide
        // animation and calls rotateSpread in both directions.
        if (mPagerSet.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(
                    mPreviewGalleryView.getContext(), R.anim.slide_bottom_out);
            mPagerSet.startAnimation(animation);
            mPagerSet.setVisibility(View.INVISIBLE);
            mPreviewTabView.rotateSpread();
        } else {
            Animation animation = AnimationUtils.loadAnimation(
                    mPreviewGalleryView.getContext(), R.anim.slide_bottom_in);
            mPagerSet.startAnimation(animation);
            mPagerSet.setVisibility(View.VISIBLE);
            mPreviewTabView.rotateSpread();
        }
    }

    /**
     * get selected items count
     */
    private int getSelectedCount(List<SelectedBean> mediaItems) {
        // A null list counts as zero.
        int count = 0;
        if (mediaItems != null) {
            for (SelectedBean selectedBean : mediaItems) {
                if (selectedBean.isSelected()) {
                    count++;
                }
            }
        }
        return count;
    }

    private SelectedAdapter.OnItemClickListener mOnSelectedItemListener = new SelectedAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, SelectedBean mediaItem) {
            // Clicks in the selected pane go to the preview view, which applies the same
            // cached-thumbnail check.
            mPreviewGalleryView.preformSelectedBeanClick(mediaItem);
        }
    };

    private SelectedAdapter.OnDeleteClickListener mOnDeleteListener = new SelectedAdapter.OnDeleteClickListener() {
        @Override
        public void onDeleteClick(View v) {
            // The delete control clears every selection through the preview presenter; it does not
            // remove a single item.
            mPreviewGalleryView.preformClearAllClick();
        }
    };

}

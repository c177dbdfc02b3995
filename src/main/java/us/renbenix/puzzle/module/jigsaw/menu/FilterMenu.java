/*
 * Applies effect-SDK filters to the photo in the currently selected jigsaw cell. show loads the
 * first filter package into the FilterMenuLayout, preselects the photo's saved filter and opacity,
 * and wires the seek and click callbacks. makePhoto rebuilds the effect, writes the key and
 * opacity into PhotoItemData, previews the large bitmap, and posts the result back to replace the
 * cell image and cache it in LayoutBitmapManager. Filter clicks and slider releases end in
 * makePhoto. mCurrentKey, mCurrentOpacity and mCurrentMaxOpacity are shared state, with opacity
 * kept in filter units scaled from the 0–100 slider by the filter's maximum.
 */
package us.renbenix.puzzle.module.jigsaw.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

import us.renbenix.common.log.L;
import us.renbenix.edit.sdk.core.IPGEditCallback;
import us.renbenix.edit.sdk.core.PGEditCoreAPI;
import us.renbenix.edit.sdk.core.effect.PGFilterEffect;
import us.renbenix.edit.sdk.core.effect.PGNormalEffect;
import us.renbenix.edit.sdk.core.model.PGEftPkgDispInfo;
import us.renbenix.puzzle.appbase.widget.LineSeekBar;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.jigsaw.Menu;
import us.renbenix.puzzle.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.puzzle.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.puzzle.module.jigsaw.view.JigsawImageView2;
import us.renbenix.puzzle.module.jigsaw.view.JigsawItemView;
import us.renbenix.puzzle.module.jigsaw.view.JigsawViewGroup;
import us.renbenix.puzzle.module.layout.data.LayoutBitmapManager;
import us.renbenix.puzzle.module.view.menu.FilterMenuLayout;

public class FilterMenu implements Menu, FilterMenuLayout.OnFilterClickListener {
    /**
     * Image cell that makePhoto renders into; it keeps the last image cell when the current cell
     * is not an image.
     */
    protected JigsawImageView2 mJigsawImageView;
    protected JigsawEditTableView mJigsawEditTableView;
    protected boolean mFinish;
    private PGEditCoreAPI mEditCoreAPI;
    private Context mContext;
    private String mCurrentKey;
    private FilterMenuLayout mFilterMenuLayout;
    private FrameLayout mBottomLayout;
    /**
     * Maximum opacity for mCurrentKey as reported by the layout; stays 0 until a filter is
     * selected.
     */
    private int mCurrentMaxOpacity;
    /**
     * Opacity in filter units, not slider percent.
     */
    private int mCurrentOpacity = 100;
    private ViewGroup mViewGroup;
    private View mMenuTopLayout;

    public FilterMenu(PGEditCoreAPI editCoreAPI, Context context, FrameLayout bottomLayout,
                      ViewGroup viewGroup, View menuTopLayout,
                      JigsawEditTableView jigsawEditTableView, View maskView) {
        this.mEditCoreAPI = editCoreAPI;
        this.mContext = context;
        mFilterMenuLayout = new FilterMenuLayout(mContext);
        mFilterMenuLayout.setMaskView(maskView);
        this.mBottomLayout = bottomLayout;
        this.mJigsawEditTableView = jigsawEditTableView;
        this.mViewGroup = viewGroup;
        this.mMenuTopLayout = menuTopLayout;

        mFilterMenuLayout.setQuitClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                quit();
            }
        });
    }

    @Override
    public void show() {
        List<PGEftPkgDispInfo> list = PGEditCoreAPI.loadFilterPkgs();
        // With no filter packages nothing is shown and no listeners are installed.
        if (list.size() > 0) {
            mFilterMenuLayout.addFilter(PGEditCoreAPI.loadEffects(list.get(0).eft_pkg_key));
            JigsawViewGroup jigsawViewGroup = mJigsawEditTableView.getCurrentJigsawViewGroup();
            // Only image cells carry PhotoItemData with a saved filter, so other cell types get no
            // preselection.
            if (jigsawViewGroup instanceof JigsawImageView2) {
                JigsawImageView2 jigsawImageView2 = (JigsawImageView2) jigsawViewGroup;
                PhotoItemData photoItemData = (PhotoItemData) jigsawImageView2.getJigsawItemData();
                if (photoItemData.getFilter() != null) {
                    mCurrentKey = photoItemData.getFilter();
                    mFilterMenuLayout.clickFilter(photoItemData.getFilter(), photoItemData.getOpacity());
                    mCurrentMaxOpacity = mFilterMenuLayout.getMaxOpacity(mCurrentKey);
                }
            }
            mFilterMenuLayout.show(mBottomLayout);
            mFilterMenuLayout.setMenuTopLayout(mMenuTopLayout);
            mFilterMenuLayout.setOnFilterClickListener(this);
            mFilterMenuLayout.setOnSeekChangeListener(new LineSeekBar.OnSeekChangeListener() {
                @Override
                public void onSeekDown() {

                }

                @Override
                public void onSeekChanged(int progress) {
                    // Only updates state while dragging, e.g. progress 40 with a maximum of 80
                    // gives 32; rendering waits for release.
                    mCurrentOpacity = Math.round(progress / 100f * mCurrentMaxOpacity);
                    L.i("currentOpacity:" + mCurrentOpacity);
                }

                @Override
                public void onSeekUp(int progress) {
                    // Converts back to slider percent for the layout cache, e.g. 32 of 80 gives
                    // 40, then renders.
                    mFilterMenuLayout.cacheOpacity(Math.round(mCurrentOpacity / (float) mCurrentMaxOpacity * 100));
                    makePhoto();
                }
            });
        }

    }

    @Override
    public void quit() {
        if (mFilterMenuLayout.isShowAdjust()) {
            mFilterMenuLayout.hideAdjust();
        } else {
            mFilterMenuLayout.hide();
            // mFinish is set only when the whole menu hides, not when just the adjust panel
            // closes.
            mFinish = true;
        }
    }


    @Override
    public int getMenuName() {
        return R.string.edit_filter;
    }

    @Override
    public boolean isFinish() {
        return !mFilterMenuLayout.isShowAdjust();
    }

    @Override
    public boolean isAnimation() {
        return false;
    }

    @Override
    public void onFilterClick(String key, int opacity) {
        // Clicking the already active filter opens its adjust panel instead of reapplying it.
        if (key != null && key.equals(mCurrentKey)) {
            mFilterMenuLayout.showAdjust(mViewGroup);
            mFilterMenuLayout.setClickedSeekBar(key, opacity);
        } else {
            // A new key, or null for no filter, clears the effect, looks up the new maximum and
            // scales the clicked percent into filter units, e.g. 100 with a maximum of 70 gives
            // 70; a null key keeps the previous maximum.
            mCurrentKey = key;
            mEditCoreAPI.clearEffect();
            if (mCurrentKey != null) {
                mCurrentMaxOpacity = mFilterMenuLayout.getMaxOpacity(mCurrentKey);
            }
            mCurrentOpacity = Math.round(opacity / 100f * mCurrentMaxOpacity);
            // Choosing no filter closes any open adjust panel.
            if (key == null && mFilterMenuLayout.isShowAdjust()) {
                mFilterMenuLayout.hideAdjust();
            }
            makePhoto();
        }

    }

    @Override
    public void onFilterOpacityChange(int opacity) {
        // Stores the value as given; rendering waits for onFilterOpacityConfirm.
        mCurrentOpacity = opacity;
    }

    @Override
    public void onFilterOpacityConfirm() {
        makePhoto();
    }

    private void makePhoto() {
        // Clearing first keeps a single effect in the SDK chain per render.
        mEditCoreAPI.clearEffect();
        if (mCurrentKey != null) {
            PGFilterEffect pgFilterEffect = new PGFilterEffect();
            pgFilterEffect.setEffectKey(mCurrentKey);
            pgFilterEffect.setOpacity(mCurrentOpacity);
            mEditCoreAPI.addEffect(pgFilterEffect);
        } else {
            // With no key a normal effect is added so the preview still produces an image without
            // a filter.
            PGNormalEffect pgNormalEffect = new PGNormalEffect();
            mEditCoreAPI.addEffect(pgNormalEffect);
        }
        JigsawItemView jigsawItemView = mJigsawEditTableView.getCurrentJigsawViewGroup();
        if (jigsawItemView instanceof JigsawImageView2) {
            mJigsawImageView = (JigsawImageView2) jigsawItemView;

        }
        if (mJigsawImageView != null) {
            PhotoItemData photoItemData = (PhotoItemData) mJigsawImageView.getJigsawItemData();
            // The choice is saved into the item data before the preview runs, so the data reflects
            // the selection even if the preview fails.
            photoItemData.setFilter(mCurrentKey);
            photoItemData.setOpacity(mCurrentOpacity);
            final Uri uri = photoItemData.getUri();
            final Bitmap bitmap = LayoutBitmapManager.instance().getBigBitmap(uri);
            mEditCoreAPI.preview(bitmap, 0, new IPGEditCallback() {
                @Override
                public void onEditFinish(int i, final Object o) {
                    // Result code 0 is treated as success, with the output bitmap in o; any other
                    // code is only logged.
                    if (i == 0) {
                        final Bitmap filterBitmap = (Bitmap) o;
                        // post runs the update on the view's UI thread, since the callback may
                        // arrive elsewhere.
                        mJigsawEditTableView.post(new Runnable() {
                            @Override
                            public void run() {
                                mJigsawImageView.resetBitmap(filterBitmap);
                                // Caches the filtered bitmap under the photo's uri and the item
                                // id.
                                LayoutBitmapManager.instance().addFilterBitmap(uri, mJigsawImageView.getJigsawItemData().getId(), mJigsawImageView.getBitmap());
                            }
                        });

                    } else {
                        L.i("preview photo fail");
                    }
                }
            });
        }
    }


}

/*
 * Background color menu for the jigsaw editor. It builds a BackgroundMenuLayout, seeds it from the
 * background color stored in JigsawData, and routes its color, opacity-seek and reset callbacks
 * into the edit table view. mBgColor holds the chosen color, from which getColor builds a color
 * carrying an alpha derived from a 0–100 progress. showBgColor pushes the result to the table and
 * refreshes the frame display through the ShowFrameMenu base. quit closes the adjust panel first,
 * and only a later quit hides the menu, which isFinish reports.
 */
package us.renbenix.puzzle.module.jigsaw.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import us.renbenix.puzzle.appbase.widget.LineSeekBar;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData;
import us.renbenix.puzzle.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.puzzle.module.tools.ColorTools;
import us.renbenix.puzzle.module.view.menu.BackgroundMenuLayout;

public class BackgroundMenu extends ShowFrameMenu {
    private ViewGroup mBottomLayout;
    private Context mContext;
    /**
     * Base color for the background; getColor applies the opacity on top of it, and at startup it
     * is stored with its alpha stripped.
     */
    private int mBgColor;
    private JigsawEditTableView mJigsawEditTableView;
    private JigsawData mJigsawData;
    private BackgroundMenuLayout mBackgroundMenuLayout;

    public BackgroundMenu(Context context, ViewGroup bottomLayout, RelativeLayout viewGroup, View menuTopLayout,
                          JigsawEditTableView jigsawEditTableView, View maskView) {
        this.mContext = context;
        this.mBottomLayout = bottomLayout;
        mJigsawEditTableView = jigsawEditTableView;
        mJigsawData = mJigsawEditTableView.getJigsawPhotoTableView().getJigsawData();
        mBackgroundMenuLayout = new BackgroundMenuLayout(mContext);
        int bgColor = mJigsawData.getBgColor();
        // A stored color of 0 skips seeding, leaving the layout without a preselected color and
        // mBgColor at 0 until a color is picked.
        if (bgColor != 0) {
            mBackgroundMenuLayout.clickBgColor(bgColor);
            this.mBgColor = ColorTools.getColorWithoutAlpha(bgColor);
        }

        mBackgroundMenuLayout.setScrollerViewGroup(viewGroup);
        mBackgroundMenuLayout.setMaskView(maskView);
        mBackgroundMenuLayout.setMenuTopLayout(menuTopLayout);
        mBackgroundMenuLayout.setOnColorChangeLister(new
                BackgroundMenuLayout.OnColorChangeListener() {

                    @Override
                    public void onColorChange(int baseColor, int alphaColor,int color, int progress) {
                        // The picked base color becomes mBgColor, its alpha comes from the current
                        // progress, and the extra color argument is forwarded to the table.
                        mBgColor = baseColor;
                        int showBgColor = getColor(progress);
                        showBgColor(showBgColor, color);
                    }

                    @Override
                    public void onColorReset() {
                        // Reset restores the default color, resets the frame if one is shown, and
                        // closes the adjust panel if it is open.
                        mBgColor = JigsawData.getDefaultBgColor();
                        showBgColor(mBgColor);
                        if (isShowFrame()) {
                            resetFrame(mJigsawEditTableView);
                        }
                        if (mBackgroundMenuLayout.isShowAdjust()) {
                            mBackgroundMenuLayout.hideAdjust();
                        }
                    }
                });

        mBackgroundMenuLayout.setOnSeekChangeListener(new LineSeekBar.OnSeekChangeListener() {
            @Override
            public void onSeekDown() {

            }

            @Override
            public void onSeekChanged(int progress) {
                int color = getColor(progress);
                showBgColor(color);
                // Remembers the slider position in the layout after each live update.
                mBackgroundMenuLayout.cacheOpacity(progress);
            }

            @Override
            public void onSeekUp(int progress) {

            }
        });
        mBackgroundMenuLayout.setQuitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quit();
            }
        });
    }

    public int getColor(int progress) {
        // Maps 0–100 progress to a 0–255 alpha, e.g. progress 50 gives round(127.5) = 128, 100
        // gives 255 and 0 gives 0.
        int size = Math.round(progress / 100f * 255f);
        return ColorTools.changeAlpha(mBgColor, size);
    }

    private void showBgColor(int bgColor) {
        // The one-argument form passes 0 as the second color.
        showBgColor(bgColor,0);
    }
    private void showBgColor(int bgColor,int color) {
        mJigsawEditTableView.setBgColor(bgColor, color);
        // Every background change also refreshes the frame display for the current data.
        showFrameWithNoFrame(mJigsawData, mJigsawEditTableView);
    }

    @Override
    public void show() {
        mBackgroundMenuLayout.show(mBottomLayout);
    }

    @Override
    public void quit() {
        if (mBackgroundMenuLayout.isShowAdjust()) {
            mBackgroundMenuLayout.hideAdjust();
        } else {
            mBackgroundMenuLayout.hide();
        }
    }

    @Override
    public int getMenuName() {
        return R.string.edit_color;
    }

    @Override
    public boolean isFinish() {
        // Finished only when the adjust panel is closed, matching the two-step quit.
        return !mBackgroundMenuLayout.isShowAdjust();
    }


    @Override
    public boolean isAnimation() {
        return false;
    }
}

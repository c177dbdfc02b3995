/*
 * Frame menu that maps three 0–100 sliders onto the jigsaw's inner spacing, outer edge and corner
 * rounding rates. The constructor seeds each slider from JigsawData's current rate times 100 and
 * installs listeners that divide the progress by 100 and push the rate to JigsawEditTableView both
 * while dragging and on release. quit hides the layout directly, so isFinish is always true.
 */
package us.renbenix.puzzle.module.jigsaw.menu;

import android.content.Context;
import android.widget.FrameLayout;

import us.renbenix.puzzle.appbase.widget.LineSeekBar;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.jigsaw.Menu;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData;
import us.renbenix.puzzle.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.puzzle.module.view.menu.FrameMenuLayout;

public class FrameMenu implements Menu {
    private JigsawEditTableView mJigsawEditTableView;
    private static final float ROUNDED_MAX = 100.0f;
    private FrameMenuLayout mFrameMenuLayout;
    private FrameLayout mBottomLayout;

    public FrameMenu(Context context, FrameLayout bottomLayout, JigsawEditTableView jigsawEditTableView) {
        this.mBottomLayout = bottomLayout;
        this.mJigsawEditTableView = jigsawEditTableView;

        mFrameMenuLayout = new FrameMenuLayout(context);
        JigsawData jigsawData = jigsawEditTableView.getJigsawPhotoTableView().getJigsawData();
        // Rates are fractions scaled to slider percent, e.g. a rate of 0.25 shows as 25.
        mFrameMenuLayout.setInSideProgress(Math.round(jigsawData.getInSideRate() * 100));
        mFrameMenuLayout.setEdgeProgress(Math.round(jigsawData.getEdgeRate() * 100));
        mFrameMenuLayout.setRoundedProgress(Math.round(jigsawData.getRoundedRate() * 100));

        mFrameMenuLayout.setInSideListener(new LineSeekBar.OnSeekChangeListener() {
            @Override
            public void onSeekDown() {

            }

            @Override
            public void onSeekChanged(int progress) {
                // Applies the rate live while dragging, e.g. progress 30 sets 0.3.
                mJigsawEditTableView.setInSideFrameRate(progress / 100f);
            }

            @Override
            public void onSeekUp(int progress) {
                // Release applies the final position again.
                mJigsawEditTableView.setInSideFrameRate(progress / 100f);
            }
        });
        mFrameMenuLayout.setEdgeListener(new LineSeekBar.OnSeekChangeListener() {
            @Override
            public void onSeekDown() {

            }

            @Override
            public void onSeekChanged(int progress) {
                // Same percent-to-rate mapping for the outer edge.
                mJigsawEditTableView.setEdgeFrameRate(progress / 100f);
            }

            @Override
            public void onSeekUp(int progress) {
                mJigsawEditTableView.setEdgeFrameRate(progress / 100f);
            }
        });
        mFrameMenuLayout.setRoundedListener(new LineSeekBar.OnSeekChangeListener() {
            @Override
            public void onSeekDown() {

            }

            @Override
            public void onSeekChanged(int progress) {
                // Same percent-to-rate mapping for corner rounding.
                mJigsawEditTableView.setRoundedRate(progress / 100f);
            }

            @Override
            public void onSeekUp(int progress) {
                mJigsawEditTableView.setRoundedRate(progress / 100f);
            }
        });

        // With a single cell there is no gap between cells to size, so the inner spacing slider is
        // greyed out.
        if (mJigsawEditTableView.getJigsawPhotoTableView().getJigsawViewGroupList().size() == 1) {
            mFrameMenuLayout.setInSideGrey();
        }
    }

    @Override
    public void show() {
        mFrameMenuLayout.show(mBottomLayout);
    }

    @Override
    public void quit() {
        // There is no sub-panel to close first, so one quit hides the whole menu.
        mFrameMenuLayout.hide();
    }


    @Override
    public int getMenuName() {
        return R.string.edit_frame;
    }

    @Override
    public boolean isFinish() {
        return true;
    }

    @Override
    public boolean isAnimation() {
        return false;
    }
}

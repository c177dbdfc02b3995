/*
 * Animates the edit screen's toolbar and photo table. init looks up the table's touch card view
 * and the toolbar once, and every other method reads these fields, so init must run first.
 * pushUpTable shrinks the table, moves it into the band above the share menu and holds it there.
 * pullDownTable plays the same move backwards, from that spot to the table's own place. Both
 * methods work out their targets from the table's current global visible rectangle on each call.
 */
package us.renbenix.puzzle.module.edit.view;

import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import us.renbenix.puzzle.appbase.tools.AnimationTools;
import us.renbenix.puzzle.appbase.tools.ViewCompatImpl;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.jigsaw.tableview.JigsawEditTableView;

public class AnimController {

    private View mToolbar;

    private View mTableView;

    public void init(View rootView) {
        JigsawEditTableView editTable = ViewTools.findViewById(rootView, R.id.free_edit_table);
        mTableView = editTable.getJigsawTouchCardView();

        mToolbar = ViewTools.findViewById(rootView, R.id.edit_toolbar);
    }

    public void fadeOutToolbar() {
        AnimationTools.animAlpha(mToolbar, 1, 0, 300, null);
        // Visibility is set straight after the fade is started, not when it ends.
        mToolbar.setVisibility(View.INVISIBLE);
    }

    public void fadeInToolbar() {
        AnimationTools.animAlpha(mToolbar, 0, 1, 300, null);
        mToolbar.setVisibility(View.VISIBLE);
    }

    public void pushUpTable() {
        Rect editRect = getEditRect();
        Rect shareRect = getShareRect();

        float scaleXFrom = 1f;
        // The width ratio is about equal to the height ratio in both branches of getShareRect, so
        // the table keeps its aspect. For a table that already fits, both ratios are 1.
        float scaleXTo = shareRect.width() * 1f / editRect.width();
        float scaleYFrom = 1f;
        float scaleYTo = shareRect.height() * 1f / editRect.height();
        ScaleAnimation scaleAnim = new ScaleAnimation(scaleXFrom, scaleXTo, scaleYFrom, scaleYTo, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        float transXFrom = 0;
        // getShareRect centres the target on the table's own centerX, so this offset is zero or a
        // pixel off from integer halving.
        float transXTo = shareRect.centerX() - editRect.centerX();
        float transYFrom = 0;
        // Example: edit centerY 600 and height 1000, share centerY 500 and height 800, scale 0.8.
        // The translate runs before the centre-pivot scale, so it is divided by the scale:
        // (500 - 600) / 0.8 = -125.
        float transYTo = (shareRect.centerY() - editRect.centerY()) / scaleYTo;
        TranslateAnimation transAnim = new TranslateAnimation(transXFrom, transXTo, transYFrom, transYTo);

        // Passing true makes both animations share the set's interpolator, and the duration set on
        // the set applies to both.
        AnimationSet animSet = new AnimationSet(true);
        animSet.addAnimation(transAnim);
        animSet.addAnimation(scaleAnim);
        // Keeps the table drawn at its shrunk spot after the set ends, until pullDownTable starts
        // a new animation on the same view.
        animSet.setFillAfter(true);
        animSet.setDuration(300);

        mTableView.startAnimation(animSet);
    }

    public void pullDownTable() {
        Rect editRect = getEditRect();
        Rect shareRect = getShareRect();

        float scaleXFrom = shareRect.width() * 1f / editRect.width();
        float scaleXTo = 1f;
        float scaleYFrom = shareRect.height() * 1f / editRect.height();
        float scaleYTo = 1f;
        ScaleAnimation scaleAnim = new ScaleAnimation(scaleXFrom, scaleXTo, scaleYFrom, scaleYTo, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        float transXFrom = shareRect.centerX() - editRect.centerX();
        float transXTo = 0;
        // This is the same divided offset that pushUpTable ends on, so this set starts where that
        // one held the table.
        float transYFrom = (shareRect.centerY() - editRect.centerY()) / scaleYFrom;
        float transYTo = 0;
        TranslateAnimation transAnim = new TranslateAnimation(transXFrom, transXTo, transYFrom, transYTo);

        AnimationSet animSet = new AnimationSet(true);
        animSet.addAnimation(transAnim);
        animSet.addAnimation(scaleAnim);
        // There is no fill-after here: at the end the transform drops away, which matches the
        // identity end values.
        animSet.setDuration(300);

        mTableView.startAnimation(animSet);
    }

    private Rect getEditRect() {
        return ViewCompatImpl.getGlobalVisibleRect(mTableView);
    }

    /**
     * Builds the target in the band from the top of the screen to the top of the share menu,
     * centred in that band and on the table's centerX. A table shorter than the band keeps its
     * size, and a taller one is scaled to the band's height with its width kept in proportion.
     */
    private Rect getShareRect() {
        Rect editRect = ViewCompatImpl.getGlobalVisibleRect(mTableView);

        int screenHeight = ViewTools.getInstance().getScreenHeight();
        int shareMenuHeight = ViewTools.getInstance().getDimensionPixelSize(R.dimen.share_menu_height);
        int shareMenuTop = screenHeight - shareMenuHeight;

        // Example: screen 1920 and menu 600 give a band of 1320. A 1080x1200 table fits, so the
        // rect is 1080x1200 with top 660 - 600 = 60. A 1080x1500 table does not fit, so the rect
        // is 1320 high and 1080*1320/1500 = 950 wide after integer division.
        if (shareMenuTop > editRect.height()) {
            int width = editRect.width();
            int height = editRect.height();
            Rect rect = new Rect(0, 0, width, height);
            rect.offset(editRect.centerX() - width / 2, shareMenuTop / 2 - height / 2);
            return rect;
        } else {
            int height = shareMenuTop;
            int width = editRect.width() * height / editRect.height();
            Rect rect = new Rect(0, 0, width, height);
            rect.offset(editRect.centerX() - width / 2, shareMenuTop / 2 - height / 2);
            return rect;
        }
    }
}

/*
 * Card that holds one JigsawPhotoTableView, with a fixed elevation from resources and square
 * corners. Layout params given to the card are split: the card wraps its content, and the
 * requested width and height go to the inner table view. All touch events are intercepted, so the
 * table view's children never receive them.
 */
package us.renbenix.puzzle.module.jigsaw.tableview;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData;

public class JigsawPhotoCardView extends CardView{

    private JigsawPhotoTableView mJigsawPhotoTableView;

    public JigsawPhotoCardView(Context context) {
        super(context);
        init();
    }

    public JigsawPhotoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JigsawPhotoCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init(){
        mJigsawPhotoTableView = new JigsawPhotoTableView(getContext());
        addView(mJigsawPhotoTableView);

        // Elevation and max elevation use the same resource value, so the space CardView reserves
        // for the shadow matches the shadow it draws.
        setCardElevation(ViewTools.getInstance().getDimensionPixelSize(R.dimen.layout_cardview_elevation));
        setMaxCardElevation(ViewTools.getInstance().getDimensionPixelSize(R.dimen.layout_cardview_elevation));
        setRadius(0);

    }

    public void showJigsawView(JigsawData jigsawData, JigsawItemViewMaker jigsawItemViewMaker){
        // Always passes false as the third argument, whatever data is shown.
        mJigsawPhotoTableView.showJigsawView(jigsawData,jigsawItemViewMaker,false);
    }

    public JigsawPhotoTableView getJigsawPhotoTableView(){
        return mJigsawPhotoTableView;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Keep the requested size before the same params object is changed below.
        int width = params.width;
        int height = params.height;

        // Changes the caller's params object itself, so after this call it reads WRAP_CONTENT and
        // no longer the size it asked for.
        params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        super.setLayoutParams(params);

        // CardView extends FrameLayout, so FrameLayout params suit its child. The inner view gets
        // the exact size, and the card then wraps it.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width,height);
        mJigsawPhotoTableView.setLayoutParams(layoutParams);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes every touch from the first event onward, which keeps the table view
        // display-only inside this card.
        return true;
    }
}

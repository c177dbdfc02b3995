/*
 * Wraps a touch table view in a card whose shadow can be switched on and off. Each constructor
 * runs init, which adds the inner view and starts with the shadow hidden. showCardMask and
 * hideCardMask switch the elevation between a dimension resource and zero, keeping the corners
 * square. setLayoutParams lets CompatTools adjust the card's params but gives the inner view the
 * width and height originally requested.
 */
package us.renbenix.puzzle.module.jigsaw.tableview;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.tools.CompatTools;

public class JigsawTouchCardView extends CardView {

    private JigsawTouchTableView mJigsawTouchTableView;

    public JigsawTouchCardView(Context context) {
        super(context);
        init();
    }

    public JigsawTouchCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JigsawTouchCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        mJigsawTouchTableView = new JigsawTouchTableView(getContext());
        addView(mJigsawTouchTableView);
        hideCardMask();
    }

    public void showCardMask() {
        setCardElevation(getResources().getDimension(R.dimen.all_cardview_elevation));
        setMaxCardElevation(getResources().getDimension(R.dimen.all_cardview_elevation));
        setRadius(0);
    }

    public void hideCardMask() {
        setCardElevation(0);
        setMaxCardElevation(0);
        setRadius(0);
    }

    public JigsawTouchTableView getJigsawTouchTableView() {
        return mJigsawTouchTableView;
    }

    /**
     * Width and height are read before measureCardLayoutParams gets the same object, so the inner
     * view keeps the requested size even if the card's params are changed.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        int width = params.width;
        int height = params.height;
        CompatTools.measureCardLayoutParams(params, getContext());
        super.setLayoutParams(params);
        FrameLayout.LayoutParams layoutParams = new LayoutParams(width, height);
        mJigsawTouchTableView.setLayoutParams(layoutParams);
    }
}

/*
 * Wraps a preview table view in a card with a shadow and square corners. Each constructor runs
 * init, which creates the inner view, adds it as the card's child and sets the elevation from a
 * dimension resource. showJigsawView passes the data and maker straight to the inner view, and the
 * getter exposes that view so callers can change it further.
 */
package us.renbenix.puzzle.module.jigsaw.tableview;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;

import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData;

public class JigsawPreviewCardView extends CardView {


    private JigsawPreviewTableView mJigsawPhotoTableView;


    private GestureDetector mGestureDetector;
    private View.OnClickListener mOnClickListener;

    public JigsawPreviewCardView(Context context) {
        super(context);
        init();
    }

    public JigsawPreviewCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public JigsawPreviewCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        mJigsawPhotoTableView = new JigsawPreviewTableView(getContext());
        addView(mJigsawPhotoTableView);
        //设置elevation
        setCardElevation(ViewTools.getInstance().getDimensionPixelSize(R.dimen.all_cardview_elevation));
        //设置切边角 radius
        setRadius(0);
    }

    public void showJigsawView(JigsawData jigsawData, JigsawItemViewMaker jigsawItemViewMaker) {
        mJigsawPhotoTableView.showJigsawView(jigsawData, jigsawItemViewMaker);
    }

    public JigsawPhotoTableView getJigsawPhotoTableView() {
        return mJigsawPhotoTableView;
    }

}

/*
 * Resizes a metro item along one axis and scales its content to match. Each scroll method reads
 * the layout size on the axis it changes, lets the base class apply the drag, then passes old and
 * new sizes to scale, so the content changes by the same ratio as the view.
 */
package us.renbenix.puzzle.module.jigsaw.scroll;

import us.renbenix.puzzle.module.jigsaw.view.JigsawMetroView;

class JigsawMetroViewLayoutScroll extends NormalLayoutScroll<JigsawMetroView> {

    public JigsawMetroViewLayoutScroll(JigsawMetroView view) {
        super(view);
    }

    /**
     * The float cast keeps the ratio fractional: a size going from 200 to 250 gives 1.25, where
     * int division would give 1.
     */
    private void scale(int before, int after) {
        float scale = (float) after / before;
        mView.scaleContent(scale);
    }

    @Override
    public void scrollForTop(int dy) {
        int beforeHeight = mView.getLayoutParams().height;
        super.scrollForTop(dy);
        int height = mView.getLayoutParams().height;
        scale(beforeHeight, height);
    }

    @Override
    public void scrollForBottom(int dy) {
        int beforeHeight = mView.getLayoutParams().height;
        super.scrollForBottom(dy);
        int height = mView.getLayoutParams().height;
        scale(beforeHeight, height);
    }

    @Override
    public void scrollForLeft(int dx) {
        int beforeWidth = mView.getLayoutParams().width;
        super.scrollForLeft(dx);
        int width = mView.getLayoutParams().width;
        scale(beforeWidth, width);
    }

    @Override
    public void scrollForRight(int dx) {
        int beforeWidth = mView.getLayoutParams().width;
        super.scrollForRight(dx);
        int width = mView.getLayoutParams().width;
        scale(beforeWidth, width);
    }
}

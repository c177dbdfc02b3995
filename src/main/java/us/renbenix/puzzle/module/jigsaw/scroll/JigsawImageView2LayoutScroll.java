package us.renbenix.puzzle.module.jigsaw.scroll;

import android.graphics.RectF;

import us.renbenix.puzzle.module.jigsaw.view.JigsawImageView2;

/**
 * Resizes the item like the parent class, then adjusts the image matrix so the picture keeps
 * covering the view, scaling it up or panning it as the edge moves.
 */
public class JigsawImageView2LayoutScroll extends NormalLayoutScroll<JigsawImageView2> {

    public JigsawImageView2LayoutScroll(JigsawImageView2 view) {
        super(view);
    }

    @Override
    public void scrollForTop(int dy) {
        // The size before the resize is kept because the end check below measures the old image
        // position against it, not against the new height.
        int beforeHeight = mView.getLayoutParams().height;
        super.scrollForTop(dy);
        int height = mView.getLayoutParams().height;

        RectF dstRectF = new RectF();
        // Image bounds in view coordinates under the current matrix, taken before this method
        // changes anything.
        mView.getCurrentMatrix().mapRect(dstRectF, mView.getImageRectF());

        // Image no longer covers the view: scale it up to fit.
        if (dstRectF.height() < height) {
            // Scale so the mapped height equals the new height. For example, a 480 image in a 500
            // view gives about 1.042.
            float scale = height / dstRectF.height();
            // getWidth() and getHeight() still report the last laid-out size until the next layout
            // pass. The halves are integer divisions.
            mView.getCurrentMatrix().postScale(scale, scale, mView.getWidth() / 2, mView.getHeight() / 2);
            RectF scaleRectF = new RectF();
            mView.getCurrentMatrix().mapRect(scaleRectF, mView.getImageRectF());
            // After scaling, the mapped height equals height, so top is about 0 and the
            // translation puts the image top at the view top.
            float top = scaleRectF.height() - height;
            mView.getCurrentMatrix().postTranslate(0, top - scaleRectF.top);
        }
        // Image still covers the view: pan it along with the edge.
        else {
            if (dy < 0) {
                // The view shrinks by |dy| at the bottom. Moving the image up by half trims both
                // ends equally. dy / 2 is integer division, so -7 moves 3.
                mView.getCurrentMatrix().postTranslate(0, dy / 2);
            } else if (dy > 0) {
                // Rounding compares positions in whole pixels, so float error in the mapped rect
                // does not miss an edge.
                if (Math.round(dstRectF.top) == 0) {
                    // Component has been moved to end, nothing should do here.
                } else {
                    // The image bottom sits on the old bottom edge. Moving by the full dy keeps it
                    // on that edge as the edge moves down.
                    if (Math.round(dstRectF.top) == Math.round(beforeHeight - dstRectF.height())) {
                        // Component has been moved to end, every pixel on scrolling caused should be back.
                        mView.getCurrentMatrix().postTranslate(0, dy);
                    } else {
                        // Not exceeding maximum range.
                        if (dstRectF.top + dy / 2 > 0) {
                            // Would move past the top edge: align the top to 0.
                            mView.getCurrentMatrix().postTranslate(0, -dstRectF.top);
                        } else if (dstRectF.top + dy / 2 < height - dstRectF.height()) {
                            // Would move past the bottom edge: align the bottom to the new height.
                            mView.getCurrentMatrix().postTranslate(0, height - dstRectF.height() - dstRectF.top);
                        } else {
                            // Half the growth keeps the image centred, since the view centre moves
                            // down by dy / 2.
                            mView.getCurrentMatrix().postTranslate(0, dy / 2);
                        }
                    }
                }
            }
        }
        // Applied in every branch, including those that leave the matrix unchanged.
        mView.setImageMatrix(mView.getCurrentMatrix());
    }

    @Override
    public void scrollForBottom(int dy) {
        // Here the top edge moves. A positive dy shrinks the view from the top and pushes its top
        // margin down.
        int beforeHeight = mView.getLayoutParams().height;
        super.scrollForBottom(dy);
        int height = mView.getLayoutParams().height;

        RectF dstRectF = new RectF();
        mView.getCurrentMatrix().mapRect(dstRectF, mView.getImageRectF());

        // Image no longer covers the view: scale it up to fit.
        if (dstRectF.height() < height) {
            float scale = height / dstRectF.height();
            mView.getCurrentMatrix().postScale(scale, scale, mView.getWidth() / 2, mView.getHeight() / 2);
            RectF scaleRectF = new RectF();
            mView.getCurrentMatrix().mapRect(scaleRectF, mView.getImageRectF());
            float top = scaleRectF.height() - height;
            mView.getCurrentMatrix().postTranslate(0, top - scaleRectF.top);
        }
        // Image still covers the view: pan it along with the edge.
        else {
            if (dy > 0) {
                // The view top moves down by dy on screen. Pulling the image back by half leaves
                // it moved dy / 2 on screen, trimming top and bottom equally.
                mView.getCurrentMatrix().postTranslate(0, -dy / 2);
            } else if (dy < 0) {
                if (Math.round(dstRectF.top) == 0) {
                    // Component has been moved to end, nothing should do here.
                } else {
                    // The bottom is aligned with the fixed bottom edge. Moving by -dy cancels the
                    // top edge moving up, so the image bottom stays put on screen.
                    if (Math.round(dstRectF.top) == Math.round(beforeHeight - dstRectF.height())) {
                        // Component has been moved to end, every pixel on scrolling caused should be back.
                        mView.getCurrentMatrix().postTranslate(0, -dy);
                    } else {
                        // Not exceeding maximum range.
                        if (dstRectF.top - dy / 2 > 0) {
                            // Would move past the top edge: align the top to 0.
                            mView.getCurrentMatrix().postTranslate(0, -dstRectF.top);
                        } else if (dstRectF.top - dy / 2 < height - dstRectF.height()) {
                            // Would move past the bottom edge: align the bottom to the new height.
                            mView.getCurrentMatrix().postTranslate(0, height - dstRectF.height() - dstRectF.top);
                        } else {
                            // Half the growth keeps the image centred, since the view centre moves
                            // up by |dy| / 2.
                            mView.getCurrentMatrix().postTranslate(0, -dy / 2);
                        }
                    }
                }
            }
        }
        mView.setImageMatrix(mView.getCurrentMatrix());
    }

    @Override
    public void scrollForLeft(int dx) {
        // Horizontal counterpart of scrollForTop: only the right edge moves, by dx.
        int beforeWidth = mView.getLayoutParams().width;
        super.scrollForLeft(dx);
        int width = mView.getLayoutParams().width;

        RectF dstRectF = new RectF();
        mView.getCurrentMatrix().mapRect(dstRectF, mView.getImageRectF());

        // Image no longer covers the view: scale it up to fit.
        if (dstRectF.width() < width) {
            // For example, a 300 image in a 330 view gives a scale of 1.1.
            float scale = width / dstRectF.width();
            mView.getCurrentMatrix().postScale(scale, scale, mView.getWidth() / 2, mView.getHeight() / 2);
            RectF scaleRectF = new RectF();
            mView.getCurrentMatrix().mapRect(scaleRectF, mView.getImageRectF());
            float left = scaleRectF.width() - width;
            mView.getCurrentMatrix().postTranslate(left - scaleRectF.left, 0);
        }
        // Image still covers the view: pan it along with the edge.
        else {
            if (dx < 0) {
                mView.getCurrentMatrix().postTranslate(dx / 2, 0);
            } else if (dx > 0) {
                if (Math.round(dstRectF.left) == 0) {
                    // Component has been moved to end, nothing should do here.
                } else {
                    // The image right edge sits on the old right edge. Moving by the full dx keeps
                    // it there.
                    if (Math.round(dstRectF.left) == Math.round(beforeWidth - dstRectF.width())) {
                        // Component has been moved to end, every pixel on scrolling caused should be back.
                        mView.getCurrentMatrix().postTranslate(dx, 0);
                    } else {
                        // Not exceeding maximum range.
                        if (dstRectF.left + dx / 2 > 0) {
                            // Would move past the left edge: align the left to 0.
                            mView.getCurrentMatrix().postTranslate(-dstRectF.left, 0);
                        } else if (dstRectF.left + dx / 2 < width - dstRectF.width()) {
                            // Would move past the right edge: align the right to the new width.
                            mView.getCurrentMatrix().postTranslate(width - dstRectF.width() - dstRectF.left, 0);
                        } else {
                            // Half the growth keeps the image centred horizontally.
                            mView.getCurrentMatrix().postTranslate(dx / 2, 0);
                        }
                    }
                }
            }
        }
        mView.setImageMatrix(mView.getCurrentMatrix());
    }

    @Override
    public void scrollForRight(int dx) {
        // Horizontal counterpart of scrollForBottom: the left edge moves by dx and the left margin
        // follows.
        int beforeWidth = mView.getLayoutParams().width;
        super.scrollForRight(dx);
        int width = mView.getLayoutParams().width;

        RectF dstRectF = new RectF();
        mView.getCurrentMatrix().mapRect(dstRectF, mView.getImageRectF());

        // Image no longer covers the view: scale it up to fit.
        if (dstRectF.width() < width) {
            float scale = width / dstRectF.width();
            mView.getCurrentMatrix().postScale(scale, scale, mView.getWidth() / 2, mView.getHeight() / 2);
            RectF scaleRectF = new RectF();
            mView.getCurrentMatrix().mapRect(scaleRectF, mView.getImageRectF());
            float left = scaleRectF.width() - width;
            mView.getCurrentMatrix().postTranslate(left - scaleRectF.left, 0);
        }
        // Image still covers the view: pan it along with the edge.
        else {
            if (dx > 0) {
                mView.getCurrentMatrix().postTranslate(-dx / 2, 0);
            } else if (dx < 0) {
                if (Math.round(dstRectF.left) == 0) {
                    // Component has been moved to end, nothing should do here.
                } else {
                    // The right edge is aligned with the fixed right edge. Moving by -dx cancels
                    // the left edge moving left.
                    if (Math.round(dstRectF.left) == Math.round(beforeWidth - dstRectF.width())) {
                        // Component has been moved to end, every pixel on scrolling caused should be back.
                        mView.getCurrentMatrix().postTranslate(-dx, 0);
                    } else {
                        // Not exceeding maximum range.
                        if (dstRectF.left - dx / 2 > 0) {
                            // Would move past the left edge: align the left to 0.
                            mView.getCurrentMatrix().postTranslate(-dstRectF.left, 0);
                        } else if (dstRectF.left - dx / 2 < width - dstRectF.width()) {
                            // Would move past the right edge: align the right to the new width.
                            mView.getCurrentMatrix().postTranslate(width - dstRectF.width() - dstRectF.left, 0);
                        } else {
                            mView.getCurrentMatrix().postTranslate(-dx / 2, 0);
                        }
                    }
                }
            }
        }
        mView.setImageMatrix(mView.getCurrentMatrix());
    }

}

package us.renbenix.puzzle.module.jigsaw.scroll;

import android.graphics.RectF;

import us.renbenix.puzzle.module.jigsaw.view.JigsawImageView;

/**
 * Resizes the item like the parent class, then adjusts the image matrix so the picture keeps
 * covering the view, scaling it up or panning it as the edge moves.
 */
public class JigsawImageViewLayoutScroll extends NormalLayoutScroll<JigsawImageView> {

    public JigsawImageViewLayoutScroll(JigsawImageView view) {
        super(view);
    }

    @Override
    public void scrollForTop(int dy) {
        // The pre-resize height is kept because the end check below tests the old image position
        // against it.
        int beforeHeight = mView.getLayoutParams().height;
        super.scrollForTop(dy);
        int height = mView.getLayoutParams().height;

        RectF dstRectF = new RectF();
        // Image bounds in view coordinates under the current matrix, taken before this method
        // changes anything.
        mView.getCurrentMatrix().mapRect(dstRectF, mView.getImageRectF());

        // Image no longer covers the view: scale it up to fit.
        if (dstRectF.height() < height) {
            // Scale so the mapped height equals the new height. For example, 480 inside 500 gives
            // about 1.042.
            float scale = height / dstRectF.height();
            // getWidth() and getHeight() still give the last laid-out size until the next layout
            // pass. The halves use integer division.
            mView.getCurrentMatrix().postScale(scale, scale, mView.getWidth() / 2, mView.getHeight() / 2);
            RectF scaleRectF = new RectF();
            mView.getCurrentMatrix().mapRect(scaleRectF, mView.getImageRectF());
            // After scaling, the mapped height equals height, so top is about 0 and the image top
            // lands on the view top.
            float top = scaleRectF.height() - height;
            mView.getCurrentMatrix().postTranslate(0, top - scaleRectF.top);
        }
        // Image still covers the view: pan it along with the edge.
        else {
            if (dy < 0) {
                // The bottom edge moves up by |dy|. Shifting the image up by half crops top and
                // bottom equally. Integer division makes -7 move 3.
                mView.getCurrentMatrix().postTranslate(0, dy / 2);
            } else if (dy > 0) {
                // Rounding compares whole pixels, so float error in the mapped rect does not miss
                // an edge.
                if (Math.round(dstRectF.top) == 0) {
                    // Component has been moved to end, nothing should do here.
                } else {
                    // The image bottom is on the old bottom edge. The full dy keeps it on the edge
                    // as it moves down.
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
        mView.setImageMatrix(mView.getCurrentMatrix());
    }

    @Override
    public void scrollForBottom(int dy) {
        // Here the top edge moves. A positive dy shrinks the view from the top and raises the top
        // margin.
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
                // The view top moves down by dy on screen. The half pull-back leaves the image
                // moved dy / 2, cropping both ends equally.
                mView.getCurrentMatrix().postTranslate(0, -dy / 2);
            } else if (dy < 0) {
                if (Math.round(dstRectF.top) == 0) {
                    // Component has been moved to end, nothing should do here.
                } else {
                    // The bottom is on the fixed bottom edge. Moving by -dy offsets the top edge
                    // moving up, keeping the image bottom still on screen.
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
                            // Half the growth keeps the image centred as the view centre rises by
                            // |dy| / 2.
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
            // For example, 300 inside 330 gives a scale of 1.1.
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
                    // The image right edge is on the old right edge. The full dx keeps it there.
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
        // Horizontal counterpart of scrollForBottom: the left edge and left margin move by dx.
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
                    // The right edge is on the fixed right edge. Moving by -dx offsets the left
                    // edge moving left.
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

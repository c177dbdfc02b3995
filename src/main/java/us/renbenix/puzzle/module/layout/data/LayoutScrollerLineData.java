/*
 * Describes one draggable dividing line in a puzzle layout: the rects it spans, whether it is
 * vertical, and the view groups on each of its sides. Callers fill it with addRectF, setVertical
 * and the add*ViewCollection methods. canScroll then checks whether a drag keeps the line inside
 * its neighbours or the container.
 */
package us.renbenix.puzzle.module.layout.data;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import us.renbenix.puzzle.module.jigsaw.view.JigsawViewGroup;

public class LayoutScrollerLineData {

    /**
     * canScroll reads only the first rect, so at least one must be added before it is called.
     */
    private List<RectF> rectFList = new ArrayList<RectF>();

    /**
     * Neighbour lists are created lazily by the add methods. Their getters return null for any
     * side that has had nothing added.
     */
    private List<JigsawViewGroup> topViewCollection;
    private List<JigsawViewGroup> bottomViewCollection;
    private List<JigsawViewGroup> rightViewCollection;
    private List<JigsawViewGroup> leftViewCollection;

    private boolean vertical;

    public List<RectF> getRectFList() {
        return rectFList;
    }

    public Collection<JigsawViewGroup> getTopViewSet() {
        return topViewCollection;
    }
    
    public Collection<JigsawViewGroup> getBottomViewSet() {
        return bottomViewCollection;
    }

    public Collection<JigsawViewGroup> getRightViewSet() {
        return rightViewCollection;
    }

    public Collection<JigsawViewGroup> getLeftViewSet() {
        return leftViewCollection;
    }

    public boolean isVertical() {
        return vertical;
    }

    public void addRectF(RectF r) {
        rectFList.add(r);
    }

    public void setVertical(boolean f) {
        this.vertical = f;
    }

    public void addTopViewCollection(JigsawViewGroup v) {
        if (topViewCollection == null) {
            topViewCollection = new LinkedList<JigsawViewGroup>();
        }
        topViewCollection.add(v);
    }

    public void addBottomViewCollection(JigsawViewGroup v) {
        if (bottomViewCollection == null) {
            bottomViewCollection = new LinkedList<JigsawViewGroup>();
        }
        bottomViewCollection.add(v);
    }

    public void addLeftViewCollection(JigsawViewGroup v) {
        if (leftViewCollection == null) {
            leftViewCollection = new LinkedList<JigsawViewGroup>();
        }
        leftViewCollection.add(v);
    }

    public void addRightViewCollection(JigsawViewGroup v) {
        if (rightViewCollection == null) {
            rightViewCollection = new LinkedList<JigsawViewGroup>();
        }
        rightViewCollection.add(v);
    }

    /**
     * A vertical line moves only by dx, and a horizontal line only by dy. left and top act as
     * margins, and right and bottom are the container's far edges. Returns false as soon as one
     * bound is crossed.
     */
    public boolean canScroll(float dx, float dy, float left, float top, int right, int bottom) {
        if (vertical) {
            // 垂直方向滚动的时候，取某一组jigsawItem的移动到视图的中心时候判断是否即将要超出可视控件.
            float r = rectFList.get(0).centerX() + dx;
            if (leftViewCollection != null) {
                for (JigsawViewGroup v : leftViewCollection) {
                    if (r < v.getView().getLeft() + left) {
                        return false;
                    }
                }
            } else if (r < left) {
                return false;
            }
            if (rightViewCollection != null) {
                for (JigsawViewGroup v : rightViewCollection) {
                    // The right bound also subtracts the left margin from each neighbour's right
                    // edge.
                    if (r > v.getView().getRight() - left) {
                        return false;
                    }
                }
            } else if (r > right - left) {
                return false;
            }
        } else {
            // 水平方向滚动的时候，取某一组jigsawItem的移动到视图的中心时候判断是否即将要超出可视控件.
            float r = rectFList.get(0).centerY() + dy;
            if (topViewCollection != null) {
                for (JigsawViewGroup v : topViewCollection) {
                    if (r < v.getView().getTop() + top) {
                        return false;
                    }
                }
            } else if (r < top) {
                return false;
            }
            if (bottomViewCollection != null) {
                for (JigsawViewGroup v : bottomViewCollection) {
                    if (r > v.getView().getBottom() - top) {
                        return false;
                    }
                }
            } else if (r > bottom - top) {
                return false;
            }
        }
        return true;
    }
}

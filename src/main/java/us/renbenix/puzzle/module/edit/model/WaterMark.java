/*
 * Holds the ordered list of marks placed on an image and can deep-copy them. clone builds a new
 * list from each BaseMark's own clone and attaches it to a shallow copy of this object.
 */
package us.renbenix.puzzle.module.edit.model;

import java.util.LinkedList;

import us.renbenix.common.log.L;
import us.renbenix.puzzle.appbase.tools.CollectionTools;

/**
 * 用于记录所有的水印信息
 */
public class WaterMark implements Cloneable {

    public static final String TAG = "WaterMark";

    private LinkedList<BaseMark> mMarkArray = new LinkedList<BaseMark>();

    /**
     * Returns the live list, so changes made through it alter this object.
     */
    public LinkedList<BaseMark> getMarkArray() {
        return mMarkArray;
    }

    public void setMarkArray(LinkedList<BaseMark> markArray) {
        mMarkArray = markArray;
    }

    public int getMarkSize() {
        return CollectionTools.getSize(mMarkArray);
    }

    /**
     * 添加一条新的水印
     */
    public void addBaseMark(BaseMark baseMark) {
        mMarkArray.add(baseMark);
    }

    @Override
    public WaterMark clone() throws CloneNotSupportedException {
        WaterMark waterMark = null;
        try {
            LinkedList<BaseMark> markArray = new LinkedList<BaseMark>();
            for (int i = 0; i < mMarkArray.size(); i++) {
                BaseMark baseMark = mMarkArray.get(i);
                // Any failure here, including a mark that cannot be cloned, is logged, and clone
                // returns null instead of throwing.
                markArray.add(baseMark.clone());
            }
            waterMark = (WaterMark) super.clone();
            waterMark.setMarkArray(markArray);
        } catch (Exception e) {
            L.e(TAG, e.getMessage());
            waterMark = null;
        }
        return waterMark;
    }

}

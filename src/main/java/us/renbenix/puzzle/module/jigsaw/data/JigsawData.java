/*
 * Holds a layout description: background color and texture settings, canvas size, corner and
 * spacing rates, a list of item rectangles with border flags, and watermark entries. clone builds
 * a new object whose item list holds cloned items but whose watermark list holds the same
 * watermark objects. equals and hashCode compare the background fields, size, rates and both
 * lists. They ignore group, id, frame, scroll and bgTextureScale. Fields marked transient are left
 * out by any serialization that honors that modifier.
 */
package us.renbenix.puzzle.module.jigsaw.data;

import android.graphics.Color;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class JigsawData implements Cloneable {
    /**
     * Starts as null and must be set before clone, equals or hashCode, because all three
     * dereference it.
     */
    private List<JigsawItemData> jigsawItemDataList;
    /**
     * Starts as an empty list, so the watermark list can be iterated even if it is never set.
     */
    private List<WaterMarkData> jigsawWaterMarkItemDataList = new ArrayList<WaterMarkData>();
    private int bgColor;
    private int bgTexture;
    private int bgTextureOpacity;
    private int bgTextureColor;
    private float width;
    private float height;
    private transient boolean frame;
    private transient boolean scroll;
    private String group;
    /**
     * Defaults to -1 rather than 0; clone copies it, but equality ignores it.
     */
    private transient int id = -1;
    private float roundedRate;
    protected float edgeRate;
    protected float inSideRate;
    private float bgTextureScale;

    public float getBgTextureScale() {
        return bgTextureScale;
    }

    public void setBgTextureScale(float bgTextureScale) {
        this.bgTextureScale = bgTextureScale;
    }

    public int getBgTextureColor() {
        return bgTextureColor;
    }

    public void setBgTextureColor(int bgTextureColor) {
        this.bgTextureColor = bgTextureColor;
    }

    public float getRoundedRate() {
        return roundedRate;
    }

    public void setRoundedRate(float roundedRate) {
        this.roundedRate = roundedRate;
    }

    public int getBgTextureOpacity() {
        return bgTextureOpacity;
    }

    public void setBgTextureOpacity(int bgTextureOpacity) {
        this.bgTextureOpacity = bgTextureOpacity;
    }

    public String getGroup() {
        return group;
    }

    public List<JigsawItemData> getJigsawItemDataList() {
        return jigsawItemDataList;
    }

    public List<WaterMarkData> getJigsawWaterMarkItemDataList() {
        return jigsawWaterMarkItemDataList;
    }

    public int getBgTexture() {
        return bgTexture;
    }

    public int getBgColor() {
        return bgColor;
    }

    public float getHeight() {
        return height;
    }

    public float getWidth() {
        return width;
    }

    public int getId() {
        return id;
    }

    public float getEdgeRate() {
        return edgeRate;
    }

    public float getInSideRate() {
        return inSideRate;
    }

    public void setEdgeRate(float edgeRate) {
        this.edgeRate = edgeRate;
    }

    public void setInSideRate(float inSideRate) {
        this.inSideRate = inSideRate;
    }

    public boolean isFrame() {
        return frame;
    }

    public boolean isScroll() {
        return scroll;
    }

    public void setJigsawItemDataList(List<JigsawItemData> jigsawItemDataList) {
        this.jigsawItemDataList = jigsawItemDataList;
    }

    public void setJigsawWaterMarkItemDataList(List<WaterMarkData> jigsawWaterMarkItemDataList) {
        this.jigsawWaterMarkItemDataList = jigsawWaterMarkItemDataList;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setFrame(boolean frame) {
        this.frame = frame;
    }

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setBgTexture(int bgTexture) {
        this.bgTexture = bgTexture;
    }

    @Override
    public JigsawData clone() {
        // Copies field by field through setters instead of calling super.clone.
        JigsawData jigsawData = new JigsawData();
        jigsawData.setBgColor(bgColor);
        jigsawData.setWidth(width);
        jigsawData.setHeight(height);
        jigsawData.setFrame(frame);
        jigsawData.setScroll(scroll);
        jigsawData.setId(id);
        jigsawData.setGroup(group);
        jigsawData.setBgTexture(bgTexture);
        jigsawData.setBgTextureOpacity(bgTextureOpacity);
        jigsawData.setRoundedRate(getRoundedRate());
        jigsawData.setEdgeRate(edgeRate);
        jigsawData.setInSideRate(inSideRate);
        jigsawData.setBgTextureColor(bgTextureColor);
        jigsawData.setBgTextureScale(bgTextureScale);
        // Deep copy: each item gets its own clone, so editing a copied item's rectangle does not
        // change this layout.
        List<JigsawItemData> list = new ArrayList<JigsawItemData>();
        for (JigsawItemData jigsawItemData : jigsawItemDataList) {
            list.add(jigsawItemData.clone());
        }
        jigsawData.setJigsawItemDataList(list);
        // The list is new but its elements are the same objects, so a change made inside a
        // watermark shows up in both copies.
        List<WaterMarkData> copyJigsawWaterMarkItemDataList = new ArrayList<WaterMarkData>();
        for (WaterMarkData waterMarkData : jigsawWaterMarkItemDataList) {
            copyJigsawWaterMarkItemDataList.add(waterMarkData);
        }
        jigsawData.setJigsawWaterMarkItemDataList(copyJigsawWaterMarkItemDataList);
        return jigsawData;
    }

    public static int getDefaultBgColor() {
        return Color.WHITE;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        JigsawData that = (JigsawData) o;
        if (bgColor != that.bgColor) return false;
        if (bgTexture != that.bgTexture) return false;
        if (bgTextureOpacity != that.bgTextureOpacity) return false;
        if (bgTextureColor != that.bgTextureColor) return false;
        // Float.compare treats NaN as equal to NaN and +0.0 as different from -0.0, unlike the ==
        // operator.
        if (Float.compare(that.roundedRate, roundedRate) != 0) return false;
        if (Float.compare(that.inSideRate, inSideRate) != 0) return false;
        if (Float.compare(that.edgeRate, edgeRate) != 0) return false;
        if (Float.compare(that.width, width) != 0) return false;
        if (Float.compare(that.height, height) != 0) return false;
        // List equality depends on order and on JigsawItemData.equals, so the same items in a
        // different order are not equal.
        if (!jigsawItemDataList.equals(that.jigsawItemDataList)) return false;
        return jigsawWaterMarkItemDataList.equals(that.jigsawWaterMarkItemDataList);

    }

    @Override
    public int hashCode() {
        int result = jigsawItemDataList.hashCode();
        result = 31 * result + jigsawWaterMarkItemDataList.hashCode();
        result = 31 * result + bgColor;
        result = 31 * result + bgTexture;
        result = 31 * result + bgTextureOpacity;
        result = 31 * result + bgTextureColor;
        // Both +0.0 and -0.0 compare equal to +0.0f here, so both add 0. This keeps the hash
        // consistent with equals, which uses Float.compare.
        result = 31 * result + (width != +0.0f ? Float.floatToIntBits(width) : 0);
        result = 31 * result + (height != +0.0f ? Float.floatToIntBits(height) : 0);
        result = 31 * result + (roundedRate != +0.0f ? Float.floatToIntBits(roundedRate) : 0);
        result = 31 * result + (inSideRate != +0.0f ? Float.floatToIntBits(inSideRate) : 0);
        result = 31 * result + (edgeRate != +0.0f ? Float.floatToIntBits(edgeRate) : 0);
        return result;
    }

    /**
     * One cell of the layout: a fractional rectangle plus flags for which sides lie on the outer
     * border. The transient id is copied by clone but is not part of equality.
     */
    public static class JigsawItemData implements Cloneable {
        private RectF rectF;
        private boolean leftBorder;
        private boolean rightBorder;
        private boolean topBorder;
        private boolean bottomBorder;
        private transient int id;

        public boolean isBottomBorder() {
            return bottomBorder;
        }

        public void setBottomBorder(boolean bottomBorder) {
            this.bottomBorder = bottomBorder;
        }

        public boolean isLeftBorder() {
            return leftBorder;
        }

        public void setLeftBorder(boolean leftBorder) {
            this.leftBorder = leftBorder;
        }

        public boolean isRightBorder() {
            return rightBorder;
        }

        public void setRightBorder(boolean rightBorder) {
            this.rightBorder = rightBorder;
        }

        public boolean isTopBorder() {
            return topBorder;
        }

        public void setTopBorder(boolean topBorder) {
            this.topBorder = topBorder;
        }

        public RectF getRectF() {
            return rectF;
        }

        public int getId() {
            return id;
        }

        public void setRectF(RectF rectF) {
            this.rectF = rectF;
        }

        public void setId(int id) {
            this.id = id;
        }

        @Override
        protected JigsawItemData clone() {
            JigsawItemData jigsawItemData = new JigsawItemData();
            // The copy gets its own RectF instance, so changing that rectangle in place does not
            // affect the original.
            if (rectF != null) {
                jigsawItemData.setRectF(new RectF(rectF));
            }
            jigsawItemData.setLeftBorder(isLeftBorder());
            jigsawItemData.setRightBorder(isRightBorder());
            jigsawItemData.setTopBorder(isTopBorder());
            jigsawItemData.setBottomBorder(isBottomBorder());
            // The id is carried into the copy even though equals and hashCode ignore it.
            jigsawItemData.setId(id);
            return jigsawItemData;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            JigsawItemData that = (JigsawItemData) o;

            // Dereferences rectF, so comparing or hashing requires a non-null rectangle; clone
            // alone tolerates a null one.
            return leftBorder == that.leftBorder
                            && rightBorder == that.rightBorder
                            && topBorder == that.topBorder
                            && bottomBorder == that.bottomBorder
                            && rectF.equals(that.rectF);

        }

        @Override
        public int hashCode() {
            int result = rectF.hashCode();
            result = 31 * result + (leftBorder ? 1 : 0);
            result = 31 * result + (rightBorder ? 1 : 0);
            result = 31 * result + (topBorder ? 1 : 0);
            result = 31 * result + (bottomBorder ? 1 : 0);
            return result;
        }
    }

    /**
     * Marker type with no methods; clone copies references to its instances without duplicating
     * them.
     */
    public interface WaterMarkData {

    }

}

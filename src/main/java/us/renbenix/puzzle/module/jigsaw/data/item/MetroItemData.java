/*
 * Describes one tile that carries a background color, an optional icon, a list of text items, and
 * a scale with an x and y offset, on top of the inherited item data. clone builds a new tile field
 * by field and also copies the inherited id, rectangle and borders. equals compares every local
 * field after the inherited check, and hashCode mixes the same six fields into the inherited hash.
 * Scale starts at 1 while the offsets start at 0.
 */
package us.renbenix.puzzle.module.jigsaw.data.item;

import android.graphics.RectF;

import java.util.List;

import us.renbenix.puzzle.module.jigsaw.data.JigsawData;

public class MetroItemData extends JigsawData.JigsawItemData implements Cloneable {
    private int bgColor;
    private IconItemData iconItemData;
    /**
     * Starts at 1.0f rather than 0, so a fresh tile's hash term for scale is floatToIntBits(1.0f),
     * which is 1065353216.
     */
    private float scale = 1.0f;
    private float translateX;
    private float translateY;
    private List<TextItemData> textDataList;

    public int getBgColor() {
        return bgColor;
    }

    public IconItemData getIconItemData() {
        return iconItemData;
    }

    public float getScale() {
        return scale;
    }

    public List<TextItemData> getTextDataList() {
        return textDataList;
    }

    public float getTranslateX() {
        return translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setIconItemData(IconItemData iconItemData) {
        this.iconItemData = iconItemData;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setTextDataList(List<TextItemData> textDataList) {
        this.textDataList = textDataList;
    }

    public void setTranslateX(float translateX) {
        this.translateX = translateX;
    }

    public void setTranslateY(float translateY) {
        this.translateY = translateY;
    }

    /**
     * Copies values, but the text list and the icon object are shared by reference, so changing
     * either through the copy changes the original too; only the RectF is made new.
     */
    @Override
    public MetroItemData clone() {
        MetroItemData metroItemData = new MetroItemData();
        metroItemData.setBgColor(this.bgColor);
        metroItemData.setTextDataList(this.textDataList);
        metroItemData.setIconItemData(this.iconItemData);
        metroItemData.setScale(this.scale);
        metroItemData.setTranslateX(this.translateX);
        metroItemData.setTranslateY(this.translateY);
        metroItemData.setId(this.getId());
        // A null rectangle stays null in the copy; otherwise its four edges go into a fresh RectF,
        // so moving one tile leaves the other in place.
        if (this.getRectF() != null) {
            RectF rectF = new RectF();
            rectF.left = this.getRectF().left;
            rectF.top = this.getRectF().top;
            rectF.bottom = this.getRectF().bottom;
            rectF.right = this.getRectF().right;
            metroItemData.setRectF(rectF);
        }
        metroItemData.setLeftBorder(this.isLeftBorder());
        metroItemData.setRightBorder(this.isRightBorder());
        metroItemData.setTopBorder(this.isTopBorder());
        metroItemData.setBottomBorder(this.isBottomBorder());
        return metroItemData;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        if (!super.equals(o))
            return false;

        MetroItemData that = (MetroItemData) o;

        if (bgColor != that.bgColor)
            return false;
        if (Float.compare(that.scale, scale) != 0)
            return false;
        if (Float.compare(that.translateX, translateX) != 0)
            return false;
        if (Float.compare(that.translateY, translateY) != 0)
            return false;
        if (iconItemData != null ? !iconItemData.equals(that.iconItemData) : that.iconItemData != null)
            return false;
        // List equality compares elements in order, so the same text items in a different order
        // make two tiles unequal.
        return !(textDataList != null ? !textDataList.equals(that.textDataList) : that.textDataList != null);

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (iconItemData != null ? iconItemData.hashCode() : 0);
        result = 31 * result + (textDataList != null ? textDataList.hashCode() : 0);
        result = 31 * result + bgColor;
        // -0.0f compares equal to +0.0f here, so both add 0, while equals tells them apart with
        // Float.compare; unequal tiles may share a hash, but equal ones never differ.
        result = 31 * result + (scale != +0.0f ? Float.floatToIntBits(scale) : 0);
        result = 31 * result + (translateX != +0.0f ? Float.floatToIntBits(translateX) : 0);
        result = 31 * result + (translateY != +0.0f ? Float.floatToIntBits(translateY) : 0);
        return result;
    }
}

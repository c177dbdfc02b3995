/*
 * Describes one text block inside a layout: its content, a row value, a size rate, color, gravity,
 * a click flag, an optional background photo string, a Font and a justify flag, on top of the
 * inherited item data. clone copies all nine fields plus the inherited id, rectangle and borders,
 * sharing only the Font object and immutable Strings. equals compares each of the nine fields
 * after the inherited check, and hashCode mixes the same nine into the inherited hash.
 */
package us.renbenix.puzzle.module.jigsaw.data.item;

import android.graphics.RectF;

import us.renbenix.fonts.data.Font;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData;

public class TextItemData extends JigsawData.JigsawItemData implements Cloneable {
    private String content;
    private int row;
    /**
     * Compared with Float.compare, so -0.0f and +0.0f differ in equals, yet both add 0 to the
     * hash.
     */
    private float sizeRate;
    private int textColor;
    private boolean click;
    private int gravity;
    private String backGroundPhoto;
    private Font font;
    private boolean textJustify;

    public String getContent() {
        return content;
    }

    public int getRow() {
        return row;
    }

    public float getSizeRate() {
        return sizeRate;
    }

    public int getTextColor() {
        return textColor;
    }

    public boolean isClick() {
        return click;
    }

    public int getGravity() {
        return gravity;
    }

    public String getBackGroundPhoto() {
        return backGroundPhoto;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void setSizeRate(float sizeRate) {
        this.sizeRate = sizeRate;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setClick(boolean click) {
        this.click = click;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setBackGroundPhoto(String backGroundPhoto) {
        this.backGroundPhoto = backGroundPhoto;
    }

    public void setTextJustify(boolean textJustify) {
        this.textJustify = textJustify;
    }

    public boolean isTextJustify() {
        return textJustify;
    }

    /**
     * The rectangle is copied through the RectF copy constructor or stays null; the Font is the
     * same object in both blocks, so changing it through either one affects both.
     */
    @Override
    public TextItemData clone() {
        TextItemData textItemData = new TextItemData();
        textItemData.setClick(this.isClick());
        textItemData.setContent(this.getContent());
        textItemData.setFont(this.getFont());
        textItemData.setGravity(this.getGravity());
        textItemData.setRow(this.getRow());
        textItemData.setSizeRate(this.getSizeRate());
        textItemData.setTextColor(this.getTextColor());
        textItemData.setRectF(this.getRectF() == null ? null : new RectF(this.getRectF()));
        textItemData.setTextJustify(this.isTextJustify());
        textItemData.setBackGroundPhoto(this.getBackGroundPhoto());
        textItemData.setId(this.getId());
        textItemData.setLeftBorder(this.isLeftBorder());
        textItemData.setRightBorder(this.isRightBorder());
        textItemData.setTopBorder(this.isTopBorder());
        textItemData.setBottomBorder(this.isBottomBorder());
        return textItemData;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        if (!super.equals(o))
            return false;

        TextItemData that = (TextItemData) o;

        // Primitive fields are compared first and the reference fields last, with a null on both
        // sides counting as equal.
        if (row != that.row)
            return false;
        if (Float.compare(that.sizeRate, sizeRate) != 0)
            return false;
        if (textColor != that.textColor)
            return false;
        if (gravity != that.gravity)
            return false;
        if (click != that.click)
            return false;
        if (textJustify != that.textJustify)
            return false;
        if (font != null ? !font.equals(that.font) : that.font != null)
            return false;
        if (content != null ? !content.equals(that.content) : that.content != null)
            return false;
        return !(backGroundPhoto != null ? !backGroundPhoto.equals(that.backGroundPhoto) : that.backGroundPhoto != null);

    }

    @Override
    public int hashCode() {
        // Starts with the inherited hash and folds in each field with factor 31; booleans add 1 or
        // 0 and a null reference adds 0. For example, a block with click true and every other
        // local field zero or null gives 31 to the ninth times the inherited hash, plus 31
        // squared.
        int result = super.hashCode();
        result = 31 * result + (font != null ? font.hashCode() : 0);
        result = 31 * result + (content != null ? content.hashCode() : 0);
        result = 31 * result + row;
        result = 31 * result + (sizeRate != +0.0f ? Float.floatToIntBits(sizeRate) : 0);
        result = 31 * result + textColor;
        result = 31 * result + gravity;
        result = 31 * result + (click ? 1 : 0);
        result = 31 * result + (backGroundPhoto != null ? backGroundPhoto.hashCode() : 0);
        result = 31 * result + (textJustify ? 1 : 0);
        return result;
    }
}

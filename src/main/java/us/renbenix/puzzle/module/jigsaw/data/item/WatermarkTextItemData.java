/*
 * Describes a text watermark: the text with its size, color, opacity, font name and alignment
 * string, its rotation angle, zoom and x and y offset, and integer direction, line and column
 * spacing. Unlike the layout items, it implements the watermark interface instead of extending
 * item data, so it carries no id, rectangle or borders. clone, equals and hashCode each cover all
 * thirteen fields, and the copy shares only immutable Strings with the original. textOpacity
 * starts at 1 while every other number starts at 0.
 */
package us.renbenix.puzzle.module.jigsaw.data.item;

import us.renbenix.puzzle.module.jigsaw.data.JigsawData;

public class WatermarkTextItemData implements JigsawData.WaterMarkData {
    private float angle;
    private float zoom;
    private float textSize;
    private float translateX;
    private float translateY;
    private int textColor;
    private String text;
    private String fontAlign;
    private String fontName;

    private int direction;
    private int lineSpace;
    private int columnSpace;
    /**
     * For a fresh watermark its hash term is floatToIntBits(1), which is 1065353216, while the
     * zero-valued floats add nothing, so two fresh instances have equal hashes and compare equal.
     */
    private float textOpacity = 1;

    public float getTextOpacity() {
        return textOpacity;
    }

    public void setTextOpacity(float textOpacity) {
        this.textOpacity = textOpacity;
    }

    public String getFontAlign() {
        return fontAlign;
    }

    public int getColumnSpace() {
        return columnSpace;
    }

    public int getDirection() {
        return direction;
    }

    public String getFontName() {
        return fontName;
    }

    public int getLineSpace() {
        return lineSpace;
    }

    public String getText() {
        return text;
    }

    public float getAngle() {
        return angle;
    }

    public float getTextSize() {
        return textSize;
    }

    public float getTranslateX() {
        return translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public float getZoom() {
        return zoom;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTranslateX(float translateX) {
        this.translateX = translateX;
    }

    public void setTranslateY(float translateY) {
        this.translateY = translateY;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public void setFontAlign(String fontAlign) {
        this.fontAlign = fontAlign;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setColumnSpace(int columnSpace) {
        this.columnSpace = columnSpace;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setLineSpace(int lineSpace) {
        this.lineSpace = lineSpace;
    }

    /**
     * Copies through getters and setters in an order unlike the declaration; a new field has to be
     * added here, to equals and to hashCode, or copies stop matching their source.
     */
    @Override
    public WatermarkTextItemData clone() {
        WatermarkTextItemData watermarkTextItemData = new WatermarkTextItemData();
        watermarkTextItemData.setZoom(this.getZoom());
        watermarkTextItemData.setAngle(this.getAngle());
        watermarkTextItemData.setTranslateX(this.getTranslateX());
        watermarkTextItemData.setTranslateY(this.getTranslateY());
        watermarkTextItemData.setText(this.getText());
        watermarkTextItemData.setTextSize(this.getTextSize());
        watermarkTextItemData.setTextColor(this.getTextColor());
        watermarkTextItemData.setTextOpacity(this.getTextOpacity());
        watermarkTextItemData.setFontName(this.getFontName());
        watermarkTextItemData.setFontAlign(this.getFontAlign());
        watermarkTextItemData.setDirection(this.getDirection());
        watermarkTextItemData.setLineSpace(this.getLineSpace());
        watermarkTextItemData.setColumnSpace(this.getColumnSpace());
        return watermarkTextItemData;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        WatermarkTextItemData that = (WatermarkTextItemData) o;

        // Floats go through Float.compare, so NaN matches NaN and -0.0f differs from +0.0f; the
        // hash maps both zeros to 0, which keeps equal objects hashing alike.
        if (Float.compare(that.angle, angle) != 0)
            return false;
        if (Float.compare(that.zoom, zoom) != 0)
            return false;
        if (Float.compare(that.textSize, textSize) != 0)
            return false;
        if (Float.compare(that.translateX, translateX) != 0)
            return false;
        if (Float.compare(that.translateY, translateY) != 0)
            return false;
        if (textColor != that.textColor)
            return false;
        if (Float.compare(that.textOpacity, textOpacity) != 0)
            return false;
        if (columnSpace != that.columnSpace)
            return false;
        if (lineSpace != that.lineSpace)
            return false;
        if (direction != that.direction)
            return false;
        // String fields count as equal when both are null or both are equal strings; a null and an
        // empty string do not match.
        if (text != null ? !text.equals(that.text) : that.text != null)
            return false;
        if (fontName != null ? !fontName.equals(that.fontName) : that.fontName != null)
            return false;
        return !(fontAlign != null ? !fontAlign.equals(that.fontAlign) : that.fontAlign != null);

    }

    @Override
    public int hashCode() {
        // Each float adds floatToIntBits of itself, with 0 for either zero, and each later field
        // is folded in with factor 31. For example, angle 90f with textOpacity 1 and everything
        // else zero or null gives floatToIntBits(90f) times 31 to the twelfth, plus 1065353216
        // times 31 to the fifth, wrapped to an int.
        int result = (angle != +0.0f ? Float.floatToIntBits(angle) : 0);
        result = 31 * result + (zoom != +0.0f ? Float.floatToIntBits(zoom) : 0);
        result = 31 * result + (textSize != +0.0f ? Float.floatToIntBits(textSize) : 0);
        result = 31 * result + (translateX != +0.0f ? Float.floatToIntBits(translateX) : 0);
        result = 31 * result + (translateY != +0.0f ? Float.floatToIntBits(translateY) : 0);
        result = 31 * result + textColor;
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (textOpacity != +0.0f ? Float.floatToIntBits(textOpacity) : 0);
        result = 31 * result + (fontName != null ? fontName.hashCode() : 0);
        result = 31 * result + columnSpace;
        result = 31 * result + lineSpace;
        result = 31 * result + direction;
        result = 31 * result + (fontAlign != null ? fontAlign.hashCode() : 0);
        return result;
    }
}

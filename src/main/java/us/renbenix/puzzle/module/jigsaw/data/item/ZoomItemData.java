package us.renbenix.puzzle.module.jigsaw.data.item;

/**
 * A free text that floats over the table (JigsawZoomTextView). Text size is a fraction of the
 * table's diagonal, translation a fraction of its width and height, rotation in degrees.
 */
public class ZoomItemData {

    private String text;
    private float textSize;
    private float translateX;
    private float translateY;
    private float rotate;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getTranslateX() {
        return translateX;
    }

    public void setTranslateX(float translateX) {
        this.translateX = translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public void setTranslateY(float translateY) {
        this.translateY = translateY;
    }

    public float getRotate() {
        return rotate;
    }
}

/*
 * Describes a shape watermark by a path string, a rotation angle, a zoom, a maximum length and an
 * x and y offset. It implements the watermark interface rather than extending the item data, so it
 * has no inherited id, rectangle or borders. Its equals and hashCode therefore start from its own
 * fields alone. clone, equals and hashCode each cover all six fields.
 */
package us.renbenix.puzzle.module.jigsaw.data.item;

import us.renbenix.puzzle.module.jigsaw.data.JigsawData;

public class ShapeItemData implements JigsawData.WaterMarkData {

    private String path;
    private float angle;
    private float zoom;
    private float maxLength;
    private float translateX;
    private float translateY;

    public String getPath() {
        return path;
    }

    public float getAngle() {
        return angle;
    }

    public float getZoom() {
        return zoom;
    }

    public float getMaxLength() {
        return maxLength;
    }

    public float getTranslateX() {
        return translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public void setMaxLength(float maxLength) {
        this.maxLength = maxLength;
    }

    public void setTranslateX(float translateX) {
        this.translateX = translateX;
    }

    public void setTranslateY(float translateY) {
        this.translateY = translateY;
    }

    /**
     * Builds a new object through the setters instead of Object.clone; all fields are floats or a
     * String, so the copy shares nothing that can change.
     */
    @Override
    public ShapeItemData clone() {
        ShapeItemData shapeItemData = new ShapeItemData();
        shapeItemData.setZoom(this.getZoom());
        shapeItemData.setAngle(this.getAngle());
        shapeItemData.setPath(this.getPath());
        shapeItemData.setMaxLength(this.getMaxLength());
        shapeItemData.setTranslateX(this.getTranslateX());
        shapeItemData.setTranslateY(this.getTranslateY());
        return shapeItemData;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        ShapeItemData that = (ShapeItemData) o;

        // Float.compare treats NaN as equal to itself and -0.0f as different from +0.0f, unlike
        // ==.
        if (Float.compare(that.angle, angle) != 0)
            return false;
        if (Float.compare(that.zoom, zoom) != 0)
            return false;
        if (Float.compare(that.maxLength, maxLength) != 0)
            return false;
        if (Float.compare(that.translateX, translateX) != 0)
            return false;
        if (Float.compare(that.translateY, translateY) != 0)
            return false;
        return !(path != null ? !path.equals(that.path) : that.path != null);

    }

    @Override
    public int hashCode() {
        // Starts from the path hash, or 0 for a null path, then folds in each float with factor
        // 31; a zero float adds nothing beyond the multiply, so a shape whose path hashes to h and
        // whose floats are all zero hashes to h times 31 to the fifth, wrapped to an int.
        int result = path != null ? path.hashCode() : 0;
        result = 31 * result + (angle != +0.0f ? Float.floatToIntBits(angle) : 0);
        result = 31 * result + (zoom != +0.0f ? Float.floatToIntBits(zoom) : 0);
        result = 31 * result + (maxLength != +0.0f ? Float.floatToIntBits(maxLength) : 0);
        result = 31 * result + (translateX != +0.0f ? Float.floatToIntBits(translateX) : 0);
        result = 31 * result + (translateY != +0.0f ? Float.floatToIntBits(translateY) : 0);
        return result;
    }
}

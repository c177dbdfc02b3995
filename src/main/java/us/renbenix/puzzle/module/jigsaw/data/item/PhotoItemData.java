/*
 * Describes one photo cell: a display Matrix, a source Uri, an optional mask path and filter name,
 * mirror and turn flags, a small flag and an integer opacity that starts at 100. getPhotoItemData
 * builds a cell from a Gson JSON element, clone copies a cell, and equals and hashCode extend the
 * inherited comparison. The Matrix and Uri are transient, so Gson and Java serialization skip them
 * and they must be set again on a rebuilt cell. The JSON factory gives each cell a new identity
 * Matrix but leaves the Uri null.
 */
package us.renbenix.puzzle.module.jigsaw.data.item;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;

import com.google.gson.JsonElement;

import us.renbenix.puzzle.module.jigsaw.data.JigsawData;

public class PhotoItemData extends JigsawData.JigsawItemData {
    private transient Matrix matrix;
    private transient Uri uri;
    private String maskPath;
    private String filter;
    private boolean mirror;
    private boolean turn;
    private boolean isSmall;
    private int opacity = 100;

    public boolean isSmall() {
        return isSmall;
    }

    public void setSmall(boolean isSmall) {
        this.isSmall = isSmall;
    }

    public int getOpacity() {
        return opacity;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public Uri getUri() {
        return uri;
    }

    public String getMaskPath() {
        return maskPath;
    }

    public String getFilter() {
        return filter;
    }

    public boolean isMirror() {
        return mirror;
    }

    public boolean isTurn() {
        return turn;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setMaskPath(String maskPath) {
        this.maskPath = maskPath;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setTurn(boolean turn) {
        this.turn = turn;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    /**
     * Protected, so only this package and subclasses can call it. The rectangle gets its own copy
     * through the RectF copy constructor, but the Matrix is the same object, so transforming the
     * copy's matrix also moves the original photo.
     */
    @Override
    protected PhotoItemData clone() {
        PhotoItemData photoItemData = new PhotoItemData();
        if (this.getRectF() != null) {
            photoItemData.setRectF(new RectF(this.getRectF()));
        }
        photoItemData.setId(this.getId());
        photoItemData.setMatrix(this.matrix);
        photoItemData.setUri(this.uri);
        photoItemData.setMaskPath(this.maskPath);
        photoItemData.setFilter(this.filter);
        photoItemData.setMirror(this.mirror);
        photoItemData.setTurn(this.turn);
        photoItemData.setLeftBorder(this.isLeftBorder());
        photoItemData.setRightBorder(this.isRightBorder());
        photoItemData.setTopBorder(this.isTopBorder());
        photoItemData.setBottomBorder(this.isBottomBorder());
        photoItemData.setSmall(isSmall);
        photoItemData.setOpacity(this.opacity);
        return photoItemData;
    }

    /**
     * Expects a JSON object with boolean mirror and turn keys and a rectF object holding left,
     * top, right and bottom numbers; if any of these is absent, the chained call on the missing
     * element throws NullPointerException, and a non-object element makes getAsJsonObject throw
     * IllegalStateException. filter and maskPath are read only when present. Fields not read here,
     * such as opacity and the small flag, keep 100 and false, and uri stays null.
     */
    public static PhotoItemData getPhotoItemData(JsonElement jsonElement) {
        PhotoItemData photoItemData = new PhotoItemData();
        if (jsonElement.getAsJsonObject().get("filter") != null) {
            photoItemData.setFilter(jsonElement.getAsJsonObject().get("filter").getAsString());
        }
        if (jsonElement.getAsJsonObject().get("maskPath") != null) {
            photoItemData.setMaskPath(jsonElement.getAsJsonObject().get("maskPath").getAsString());
        }
        photoItemData.setMirror(jsonElement.getAsJsonObject().get("mirror").getAsBoolean());
        photoItemData.setTurn(jsonElement.getAsJsonObject().get("turn").getAsBoolean());
        // An identity Matrix, since the transient matrix never comes from JSON.
        photoItemData.setMatrix(new Matrix());
        JsonElement rectFJE = jsonElement.getAsJsonObject().get("rectF");
        RectF rectF = new RectF();
        rectF.left = rectFJE.getAsJsonObject().get("left").getAsFloat();
        rectF.top = rectFJE.getAsJsonObject().get("top").getAsFloat();
        rectF.right = rectFJE.getAsJsonObject().get("right").getAsFloat();
        rectF.bottom = rectFJE.getAsJsonObject().get("bottom").getAsFloat();
        photoItemData.setRectF(rectF);
        return photoItemData;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        if (!super.equals(o))
            return false;

        PhotoItemData that = (PhotoItemData) o;

        // Primitive fields are checked first, so a mismatch there returns before any call to
        // equals on matrix, uri, mask or filter.
        if (opacity != that.opacity)
            return false;
        if (mirror != that.mirror || turn != that.turn)
            return false;
        if (matrix != null ? !matrix.equals(that.matrix) : that.matrix != null)
            return false;
        if (uri != null ? !uri.equals(that.uri) : that.uri != null)
            return false;
        if (maskPath != null ? !maskPath.equals(that.maskPath) : that.maskPath != null)
            return false;
        return !(filter != null ? !filter.equals(that.filter) : that.filter != null);

    }

    @Override
    public int hashCode() {
        // Mixes in matrix, uri, mask path, filter and opacity; equal cells agree on all of these,
        // so their hashes match.
        int result = super.hashCode();
        result = 31 * result + (matrix != null ? matrix.hashCode() : 0);
        result = 31 * result + (uri != null ? uri.hashCode() : 0);
        result = 31 * result + (maskPath != null ? maskPath.hashCode() : 0);
        result = 31 * result + (filter != null ? filter.hashCode() : 0);
        result = 31 * result + opacity;
        return result;
    }
}

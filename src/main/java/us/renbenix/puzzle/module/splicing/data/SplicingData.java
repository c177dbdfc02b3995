/*
 * Mutable holder for one photo to be spliced: its URI, its original pixel size, and a preview size
 * and an output size for each of vertical and horizontal splicing. SpicingDataMaker fills every
 * field; DefaultSplicingTable reads the URI and the preview sizes of the active mode.
 */
package us.renbenix.puzzle.module.splicing.data;

public class SplicingData {
    /**
     * Vertical-mode preview height, scaled from the photo's aspect ratio at the preview width
     * shared by all entries.
     */
    private int preHeight;
    /**
     * Vertical-mode preview width, the same for every entry of one list.
     */
    private int preWidth;
    /**
     * Vertical-mode output height, scaled like preHeight but at the output width.
     */
    private int splicingHeight;
    /**
     * Vertical-mode output width, at least 720 unless the widest photo is narrower.
     */
    private int splicingWidth;
    private int horizontalPreHeight;//水平模式下预览图的高度
    private int horizontalPreWidth;//水平模式下预览图的宽度
    private int horizontalSplicingHeight;//水平模式下拼接大图的高度
    private int horizontalSplicingWidth;//水平模式下拼接大图的宽度
    private int photoHeight;//图片原始高度
    private int photoWidth;//图片原始宽度
    private String uri;

    public int getPreHeight() {
        return preHeight;
    }

    public int getPreWidth() {
        return preWidth;
    }

    public int getSplicingHeight() {
        return splicingHeight;
    }

    public int getSplicingWidth() {
        return splicingWidth;
    }

    public String getUri() {
        return uri;
    }

    public void setPreHeight(int preHeight) {
        this.preHeight = preHeight;
    }

    public void setPreWidth(int preWidth) {
        this.preWidth = preWidth;
    }

    public void setSplicingHeight(int splicingHeight) {
        this.splicingHeight = splicingHeight;
    }

    public void setSplicingWidth(int splicingWidth) {
        this.splicingWidth = splicingWidth;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getHorizontalPreHeight() {
        return horizontalPreHeight;
    }

    public int getHorizontalPreWidth() {
        return horizontalPreWidth;
    }

    public void setHorizontalPreHeight(int horizontalPreHeight) {
        this.horizontalPreHeight = horizontalPreHeight;
    }

    public void setHorizontalPreWidth(int horizontalPreWidth) {
        this.horizontalPreWidth = horizontalPreWidth;
    }

    public int getHorizontalSplicingHeight() {
        return horizontalSplicingHeight;
    }

    public int getHorizontalSplicingWidth() {
        return horizontalSplicingWidth;
    }

    public void setHorizontalSplicingHeight(int horizontalSplicingHeight) {
        this.horizontalSplicingHeight = horizontalSplicingHeight;
    }

    public void setHorizontalSplicingWidth(int horizontalSplicingWidth) {
        this.horizontalSplicingWidth = horizontalSplicingWidth;
    }

    public int getPhotoHeight() {
        return photoHeight;
    }

    public int getPhotoWidth() {
        return photoWidth;
    }

    public void setPhotoHeight(int photoHeight) {
        this.photoHeight = photoHeight;
    }

    public void setPhotoWidth(int photoWidth) {
        this.photoWidth = photoWidth;
    }
}

/*
 * Holds a text template description as plain strings: top-level canvas values (background, width,
 * height, photo count, icon) plus a list of item entries, each with frame, text, font, colour,
 * alignment, row count, size, icon and type strings. Nothing is parsed when values are set.
 * Numeric text stays a string until a caller converts it with one of the two static helpers:
 * getRectF for a frame, getTextSize for a size.
 */
package us.renbenix.puzzle.module.jigsaw.data.text;

import android.graphics.RectF;

import java.util.List;

public class TextJsonData {

    /**
     * One entry of the item list. Every property is a raw string with a matching getter and
     * setter. No field is checked or defaulted, so a value that was never set reads back as null.
     */
    public static class TextJsonItemData {
        private String Frame;
        private String ItemType;
        private String Text;
        private String FontFamily;
        private String TextColor;
        private String HorAlign;
        private String VerAlign;
        private String RowCount;
        private String Size;
        private String IconColor;
        private String IcoPath;
        private String DataType;

        public String getFrame() {
            return Frame;
        }

        public String getItemType() {
            return ItemType;
        }

        public String getText() {
            return Text;
        }

        public String getFontFamily() {
            return FontFamily;
        }

        public String getTextColor() {
            return TextColor;
        }

        public String getHorAlign() {
            return HorAlign;
        }

        public String getVerAlign() {
            return VerAlign;
        }

        public String getRowCount() {
            return RowCount;
        }

        public String getSize() {
            return Size;
        }

        public void setFrame(String frame) {
            Frame = frame;
        }

        public void setItemType(String itemType) {
            ItemType = itemType;
        }

        public void setText(String text) {
            Text = text;
        }

        public void setFontFamily(String fontFamily) {
            FontFamily = fontFamily;
        }

        public void setTextColor(String textColor) {
            TextColor = textColor;
        }

        public void setHorAlign(String horAlign) {
            HorAlign = horAlign;
        }

        public void setVerAlign(String verAlign) {
            VerAlign = verAlign;
        }

        public void setRowCount(String rowCount) {
            RowCount = rowCount;
        }

        public void setSize(String size) {
            Size = size;
        }

        public String getIconColor() {
            return IconColor;
        }

        public void setIconColor(String iconColor) {
            IconColor = iconColor;
        }

        public String getIcoPath() {
            return IcoPath;
        }

        public void setIcoPath(String icoPath) {
            IcoPath = icoPath;
        }

        public String getDataType() {
            return DataType;
        }

        public void setDataType(String dataType) {
            DataType = dataType;
        }
    }

    private String Background;
    private String Width;
    private String Height;
    private String PhotoCount;
    private String Icon;
    /**
     * Null until setItems is called; getItems returns this same list reference rather than a copy.
     */
    private List<TextJsonItemData> Items;

    public String getBackground() {
        return Background;
    }

    public String getWidth() {
        return Width;
    }

    public String getHeight() {
        return Height;
    }

    public String getPhotoCount() {
        return PhotoCount;
    }

    public List<TextJsonItemData> getItems() {
        return Items;
    }

    public void setBackground(String background) {
        Background = background;
    }

    public void setWidth(String width) {
        Width = width;
    }

    public void setHeight(String height) {
        Height = height;
    }

    public void setPhotoCount(String photoCount) {
        PhotoCount = photoCount;
    }

    public void setItems(List<TextJsonItemData> items) {
        Items = items;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    /**
     * Reads the frame as "x,y,width,height" and turns the last two parts into edges, so
     * "10,20,30,40" gives left 10, top 20, right 40, bottom 60. Fewer than four parts throws
     * ArrayIndexOutOfBoundsException, a non-numeric part throws NumberFormatException, and a null
     * frame fails on split. Parts after the fourth are ignored.
     */
    public static RectF getRectF(String frame) {
        String[] rectArray = frame.split(",");
        RectF rectF = new RectF();
        rectF.left = Float.parseFloat(rectArray[0]);
        rectF.top = Float.parseFloat(rectArray[1]);
        rectF.right = rectF.left + Float.parseFloat(rectArray[2]);
        rectF.bottom = rectF.top + Float.parseFloat(rectArray[3]);
        return rectF;
    }

    /**
     * Parses an integer and divides it by 1000, so "24" returns 0.024. A decimal string such as
     * "12.5" makes Integer.parseInt throw NumberFormatException.
     */
    public static float getTextSize(String txtSize) {
        int size = Integer.parseInt(txtSize);
        return size / 1000f;
    }
}

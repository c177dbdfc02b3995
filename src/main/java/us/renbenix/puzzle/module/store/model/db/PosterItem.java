/*
 * PosterItem is a plain data holder for one poster element: almost every attribute, including flip
 * flags, alignment, spacing and sizes, is kept as a String, and only posterId is an int.
 * PosterItemsDao copies each field to and from a TEXT column of the poster_item table, and it
 * reads and writes the row key through the id inherited from AbstractDbBean. equals, hashCode and
 * toString all cover the same set of declared fields, so the three stay consistent with each
 * other.
 */
package us.renbenix.puzzle.module.store.model.db;

public class PosterItem extends AbstractDbBean {

	/**
	 * Each String field below stays null until it is set; null is written to the database as-is
	 * and is treated as a legal value by equals and hashCode.
	 */
	private String dataType;
	private String withShape;
	/**
	 * The flip flags are Strings rather than booleans because they are stored in TEXT columns and
	 * read back with Cursor.getString.
	 */
	private String isHorFlip;
	private String isVerFlip;
	private String filter;
	private String itemType;
	private String frame;
	/**
	 * Maps to the column named ico_path, not icon_path, in both insert/update and parsePosterItem.
	 */
	private String iconPath;
	private String iconColor;
	private String horAlign;
	private String verAlign;
	private String fontFamily;
	private String text;
	private String rowCount;
	private String textColor;
	/**
	 * posterId is the only numeric field and defaults to 0 until set; it goes into the INTEGER
	 * column poster_id.
	 */
	private int posterId;
	/**
	 * These four fields start with a capital letter, so their setters assign them without this.
	 * because the parameter names differ in case.
	 */
	private String TextOrientation;
	private String LineSpacing;
	private String CharSpacing;
	private String FontSize;

	public int getPosterId() {
		return posterId;
	}

	public void setPosterId(int posterId) {
		this.posterId = posterId;
	}

	public String getWithShape() {
		return withShape;
	}

	public void setWithShape(String withShape) {
		this.withShape = withShape;
	}

	public String getIsHorFlip() {
		return isHorFlip;
	}

	public void setIsHorFlip(String isHorFlip) {
		this.isHorFlip = isHorFlip;
	}

	public String getIsVerFlip() {
		return isVerFlip;
	}

	public void setIsVerFlip(String isVerFlip) {
		this.isVerFlip = isVerFlip;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getFrame() {
		return frame;
	}

	public void setFrame(String frame) {
		this.frame = frame;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public String getIconColor() {
		return iconColor;
	}

	public void setIconColor(String iconColor) {
		this.iconColor = iconColor;
	}

	public String getHorAlign() {
		return horAlign;
	}

	public void setHorAlign(String horAlign) {
		this.horAlign = horAlign;
	}

	public String getVerAlign() {
		return verAlign;
	}

	public void setVerAlign(String verAlign) {
		this.verAlign = verAlign;
	}

	public String getFontFamily() {
		return fontFamily;
	}

	public void setFontFamily(String fontFamily) {
		this.fontFamily = fontFamily;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	public String getRowCount() {
		return rowCount;
	}

	public void setRowCount(String rowCount) {
		this.rowCount = rowCount;
	}

	public String getTextOrientation() {
		return TextOrientation;
	}

	public void setTextOrientation(String textOrientation) {
		TextOrientation = textOrientation;
	}

	public String getLineSpacing() {
		return LineSpacing;
	}

	public void setLineSpacing(String lineSpacing) {
		LineSpacing = lineSpacing;
	}

	public String getCharSpacing() {
		return CharSpacing;
	}

	public void setCharSpacing(String charSpacing) {
		CharSpacing = charSpacing;
	}

	public String getFontSize() {
		return FontSize;
	}

	public void setFontSize(String fontSize) {
		FontSize = fontSize;
	}

	/**
	 * Uses getClass rather than instanceof, so a subclass instance never equals a PosterItem.
	 * posterId is compared first as the cheapest check, then every String field in a null-safe
	 * way. The inherited row id is not compared, so two rows with different _id but identical
	 * content are equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		PosterItem that = (PosterItem) o;

		if (posterId != that.posterId)
			return false;
		if (withShape != null ? !withShape.equals(that.withShape)
				: that.withShape != null)
			return false;
		if (isHorFlip != null ? !isHorFlip.equals(that.isHorFlip)
				: that.isHorFlip != null)
			return false;
		if (isVerFlip != null ? !isVerFlip.equals(that.isVerFlip)
				: that.isVerFlip != null)
			return false;
		if (filter != null ? !filter.equals(that.filter) : that.filter != null)
			return false;
		if (itemType != null ? !itemType.equals(that.itemType)
				: that.itemType != null)
			return false;
		if (dataType != null ? !dataType.equals(that.dataType)
				: that.dataType != null)
			return false;
		if (frame != null ? !frame.equals(that.frame) : that.frame != null)
			return false;
		if (iconPath != null ? !iconPath.equals(that.iconPath)
				: that.iconPath != null)
			return false;
		if (iconColor != null ? !iconColor.equals(that.iconColor)
				: that.iconColor != null)
			return false;
		if (horAlign != null ? !horAlign.equals(that.horAlign)
				: that.horAlign != null)
			return false;
		if (verAlign != null ? !verAlign.equals(that.verAlign)
				: that.verAlign != null)
			return false;
		if (fontFamily != null ? !fontFamily.equals(that.fontFamily)
				: that.fontFamily != null)
			return false;
		if (text != null ? !text.equals(that.text) : that.text != null)
			return false;
		if (textColor != null ? !textColor.equals(that.textColor)
				: that.textColor != null)
			return false;
		if (rowCount != null ? !rowCount.equals(that.rowCount)
				: that.rowCount != null)
			return false;
		if (TextOrientation != null ? !TextOrientation
				.equals(that.TextOrientation) : that.TextOrientation != null)
			return false;
		if (LineSpacing != null ? !LineSpacing.equals(that.LineSpacing)
				: that.LineSpacing != null)
			return false;
		if (CharSpacing != null ? !CharSpacing.equals(that.CharSpacing)
				: that.CharSpacing != null)
			return false;
		return FontSize != null ? FontSize.equals(that.FontSize)
				: that.FontSize == null;
	}

	/**
	 * Starts from posterId and folds in each field with the 31-multiplier scheme, with null
	 * counting as 0; int overflow simply wraps. Example: posterId 1 and withShape "a" (hash 97)
	 * give 31*1+97 = 128 after the second step, and each remaining null field then only multiplies
	 * by 31. Because it uses exactly the fields equals compares, equal items always hash alike.
	 */
	@Override
	public int hashCode() {
		int result = posterId;
		result = 31 * result + (withShape != null ? withShape.hashCode() : 0);
		result = 31 * result + (isHorFlip != null ? isHorFlip.hashCode() : 0);
		result = 31 * result + (isVerFlip != null ? isVerFlip.hashCode() : 0);
		result = 31 * result + (filter != null ? filter.hashCode() : 0);
		result = 31 * result + (itemType != null ? itemType.hashCode() : 0);
		result = 31 * result + (dataType != null ? dataType.hashCode() : 0);
		result = 31 * result + (frame != null ? frame.hashCode() : 0);
		result = 31 * result + (iconPath != null ? iconPath.hashCode() : 0);
		result = 31 * result + (iconColor != null ? iconColor.hashCode() : 0);
		result = 31 * result + (horAlign != null ? horAlign.hashCode() : 0);
		result = 31 * result + (verAlign != null ? verAlign.hashCode() : 0);
		result = 31 * result + (fontFamily != null ? fontFamily.hashCode() : 0);
		result = 31 * result + (text != null ? text.hashCode() : 0);
		result = 31 * result + (textColor != null ? textColor.hashCode() : 0);
		result = 31 * result + (rowCount != null ? rowCount.hashCode() : 0);
		result = 31 * result
				+ (TextOrientation != null ? TextOrientation.hashCode() : 0);
		result = 31 * result
				+ (LineSpacing != null ? LineSpacing.hashCode() : 0);
		result = 31 * result
				+ (CharSpacing != null ? CharSpacing.hashCode() : 0);
		result = 31 * result + (FontSize != null ? FontSize.hashCode() : 0);
		return result;
	}

	/**
	 * String fields are wrapped in single quotes and a null prints as 'null'; posterId is unquoted
	 * and the inherited id is not shown.
	 */
	@Override
	public String toString() {
		return "PosterItem{" + "posterId=" + posterId + ", withShape='"
				+ withShape + '\'' + ", isHorFlip='" + isHorFlip + '\''
				+ ", isVerFlip='" + isVerFlip + '\'' + ", filter='" + filter
				+ '\'' + ", itemType='" + itemType + '\'' + ", dataType='"
				+ dataType + '\'' + ", frame='" + frame + '\'' + ", iconPath='"
				+ iconPath + '\'' + ", iconColor='" + iconColor + '\''
				+ ", horAlign='" + horAlign + '\'' + ", verAlign='" + verAlign
				+ '\'' + ", fontFamily='" + fontFamily + '\'' + ", text='"
				+ text + '\'' + ", textColor='" + textColor + '\''
				+ ", rowCount='" + rowCount + '\'' + ", TextOrientation='"
				+ TextOrientation + '\'' + ", LineSpacing='" + LineSpacing
				+ '\'' + ", CharSpacing='" + CharSpacing + '\'' + ", FontSize='"
				+ FontSize + '\'' + '}';
	}
}

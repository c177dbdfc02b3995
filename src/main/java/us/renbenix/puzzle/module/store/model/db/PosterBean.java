/*
 * Holds one poster template as it is read from or written to the store database. Every size and
 * count is kept as a string, and items carries its layout entries. equals, hashCode and toString
 * all cover the same nine fields declared here. The id set through setId is not among them, so two
 * beans loaded from different rows with the same content compare equal.
 */
package us.renbenix.puzzle.module.store.model.db;

import java.util.List;

public class PosterBean extends AbstractDbBean {

    private String name; // 模板名
    private String icon; // 模板缩略图
    /**
     * Kept as text; PosterBeanDao writes them through ContentValues strings and reads them with
     * getString.
     */
    private String width; // 模板宽
    private String height; // 模板高
    private String typeName; // 所属类型
    private String groupName; // 所属分组
    /**
     * Copied to PosterCard, where VariableListMap parses it with Integer.parseInt, so it must hold
     * a decimal integer when variants are merged.
     */
    private String photoCount; // 需要照片数量
    private String background; // 模板背景
    /**
     * PosterBeanDao neither writes nor reads this field, so the beans it returns leave it null.
     */
    private List<PosterItem> items;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(String photoCount) {
        this.photoCount = photoCount;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public List<PosterItem> getItems() {
        return items;
    }

    public void setItems(List<PosterItem> items) {
        this.items = items;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // PosterBean, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        PosterBean that = (PosterBean) o;

        // Each field check treats two nulls as equal and a null against a non-null as different.
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (icon != null ? !icon.equals(that.icon) : that.icon != null) return false;
        if (width != null ? !width.equals(that.width) : that.width != null) return false;
        if (height != null ? !height.equals(that.height) : that.height != null) return false;
        if (typeName != null ? !typeName.equals(that.typeName) : that.typeName != null)
            return false;
        if (groupName != null ? !groupName.equals(that.groupName) : that.groupName != null)
            return false;
        if (photoCount != null ? !photoCount.equals(that.photoCount) : that.photoCount != null)
            return false;
        if (background != null ? !background.equals(that.background) : that.background != null)
            return false;
        // The negated ternary returns true only when both item lists are null or equal by
        // List.equals, which compares them element by element in order.
        return !(items != null ? !items.equals(that.items) : that.items != null);
    }

    @Override
    public int hashCode() {
        // Starts from name's hash and folds in each later field with the multiplier 31, counting a
        // null field as 0. It uses the same fields as equals, so equal beans hash alike.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (icon != null ? icon.hashCode() : 0);
        result = 31 * result + (width != null ? width.hashCode() : 0);
        result = 31 * result + (height != null ? height.hashCode() : 0);
        result = 31 * result + (typeName != null ? typeName.hashCode() : 0);
        result = 31 * result + (groupName != null ? groupName.hashCode() : 0);
        result = 31 * result + (photoCount != null ? photoCount.hashCode() : 0);
        result = 31 * result + (background != null ? background.hashCode() : 0);
        result = 31 * result + (items != null ? items.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PosterBean{" +
                "name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                ", typeName='" + typeName + '\'' +
                ", groupName='" + groupName + '\'' +
                ", photoCount='" + photoCount + '\'' +
                ", background='" + background + '\'' +
                ", items=" + items +
                '}';
    }
}

/*
 * Holds the shared descriptive data of a store card, persisted through AbstractDbBean: type,
 * title, icon path, size, group and photo count, all kept as strings. Two cards are equal only
 * when they are of exactly the same class and share name and icon; every other field is ignored.
 * History-card removal in the adapter relies on this equality.
 */
package us.renbenix.puzzle.module.store.model;

import us.renbenix.puzzle.module.store.model.db.AbstractDbBean;

/**
 * Description : 主要类型卡片组元素
 */
public abstract class AbstractCard extends AbstractDbBean {

    // 所属类型名称
    private String typeName;

    // 卡片标题名称
    private String name;

    // 卡片所用的icon地址
    private String icon;

    // 卡片宽度
    private String width;

    // 卡片高度
    private String height;

    // 组名称
    private String groupName;

    // 卡片对应的照片数量
    private String photoCount;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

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

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Kept as text, but VariableCard parses it with Integer.parseInt, so there it must hold a
     * decimal integer.
     */
    public String getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(String photoCount) {
        this.photoCount = photoCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass instead of instanceof means a PosterCard never equals a VariableCard,
        // even with the same name and icon.
        if (o == null || getClass() != o.getClass()) return false;

        AbstractCard that = (AbstractCard) o;

        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        return !(icon != null ? !icon.equals(that.icon) : that.icon != null);

    }

    @Override
    public int hashCode() {
        // Hashes the same two fields as equals, counting null as 0. A card with both name and icon
        // null hashes to 31*0+0 = 0.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (icon != null ? icon.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AbstractCard{");
        sb.append("name='").append(name).append('\'');
        sb.append(", icon='").append(icon).append('\'');
        sb.append('}');
        return sb.toString();
    }
}

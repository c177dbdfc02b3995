/*
 * Top-level collection of card groups with a name and icon; PosterPagerAdapter turns each group in
 * items into one page. items is protected so subclasses can fill it directly. Equality and hashing
 * use only the exact class, name and icon, so two libraries holding different groups can still be
 * equal.
 */
package us.renbenix.puzzle.module.store.model;

import java.util.List;

/**
 * Description : 抽象卡片库
 */
public abstract class AbstractCardLib<E extends AbstractCardGroup> {

    // 库名称
    private String name;

    // 库图标
    private String icon;

    // 卡片集合
    protected List<E> items;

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

    /**
     * May return null; PosterPagerAdapter treats null and empty alike, as zero pages.
     */
    public List<E> getItems() {
        return items;
    }

    public void setItems(List<E> items) {
        this.items = items;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AbstractCardLib that = (AbstractCardLib) o;

        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        return !(icon != null ? !icon.equals(that.icon) : that.icon != null);

    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (icon != null ? icon.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AbstractCardLib{");
        sb.append("name='").append(name).append('\'');
        sb.append(", icon='").append(icon).append('\'');
        sb.append('}');
        return sb.toString();
    }
}

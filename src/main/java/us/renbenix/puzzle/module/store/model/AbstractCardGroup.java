/*
 * Describes one group of store cards: a name and icon, the list currently shown, and optional
 * alternative lists stored in maps under int keys, with itemKey holding the chosen key. When
 * switching, PosterCardAdapter replaces items with another value of maps, so items is expected to
 * be one of those same list objects. Groups compare and hash by exact class, name and icon only,
 * as cards do.
 */
package us.renbenix.puzzle.module.store.model;

import android.util.SparseArray;

import java.util.List;

import us.renbenix.puzzle.module.store.model.db.AbstractDbBean;

/**
 * Description : 抽象卡片组
 */
public abstract class AbstractCardGroup<E extends AbstractCard> extends AbstractDbBean {

    // 组名称
    private String name;

    // 相关组图标
    private String icon;

    // 二级索引
    private int itemKey;

    // 卡片组
    private List<E> items;

    // 指定卡片位的卡片组合
    private SparseArray<List<E>> maps;

    public int getItemKey() {
        return itemKey;
    }

    public void setItemKey(int itemKey) {
        this.itemKey = itemKey;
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

    public List<E> getItems() {
        return items;
    }

    /**
     * The reference is stored as given, and PosterCardAdapter removes deleted cards from this list
     * in place.
     */
    public void setItems(List<E> items) {
        this.items = items;
    }

    public SparseArray<List<E>> getMaps() {
        return maps;
    }

    /**
     * May stay null; the adapter checks for null before switching or deleting through it.
     */
    public void setMaps(SparseArray<List<E>> maps) {
        this.maps = maps;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AbstractCardGroup that = (AbstractCardGroup) o;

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
        final StringBuilder sb = new StringBuilder("AbstractCardGroup{");
        sb.append("name='").append(name).append('\'');
        sb.append(", icon='").append(icon).append('\'');
        sb.append('}');
        return sb.toString();
    }
}

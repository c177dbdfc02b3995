/*
 * Adds an optional icon string to the inherited item data and extends equals and hashCode so the
 * icon takes part in both.
 */
package us.renbenix.puzzle.module.jigsaw.data.item;

import us.renbenix.puzzle.module.jigsaw.data.JigsawData;

public class IconItemData extends JigsawData.JigsawItemData {

    private String icon;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        if (!super.equals(o))
            return false;

        IconItemData that = (IconItemData) o;

        // Reads as "both null, or equal": a null icon matches only another null icon.
        return !(icon != null ? !icon.equals(that.icon) : that.icon != null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // A null icon adds 0, so the result is then just 31 times the inherited hash.
        result = 31 * result + (icon != null ? icon.hashCode() : 0);
        return result;
    }
}

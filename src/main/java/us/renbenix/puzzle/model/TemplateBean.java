/*
 * Plain data holder for a template's name, icon and template value, with equality based on those
 * values.
 */
package us.renbenix.puzzle.model;

public class TemplateBean {

    private String name;

    private String icon;

    private String template;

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

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TemplateBean that = (TemplateBean) o;

        // Each field is compared null-safely: two nulls count as equal, and a null against a
        // non-null differs.
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (icon != null ? !icon.equals(that.icon) : that.icon != null) return false;
        // The same null-safe test, negated, so the result is true only when template also matches.
        return !(template != null ? !template.equals(that.template) : that.template != null);

    }

    @Override
    public int hashCode() {
        // The three field hashes are combined with the multiplier 31, using 0 for a null field, so
        // equal beans give equal hashes.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (icon != null ? icon.hashCode() : 0);
        result = 31 * result + (template != null ? template.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "TemplateBean{" +
                "name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", template='" + template + '\'' +
                '}';
    }
}

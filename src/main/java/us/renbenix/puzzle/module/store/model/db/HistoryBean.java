/*
 * Holds one saved template row as strings: name, thumbnail address, size, group, needed photo
 * count and the template body as JSON. The row id lives in the AbstractDbBean base.
 */
package us.renbenix.puzzle.module.store.model.db;

/**
 * One row of the history_bean table (see HistoryDBHelper). content holds the JigsawData as JSON.
 */
public class HistoryBean extends AbstractDbBean {

    private String name; // 模板名
    private String icon; // 缩略图地址
    /**
     * Width and height stay strings, as stored, so a caller parses them before doing any
     * arithmetic with them.
     */
    private String width; // 模板宽
    private String height; // 模板高
    private String groupName; // 所属分组
    /**
     * The photo count is also a string and needs parsing before it is compared or counted.
     */
    private String photoCount; // 需要照片数量
    private String content; // 模板内容(json)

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

    public String getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(String photoCount) {
        this.photoCount = photoCount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

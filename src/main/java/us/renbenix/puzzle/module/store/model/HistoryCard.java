package us.renbenix.puzzle.module.store.model;

/**
 * Description : 历史卡片, one saved collage of the history_bean table. The icon is a full file://
 * uri and content is the JigsawData as JSON.
 */
public class HistoryCard extends AbstractCard {

    // history_bean 中的 _id
    private int dbId;

    // JigsawData json
    private String content;

    public int getDbId() {
        return dbId;
    }

    public void setDbId(int dbId) {
        this.dbId = dbId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

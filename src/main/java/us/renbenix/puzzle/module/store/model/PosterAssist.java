/*
 * Adds to StoreAssist two plain fields for the poster store screen. One says whether history is in
 * delete mode; the other holds the group selected at start.
 */
package us.renbenix.puzzle.module.store.model;

/**
 * 海报商店页面状态: 历史删除模式和起始页
 */
public class PosterAssist extends StoreAssist {

    // 历史页是否处于删除状态
    private boolean historyDelete;

    // 起始选中的分组
    private int position;

    public boolean isHistoryDelete() {
        return historyDelete;
    }

    public void setHistoryDelete(boolean historyDelete) {
        this.historyDelete = historyDelete;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}

package us.renbenix.puzzle.module.store.model.db;

/**
 * Base of the database beans and cards: holds the row id (_id).
 */
public abstract class AbstractDbBean {

    // 数据库行id
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}

/*
 * Generic create, read, update and delete contract keyed by integer id.
 */
package us.renbenix.puzzle.module.edit.model.db;

import java.util.List;

public interface IDBDao<T> {
    int insert(T t);
    void delete(int id);
    void update(T t);
    T query(int id);
    List<T> queryAll();
}

/*
 * Basic create, read, update and delete contract for rows keyed by an integer id.
 */
package us.renbenix.puzzle.module.store.model.db;

import java.util.List;

public interface IDBDao<T> {

    public int insert(final T t);

    public void delete(final int id);

    public void update(final T t);

    public T query(final int id);

    public List<T> queryAll();
}

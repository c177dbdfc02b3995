/*
 * Contract for a view that renders one data object of type T.
 */
package us.renbenix.puzzle.module.jigsaw.tableview;

/**
 * 拼图作品View 界面
 */
public interface JigsawTableView<T> {

    public void showTableView(T data);

}

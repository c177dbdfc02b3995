package us.renbenix.puzzle.module.store.model;

/**
 * Description : 包含配置商店各个页面的数据
 */
public class StoreAssist {
}

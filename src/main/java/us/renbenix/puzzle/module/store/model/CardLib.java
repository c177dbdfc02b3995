package us.renbenix.puzzle.module.store.model;

/**
 * Description : 对象卡片库
 */
public class CardLib extends AbstractCardLib<AbstractCardGroup>{
}

package us.renbenix.puzzle.module.store.model;

/**
 * Description : 海报组
 */
public class PosterGroup extends AbstractCardGroup{
}

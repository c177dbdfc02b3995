/*
 * Contract for resizing jigsaw items by an inner or outer spacing, each given as a rate applied to
 * a size.
 */
package us.renbenix.puzzle.module.jigsaw.frame;

public interface Frame {
    /**
     * @param changeRate 改变的比率
     * @param size 初始化的大小
     */
    void setInSideRate(float changeRate, float size);
    void setOutSideRate(float changeRate, float size);
    void setInitInSideRate(float changeRate, float size);
    void setInitOutSideRate(float changeRate, float size);
}

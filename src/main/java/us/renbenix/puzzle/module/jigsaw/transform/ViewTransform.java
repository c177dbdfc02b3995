/*
 * Contract for three argument-less view transforms: rotate, turn and mirror.
 */
package us.renbenix.puzzle.module.jigsaw.transform;

public interface ViewTransform {
    /**
     * 旋转
     */
    void rotate();

    /**
     * 翻转
     */
    void turn();

    /**
     * 镜像
     */
    void mirror();
}

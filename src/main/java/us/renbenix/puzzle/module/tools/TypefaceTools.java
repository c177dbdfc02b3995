package us.renbenix.puzzle.module.tools;

/**
 * 字体工具类
 */
public class TypefaceTools {
}

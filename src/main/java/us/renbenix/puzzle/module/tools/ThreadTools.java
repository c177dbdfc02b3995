/*
 * Waits on an object's monitor until notified; the caller must already hold that object's lock,
 * and an interrupt is only logged before returning.
 */
package us.renbenix.puzzle.module.tools;

import us.renbenix.common.log.L;

/**
 * @Description 将线程有关的静态工具方法都集中在本类里
 */
public class ThreadTools {

    public static String TAG = "ThreadTools";

    /**
     * obj是Object而不是Class, 因为java的静态代码同步是调到了Class来实现的, 即MyClass.class
     *
     * @param obj 需要等待的对象
     */
    public static void waitWithoutInterrupt(Object obj) {
        try {
            obj.wait();
        } catch (InterruptedException ex) {
            L.w(TAG, "unexpected interrupt: " + obj);
        }
    }

}

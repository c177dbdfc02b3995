/*
 * Times named intervals with a static map from key to a wall-clock start time in milliseconds.
 * start records the time; end removes the entry and returns the elapsed milliseconds, or 0 when
 * there is no start or the result falls outside zero to one hour. All map access is synchronized
 * on the map, so different threads can start and end keys.
 */
package us.renbenix.puzzle.tools;

import java.util.HashMap;
import java.util.Map;

public class LaunchStatic {

    public static final String KEY_APP_LAUNCH = "app_launch_time";
    public static final String KEY_MAIN_LAUNCH = "main_launch_time";
    //60分钟
    private static final long MAX_TIME = 60 * 60 * 1000;
    private static final Map<String, Long> LAUNCH_TIME_MAP = new HashMap<String, Long>();

    public static void start(String key){
        Long time = System.currentTimeMillis();
        synchronized (LAUNCH_TIME_MAP) {
            LAUNCH_TIME_MAP.put(key,time);
        }
    }

    /**
     * Discards a pending start without measuring, so a later end for this key returns 0.
     */
    public static void remove(String key) {
        synchronized (LAUNCH_TIME_MAP) {
            LAUNCH_TIME_MAP.remove(key);
        }
    }

    /**
     * Each start can be consumed only once, so a second end returns 0. Example: an end 90 minutes
     * after start computes 5,400,000 ms, which exceeds 3,600,000, so it returns 0. A wall clock
     * moved backwards gives a negative difference, which also returns 0.
     */
    public static long end(String key) {
        long time = 0;
        Long startTime;
        synchronized (LAUNCH_TIME_MAP) {
            startTime = LAUNCH_TIME_MAP.remove(key);
        }
        if (startTime == null) {
            return time;
        }

        time = System.currentTimeMillis() - startTime;
        synchronized (LAUNCH_TIME_MAP) {
            if (time < 0 || time > MAX_TIME) {
                time = 0;
            }
        }
        return time;
    }

}

/*
 * A string-keyed bag of arbitrary values, passed into onCreateView and handed back as a module
 * result.
 */
package us.renbenix.puzzle.appbase.module;

import java.util.HashMap;
import java.util.Map;

public class Bundle {
    private Map<String, Object> mDataMap = new HashMap<String, Object>();

    public void put(String key, Object object) {
        mDataMap.put(key, object);
    }

    public <T> T get(String key) {
        T object = null;
        if (mDataMap.containsKey(key)) {
            // Unchecked cast: a wrong type shows up as a ClassCastException where the caller
            // assigns it. A missing key yields null.
            object = (T) mDataMap.get(key);
        }
        return object;
    }

}

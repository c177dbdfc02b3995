/*
 * Adds no members; it only passes the key name and type on to AbsScheme.
 */
package us.renbenix.camerasdk.core.params.sheme;

/**
 * @brief getCurrValue通过keyName获取,重载即可
 */
public abstract class AbsKeyScheme<T> extends AbsScheme<T> {

    public AbsKeyScheme(String keyName, Type type) {
        super(keyName, type);
    }
}

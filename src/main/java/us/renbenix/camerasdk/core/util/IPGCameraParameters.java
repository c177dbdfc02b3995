package us.renbenix.camerasdk.core.util;

/**
 * String access to a camera's parameters, key by key.
 */
public interface IPGCameraParameters {

    String get(String key);

    void set(String key, String value);
}

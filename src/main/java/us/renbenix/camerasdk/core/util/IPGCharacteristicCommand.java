package us.renbenix.camerasdk.core.util;

import us.renbenix.camerasdk.core.PGCameraCharacteristics;

/**
 * Works out the value of one characteristics key when it is asked for.
 */
public interface IPGCharacteristicCommand {

    <T> T getValue(PGCameraCharacteristics.Key<T> key);
}

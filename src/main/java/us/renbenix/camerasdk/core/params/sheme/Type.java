package us.renbenix.camerasdk.core.params.sheme;

/**
 * The parameter a scheme stands for.
 */
public enum Type {
    SHARPNESS,
    ISO
}

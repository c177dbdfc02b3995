/*
 * Groups candidate schemes per setting: each list holds alternative ways to find the same
 * setting's range under different parameter keys, in the order they are added.
 */
package us.renbenix.camerasdk.core.params.sheme;

import java.util.LinkedList;

/**
 * Only static methods; each call builds a new list of new scheme objects, so analysed state is not
 * shared between calls.
 */
public abstract class ShemeFactory {

    public static LinkedList<AbsScheme<String>> getSharpness() {
        LinkedList<AbsScheme<String>> schemeList = new LinkedList<AbsScheme<String>>();

        // sharpness-max : 180, sharpness-min : 0,
        schemeList.add(new SchemeMaxMin("sharpness",
                    "sharpness-max", "sharpness-min", Type.SHARPNESS));
        // max-sharpness =60
        schemeList.add(new SchemeMaxMin("sharpness",
                    "max-sharpness", "min-sharpness", Type.SHARPNESS));
        // max-sharpness =60
        schemeList.add(new SchemeMaxMin("sharpness",
                    "sharpness-step", "max-sharpness", "min-sharpness", Type.SHARPNESS));
        // Unlike the entries above, this reads only max-sharpness and lists integers from 0
        // instead of float steps.
        schemeList.add(new SchemeMax("sharpness", "max-sharpness", Type.SHARPNESS));

        return schemeList;
    }

    public static LinkedList<AbsScheme<String>> getISO() {
        LinkedList<AbsScheme<String>> schemeList = new LinkedList<AbsScheme<String>>();

        // mot-picture-iso支持 mot-picture-iso-values=100,200
        schemeList.add(new SchemeVauleArray("mot-picture-iso",
                "mot-picture-iso-values", ",", Type.ISO));
        schemeList.add(new SchemeVauleArray("nv-picture-iso",
                "nv-picture-iso-values", ",", Type.ISO));
        // iso支持iso-min,iso-max
        schemeList.add(new SchemeMaxMin("iso",
                "iso-max", "iso-min", Type.ISO));
        // These last three all write "iso" but read their candidate lists from different keys.
        schemeList.add(new SchemeVauleArray("iso", "iso-values", ",", Type.ISO));
        schemeList.add(new SchemeVauleArray("iso", "iso-speed-values", ",", Type.ISO));
        schemeList.add(new SchemeVauleArray("iso", "iso-mode-values", ",", Type.ISO));
        return schemeList;
    }
}

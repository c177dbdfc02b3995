/*
 * Stand-in for the svg-android SVG that ShapeMark uses: a parsed, tinted picture. Written from its
 * caller; the parsing and drawing are done by AndroidSVG (com.caverock:androidsvg-aar) in
 * SVGParser.
 */
package com.larvalabs.svgandroid;

import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;

public class SVG {

    private final Picture mPicture;

    SVG(Picture picture) {
        mPicture = picture;
    }

    /**
     * A drawable whose intrinsic size is the picture's size.
     */
    public PictureDrawable createPictureDrawable() {
        return new PictureDrawable(mPicture);
    }
}

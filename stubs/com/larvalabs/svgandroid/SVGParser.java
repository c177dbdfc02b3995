/*
 * Stand-in for the svg-android SVGParser call that ShapeMark makes: parses an SVG with AndroidSVG
 * (com.caverock:androidsvg-aar), draws it at the document size times scale and paints every shape
 * in the given colour, keeping its coverage (alpha).
 */
package com.larvalabs.svgandroid;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;

import com.caverock.androidsvg.SVGParseException;

import java.io.InputStream;

public class SVGParser {

    public static SVG getSVGFromInputStream(InputStream is, int color, float scale) throws SVGParseException {
        com.caverock.androidsvg.SVG document = com.caverock.androidsvg.SVG.getFromInputStream(is);
        float width = document.getDocumentWidth();
        float height = document.getDocumentHeight();
        RectF viewBox = document.getDocumentViewBox();
        if (width <= 0 || height <= 0) {
            if (viewBox == null) {
                throw new IllegalArgumentException("SVG has neither width/height nor viewBox");
            }
            width = viewBox.width();
            height = viewBox.height();
        } else if (viewBox == null) {
            // Without a viewBox AndroidSVG draws at document units; this makes it scale to the picture.
            document.setDocumentViewBox(0, 0, width, height);
        }
        int pictureWidth = Math.max(1, Math.round(width * scale));
        int pictureHeight = Math.max(1, Math.round(height * scale));
        Picture shape = document.renderToPicture(pictureWidth, pictureHeight);

        Picture tinted = new Picture();
        Canvas canvas = tinted.beginRecording(pictureWidth, pictureHeight);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        canvas.saveLayer(0, 0, pictureWidth, pictureHeight, paint);
        canvas.drawPicture(shape);
        canvas.restore();
        tinted.endRecording();
        return new SVG(tinted);
    }
}

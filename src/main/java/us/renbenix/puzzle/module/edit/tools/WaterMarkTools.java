/*
 * Converts watermarks between WaterMark objects and a JSON form that stores positions and sizes
 * relative to the canvas width and height, and paints the marks onto a bitmap. toJson writes a
 * MARK_ITEMS array with one object per mark, making values relative with UnitTools.unit. fromJson
 * reads that array back through parseJson, which applies UnitTools.invert against the target
 * canvas size and rebuilds each TEXT, IMAGE or SHAPE mark. makeWaterMark chains fromJson with
 * drawing each mark, in list order, onto the bitmap's own canvas.
 */
package us.renbenix.puzzle.module.edit.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

import us.renbenix.common.log.L;
import us.renbenix.puzzle.appbase.tools.UnitTools;
import us.renbenix.puzzle.module.edit.model.BaseMark;
import us.renbenix.puzzle.module.edit.model.ImageMark;
import us.renbenix.puzzle.module.edit.model.MarkConstant;
import us.renbenix.puzzle.module.edit.model.ShapeMark;
import us.renbenix.puzzle.module.edit.model.TextMark;
import us.renbenix.puzzle.module.edit.model.WaterMark;

/**
 * Water Mark Tools
 * <p/>
 * Transform to Json string
 * make a image with json string
 */
public class WaterMarkTools {

    /**
     * Convert Json String to WaterMark
     *
     * @param json   from
     * @param width  canvas width
     * @param height canvas height
     * @return WaterMark
     */
    public static WaterMark fromJson(String json, int width, int height) {
        WaterMark mark = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // MARK_ITEMS is serialized again and passed to parseJson as a string, which parses it
            // once more. A missing key or malformed JSON at this level is caught, so the method
            // returns null instead of throwing.
            JSONArray markItemsJson = jsonObject.getJSONArray("MARK_ITEMS");
            LinkedList<BaseMark> markArray = parseJson(markItemsJson.toString(), width, height);
            mark = new WaterMark();
            mark.setMarkArray(markArray);
        } catch (Exception e) {
            L.e("WaterMark", e.getMessage());
            mark = null;
        }

        return mark;
    }

    /**
     * Builds marks in array order. Any exception, such as a required key that is missing or of the
     * wrong type, ends the loop, and the marks added before it are still returned; if the first
     * item fails, the list comes back empty. Items whose MARK_TYPE is not TEXT, IMAGE or SHAPE
     * (matched ignoring case) are skipped.
     */
    private static LinkedList<BaseMark> parseJson(String json, int width, int height) {
        LinkedList<BaseMark> markArray = new LinkedList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                // These common keys are read before the type check, so every item must carry them
                // whatever its type.
                String mark_type = item.getString("MARK_TYPE");
                String mark_shadow = item.getString("MARK_SHADOW");
                double mark_alpha = item.getDouble("MARK_ALPHA");
                double mark_angle = item.getDouble("MARK_ANGLE");
                double mark_zoom_ratio = item.getDouble("MARK_ZOOM_RATIO");
                double mark_x_ratio = item.getDouble("MARK_X_RATIO");
                double mark_y_ratio = item.getDouble("MARK_Y_RATIO");
                double mark_wh_ratio = item.getDouble("MARK_WH_RATIO");
                if (mark_type.equalsIgnoreCase("TEXT")) {
                    String font_name = item.getString("MARK_FONT_NAME");
                    String font_align = item.getString("MARK_FONT_ALIGN");
                    int font_color = item.getInt("MARK_FONT_COLOR");
                    double font_size_ratio = item.getDouble("MARK_FONT_SIZE_RATIO");
                    String font_content = item.getString("MARK_FONT_CONTENT");
                    int font_direction = item.getInt("MARK_FONT_DIRECTION");
                    double font_ls_ratio = item.getDouble("MARK_FONT_LS_RATIO");
                    double font_cs_ratio = item.getDouble("MARK_FONT_CS_RATIO");

                    TextMark textMark = new TextMark();
                    textMark.setShadow(MarkConstant.parseShadow(mark_shadow));
                    textMark.setAlpha((float) mark_alpha);
                    textMark.setFontName(font_name);
                    textMark.setFontAlign(font_align);
                    textMark.setTextColor(font_color);
                    // toJson stores font size, line spacing and column spacing with the zoom
                    // factor already multiplied in, so they are restored from width alone and no
                    // zoom is applied to text.
                    textMark.setFontSize((float) UnitTools.invert(font_size_ratio, width));
                    textMark.setContent(font_content);
                    textMark.setDirection(font_direction);
                    textMark.setLineSpace((int) UnitTools.invert(font_ls_ratio, width));
                    textMark.setColumnSpace((int) UnitTools.invert(font_cs_ratio, width));
                    // commit comes before getWidth and getHeight are read below; the offsets
                    // subtract half the committed width and height from the restored x and y
                    // positions.
                    textMark.commit();

                    //do move steps
                    float moveX = (float) (UnitTools.invert(mark_x_ratio, width) -  textMark.getWidth() / 2f);
                    float moveY = (float) (UnitTools.invert(mark_y_ratio, height) - textMark.getHeight() / 2f);
                    // Text is rotated before it is moved, whereas the image branch moves, then
                    // rotates, then zooms.
                    textMark.postAngle((float) mark_angle);
                    textMark.translate(moveX, moveY);

                    markArray.add(textMark);
                } else if (mark_type.equalsIgnoreCase("IMAGE")) {
                    String image_path = item.getString("MARK_IMAGE_PATH");
                    ImageMark imageMark = new ImageMark();
                    imageMark.setAlpha((float) mark_alpha);
                    imageMark.setShadow(MarkConstant.parseShadow(mark_shadow));
                    imageMark.setPath(image_path);
                    imageMark.commit();
                    //do move steps
                    float moveX = (float) (UnitTools.invert(mark_x_ratio, width) - imageMark.getWidth() / 2f);
                    float moveY = (float) (UnitTools.invert(mark_y_ratio, height) - imageMark.getHeight() / 2f);
                    imageMark.translate(moveX, moveY);
                    imageMark.postAngle((float) mark_angle);
                    // The stored zoom ratio is turned back into a zoom factor against the canvas
                    // width.
                    imageMark.postZoomFactor((float) UnitTools.invert(mark_zoom_ratio, width));
                    markArray.add(imageMark);
                } else if (mark_type.equalsIgnoreCase("SHAPE")) {
                    int shape_color = item.getInt("MARK_SHAPE_COLOR");
                    String shape_path = item.getString("MARK_SHAPE_PATH");
                    ShapeMark shapeMark = new ShapeMark();
                    shapeMark.setAlpha((float) mark_alpha);
                    shapeMark.setShadow(MarkConstant.parseShadow(mark_shadow));
                    shapeMark.setColor(shape_color);
                    shapeMark.setPath(shape_path);
                    shapeMark.commit();
                    // Keeps the committed shape's aspect ratio while its width becomes canvas
                    // width times the zoom ratio: a shape committed at 100x50, on a 1000 px wide
                    // canvas with ratio 0.2, becomes 200x100.
                    float ratio = (float) (shapeMark.getHeight() / (double) shapeMark.getWidth());
                    shapeMark.setWidth((float) (width * mark_zoom_ratio));
                    shapeMark.setHeight(shapeMark.getWidth() * ratio);
                    // The size is now carried by width and height, so the zoom factor passed is 1.
                    shapeMark.postZoomFactor(1f);

                    shapeMark.postAngle((float) mark_angle);
                    //do move steps
                    float moveX = (float) (UnitTools.invert(mark_x_ratio, width) - shapeMark.getWidth() / 2f);
                    float moveY = (float) (UnitTools.invert(mark_y_ratio, height) - shapeMark.getHeight() / 2f);
                    shapeMark.translate(moveX, moveY);
                    markArray.add(shapeMark);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            L.e("WaterMark", "Failed extractMarkItems()");
        }
        return markArray;
    }

    /**
     * Convert WaterMark to Json String
     *
     * @param mark   watermark
     * @param width  canvas width
     * @param height canvas height
     * @return json string
     */
    public static String toJson(WaterMark mark, int width, int height) {
        // Stays null if any step throws, including a null mark, so callers get null rather than an
        // exception.
        String json = null;
        try {
            JSONObject markJson = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            LinkedList<BaseMark> markArray = mark.getMarkArray();
            for (int i = 0; i < markArray.size(); i++) {
                JSONObject markItem = new JSONObject();
                BaseMark baseMark = markArray.get(i);
                String mark_type = baseMark.getType();
                // The x and y of getCenterPoint are stored, made relative to width and height
                // respectively, matching the half-size offsets that parseJson subtracts.
                float[] points = baseMark.getCenterPoint();
                markItem.put("MARK_TYPE", baseMark.getType());
                markItem.put("MARK_SHADOW", MarkConstant.invertShadow(baseMark.isShadow()));
                markItem.put("MARK_ALPHA", baseMark.getAlpha());
                markItem.put("MARK_ANGLE", baseMark.getAngle());
                markItem.put("MARK_ZOOM_RATIO", UnitTools.unit(baseMark.getZoomFactor(), width));
                markItem.put("MARK_X_RATIO", UnitTools.unit(points[0], width));
                markItem.put("MARK_Y_RATIO", UnitTools.unit(points[1], height));
                // Canvas aspect ratio as a double, for example 1080 / 1920.0 = 0.5625.
                markItem.put("MARK_WH_RATIO", width / (double) height);
                if (mark_type.equalsIgnoreCase("TEXT")) {
                    TextMark textMark = (TextMark) baseMark;
                    markItem.put("MARK_FONT_NAME", textMark.getFontName());
                    markItem.put("MARK_FONT_ALIGN", textMark.getFontAlign());
                    markItem.put("MARK_FONT_COLOR", textMark.getTextColor());
                    // Zoom is folded into these ratios: a 40 px font at zoom 1.5 on a 1200 px
                    // canvas stores 40 * 1.5 / 1200 = 0.05.
                    markItem.put("MARK_FONT_SIZE_RATIO", textMark.getFontSize() * textMark.getZoomFactor() / width);
                    markItem.put("MARK_FONT_CONTENT", textMark.getContent());
                    markItem.put("MARK_FONT_DIRECTION", textMark.getDirection());
                    markItem.put("MARK_FONT_LS_RATIO", textMark.getLineSpace() * textMark.getZoomFactor() / width);
                    markItem.put("MARK_FONT_CS_RATIO", textMark.getColumnSpace() * textMark.getZoomFactor() / width);
                } else if (mark_type.equalsIgnoreCase("IMAGE")) {
                    ImageMark imageMark = (ImageMark) baseMark;
                    markItem.put("MARK_IMAGE_PATH", imageMark.getPath());
                } else if (mark_type.equalsIgnoreCase("shape")) {
                    ShapeMark shapeMark = (ShapeMark) baseMark;
                    // Overwrites the common MARK_ZOOM_RATIO with the shape's zoomed width, which
                    // parseJson multiplies by the canvas width to set the shape's width.
                    markItem.put("MARK_ZOOM_RATIO", UnitTools.unit(shapeMark.getZoomFactor() * shapeMark.getWidth(), width));
                }

                // Writes at index i, so item order follows the mark list.
                jsonArray.put(i, markItem);
            }
            markJson.put("MARK_ITEMS", jsonArray);
            json = markJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
            L.e("WaterMark", "Error toJson:" + e.getMessage());
        }

        return json;
    }


    /**
     * Make images
     *
     * @param bitmap   From
     * @param jsonRule To
     * @return Bitmap
     */
    public static Bitmap makeWaterMark(Bitmap bitmap, String jsonRule) {
        if (bitmap == null) {
            L.e("WaterMark", "makeWaterMark() bitmap = null");
            return null;
        }

        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        L.d("WaterMark", "makeWaterMark() width=" + width + " height=" + height);

        // Mark positions are resolved against this bitmap's own size. A failed parse or an empty
        // list returns the input bitmap untouched.
        WaterMark waterMark = fromJson(jsonRule, width, height);
        final LinkedList<BaseMark> markList = waterMark == null ? null : waterMark.getMarkArray();
        if (markList == null || markList.size() < 1) {
            L.d("WaterMark", "No watermark info");
            return bitmap;
        }

        // Draws directly into the given bitmap, which must be mutable for Canvas to accept it; the
        // returned bitmap is the same object, with later marks painted over earlier ones.
        final Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < markList.size(); i++) {
            markList.get(i).onDraw(canvas);
        }

        return bitmap;
    }
}

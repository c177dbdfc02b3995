/*
 * Keeps two one-time hint flags for the edit module in a private SharedPreferences file named
 * edit_module. One flag records whether the click-photo hint was shown and the other the
 * drag-photo hint. Each flag has its own static setter and getter, and a flag reads as false until
 * it is first written. Writes use apply, so they return at once and are saved in the background.
 */
package us.renbenix.puzzle.module.edit.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 编辑模块的配置数据
 */
public class EditPreferences {

    private static final String NAME = "edit_module";

    private static final String IS_CLICK_PHOTO_TOAST = "is_click_photo_toast";
    private static final String IS_DRAG_PHOTO_TOAST = "is_drag_photo_toast";
    
    /**
     * 设置是否已经提示过点击照片
     */
    public static void setClickPhotoToast(Context context, boolean isShow) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putBoolean(IS_CLICK_PHOTO_TOAST, isShow);
        editor.apply();
    }
    
    /**
     * 是否已经提示过点击照片
     */
    public static boolean isClickPhotoToast(Context context) {
        return getSharedPreferences(context).getBoolean(IS_CLICK_PHOTO_TOAST, false);
    }
    
    /**
     * 设置是否已经提示过拖动照片
     */
    public static void setDragPhotoToast(Context context, boolean isShow) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putBoolean(IS_DRAG_PHOTO_TOAST, isShow);
        editor.apply();
    }

    /**
     * 是否已经提示过拖动照片
     */
    public static boolean isDragPhotoToast(Context context) {
        return getSharedPreferences(context).getBoolean(IS_DRAG_PHOTO_TOAST, false);
    }

    /**
     * Every accessor opens the same private preferences file by name.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}

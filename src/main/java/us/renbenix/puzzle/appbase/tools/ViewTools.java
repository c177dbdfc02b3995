/*
 * Caches screen metrics in a process-wide singleton and offers view, resource and asset helpers
 * around it. init(Context) must run before any instance getter: it reads the default display once
 * and stores the width, height, density, real height and an estimated diagonal. Later rotations
 * are not seen until init runs again. Before init, the density stays 1, so dpToPixel returns the
 * dp value unchanged, and the resource getters fail on the null context. The static helpers read
 * only from the view, activity or context they are given and need no init.
 */
package us.renbenix.puzzle.appbase.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import us.renbenix.common.log.L;

/**
 * 视图相关操作Tools
 */
public class ViewTools {

    /**
     * Created on the first getInstance call under the class lock, then shared by every caller.
     */
    private static ViewTools sViewTools;

    private int mScreenWidth;
    private int mScreenHeight;

    private float mDensity = 1f;
    private float mScreenSize;

    private Context mContext;
    private DisplayMetrics mDisplayMetrics;
    private DisplayMetrics mRealMetrics;

    public static ViewTools getInstance() {
        synchronized (ViewTools.class) {
            if (sViewTools == null) {
                synchronized (ViewTools.class) {
                    sViewTools = new ViewTools();
                }
            }
        }
        return sViewTools;
    }

    public void init(Context context) {
        mContext = context;
        mDisplayMetrics = new DisplayMetrics();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        // getMetrics fills the area the app may use, which can leave out system decorations such
        // as on-screen navigation keys; the real metrics read below include them.
        display.getMetrics(mDisplayMetrics);

        // Real metrics are read only from API 17 on. On older builds mRealMetrics stays null and
        // getRealHeight falls back to heightPixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //4.2或者4.2以上可以通过DisplayMetrics获取到虚拟按键的高度
            mRealMetrics = new DisplayMetrics();
            display.getRealMetrics(mRealMetrics);
        }

        mScreenWidth = mDisplayMetrics.widthPixels;
        mScreenHeight = mDisplayMetrics.heightPixels;

        mDensity = mDisplayMetrics.density;

        // The diagonal in pixels is divided by pixels per inch, with density times 160 taken as
        // the dpi. Example: 1080 x 1920 at density 3 gives about 2202.9 / 480, roughly 4.59
        // inches.
        double x = Math.pow(mScreenWidth, 2);
        double y = Math.pow(mScreenHeight, 2);
        float z = (float) Math.sqrt(x + y);

        mScreenSize = 1f * (z / (160 * mDensity));
    }

    /**
     * 获取真实的屏幕高度
     */
    public int getRealHeight() {

        if (mRealMetrics != null) {
            return mRealMetrics.heightPixels;
        }

        return getScreenHeight();
    }

    /**
     * 获取屏幕宽度
     */
    public int getScreenWidth() {
        return mScreenWidth;
    }

    /**
     * 获取屏幕高度
     */
    public int getScreenHeight() {
        return mScreenHeight;
    }

    /**
     * 获取屏幕密度
     */
    public float getDensity() {
        return mDensity;
    }

    /**
     * dp 2 px
     */
    public int dpToPixel(float dp) {
        // Rounds to the nearest pixel: at density 2.75, 5 dp is 13.75 and returns 14.
        return Math.round(mDensity * dp);
    }

    /**
     * Reads fresh metrics from the context's default display on every call, so it works without
     * init and follows the current display.
     */
    public static int dpToPixel(Context context, float dp) {

        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(mDisplayMetrics);

        return Math.round(mDisplayMetrics.density * dp);
    }

    /**
     * px to dp
     */
    public int pixelTodp(int pixel) {
        // The division is done in float and then rounded: 100 px at density 3 is 33.33 and returns
        // 33.
        return Math.round(pixel / mDensity);
    }


    /**
     * 获取屏幕尺寸，单位为英寸
     */
    public float getScreenSize() {
        return mScreenSize;
    }

    /**
     * 获取dimension的像素值
     */
    public int getDimensionPixelSize(int id) {
        return mContext.getResources().getDimensionPixelSize(id);
    }

    public DisplayMetrics getDisplayMetrics() {
        return mDisplayMetrics;
    }

    /**
     * 获取颜色
     */
    public int getColor(int id) {
        return mContext.getResources().getColor(id);
    }

    public Drawable getDrawable(int id) {
        return mContext.getResources().getDrawable(id);
    }

    public String getString(int id) {
        return mContext.getResources().getString(id);
    }

    public int getInteger(int id) {
        return mContext.getResources().getInteger(id);
    }

    /**
     * Searches only the app's own package; a name that is not found gives 0.
     */
    public int getIdentifier(String name, String defType) {
        String packageName = mContext.getPackageName();
        return mContext.getResources().getIdentifier(name, defType, packageName);
    }

    public int getStatusBarHeight() {
        /**
         * 获取状态栏高度——方法1
         * */
        int statusBarHeight = 0;
        try {
            // Reads the framework's internal status bar dimension id by reflection and resolves it
            // with the app's resources. Any failure along the way, such as a missing class or
            // field, leaves the result at 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = mContext.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
        }

        return statusBarHeight;
    }


    /**
     * 获取显示窗口的 Rect
     */
    public static final Rect getDisplayFrame(Activity activity) {
        Rect rect = new Rect();
        // The frame is the part of the window that is not covered by system decorations such as
        // the status bar or the soft keyboard.
        activity.getWindow().getDecorView().getRootView().getWindowVisibleDisplayFrame(rect);
        return rect;
    }

    /**
     * 获取状态栏高度
     */
    public static final int getStatusBarHeight(Activity activity) {
        return getStatusBarHeight(activity.getWindow().getDecorView());
    }

    /**
     * 获取状态栏高度
     */
    public static final int getStatusBarHeight(View root) {
        Rect rect = new Rect();
        root.getRootView().getWindowVisibleDisplayFrame(rect);
        // The frame's top edge is used as the status bar height. That holds while the window lies
        // under a visible status bar; otherwise the value can be 0.
        return rect.top;
    }

    public static Rect getGlobalVisibleRect(View view) {//来获取 View 区域的外接矩形
        Rect globalRect = new Rect();
        // The boolean result is dropped, so the returned rect alone does not tell the caller
        // whether any part of the view is visible.
        view.getGlobalVisibleRect(globalRect);
        return globalRect;
    }

    /**
     * 移除 View 的 Parent 关系
     */
    public static void removeViewFromParent(View view) {
        ViewParent parent = view.getParent();
        // Only a ViewGroup parent can remove the view; any other parent, or no parent, leaves the
        // view where it is.
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        } else {
            L.i("ViewTools :removeViewFromParent: not parent");
        }
    }

    /**
     * 获取Assets中的文件输入流
     */
    public InputStream getInputStreamFromAssets(String fileName) {

        InputStream ips = null;
        try {
            // On IOException the error is printed and null is returned, so callers must check for
            // null; the caller owns a returned stream and must close it.
            ips = mContext.getAssets().open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return ips;
    }

    public Context getContext() {
        return mContext;
    }

    @SuppressWarnings("unchecked")
    public static <T> T findViewById(Activity a, int id) {
        // The cast is unchecked, so a wrong T shows up as a ClassCastException where the result is
        // assigned, and an unknown id yields null.
        return (T)a.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T> T findViewById(View v, int id) {
        return (T)v.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static<T> T getChildAt(ViewGroup v, int index) {
        // An index outside the child range yields null instead of throwing.
        return (T)(v.getChildAt(index));
    }
}

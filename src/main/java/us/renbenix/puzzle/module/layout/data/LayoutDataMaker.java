/*
 * Parses a layout template asset on a background task into a shared in-memory cache of JigsawData
 * lists, then hands callers copies filled with photo URIs. init starts LayoutTask, whose
 * loadLayout reads the asset line by line and stores each finished group through putJigsawList.
 * putJigsawList also derives 4:3 and 3:4 variants from each 1:1 group. The getLayoutDataList
 * overloads look a group up by photo count and LayoutType, clone it, and assign URIs to its cells.
 * The metro overloads also put a copy of a MetroItemData into one cell. Until the task has stored
 * a group, lookups for it return null.
 */
package us.renbenix.puzzle.module.layout.data;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.renbenix.common.log.L;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData;
import us.renbenix.puzzle.module.jigsaw.data.item.MetroItemData;
import us.renbenix.puzzle.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.puzzle.module.store.model.StoreManager;

public class LayoutDataMaker {

    private static final int MAX_PHOTO_COUNT = 9;

    /**
     * Eager singleton built when the class loads; every caller shares the one cache through
     * instance().
     */
    private static LayoutDataMaker mLayoutDataMaker = new LayoutDataMaker();

    /**
     * Keys are "<count>,<ratio>", such as "3,11". The background task writes the map while UI
     * callers read it, so it is wrapped as a synchronized map.
     */
    private Map<String, List<JigsawData>> mMap = Collections.synchronizedMap(new HashMap<String, List<JigsawData>>());
    /**
     * Holds the most recently started task; each init call creates and runs a new one.
     */
    private LayoutTask mLoadLayout;

    /**
     * Aspect ratio of the puzzle view; value is the int passed to createLayoutType and returned by
     * getValue.
     */
    public enum LayoutType {
        MODULE_1_1(0), MODULE_4_3(1), MODULE_3_4(2);
        int value;

        LayoutType(int v) {
            value = v;
        }

        /**
         * Cycles 1_1 to 4_3 to 3_4, then back to 1_1.
         */
        public LayoutType next() {
            switch (value) {
            case 0:
                return MODULE_4_3;
            case 1:
                return MODULE_3_4;
            default:
                return MODULE_1_1;
            }
        }

        /**
         * Any value outside 0 to 2 falls back to the 1:1 preview.
         */
        public int getDrawable() {
            switch (value) {
            case 0:
                return R.drawable.preview_1_1;
            case 1:
                return R.drawable.preview_3_4;
            case 2:
                return R.drawable.preview_4_3;
            default:
                return R.drawable.preview_1_1;
            }
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Maps an int back to its LayoutType; unknown values give MODULE_1_1 rather than failing.
     */
    public static LayoutType createLayoutType(int value) {
        switch (value) {
        case 0:
            return LayoutType.MODULE_1_1;
        case 1:
            return LayoutType.MODULE_4_3;
        case 2:
            return LayoutType.MODULE_3_4;
        default:
            return LayoutType.MODULE_1_1;
        }
    }

    /**
     * Runs the template parse off the UI thread; only the first Context passed to execute is used.
     */
    private class LayoutTask extends AsyncTask<Context, Void, Void> {

        @Override
        protected Void doInBackground(Context... contextArray) {
            loadLayout(contextArray[0]);
            return null;
        }

        private void loadLayout(Context context) {

            // Start time for the duration logged in the finally block.
            long begin = System.currentTimeMillis();
            InputStream is = null;

            try {
                // 加载布局.
                is = context.getAssets().open("simpletemplate.txt");
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));

                String line = null;
                // Parser state: the current group header, the list being built for it, the open
                // layout and that layout's cells. Ids are pre-incremented, so the first layout
                // gets id 2 and the first cell in each layout uses item index 2.
                String group = null;
                List<JigsawData> jigsawList = null;
                JigsawData jigsawData = null;
                List<JigsawData.JigsawItemData> jigsawItemDataList = null;
                int jigsawDataId = 1;
                int jigsawItemId = 1;

                while ((line = reader.readLine()) != null) {
                    // Lines that are empty or a single space are ignored.
                    if (!"".equals(line) && !" ".equals(line)) {
                        // A "====" header closes the open layout into the current list and saves
                        // that list under the previous group, unless the list is empty. It then
                        // starts a new list. For "====3,11" the group becomes "3,11".
                        if (line.startsWith("====")) { // 排布组.
                            if (jigsawData != null) { // 保存最新的jigsawData.
                                jigsawData.setJigsawItemDataList(jigsawItemDataList);
                                jigsawList.add(jigsawData);

                                jigsawData = null;
                            }
                            if (jigsawList != null && jigsawList.size() != 0) {
                                putJigsawList(group, jigsawList); // 保存jigsawList.
                            }
                            jigsawList = new ArrayList<JigsawData>();
                            group = line.substring(4, line.length());

                        } else if (line.startsWith("-") || line.startsWith("+")) { // 选择组.
                            // Layout and cell lines are read only for groups ending in "11"; lines
                            // of any other group are skipped.
                            if (group != null && !group.endsWith("11")) { // TODO 目前只支持已11形式存在的数据：1_1 等比,3_4 比例变换,4_3 比例变换.
                                continue;
                            }

                            if (jigsawData != null) { // 保存最新的jigsawData.
                                jigsawData.setJigsawItemDataList(jigsawItemDataList);
                                jigsawList.add(jigsawData);
                            }
                            // A "-" or "+" line opens a new layout and first closes the previous
                            // one into the list. The layout name is the rest of the line after
                            // that first character.
                            jigsawData = new JigsawData();
                            jigsawData.setGroup(line.substring(1));
                            jigsawData.setId(++jigsawDataId);
                            // Cell numbering restarts for each layout.
                            jigsawItemId = 1;

                            jigsawData.setBgColor(JigsawData.getDefaultBgColor());
                            jigsawData.setFrame(true);
                            jigsawData.setScroll(true);
                            jigsawItemDataList = new ArrayList<JigsawData.JigsawItemData>();

                        } else { // 数据组(PhotoItemData).
                            if (group != null && !group.endsWith("11")) { // TODO 目前只支持已11形式存在的数据：1_1 等比,3_4 比例变换,4_3 比例变换.
                                continue;
                            }

                            jigsawItemId++;
                            PhotoItemData photoData = new PhotoItemData();

                            // The cell id combines the layout id and the cell index through
                            // StoreManager.
                            photoData.setId(StoreManager.getJigsawItemId(jigsawDataId, jigsawItemId));
                            RectF rectF = new RectF();
                            photoData.setRectF(rectF);

                            // A cell line holds x, y, width and height in unit coordinates.
                            // "0,0,0.5,1" gives left 0, top 0, right 0.5, bottom 1.
                            String[] rectArray = line.split(",");
                            float[] rs = new float[rectArray.length];

                            for (int i = 0; i < rs.length; i++) {
                                rs[i] = Float.parseFloat(rectArray[i]);
                            }

                            if (group.endsWith("11")) {
                                rectF.left = rs[0];
                                rectF.top = rs[1];
                                rectF.right = rectF.left + rs[2];
                                rectF.bottom = rectF.top + rs[3];

                                // Exact comparisons mark the sides that touch the unit square's
                                // edge. In the example above, the left, top and bottom borders are
                                // set, and right is not.
                                if (rectF.left == 0f) {
                                    photoData.setLeftBorder(true);
                                }
                                if (rectF.right == 1f) {
                                    photoData.setRightBorder(true);
                                }
                                if (rectF.top == 0f) {
                                    photoData.setTopBorder(true);
                                }
                                if (rectF.bottom == 1f) {
                                    photoData.setBottomBorder(true);
                                }

                                // Layouts read from the asset are square, so width and height are
                                // 1.
                                jigsawData.setWidth(1f);
                                jigsawData.setHeight(1f);

                            } else if (group.endsWith("43")) { // 效果实现时， 此处xywh需要重新计算.
                                continue;
                            }

                            jigsawItemDataList.add(photoData);

                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally { // 统计加载耗时.
                long end = System.currentTimeMillis();
                L.i("LayoutDataMaker :loadLayout: time = " + (end - begin));

                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    private LayoutDataMaker() {
    }

    public static LayoutDataMaker instance() {
        return mLayoutDataMaker;
    }

    /**
     * Must run before any lookup, and lookups return null until the matching group has been
     * parsed.
     */
    public void init(Context context) {
        mLoadLayout = new LayoutTask();
        mLoadLayout.execute(context);
    }

    public static int getMaxCount() {
        return MAX_PHOTO_COUNT;
    }

    /**
     * Builds the layouts that have one metro cell at index, then returns the one whose name equals
     * selectGroup, or the first layout when none matches.
     */
    public JigsawData getMetroJigsawData(Collection<Uri> uriList, MetroItemData itemData, int index, LayoutType type, String selectGroup) {
        List<JigsawData> jigsawDataList = getLayoutDataList(uriList, itemData, index, type);// 获取元素图片个数与布局一致.
        if (jigsawDataList != null) {
            JigsawData defaultData = null;
            for (JigsawData jigsawData : jigsawDataList) {
                // selectGroup is compared with the name taken from the layout line without its "-"
                // or "+" prefix.
                if (jigsawData.getGroup().equals(selectGroup)) {
                    defaultData = jigsawData;
                    break;
                }
            }
            if (defaultData == null) {
                defaultData = jigsawDataList.get(0);
            }
            return defaultData;
        } else {
            return null;
        }
    }

    /**
     * Returns the first layout for this photo count, or null when none is cached or the list is
     * empty.
     */
    public JigsawData getJigsawDataWithoutMetroForOnePhoto(Collection<Uri> uriList, LayoutType type) {
        List<JigsawData> jigsawDataList = instance().getLayoutDataList(uriList, type);// 获取元素图片个数与布局一致.
        if (jigsawDataList == null || jigsawDataList.size() == 0) {
            return null;
        } else {
            return jigsawDataList.get(0);
        }

    }

    /**
     * Same selection as getMetroJigsawData, with every cell holding a photo.
     */
    public JigsawData getJigsawDataWithoutMetro(Collection<Uri> uriList, LayoutType type, String selectGroup) {
        List<JigsawData> jigsawDataList = instance().getLayoutDataList(uriList, type);// 获取元素图片个数与布局一致.
        if (jigsawDataList != null) {
            JigsawData defaultData = null;
            for (JigsawData jigsawData : jigsawDataList) {
                if (jigsawData.getGroup().equals(selectGroup)) {
                    defaultData = jigsawData;
                    break;
                }
            }
            if (defaultData == null) {
                defaultData = jigsawDataList.get(0);
            }
            return defaultData;
        } else {
            return null;
        }
    }

    /**
     * @param uriList
     * @param metroData
     * @param type      控件比例类型
     * @return 排布数据
     */
    public List<JigsawData> getLayoutDataList(Collection<Uri> uriList, MetroItemData metroData, LayoutType type) {
        // Index -1 puts the metro cell in the last position.
        return getLayoutDataList(uriList, metroData, -1, type);
    }

    /**
     * @param uriList
     * @param metroData
     * @param text      点位
     * @param type      控件比例类型
     * @return 排布数据
     */
    public List<JigsawData> getLayoutDataList(Collection<Uri> uriList, MetroItemData metroData, int text, LayoutType type) {
        // Asks for layouts with one more cell than photos, because one cell is given to the metro
        // item.
        List<JigsawData> jigsawDataList = getLayoutDataList(uriList.size() + 1, type);// 获取元素图片个数与布局一致.
        if (jigsawDataList == null) {
            return null;
        }
        Uri[] uriArray = new Uri[uriList.size()];
        uriList.toArray(uriArray);

        for (int i = 0; i < jigsawDataList.size(); i++) {
            JigsawData jigsawData = jigsawDataList.get(i);
            for (int j = 0; j < jigsawData.getJigsawItemDataList().size(); j++) {
                PhotoItemData itemData = (PhotoItemData) jigsawData.getJigsawItemDataList().get(j);
                addPhotoContentData(itemData, j, uriArray);
            }
            // An index past the last cell is treated as -1, and -1 becomes the last index. With 2
            // photos and 3 cells, -1 or 5 both select cell 2. Because text is reassigned here,
            // later layouts in the same list reuse the resolved index.
            if (text >= jigsawData.getJigsawItemDataList().size()) {
                text = -1;
            }
            if (text == -1) {
                text = jigsawData.getJigsawItemDataList().size() - 1;
            }
            // 遍历jigsawDataList中的每一个jigsawData, 将指定点位(默认最后一个)的元素替换成metroData的副本.
            JigsawData.JigsawItemData itemData = jigsawData.getJigsawItemDataList().get(text);
            // Each layout gets its own clone, which takes the replaced cell's rect and border
            // flags.
            MetroItemData newMetroData = metroData.clone();
            newMetroData.setRectF(itemData.getRectF());
            newMetroData.setLeftBorder(itemData.isLeftBorder());
            newMetroData.setRightBorder(itemData.isRightBorder());
            newMetroData.setTopBorder(itemData.isTopBorder());
            newMetroData.setBottomBorder(itemData.isBottomBorder());
            jigsawData.getJigsawItemDataList().set(text, newMetroData);
        }
        return jigsawDataList;
    }

    /**
     * @param count 数据组(PhotoItemData)个数.
     * @param type  控件比例类型
     * @return 排布数据
     */
    public List<JigsawData> getLayoutDataList(int count, LayoutType type) {
        // Builds the map key suffix. A null type leaves t null, so the key becomes "3null", the
        // lookup misses and the method returns null.
        String t = null;
        if (type == LayoutType.MODULE_1_1) {
            t = ",11";
        } else if (type == LayoutType.MODULE_4_3) {
            t = ",43";
        } else if (type == LayoutType.MODULE_3_4) {
            t = ",34";
        }
        List<JigsawData> list = mMap.get(count + t);
        List<JigsawData> copyList;
        if (list == null) {
            copyList = null;
        } else {
            // Callers get clones in a new list, so filling URIs and matrices works on the copies
            // and not on the cached list itself.
            copyList = new ArrayList<JigsawData>();
            for (JigsawData jigsawData : list) {
                copyList.add(jigsawData.clone());
            }
        }
        return copyList;
    }

    /**
     * Gives the cell a fresh identity Matrix and the URI at its index. Cells past the end of the
     * array reuse the last URI: with 2 URIs and 3 cells, cell 2 gets uris[1].
     */
    private void addPhotoContentData(PhotoItemData photoItemData, int num, Uri[] uris) {
        photoItemData.setMatrix(new Matrix());
        if (num < uris.length) {
            photoItemData.setUri(uris[num]);
        } else {
            photoItemData.setUri(uris[uris.length - 1]);
        }
    }

    /**
     * @param uriList
     * @return 排布数据
     */
    public List<JigsawData> getLayoutDataList(Collection<Uri> uriList, LayoutType type) {
        // The photo count alone selects the group, so every cell is a photo cell.
        int count = uriList.size();
        List<JigsawData> jigsawDataList = getLayoutDataList(count, type);// 获取元素图片个数与布局一致.
        if (jigsawDataList == null) {
            return null;
        }
        Uri[] uriArray = new Uri[uriList.size()];
        uriList.toArray(uriArray);

        for (int i = 0; i < jigsawDataList.size(); i++) {
            JigsawData jigsawData = jigsawDataList.get(i);

            for (int j = 0; j < jigsawData.getJigsawItemDataList().size(); j++) {
                PhotoItemData photoData = (PhotoItemData) jigsawData.getJigsawItemDataList().get(j);
                addPhotoContentData(photoData, j, uriArray);
            }
        }

        return jigsawDataList;
    }

    /**
     * 保存原始的jigsawList和转换后的jigsawList.
     *
     * @param group      : 排布组名, eg: 2,11.
     * @param jigsawList 原始.
     */
    private void putJigsawList(String group, List<JigsawData> jigsawList) {
        // Stores the parsed 1:1 list and two derived lists. Derived layouts are clones with only
        // width and height changed: 1 by 0.75 for 4:3 and 0.75 by 1 for 3:4. Cell rects stay in
        // unit coordinates.
        mMap.put(group, jigsawList);
        // 4:3和3:4的模板由1:1的模板变换得到.

        String group43 = group.replaceAll("11", "43");
        List<JigsawData> jigsawDataList43 = new ArrayList<JigsawData>();
        for (int i = 0; i < jigsawList.size(); i++) {
            JigsawData data = jigsawList.get(i).clone();
            //按照4：3 构造 block
            data.setWidth(1f);
            data.setHeight(0.75f);
            jigsawDataList43.add(data);
        }
        mMap.put(group43, jigsawDataList43);

        String group34 = group.replaceAll("11", "34");
        List<JigsawData> jigsawDataList34 = new ArrayList<JigsawData>();
        for (int i = 0; i < jigsawList.size(); i++) {
            JigsawData data = jigsawList.get(i).clone();
            //按照3：4 构造 block
            data.setWidth(0.75f);
            data.setHeight(1f);
            jigsawDataList34.add(data);
        }
        mMap.put(group34, jigsawDataList34);
    }
}

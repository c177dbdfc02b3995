/*
 * Runs the metro menu of the jigsaw editor: it switches the layout between plain photos and a
 * layout carrying a metro card, and recolors that card. The constructor snapshots the table view's
 * jigsaw data, size and item views, builds a MetroMenuLayout and hooks two click listeners into
 * it. A metro click builds new layout data, either from LayoutDataMaker or from the live layout.
 * getJigsawData then moves the existing photo items into the new slots before showJigsawView draws
 * the result. mMetroBackgroundColor is shared by both listeners, so an untagged color tile falls
 * back to the last chosen card's color.
 */
package us.renbenix.puzzle.module.jigsaw.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.edit.MetroWeatherLocation;
import us.renbenix.puzzle.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.puzzle.module.jigsaw.Menu;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData;
import us.renbenix.puzzle.module.jigsaw.data.JigsawDataTools;
import us.renbenix.puzzle.module.jigsaw.data.item.MetroItemData;
import us.renbenix.puzzle.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.puzzle.module.jigsaw.data.item.TextItemData;
import us.renbenix.puzzle.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.puzzle.module.jigsaw.view.JigsawItemView;
import us.renbenix.puzzle.module.layout.data.LayoutBitmapManager;
import us.renbenix.puzzle.module.layout.data.LayoutDataMaker;
import us.renbenix.puzzle.module.store.model.StoreLib;
import us.renbenix.puzzle.module.store.model.StoreManager;
import us.renbenix.puzzle.module.view.menu.MetroMenuLayout;

public class MetroMenu implements Menu {

    private JigsawEditTableView mJigsawEditTableView;
    private Context mContext;
    private ViewGroup mRootLayout;
    private MetroMenuLayout mMetroMenuLayout;
    private ViewGroup mBottomLayout;
    /**
     * Passed to every LayoutDataMaker call, so rebuilt layouts keep the layout type the menu was
     * opened with.
     */
    private LayoutDataMaker.LayoutType mLayoutType;
    /**
     * Snapshot taken once in the constructor; the no-metro branch reads its group and metro state,
     * and getJigsawData may replace its item list.
     */
    private JigsawData mJigsawData;
    /**
     * Table size is read once in the constructor; every slot size and watermark conversion below
     * uses it.
     */
    private int mTableViewWidth;
    private int mTableViewHeight;
    private MetroWeatherLocation mMetroWeatherLocation;
    private List<JigsawItemView> mJigsawItemViewList;
    /**
     * Int field, so it holds 0 until a metro tile has been clicked and set it.
     */
    private int mMetroBackgroundColor;

    private View.OnClickListener mColorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Color tiles carry their Integer color as the view tag; a tile without a tag reuses
            // the current card's background color.
            Integer color = (Integer) view.getTag();
            if (color == null) {
                color = mMetroBackgroundColor;
            }
            mJigsawEditTableView.setMetroBgColor(color);
        }
    };

    private View.OnClickListener mMetroClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Copies the watermarks from the live table view into the snapshot first, so a layout
            // rebuilt from mJigsawData keeps them.
            mJigsawData.setJigsawWaterMarkItemDataList(JigsawDataTools.getWaterMarkItemDataList(mJigsawEditTableView.getJigsawPhotoTableView(), mTableViewWidth, mTableViewHeight, mTableViewWidth, mTableViewHeight));
            MetroMenuLayout.MetroShowData data = (MetroMenuLayout.MetroShowData) view.getTag();
            // A null tag marks the entry that removes the metro card.
            if (data == null) {
                // Only a snapshot that already has a card needs a rebuild; otherwise the snapshot
                // is shown again as it is.
                boolean isMetro = StoreManager.getMetroItemData(mJigsawData) != null;
                if (isMetro) {
                    List<Uri> uriList = StoreManager.getUriList(mJigsawItemViewList);
                    JigsawData tempJigsawData;
                    // A single photo uses its own builder, and the group is not passed to it.
                    if (uriList.size() == 1) {
                        tempJigsawData = LayoutDataMaker.instance().getJigsawDataWithoutMetroForOnePhoto(uriList, mLayoutType);
                    } else {
                        tempJigsawData = LayoutDataMaker.instance().getJigsawDataWithoutMetro(uriList, mLayoutType, mJigsawData.getGroup());
                    }
                    // getJigsawData returns the object passed as its second argument, so
                    // jigsawData here is mJigsawData with a new item list and the template's id.
                    JigsawData jigsawData = getJigsawData(tempJigsawData, mJigsawData);
                    jigsawData.setId(tempJigsawData.getId());
                    mJigsawEditTableView.showJigsawView(jigsawData, JigsawItemViewMaker.getEditMaker(mTableViewWidth, mTableViewHeight, mContext));
                } else {
                    mJigsawEditTableView.showJigsawView(mJigsawData, JigsawItemViewMaker.getEditMaker(mTableViewWidth, mTableViewHeight, mContext));
                }
                // With the card gone there is nothing left to recolor, so an open adjust panel is
                // closed.
                if (mMetroMenuLayout.isShowAdjust()) {
                    mMetroMenuLayout.hideAdjust();
                }
            } else {
                JigsawData tempJigsawData;

                // Reads the live layout rather than the snapshot, so switching cards keeps the
                // user's current photo edits.
                JigsawData jigsawDataInMetro = JigsawDataTools.getCurrentJigsawData(mJigsawEditTableView.getJigsawPhotoTableView(),
                        mTableViewWidth, mTableViewHeight, LayoutBitmapManager.instance().getBigBitmapMap(), LayoutBitmapManager.instance().getBigBitmapMap());
                MetroItemData itemData = data.metroItemData;

                if (itemData == null) {
                    itemData = StoreManager.getMetroItemData(data.posterCard, mTableViewWidth, mTableViewHeight, mMetroWeatherLocation);
                }

                // If the layout already shows a card, it is updated in place with the chosen
                // card's color, icon, id and texts. The texts are cloned so later text edits don't
                // change the tile's cached card.
                if (StoreManager.getMetroItemData(jigsawDataInMetro) != null) {
                    //点击不同的metro
                    tempJigsawData = jigsawDataInMetro;
                    MetroItemData metroItemData = StoreManager.getMetroItemData(tempJigsawData);

                    metroItemData.setBgColor(itemData.getBgColor());
                    metroItemData.setIconItemData(itemData.getIconItemData());
                    metroItemData.setId(itemData.getId());
                    List<TextItemData> textItemDataList = new ArrayList<>();
                    for (TextItemData textItemData : itemData.getTextDataList()) {
                        textItemDataList.add(textItemData.clone());
                    }
                    metroItemData.setTextDataList(textItemDataList);
                } else {
                    // With no card yet, the slot position found in the live layout is passed to
                    // the builder along with the current photo uris.
                    int position = StoreManager.getMetroPosition(jigsawDataInMetro);
                    //点击第一个metro
                    tempJigsawData = LayoutDataMaker.instance().getMetroJigsawData(StoreManager.getUriList(mJigsawItemViewList), itemData, position, mLayoutType, mJigsawData.getGroup());
                }
                mMetroBackgroundColor = itemData.getBgColor();
                if (tempJigsawData != null) {
                    JigsawData jigsawData = getJigsawData(tempJigsawData, jigsawDataInMetro);
                    // Caches the card of the data about to be shown on the tile, so the next click
                    // on this tile starts from it.
                    data.metroItemData = StoreManager.getMetroItemData(jigsawData);
                    mMetroMenuLayout.clickMetroBg(jigsawData);
                    jigsawData.setId(tempJigsawData.getId());
                    mJigsawEditTableView.showJigsawView(jigsawData, JigsawItemViewMaker.getEditMaker(mTableViewWidth, mTableViewHeight, mContext));
                }
                // Opens the adjust panel with the chosen card's color, even when the rebuild
                // returned null.
                mMetroMenuLayout.showAdjust(mRootLayout, itemData.getBgColor());
            }
        }
    };

    public MetroMenu(Context context, ViewGroup viewGroup, RelativeLayout rootview, View menuTopLayout, JigsawEditTableView jigsawEditTableView,
                     LayoutDataMaker.LayoutType layoutType, MetroWeatherLocation metroWeatherLocation, View maskView) {
        mContext = context;
        mBottomLayout = viewGroup;
        mJigsawEditTableView = jigsawEditTableView;
        mLayoutType = layoutType;
        mRootLayout = rootview;
        mMetroWeatherLocation = metroWeatherLocation;
        // Width and height come from the photo table view, so they must already be laid out when
        // the menu is built.
        mTableViewWidth = mJigsawEditTableView.getJigsawPhotoTableView().getTableViewWidth();
        mTableViewHeight = mJigsawEditTableView.getJigsawPhotoTableView().getTableViewHeight();
        mJigsawData = JigsawDataTools.getCurrentJigsawData(mJigsawEditTableView.getJigsawPhotoTableView(), mTableViewWidth, mTableViewHeight, LayoutBitmapManager.instance().getBigBitmapMap(), LayoutBitmapManager.instance().getBigBitmapMap());
        mJigsawItemViewList = mJigsawEditTableView.getJigsawPhotoTableView().getJigsawItemViewList();
        mMetroMenuLayout = new MetroMenuLayout(mContext);
        mMetroMenuLayout.setMaskView(maskView);
        mMetroMenuLayout.setMenuTopLayout(menuTopLayout);
        mMetroMenuLayout.setOnMetroClickListener(mMetroClickListener);
        mMetroMenuLayout.setOnColorClickListener(mColorClickListener);
        // Tiles are only added when the store library and its metro section load. A tile matching
        // the current card is then preselected.
        StoreLib storeLib = StoreManager.getInstance().load();
        if (storeLib != null && storeLib.getMetroLib() != null) {
            mMetroMenuLayout.addTextList((ArrayList) storeLib.getMetroLib().getItems());
            MetroItemData metroItemData = StoreManager.getMetroItemData(mJigsawData);
            if (metroItemData != null) {
                mMetroMenuLayout.clickMetro(metroItemData);
            }
        }
        // The quit button goes through quit(), so it closes the adjust panel before the menu
        // itself.
        mMetroMenuLayout.setQuitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                quit();
            }
        });
    }

    @Override
    public void show() {
        mMetroMenuLayout.show(mBottomLayout);
    }

    @Override
    public void quit() {
        // Back works in two levels: the first call closes the adjust panel, the second hides the
        // menu; isFinish reports true only at the second level.
        if (mMetroMenuLayout.isShowAdjust()) {
            mMetroMenuLayout.hideAdjust();
        } else {
            mMetroMenuLayout.hide();
        }
    }

    @Override
    public int getMenuName() {
        return R.string.edit_metro;
    }

    @Override
    public boolean isFinish() {
        return !mMetroMenuLayout.isShowAdjust();
    }

    @Override
    public boolean isAnimation() {
        return false;
    }

    /**
     * Puts the current photos into the slots of template data. First, uris from currentJigsawData
     * are written into the template's photo slots in order. With 3 slots and uris a and b, slots 1
     * and 2 get a and b, and slot 3 keeps its own uri.
     */
    private JigsawData getJigsawData(JigsawData data, JigsawData currentJigsawData) {
        List<JigsawData.JigsawItemData> dataList = new ArrayList<>();
        List<Uri> uriList = StoreManager.getUriList(currentJigsawData);
        int currentIndex = 0;
        for (JigsawData.JigsawItemData itemData : data.getJigsawItemDataList()) {
            if (itemData instanceof PhotoItemData) {
                PhotoItemData photoItemData = (PhotoItemData) itemData;
                if (currentIndex < uriList.size()) {
                    photoItemData.setUri(uriList.get(currentIndex));
                    currentIndex++;
                }
            }
        }

        // Holds the current photos already placed, so a photo whose uri occurs twice fills only
        // one slot.
        List<PhotoItemData> containsList = new ArrayList<>();
        for (JigsawData.JigsawItemData itemData0 : data.getJigsawItemDataList()) {
            if (itemData0 instanceof PhotoItemData) {
                PhotoItemData photoItemData0 = (PhotoItemData) itemData0;
                for (JigsawData.JigsawItemData itemData1 : currentJigsawData.getJigsawItemDataList()) {
                    if (itemData1 instanceof PhotoItemData) {
                        PhotoItemData photoItemData1 = (PhotoItemData) itemData1;
                        // Each template slot takes the first unused current photo with the same
                        // uri, keeping that photo's crop matrix; a slot with no match is left out
                        // of the result.
                        if (photoItemData1.getUri().equals(photoItemData0.getUri()) && !containsList.contains(photoItemData1)) {
                            containsList.add(photoItemData1);
                            // Slot size in pixels comes from the slot's fractional rect: a width
                            // of 0.5 on a 1080 table gives 540.
                            final float newItemWidth = mTableViewWidth * photoItemData0.getRectF().width();
                            final float newItemHeight = mTableViewHeight * (photoItemData0.getRectF().height());
                            Bitmap bitmap;
                            // The matrix is recomputed against the preview bitmap when the item is
                            // small, and against the big bitmap otherwise.
                            if (photoItemData1.isSmall()) {
                                bitmap = LayoutBitmapManager.instance().getPreviewBitmap(photoItemData1.getUri());
                            } else {
                                bitmap = LayoutBitmapManager.instance().getBigBitmap(photoItemData1.getUri());
                            }
                            photoItemData1.setMatrix(JigsawDataTools.getReplaceMatrix(bitmap, photoItemData1.getMatrix(), newItemWidth, newItemHeight));
                            // After the matrix is rescaled, the photo takes the template slot's
                            // rect and border flags.
                            photoItemData1.setRectF(photoItemData0.getRectF());
                            photoItemData1.setLeftBorder(photoItemData0.isLeftBorder());
                            photoItemData1.setRightBorder(photoItemData0.isRightBorder());
                            photoItemData1.setTopBorder(photoItemData0.isTopBorder());
                            photoItemData1.setBottomBorder(photoItemData0.isBottomBorder());
                            dataList.add(itemData1);
                            break;
                        }
                    }
                }
            } else {
                // Items other than photos, such as the metro card or text, come from the template.
                dataList.add(itemData0);
            }
        }
        // Changes the passed current data instead of copying it, so callers get back the same
        // object.
        currentJigsawData.setJigsawItemDataList(dataList);
        return currentJigsawData;
    }
}

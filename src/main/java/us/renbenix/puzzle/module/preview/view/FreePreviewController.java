package us.renbenix.puzzle.module.preview.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.common.log.L;
import us.renbenix.edit.sdk.core.PGEditCoreAPI;
import us.renbenix.puzzle.appbase.common.ViewFactory;
import us.renbenix.puzzle.appbase.module.Bundle;
import us.renbenix.puzzle.appbase.tools.CollectionTools;
import us.renbenix.puzzle.appbase.tools.ViewCompatImpl;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.PuzzleSharedPreferences;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData;
import us.renbenix.puzzle.module.jigsaw.data.JigsawDataTools;
import us.renbenix.puzzle.module.jigsaw.tableview.JigsawPreviewTableView;
import us.renbenix.puzzle.module.layout.data.LayoutBitmapManager;
import us.renbenix.puzzle.module.preview.PreviewToEditBundle;
import us.renbenix.puzzle.module.preview.adapter.PreviewData;
import us.renbenix.puzzle.module.preview.adapter.PreviewRecyclerAdapter;
import us.renbenix.puzzle.module.tools.PhotoTools;

/**
 * Builds one preview table view per JigsawData for the free layout and hands the tapped one to the
 * edit module.
 */
public class FreePreviewController extends BasePreviewController {

    private FreePreviewModule mPreviewModule;
    private FreePreviewView mFreePreviewView;
    private List<JigsawData> mJigsawDataList;

    private PreviewRecyclerAdapter.OnItemClickListener mOnItemClickListener = new PreviewRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View rootView, View tableItem, PreviewRecyclerAdapter adapter, int index) {
            // Only JigsawPreviewTableView items react; taps on any other view are ignored.
            if (tableItem instanceof JigsawPreviewTableView) {
                // Once this flag is true, FreePreviewView no longer makes the preview tip visible.
                PuzzleSharedPreferences.setShowPreviewToast(mContext, true);
                Rect previewCard = new Rect(rootView.getLeft(), rootView.getTop(), rootView.getRight(), rootView.getBottom());
                // The card's parent-relative rect is shifted down by the card's visible top in
                // window coordinates.
                previewCard.offset(0, ViewCompatImpl.getGlobalVisibleRect(rootView).top);
                Rect extraInfo = new Rect(0, 0, tableItem.getMeasuredWidth(), tableItem.getMeasuredHeight());
                // Centres the table's measured size on the card. For a card of (0,400)-(300,700)
                // and a 200x200 table, the result is (50,450)-(250,650).
                extraInfo.offset(previewCard.centerX() - extraInfo.centerX(), previewCard.centerY() - extraInfo.centerY());
                final JigsawPreviewTableView itemTableView = (JigsawPreviewTableView) tableItem;
                // The edit size comes from the table's own layout data, not from the preview size.
                final int[] editSize = PhotoTools.getEditPhotoSize(itemTableView.getJigsawData());
                int tableWidth = editSize[0];
                int tableHeight = editSize[1];
                // The same preview bitmap map is passed for both bitmap arguments.
                JigsawData tableData = JigsawDataTools.getCurrentJigsawData(itemTableView, tableWidth, tableHeight,
                        LayoutBitmapManager.instance().getPreviewBitmapMap(), LayoutBitmapManager.instance().getPreviewBitmapMap());
                PreviewToEditBundle items = new PreviewToEditBundle();
                items.setTableWidth(tableWidth);
                items.setTableHeight(tableHeight);
                items.setTableRect(extraInfo);
                items.setTableData(tableData);
                items.setTableCard(rootView);
                items.setSelectedPosition(index);
                items.setPreviewRecyclerAdapter(adapter);
                // The edit module gets its own list of clones, not mJigsawDataList itself.
                List<JigsawData> dataList = new ArrayList<>();
                for (JigsawData data : mJigsawDataList) {
                    dataList.add(data.clone());
                }
                items.setLayoutDataList(dataList);
                mPreviewModule.processEditModule(items);
            }
        }
    };

    public FreePreviewController(FreePreviewModule previewModule) {
        super(previewModule);
        mPreviewModule = previewModule;
    }

    @Override
    public void init(View rootView, Bundle bundle) {
        super.init(rootView, bundle);
        mRootView = ViewTools.findViewById(rootView, R.id.preview_root);
        mFreePreviewView = ViewTools.findViewById(rootView, R.id.preview_preview);
        mFreePreviewView.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * For null or empty data the view list is null, which refreshPreviewView turns into an empty
     * source, so the empty state shows.
     */
    public void refreshPreview(List<JigsawData> dataSource) {
        List<JigsawPreviewTableView> tableViews = fetchLayoutTableView(dataSource);
        refreshPreviewView(tableViews);
    }

    /**
     * A null or empty list gives an empty adapter source; otherwise it gets one PreviewData per
     * view, in list order.
     */
    protected <V extends View> void refreshPreviewView(List<V> tableViews) {
        List<PreviewData> dataCollection = new ArrayList<>();
        if (!CollectionTools.isEmpty(tableViews)) {
            for (V table : tableViews) {
                PreviewData data = new PreviewData();
                data.setPreviewTable(table);
                dataCollection.add(data);
            }
        }
        mFreePreviewView.setPreviewSource(dataCollection);
        mFreePreviewView.notifySourceChanged();
    }

    /**
     * Returns null for null or empty input, and then keeps the previous mJigsawDataList. Otherwise
     * it keeps a reference to dataSource for the click handler.
     */
    protected List<JigsawPreviewTableView> fetchLayoutTableView(List<JigsawData> dataSource) {
        if (CollectionTools.isEmpty(dataSource)) {
            L.e("PreviewController :fetchLayoutTableView: jigsawDataItems is null !!!");
            return null;
        }
        mJigsawDataList = dataSource;
        ViewFactory<JigsawPreviewTableView, JigsawData> viewFactory = new ViewFactory<JigsawPreviewTableView, JigsawData>() {
            @Override
            public JigsawPreviewTableView create(Context context, JigsawData dataItem) {
                // Each table is sized from its layout's width and height, scaled to the preview
                // strip.
                int[] previewSize = PhotoTools.getPreviewFreeTableSize(dataItem.getWidth(), dataItem.getHeight());
                int layoutRealWidth = previewSize[0];
                int layoutRealHeight = previewSize[1];
                // The module manager's tag must hold the PGEditCoreAPI; any other object makes
                // this cast throw.
                PGEditCoreAPI editCoreAPI = (PGEditCoreAPI) mPreviewModule.getModuleManager().getTag();
                JigsawPreviewTableView tableView = new JigsawPreviewTableView(mContext);
                JigsawItemViewMaker viewMaker = JigsawItemViewMaker.getPreviewMaker(layoutRealWidth, layoutRealHeight, editCoreAPI, mContext);
                tableView.showJigsawView(dataItem, viewMaker);
                // Layout params use the same preview size as the view maker, so the drawn layout
                // and the view bounds match.
                tableView.setLayoutParams(new ViewGroup.LayoutParams(layoutRealWidth, layoutRealHeight));
                return tableView;
            }
        };
        return fetchView(dataSource, viewFactory);
    }

    /**
     * Creates one view per item, in order. Returns null for null or empty input.
     */
    protected <V extends View, Data> List<V> fetchView(List<Data> data, ViewFactory<V, Data> viewFactory) {
        if (CollectionTools.isEmpty(data)) {
            L.e("PreviewController :fetchView: dataItems is null !!!");
            return null;
        }
        List<V> layoutItems = new ArrayList<>();
        for (Data dataSource : data) {
            V view = viewFactory.create(mContext, dataSource);
            layoutItems.add(view);
        }
        return layoutItems;
    }
}

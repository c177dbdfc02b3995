/*
 * FrameLayout that shows a poster template either as its static icon or as a live jigsaw preview.
 * Both sit inside a card sized from the template's width and height. The constructor inflates the
 * children and hides the card until refreshEmptySource has loaded an icon. refreshPreviewSource
 * toggles between icon and jigsaw layout depending on whether data is present. Every size goes
 * through PhotoTools.getPreviewPosterTableSize, the same call the controller uses for the zoom
 * target.
 */
package us.renbenix.puzzle.module.preview.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import us.renbenix.edit.sdk.core.PGEditCoreAPI;
import us.renbenix.puzzle.appbase.glide.GlideView;
import us.renbenix.puzzle.appbase.glide.ImageSize;
import us.renbenix.puzzle.appbase.tools.ImageLoaderTools;
import us.renbenix.puzzle.appbase.tools.ViewCompatImpl;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData;
import us.renbenix.puzzle.module.jigsaw.tableview.JigsawPreviewTableView;
import us.renbenix.puzzle.module.store.model.AbstractCard;
import us.renbenix.puzzle.module.store.model.HistoryCard;
import us.renbenix.puzzle.module.store.tools.StoreTools;
import us.renbenix.puzzle.module.tools.FormatTools;
import us.renbenix.puzzle.module.tools.PhotoTools;

public class PosterPreviewView extends FrameLayout {

    private CardView mPreviewCard;
    private GlideView mPreviewEmpty;
    private JigsawPreviewTableView mPreviewLayout;

    public PosterPreviewView(Context context) {
        this(context, null);
    }

    public PosterPreviewView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPosterPreviewView();
    }

    public void setPreviewCardVisibility(int visibility) {
        ViewCompatImpl.setVisibility(mPreviewCard, visibility);
    }

    public void refreshEmptySource(AbstractCard abstractCard) {
        // A HistoryCard's icon string is used as it is; any other card's icon is resolved as an
        // asset under "icon/".
        String icon = (abstractCard instanceof HistoryCard) ?
                abstractCard.getIcon() : ImageLoaderTools.getAssetsUri("icon/" + abstractCard.getIcon());

        ImageSize imageSize = StoreTools.getImageSizeFromStoreCard(abstractCard);
        float layoutWidth = FormatTools.parseFloat(abstractCard.getWidth());
        float layoutHeight = FormatTools.parseFloat(abstractCard.getHeight());
        // The icon view is sized before loading, so the image loads into its final bounds.
        setLayoutParams(mPreviewEmpty, layoutWidth, layoutHeight);
        mPreviewEmpty.load(icon, imageSize);
        ViewCompatImpl.setVisibility(mPreviewCard, VISIBLE);
    }

    public void refreshPreviewSource(JigsawData tableData, PGEditCoreAPI coreAPI) {
        // With no data the icon is shown and the jigsaw layout hidden. INVISIBLE keeps both views'
        // space in the layout.
        if (tableData == null) {
            ViewCompatImpl.setVisibility(mPreviewEmpty, VISIBLE);
            ViewCompatImpl.setVisibility(mPreviewLayout, INVISIBLE);
        } else {
            synchronizeLayout(tableData, coreAPI);
            ViewCompatImpl.setVisibility(mPreviewEmpty, INVISIBLE);
            ViewCompatImpl.setVisibility(mPreviewLayout, VISIBLE);
        }
    }

    public JigsawPreviewTableView getPreviewLayout() {
        return mPreviewLayout;
    }

    public CardView getPreviewCard() {
        return mPreviewCard;
    }

    private void synchronizeLayout(JigsawData tableData, PGEditCoreAPI coreAPI) {
        // The item maker is built for the preview pixel size from PhotoTools. The table view gets
        // the matching layout size right after showing the data.
        int[] previewPoster = PhotoTools.getPreviewPosterTableSize(tableData.getWidth(), tableData.getHeight());
        int galleryWidth = previewPoster[0];
        int galleryHeight = previewPoster[1];
        JigsawItemViewMaker itemMaker = JigsawItemViewMaker.getPreviewMaker(galleryWidth, galleryHeight, coreAPI, getContext());
        mPreviewLayout.showJigsawView(tableData, itemMaker);
        setLayoutParams(mPreviewLayout, tableData.getWidth(), tableData.getHeight());
    }

    private void initPosterPreviewView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.preview_poster_view, this, true);
        mPreviewCard = (CardView) ViewTools.findViewById(this, R.id.preview_card);
        mPreviewEmpty = (GlideView) ViewTools.findViewById(this, R.id.preview_empty);
        mPreviewLayout = (JigsawPreviewTableView) ViewTools.findViewById(this, R.id.preview_layout);
        // Kept hidden until refreshEmptySource makes it visible.
        ViewCompatImpl.setVisibility(mPreviewCard, INVISIBLE);
    }

    /**
     * Converts template dimensions to preview pixels through PhotoTools. setLayoutParams is called
     * only when width or height actually change, which avoids a relayout request on every refresh
     * with the same card.
     */
    private void setLayoutParams(View view, float layoutWidth, float layoutHeight) {
        int[] previewPoster = PhotoTools.getPreviewPosterTableSize(layoutWidth, layoutHeight);
        int width = previewPoster[0];
        int height = previewPoster[1];
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp.width != width || lp.height != height) {
            lp.width = width;
            lp.height = height;
            view.setLayoutParams(lp);
        }
    }
}

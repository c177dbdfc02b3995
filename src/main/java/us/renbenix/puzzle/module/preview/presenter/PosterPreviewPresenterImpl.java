/*
 * Poster preview presenter: on each store change it builds one JigsawData from the uris in
 * LayoutBitmapManager.instance() and the current card, then hands it to the attached
 * IPosterPreviewView. The card is set separately by setAbstractCard, which does not redraw, so
 * callers follow it with refreshPreview to see the new card.
 */
package us.renbenix.puzzle.module.preview.presenter;

import android.content.Context;
import android.net.Uri;

import java.util.List;

import us.renbenix.puzzle.appbase.mvp.IView;
import us.renbenix.puzzle.appbase.tools.CollectionTools;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData;
import us.renbenix.puzzle.module.layout.data.LayoutBitmapManager;
import us.renbenix.puzzle.module.preview.view.IPosterPreviewView;
import us.renbenix.puzzle.module.store.model.AbstractCard;
import us.renbenix.puzzle.module.store.model.HistoryCard;
import us.renbenix.puzzle.module.store.model.PosterCard;
import us.renbenix.puzzle.module.store.model.StoreManager;
import us.renbenix.puzzle.module.store.model.VariableCard;

public class PosterPreviewPresenterImpl extends BasePreviewPresenterImpl implements IPosterPreviewPresenter {

    private IPosterPreviewView mPosterPreviewView;

    /**
     * Decides how uris become poster data; it may be null, in which case the preview is given null
     * data.
     */
    private AbstractCard mAbstractCard;

    public PosterPreviewPresenterImpl(Context context) {
        super(context);
    }

    @Override
    public void attachView(IView view) {
        mPosterPreviewView = (IPosterPreviewView) view;
    }

    @Override
    public void detachView() {
        mPosterPreviewView = null;
    }

    @Override
    public void setAbstractCard(AbstractCard abstractCard) {
        mAbstractCard = abstractCard;
    }

    @Override
    public void refreshPreview() {
        notifyDataChange();
    }

    @Override
    public void notifyDataChange() {
        // Data is computed even with no view attached, and is then discarded.
        JigsawData data = getPreviewData();
        if (mPosterPreviewView != null) {
            mPosterPreviewView.refreshPreview(data);
        }
    }

    private JigsawData getPreviewData() {
        JigsawData data = null;
        List<Uri> uriList = LayoutBitmapManager.instance().getUriList();
        if (!CollectionTools.isEmpty(uriList)) {
            // The card type picks the StoreManager call. PosterCard and HistoryCard are used as
            // they are, while a VariableCard first chooses a PosterCard by photo count; for
            // example, three uris give getPosterCardByCount(3). Any other card type, a null card,
            // or an empty uri list leaves data null.
            if (mAbstractCard instanceof PosterCard) {
                data = StoreManager.getInstance().getPosterJigsawData(uriList, (PosterCard) mAbstractCard);
            } else if (mAbstractCard instanceof HistoryCard) {
                data = StoreManager.getInstance().getPosterHistoryJigsawData(uriList, (HistoryCard) mAbstractCard);
            } else if (mAbstractCard instanceof VariableCard) {
                int currentCnt = uriList.size();
                PosterCard posterCard = ((VariableCard) mAbstractCard).getPosterCardByCount(currentCnt);
                data = StoreManager.getInstance().getPosterJigsawData(uriList, posterCard);
            }
        }
        return data;
    }
}

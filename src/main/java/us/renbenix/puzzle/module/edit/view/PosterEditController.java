/*
 * Edit controller for poster layouts. After the base set-up, it hides the frame and metro views.
 * It handles a store result by building jigsaw data for poster or history cards from the current
 * image list. It then shows that data in the edit table, using an item view maker sized from the
 * jigsaw data the table currently shows. Cards of any other type have no effect.
 */
package us.renbenix.puzzle.module.edit.view;

import android.view.View;

import us.renbenix.puzzle.appbase.module.Bundle;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData;
import us.renbenix.puzzle.module.layout.data.LayoutBitmapManager;
import us.renbenix.puzzle.module.store.StoreToPreviewBundle;
import us.renbenix.puzzle.module.store.model.AbstractCard;
import us.renbenix.puzzle.module.store.model.HistoryCard;
import us.renbenix.puzzle.module.store.model.PosterCard;
import us.renbenix.puzzle.module.store.model.StoreManager;
import us.renbenix.puzzle.module.store.model.VariableCard;
import us.renbenix.puzzle.module.store.tools.StoreTools;
import us.renbenix.puzzle.module.tools.PhotoTools;

public class PosterEditController extends EditController {


    public PosterEditController(EditModule previewModule) {
        super(previewModule);
    }

    @Override
    public void init(View root, Bundle args) {
        super.init(root, args);
        // These lookups go through mRootView, so they must come after super.init.
        mRootView.findViewById(R.id.frame).setVisibility(View.GONE);
        mRootView.findViewById(R.id.metro).setVisibility(View.GONE);
    }

    @Override
    public void onModuleResult(StoreToPreviewBundle bundle) {
        AbstractCard card = bundle.getCard();

        // A variable card is narrowed to the variant for the number of loaded images. The result
        // then goes through the type checks below, so it can land in either branch or in neither.
        if (card instanceof VariableCard) {
            int imageCount = LayoutBitmapManager.instance().getUriList().size();
            card = StoreTools.filterByCount(imageCount, (VariableCard) card);
        }

        if (card instanceof PosterCard) {
            PosterCard posterCard = (PosterCard) card;

            JigsawData jigsaw = StoreManager.getPosterJigsawData(LayoutBitmapManager.instance().getUriList(), posterCard);

            // The box size comes from the jigsaw data still on screen, before showJigsawView
            // replaces it.
            int[] sizeArray = PhotoTools.getEditPhotoSize(mJigsawEditTableView.getJigsawPhotoTableView().getJigsawData());
            int wBox = sizeArray[0];
            int hBox = sizeArray[1];
            JigsawItemViewMaker maker = JigsawItemViewMaker.getEditMaker(wBox, hBox, mEditCoreAPI, mContext, true);
            mJigsawEditTableView.showJigsawView(jigsaw, maker);
        } else if (card instanceof HistoryCard) {
            HistoryCard historyCard = (HistoryCard) card;
            JigsawData jigsaw = StoreManager.getPosterHistoryJigsawData(LayoutBitmapManager.instance().getUriList(), historyCard);
            int[] sizeArray = PhotoTools.getEditPhotoSize(mJigsawEditTableView.getJigsawPhotoTableView().getJigsawData());
            int wBox = sizeArray[0];
            int hBox = sizeArray[1];
            JigsawItemViewMaker maker = JigsawItemViewMaker.getEditMaker(wBox, hBox, mEditCoreAPI, mContext, true);
            mJigsawEditTableView.showJigsawView(jigsaw, maker);
        }
    }
}

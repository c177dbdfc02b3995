/*
 * Controller for the live store screen. Besides the base slide animations, it reads the preview
 * screen's bundle and passes its live URIs and starting card to the pager as a LiveAssist. It also
 * reports how many photos the chosen card needs.
 */
package us.renbenix.puzzle.module.store.view;

import android.net.Uri;
import android.view.View;

import java.util.List;

import us.renbenix.puzzle.appbase.module.Bundle;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.preview.PreviewToStoreBundle;
import us.renbenix.puzzle.module.store.model.AbstractCard;
import us.renbenix.puzzle.module.store.model.LiveAssist;
import us.renbenix.puzzle.module.store.model.VariableCard;
import us.renbenix.puzzle.module.store.tools.StoreTools;

public class LiveStoreController extends BaseStoreController {
    private PreviewToStoreBundle mPosterStoreBundle;

    public LiveStoreController(BaseStoreModule baseStoreModule) {
        super(baseStoreModule);
    }

    /**
     * Expects the bundle to hold a PreviewToStoreBundle under "key_preview_to_store". The module
     * calls this before creating the presenter, so getLiveCount can rely on the stored bundle.
     */
    @Override
    public void init(View view, Bundle bundle) {
        super.init(view, bundle);
        mPosterStoreBundle = (PreviewToStoreBundle) bundle.get("key_preview_to_store");
        LiveAssist liveData = new LiveAssist();
        liveData.setLiveUri(mPosterStoreBundle.getLiveUri());
        liveData.setAbstractCard(mPosterStoreBundle.getAbstractCard());
        //这里应该注意的是LivePagerView是FrameLayout,直接强转ViewPager抛错
        LivePagerView livePagerView = ViewTools.findViewById(view, R.id.store_content);
        livePagerView.setStoreAssist(liveData);
    }

    /**
     * Returns 0 when no card was passed. A variable card is first narrowed to the concrete card
     * that matches the number of live URIs. The card's photo count string is then parsed, so a
     * count of "4" gives 4.
     */
    public int getLiveCount() {
        AbstractCard abstractCard = mPosterStoreBundle.getAbstractCard();
        if (abstractCard == null) {
            return 0;
        }
        if (abstractCard instanceof VariableCard) {
            List<Uri> liveUris = mPosterStoreBundle.getLiveUri();
            int photoCount = liveUris.size();
            //变量card得到真实card的数据
            abstractCard = StoreTools.filterByCount(photoCount, (VariableCard) abstractCard);
        }
        return Integer.parseInt(abstractCard.getPhotoCount());
    }

}

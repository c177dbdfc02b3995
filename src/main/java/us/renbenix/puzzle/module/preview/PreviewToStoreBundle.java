/*
 * Pairs a list of Uri values with a card for handing between screens. getLiveUri and setLiveUri
 * read and write the mLiveData field, and neither field is checked or copied.
 */
package us.renbenix.puzzle.module.preview;

import android.net.Uri;

import java.util.List;

import us.renbenix.puzzle.module.store.model.AbstractCard;

public class PreviewToStoreBundle {
    private List<Uri> mLiveData;
    private AbstractCard mAbstractCard;

    public List<Uri> getLiveUri() {
        return mLiveData;
    }

    public void setLiveUri(List<Uri> mLiveData) {
        this.mLiveData = mLiveData;
    }

    public AbstractCard getAbstractCard() {
        return mAbstractCard;
    }

    public void setAbstractCard(AbstractCard mAbstractCard) {
        this.mAbstractCard = mAbstractCard;
    }
}

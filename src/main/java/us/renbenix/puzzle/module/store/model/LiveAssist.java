/*
 * Carries the data needed to open a detail page: the chosen card and the photo URIs it uses, held
 * by plain accessors with no checks.
 */
package us.renbenix.puzzle.module.store.model;

import android.net.Uri;

import java.util.List;

/**
 * 跳转页面详情
 */
public class LiveAssist extends StoreAssist {

    // 记录需要跳转的数据信息
    private AbstractCard mAbstractCard;

    // 跳转所需的相片地址
    private List<Uri> mLiveUri;

    public List<Uri> getLiveUri() {
        return mLiveUri;
    }

    public void setLiveUri(List<Uri> liveData) {
        mLiveUri = liveData;
    }

    public AbstractCard getAbstractCard() {
        return mAbstractCard;
    }

    public void setAbstractCard(AbstractCard abstractCard) {
        mAbstractCard = abstractCard;
    }
}

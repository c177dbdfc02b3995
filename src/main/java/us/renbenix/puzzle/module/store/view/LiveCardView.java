/*
 * A card grid that uses the live-card adapter in place of the poster adapter, while layout,
 * spacing and click handling all come from PosterCardView.
 */
package us.renbenix.puzzle.module.store.view;

import android.content.Context;

import us.renbenix.puzzle.module.store.adapter.BaseCardAdapter;
import us.renbenix.puzzle.module.store.adapter.LiveCardAdapter;

public class LiveCardView extends PosterCardView {

    public LiveCardView(Context context) {
        super(context);
    }

    @Override
    protected BaseCardAdapter<BaseCardAdapter.CardHolder> createBaseCardAdapter() {
        return new LiveCardAdapter(getContext());
    }
}

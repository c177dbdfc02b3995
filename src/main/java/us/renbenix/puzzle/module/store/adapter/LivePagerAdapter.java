/*
 * Keeps all of PosterPagerAdapter's behaviour and only overrides its card view factory so that it
 * returns a LiveCardView.
 */
package us.renbenix.puzzle.module.store.adapter;

import android.content.Context;

import us.renbenix.puzzle.module.store.view.LiveCardView;
import us.renbenix.puzzle.module.store.view.PosterCardView;

public class LivePagerAdapter extends PosterPagerAdapter {


    public LivePagerAdapter(Context context) {
        super(context);
    }

    @Override
    protected PosterCardView createPosterCardView(Context context) {
        return new LiveCardView(context);
    }
}

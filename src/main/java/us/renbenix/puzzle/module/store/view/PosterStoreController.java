/*
 * Drives the poster store screen's visibility. init wires the view tree and reads the
 * home-to-store bundle to seed a PosterAssist, with delete mode off and the starting position,
 * which it hands to the pager view. The four slide and fade methods animate the root view and then
 * set its final visibility. They pair with a remembered click view, which is hidden while the
 * store is hidden and shown again once when the store returns. init must run before any animation
 * or isHistoryDelete call, since those use the fields it sets.
 */
package us.renbenix.puzzle.module.store.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import us.renbenix.puzzle.appbase.module.Bundle;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.store.HomeToStoreBundle;
import us.renbenix.puzzle.module.store.model.PosterAssist;

public class PosterStoreController extends BaseStoreController {

    private View mRootView;

    private PosterAssist mPosterAssist;

    /**
     * The tapped card view. It is hidden while the store is covered and restored on the next show.
     */
    private View mClickView;

    public PosterStoreController(PosterStoreModule storeModule) {
        super(storeModule);
    }

    @Override
    public void init(View storeView, Bundle bundle) {
        super.init(storeView, bundle);
        // 初始化Root View
        mRootView = (View) ViewTools.findViewById(storeView, R.id.store_root);

        // 初始化Store作用域
        HomeToStoreBundle storeBundle = (HomeToStoreBundle) bundle.get("key_home_to_store");
        mPosterAssist = new PosterAssist();
        mPosterAssist.setHistoryDelete(false);
        mPosterAssist.setPosition(storeBundle.getPosition());

        // 初始化Pager View
        PosterPagerView posterPagerView = (PosterPagerView) ViewTools.findViewById(storeView,
                R.id.store_content);
        posterPagerView.setStoreAssist(mPosterAssist);
    }

    public void setClickView(View clickView) {
        this.mClickView = clickView;
    }

    public void showClickView() {
        if(mClickView != null) {
            mClickView.setVisibility(View.VISIBLE);
            // Cleared after restoring so that later shows do not touch a view from an older click;
            // hideClickView keeps the reference so the matching show can still find it.
            mClickView = null;
        }
    }

    public void hideClickView() {
        if(mClickView != null) {
            mClickView.setVisibility(View.INVISIBLE);
        }
    }

    public void slideInLeft() {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_left);
        showClickView();
        // The animation starts first and visibility is then set to its end state, so the view
        // stays as the animation leaves it.
        mRootView.startAnimation(animation);
        mRootView.setVisibility(View.VISIBLE);
    }

    public void slideOutLeft() {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_left);
        hideClickView();
        mRootView.startAnimation(animation);
        mRootView.setVisibility(View.INVISIBLE);
    }

    public void fadeIn() {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
        showClickView();
        mRootView.startAnimation(animation);
        mRootView.setVisibility(View.VISIBLE);
    }

    public void fadeOut() {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
        hideClickView();
        mRootView.startAnimation(animation);
        mRootView.setVisibility(View.INVISIBLE);
    }

    public boolean isHistoryDelete() {
        return mPosterAssist.isHistoryDelete();
    }
}
